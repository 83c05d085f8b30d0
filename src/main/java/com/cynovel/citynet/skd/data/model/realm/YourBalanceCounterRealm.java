/*
 * Keeps one set of accumulate and spend totals and counts as a Realm object, keyed by merchant id
 * and filled from a UserMerchant by build.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.UserMerchant;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class YourBalanceCounterRealm extends RealmObject
{

    /**
     * Holds the merchant's id rather than a counter-specific id, so a second counter built for the
     * same merchant targets the same primary key.
     */
    @PrimaryKey
    private String id;

    private long accumulateSum;

    private long spendSum;

    private long accumulateCnt;

    private long spendCnt;


    /**
     * Every total and count starts at zero, so an instance not built from a UserMerchant reports
     * no activity.
     */
    public YourBalanceCounterRealm()
    {
        this.accumulateSum = 0;
        this.spendSum = 0;
        this.accumulateCnt = 0;
        this.spendCnt = 0;
    }

    public static YourBalanceCounterRealm build(UserMerchant userMerchant)
    {
        YourBalanceCounterRealm yourBalanceCounterRealm = new YourBalanceCounterRealm();
        // userMerchant.merchant must be non-null, or this dereference throws NullPointerException
        // before any value is copied.
        yourBalanceCounterRealm.setId(userMerchant.merchant.id);
        yourBalanceCounterRealm.setAccumulateSum(userMerchant.accumulateSum);
        yourBalanceCounterRealm.setAccumulateCnt(userMerchant.accumulateCnt);
        yourBalanceCounterRealm.setSpendSum(userMerchant.spendSum);
        yourBalanceCounterRealm.setSpendCnt(userMerchant.spendCnt);
        return yourBalanceCounterRealm;
    }

    public String getId()
    {
        return id;
    }


    public void setId(String id)
    {
        this.id = id;
    }


    public long getAccumulateSum()
    {
        return accumulateSum;
    }


    public void setAccumulateSum(long accumulateSum)
    {
        this.accumulateSum = accumulateSum;
    }


    public long getSpendSum()
    {
        return spendSum;
    }


    public void setSpendSum(long spendSum)
    {
        this.spendSum = spendSum;
    }


    public long getAccumulateCnt()
    {
        return accumulateCnt;
    }


    public void setAccumulateCnt(long accumulateCnt)
    {
        this.accumulateCnt = accumulateCnt;
    }


    public long getSpendCnt()
    {
        return spendCnt;
    }


    public void setSpendCnt(long spendCnt)
    {
        this.spendCnt = spendCnt;
    }
}
