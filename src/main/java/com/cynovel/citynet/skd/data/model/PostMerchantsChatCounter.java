/*
 * Wraps a list of merchant strings in a single-field object.
 */
package com.cynovel.citynet.skd.data.model;

import java.util.List;

public class PostMerchantsChatCounter {

    public List<String> merchants;

}
