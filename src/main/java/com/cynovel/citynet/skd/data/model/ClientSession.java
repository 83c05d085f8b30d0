/*
 * Ties a Client to a Merchant with rating, review, balances, last rating time and the last
 * CheckIn; the deletion time, both balances and lastRatingTm start at 0.
 */
package com.cynovel.citynet.skd.data.model;

public class ClientSession {

    public String id;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
    public int rating;
    public long balance = 0;
    public long groupBalance = 0;
    public long lastRatingTm = 0;
    public String review;
    public Client client;
    public Merchant merchant;
    public CheckIn lastCheckIn;

}
