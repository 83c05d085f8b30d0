/*
 * Describes a user id with admin and assistant flags, deletion and last-seen times, and accumulate
 * and spend totals, all of which start at 0.
 */
package com.cynovel.citynet.skd.data.model;

public class MerchantUser {
    public String id;
    public String userID;
    public boolean admin;
    public boolean assistant = false;
    public long whenDeleted = 0;

    public long accumulateSum = 0;
    public long spendSum = 0;
    public long accumulateCnt = 0;
    public long spendCnt = 0;
    public long lastSeen = 0;

}
