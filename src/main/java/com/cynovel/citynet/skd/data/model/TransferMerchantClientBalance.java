/*
 * Records a balance transfer from a ClientSession sender to a Client recipient, with
 * balanceChange, finalBalanceChange, sender name and status.
 */
package com.cynovel.citynet.skd.data.model;

public class TransferMerchantClientBalance {

    /**
     * Three status strings; the status field stays null until one is assigned.
     */
    public static final String STATUS_DECLINED = "declined";
    public static final String STATUS_ACCEPTED = "accepted";
    public static final String STATUS_CANCELED = "canceled";

    public String id;
    public String status = null;
    public long whenCreated;
    public long whenUpdated;
    public Client recipient;
    public ClientSession sender;
    public long finalBalanceChange;
    public long balanceChange;
    public String senderName;

}
