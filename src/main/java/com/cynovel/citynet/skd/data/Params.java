/*
 * Shared constant keys for Prefs and the two excise values compared against catalog products and
 * categories.
 */
package com.cynovel.citynet.skd.data;

/**
 * Preference keys (Prefs) and the excise kinds of catalog products and categories. Each key
 * names one value, so every key has its own string.
 */
public class Params {
    /**
     * Changing any of these strings loses whatever was already saved under the old key, since
     * Prefs looks values up by the exact string.
     */
    public static final String PREF_AVATAR = "PREF_AVATAR";
    public static final String PREF_ISO = "PREF_ISO";
    public static final String PREF_CUSTOMER_SORT = "PREF_CUSTOMER_SORT";
    public static final String PREF_ADULT = "PREF_ADULT";
    public static final String PREF_CHAT = "PREF_CHAT";
    public static final String PREF_CHAT_COUNTER = "PREF_CHAT_COUNTER";
    public static final String PREF_CHAT_ADMIN_TIME = "PREF_CHAT_ADMIN_TIME";
    public static final String PREF_DEEP_LINK = "PREF_DEEP_LINK";
    public static final String PREF_CHECKOUT = "PREF_CHECKOUT";
    public static final String PREF_MERCHANT_SESSION = "PREF_MERCHANT_SESSION";
    /**
     * The transfer and gift keys are separate, so declining one kind does not affect the other.
     */
    public static final String PREF_TRANSFER_DECLINED_TIME = "PREF_TRANSFER_DECLINED_TIME";
    public static final String PREF_GIFT_DECLINED_TIME = "PREF_GIFT_DECLINED_TIME";
    public static final String PREF_DIALOG_GIFT = "PREF_DIALOG_GIFT";
    public static final String PREF_SHOW_ASSISTANT = "PREF_SHOW_ASSISTANT";
    public static final String PREF_ADMIN_PERIOD_MERCHANT = "PREF_ADMIN_PERIOD_MERCHANT";
    public static final String PREF_EMPLOYEE_PERIOD_MERCHANT = "PREF_EMPLOYEE_PERIOD_MERCHANT";
    public static final String PREF_SHOW_PRO = "PREF_SHOW_PRO";
    public static final String PREF_SHOW_PROMO = "PREF_SHOW_PROMO";
    public static final String PREF_START_MERCHANT_PRO = "PREF_START_MERCHANT_PRO";

    /**
     * Lowercase values as they stand; the spelling of the constant name is kept as declared.
     */
    public static final String EXISE_TOBACCO = "tobacco";
    public static final String EXISE_ALCOHOL = "alcohol";
}
