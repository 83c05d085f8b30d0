package com.cynovel.citynet.bms.utils;

import com.cynovel.citynet.bms.data.controller.ProductPriceInfo;

/**
 * Cost of one product line, in minor units, with the same promo modes the price tag shows.
 */
public class ProductHelper {

    /**
     * Promo modes, as on the price tag:
     * - m == 0, n == 0, promo price set: every unit at the promo price;
     * - m > 0, n > 0 ("m+n"): in each full set of m + n units, n are free;
     * - m > 0, n == 0, promo price set: each full set of m units at the promo price, the rest at
     *   the plain price;
     * - otherwise the plain price.
     * Prices are per unit, or per kilogram when the divider is 1000 (quantity in grams).
     */
    public static long calculateCost(ProductPriceInfo info) {
        long m = info.getPromoM();
        long n = info.getPromoN();
        long promoPrice = info.getPromoPrice();
        long price = info.getPrice();
        long quantity = info.getQuantity();
        long divider = info.getDivider();

        long cost;
        if (m == 0 && n == 0 && promoPrice > 0) {
            cost = promoPrice * quantity;
        } else if (m > 0 && n > 0) {
            long free = quantity / (m + n) * n;
            cost = price * (quantity - free);
        } else if (m > 0 && n == 0 && promoPrice > 0) {
            long promoUnits = quantity / m * m;
            cost = promoPrice * promoUnits + price * (quantity - promoUnits);
        } else {
            cost = price * quantity;
        }
        return cost / divider;
    }
}
