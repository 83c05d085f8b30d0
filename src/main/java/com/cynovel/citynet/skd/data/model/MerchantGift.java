/*
 * Records a gift of a balance change from a UserMerchant sender to a ClientSession recipient, with
 * status and sender name.
 */
package com.cynovel.citynet.skd.data.model;

public class MerchantGift {

    public String id;
    public Long balanceChange;
    public String status;
    public long whenCreated;
    public long whenUpdated;
    public UserMerchant sender;
    public ClientSession recipient;
    public String senderName;

}
