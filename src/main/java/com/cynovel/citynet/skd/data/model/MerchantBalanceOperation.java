/*
 * Records one change to a merchant's balance: type, starting balance and change, tariff and top-up
 * channel, with an optional customer operation or Robokassa payment attached.
 */
package com.cynovel.citynet.skd.data.model;

public class MerchantBalanceOperation {

    /**
     * Four type strings; two of them are declines of the other two.
     */
    public static String TYPE_TOPUP = "top_up";
    public static String TYPE_TOPUP_DECLINE = "top_up_decline";
    public static String TYPE_GIFT_AUTH = "gift_authorization";
    public static String TYPE_GIFT_AUTH_DECLINE = "gift_authorization_decline";

    /**
     * Two channel name strings.
     */
    public static String CHANNEL_ROBOKASSA = "Robokassa";
    public static String CHANNEL_CLICKSAVECLUB = "ClickSaveClub";

    public String id;
    public String type;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
    public long initialBalance = 0;
    public long balanceChange = 0;
    public String userID;
    /**
     * Here the merchant is held as a String, not as the Merchant object used in other models.
     */
    public String merchant;
    public CustomerOperation merchantClientOperation;
    public RobokassaPayment robokassaPayment;
    public long merchantTariff = 0;
    public String topUpChannel;
}
