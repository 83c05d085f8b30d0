/*
 * Server product data plus a local line count. Price and promotion inputs are exposed through
 * ProductPriceInfo so ProductHelper can cost the product. Missing promo parts and a null price
 * read as 0.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.bms.data.controller.ProductPriceInfo;
import com.cynovel.citynet.bms.utils.ProductHelper;

import java.util.List;

public class Product implements ProductPriceInfo {
    public static final String RESTRICTION_5L = "PET5L";

    public String id;
    public String plu = null;
    /**
     * The chained assignment starts both price and posprice at 0, even though posprice is declared
     * below.
     */
    public Integer price = posprice = 0;
    public Offer offer = null;
    public String excise = null;
    public long step = 0;
    public Integer posprice;

    /**
     * The cost comes wholly from ProductHelper.calculateCost applied to this product.
     */
    public long calculatePrice() {
        return ProductHelper.calculateCost(this);
    }

    @Override
    public int getPromoM() {
        // Each promo getter gives 0 when promoMN or its part is null, so an unpromoted product
        // reports M, N and promo price as 0.
        if (promoMN!=null && promoMN.m!=null) return promoMN.m;
        return 0;
    }

    @Override
    public int getPromoN() {
        if (promoMN!=null && promoMN.n!=null) return promoMN.n;
        return 0;
    }

    @Override
    public int getPromoPrice() {
        if (promoMN!=null && promoMN.price!=null) return promoMN.price;
        return 0;
    }

    @Override
    public int getPrice() {
        if (price==null) return 0;
        return price;
    }

    /**
     * Reports count, the line amount, not the quantity field.
     */
    @Override
    public int getQuantity() {
        return count;
    }

    @Override
    public int getDivider() {
        // Only a unit of exactly "KG" gives 1000; any other or null unit gives 1.
        if (unit!=null && unit.equals(TYPE_WEIGHT)) return 1000;
        return 1;
    }

    public Boolean canBePrinted = true;

    public static final String TYPE_WEIGHT = "KG";


    /**
     * Starts at 1, so a new product line counts as one unit.
     */
    public int count = 1;
    public String icon;


    public Integer quantity;
    public Integer barcodePrice;
    public String article;
    public String displayName;
    public String articleDescription;
    public Promo promoMN;
    public String style;
    public String restriction;

    public String shelf;
    public String ShelfLifeStatusMsg;
    public String merchGroup;
    public List<String> barcodeList;
    public Integer Stock;
    public String nameGoods;
    public Integer netWeight;
    public String unit;
    public String TopTypecode;
    public String segment;
    public String FullInventoryStatus;
    public String faceQuantity;
    public String position;
    public String ShelfLife;
    public String DeliveryDate;

    public ProductMetadata metadata;
}
