/*
 * A basket status string paired with its list of flags.
 */
package com.cynovel.citynet.bms.data.model;

import java.util.List;

public class PostCatalogBasketStatus {
    public String status;
    public List<String> flags;
}
