/*
 * Holds accumulate and spend sums and counts, all starting at 0.
 */
package com.cynovel.citynet.skd.data.model;

public class MerchantClientBalanceCounterCache {

    public long accumulateSum = 0;
    public long spendSum = 0;
    public long accumulateCnt = 0;
    public long spendCnt = 0;


}
