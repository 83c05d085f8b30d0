/*
 * Checks ProductRealm.buildFromProduct, which maps a catalog Product into its Realm form. The
 * tests cover the name choice, when the price is shown, how missing promo values read, and the
 * divider chosen from the unit.
 */
package com.cynovel.citynet.skd.data.model.realm.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.citynet.bms.data.model.Promo;

import org.junit.Test;

public class ProductRealmTest {

    private static Product product() {
        Product p = new Product();
        p.id = "p1";
        p.price = 1250;
        p.nameGoods = "Milk 1L";
        return p;
    }

    @Test
    public void theDisplayNameWinsOverTheGoodsName() {
        Product p = product();
        // With no displayName, the goods name "Milk 1L" is used.
        assertEquals("Milk 1L", ProductRealm.buildFromProduct(p).getName());
        p.displayName = "Milk";
        assertEquals("Milk", ProductRealm.buildFromProduct(p).getName());
    }

    @Test
    public void thePriceIsShownOnlyForAQuantityOfOne() {
        Product p = product();
        // The price is shown only when quantity is exactly 1; the unset quantity, and a quantity
        // of 2, hide it.
        assertFalse(ProductRealm.buildFromProduct(p).isShowPrice());
        p.quantity = 1;
        assertTrue(ProductRealm.buildFromProduct(p).isShowPrice());
        p.quantity = 2;
        assertFalse(ProductRealm.buildFromProduct(p).isShowPrice());
    }

    @Test
    public void promoValuesAndDividerReadAsPlainNumbers() {
        Product p = product();
        p.unit = "KG";
        // Without promoMN, getPromoM reads 0. The unit "KG" gives divider 1000, while the price
        // 1250 is stored unchanged.
        ProductRealm noPromo = ProductRealm.buildFromProduct(p);
        assertEquals(0, noPromo.getPromoM());
        assertEquals(1000, noPromo.getDivider());
        assertEquals(1250, noPromo.getPrice());

        p.unit = "kg";
        p.promoMN = new Promo();
        p.promoMN.m = 3;
        p.promoMN.price = 900;
        // The unit "kg" in lower case gives divider 1, so only "KG" selects 1000. Promo m 3 and
        // price 900 are copied, and the unset n reads 0.
        ProductRealm promo = ProductRealm.buildFromProduct(p);
        assertEquals(3, promo.getPromoM());
        assertEquals(0, promo.getPromoN());
        assertEquals(900, promo.getPromoPrice());
        assertEquals(1, promo.getDivider());
    }
}
