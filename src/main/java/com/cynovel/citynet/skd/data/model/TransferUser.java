/*
 * Identifies a transfer party by id, phone and name strings.
 */
package com.cynovel.citynet.skd.data.model;

public class TransferUser {

    public String id;
    public String phone;
    public String name;

}
