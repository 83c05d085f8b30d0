/*
 * Links a user id, a ClientSession and a Merchant under one checkout session id.
 */
package com.cynovel.citynet.skd.data.model;

public class CheckoutSession {

    public String id;
    public String userID;
    public ClientSession clientSession;
    public Merchant merchant;

}
