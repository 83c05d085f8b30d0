/*
 * Carries a phone string and a long balance change for a transfer.
 */
package com.cynovel.citynet.skd.data.model;

public class PostTransfer {

    public String phone;
    public long balanceChange;
}
