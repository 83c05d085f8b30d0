/*
 * Wraps a Merchant with an admin flag, timestamps, and accumulate and spend totals; the deletion
 * time and the totals start at 0.
 */
package com.cynovel.citynet.skd.data.model;

public class UserMerchant {

    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
    public boolean admin;
    public Merchant merchant;

    public long accumulateSum = 0;
    public long spendSum = 0;
    public long accumulateCnt = 0;
    public long spendCnt = 0;

}
