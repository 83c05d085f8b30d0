/*
 * Price and promotion inputs read when costing a product line; Product implements it.
 */
package com.cynovel.citynet.bms.data.controller;

public interface ProductPriceInfo {
    int getPromoM();
    int getPromoN();
    int getPromoPrice();
    int getPrice();
    int getQuantity();

    int getDivider();
}
