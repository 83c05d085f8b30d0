/*
 * Counts all and read messages for one merchant id.
 */
package com.cynovel.citynet.skd.data.model;

public class MerchantChatCounter {

    public String merchantID;
    public long allMessages;
    public long readMessages;

}
