package com.cynovel.citynet.bms.utils;

import static org.junit.Assert.assertEquals;

import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.citynet.bms.data.model.Promo;

import org.junit.Test;

public class ProductHelperTest {

    private static long cost(int price, int count, Integer m, Integer n, Integer promoPrice, String unit) {
        Product product = new Product();
        product.price = price;
        product.count = count;
        product.unit = unit;
        product.promoMN = new Promo();
        product.promoMN.m = m;
        product.promoMN.n = n;
        product.promoMN.price = promoPrice;
        return product.calculatePrice();
    }

    @Test
    public void calculateCostAppliesEachPromoMode() {
        // promo price for every unit
        assertEquals(15000, cost(10000, 2, null, null, 7500, null));
        // 2+1: in 7 units two sets of three, so two are free
        assertEquals(50000, cost(10000, 7, 2, 1, null, null));
        // 3 at the promo price: six units at 8000, the seventh at 10000
        assertEquals(58000, cost(10000, 7, 3, 0, 8000, null));
        // m without n and without a promo price: the plain price
        assertEquals(30000, cost(10000, 3, 3, 0, null, null));
        // per kilogram, the count in grams
        assertEquals(12500, cost(50000, 250, null, null, null, Product.TYPE_WEIGHT));
    }
}
