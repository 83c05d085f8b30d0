/*
 * Pairs an inherited Id with the Shop it refers to.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.ars.data.model.Id;

public class AllowedShop extends Id {
    public Shop shop;
}
