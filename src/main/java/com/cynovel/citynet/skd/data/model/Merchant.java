/*
 * Full merchant record: localized name, description and address, contacts, phones and images,
 * rates, balances and usage counters, currency and country settings, group, coupons, partner
 * program, and the display colors and appearance settings.
 */
package com.cynovel.citynet.skd.data.model;

import java.util.List;

public class Merchant {

    /**
     * Four currency string values; the currency fields below are declared as plain String.
     */
    public static final String CURRENCY_RUB = "ruble";
    public static final String CURRENCY_DOLLAR = "dollar";
    public static final String CURRENCY_EURO = "euro";
    public static final String CURRENCY_CUPID = "cupid";

    public String id;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
    public String userID;
    public List<LanguageString> name;
    public List<LanguageString> description;
    public List<LanguageString> address;
    public String timeZone;
    public String locale;
    public Contacts contacts;
    public String logo;
    public String banner;
    public String background;
    public String bmsShopId;
    /**
     * Rates, balances, sums and counters are primitive longs starting at 0, so a new Merchant
     * holds 0 in them, never null.
     */
    public long cashBackRate = 0;
    public long merchantBalance = 0;
    public long accumulateCommissionRate = 0;
    public long spendCommissionRate = 0;
    public long averageRating = 0;
    public long accumulateSum = 0;
    public long spendSum = 0;
    public long accumulateCnt = 0;
    public long spendCnt = 0;
    public long ratingCnt = 0;
    public long usersCnt = 0;
    /**
     * The phones list is never initialized here, so it is null until assigned.
     */
    public List<String> phones;
    public long mon = 0;
    public Group group;
    public String discountDisplayType;
    public long welcomeBonus = 0;
    public String merchantCurrency;
    public String commissionCurrency;
    public String merchantCountry;
    public boolean requestRN = false;
    public boolean scanAmount = false;
    /**
     * Coupons, images and the partner program are explicitly null until set, and a reader must
     * check for null before iterating or reading them.
     */
    public List<Coupon> coupons = null;
    public List<String> images = null;
    public String catalogType;
    public MerchantPartnerProgram partnerProgram = null;
    /**
     * These color strings share names with fields in MerchantFront. MerchantFront.build fills its
     * copy from MerchantRealm, not from this class.
     */
    public String headerTextColor;
    public String backgroundColor;
    public String textColor;
    public String buttonsBackgroundColor;
    public String buttonsTextColor;
    public String contactsBackground;
    public String contactsTextColor;
    public String bannerColor;
    public String digitsColor;
    public String descriptionTextColor;
    /**
     * The eight appearance settings mirror those in MerchantFront, and any of them may be null.
     */
    public AppearanceSettings nameAppearanceSettings;
    public AppearanceSettings descriptionAppearanceSettings;
    public AppearanceSettings phoneNumberAppearanceSettings;
    public AppearanceSettings logoutAppearanceSettings;
    public AppearanceSettings cashbackAppearanceSettings;
    public AppearanceSettings ratingAppearanceSettings;
    public AppearanceSettings textAppearanceSettings;
    public AppearanceSettings catalogSettings;
}
