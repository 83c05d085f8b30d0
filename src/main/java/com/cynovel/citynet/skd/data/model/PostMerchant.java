/*
 * Carries a subset of Merchant's fields, with the same names and types: localized texts, contacts,
 * phones, rate, bonus, currency, flags, coupons, catalog type, images and partner program.
 */
package com.cynovel.citynet.skd.data.model;

import java.util.List;

public class PostMerchant {

    public List<LanguageString> name;
    public List<LanguageString> description;
    public List<LanguageString> address;
    public Contacts contacts;
    public List<String> phones;
    /**
     * Primitive fields default to 0 or false, so unlike the null object fields they cannot mark a
     * value as not set.
     */
    public long cashBackRate = 0;
    public String discountDisplayType = null;
    public String merchantCurrency = null;
    public long welcomeBonus = 0;
    public boolean requestRN = false;
    public boolean scanAmount = false;
    public List<Coupon> coupons = null;
    public String catalogType = null;
    public String banner = null;
    public String background = null;

    public MerchantPartnerProgram partnerProgram = null;

}
