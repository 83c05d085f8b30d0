/*
 * Wraps a list of user strings in a single-field object.
 */
package com.cynovel.citynet.skd.data.model;

import java.util.List;

public class PostCreateChat {

    public List<String> users;

}
