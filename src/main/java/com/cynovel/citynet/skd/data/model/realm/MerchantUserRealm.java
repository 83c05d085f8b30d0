/*
 * Maps a MerchantUser received for a given merchant into a Realm-persisted record. The record
 * holds the user's role flags, accumulate and spend totals and counts, and last-seen time. The
 * static build copies each value from the source, takes the merchant id as a separate argument and
 * marks the record synced. The linked UserRealm is not filled by build and has to be attached
 * afterwards with setUser.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.MerchantUser;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class MerchantUserRealm extends RealmObject {

    /**
     * Realm primary key, copied from the MerchantUser id; two records with the same id cannot
     * coexist in one Realm.
     */
    @PrimaryKey
    private String id;

    private String userID;

    private boolean admin;

    private boolean synced;

    /**
     * Indexed so that Realm queries filtering on merchantID use an index instead of scanning every
     * record.
     */
    @Index
    private String merchantID;

    private boolean assistant;

    private long accumulateSum;

    private long spendSum;

    private long accumulateCnt;

    private long spendCnt;

    private long lastSeen;

    private UserRealm user;

    /**
     * The assistant flag starts false and all counters start at zero, so an instance made without
     * build reads as an empty record.
     */
    public MerchantUserRealm() {
        this.assistant = false;
        this.accumulateSum = 0;
        this.spendSum = 0;
        this.accumulateCnt = 0;
        this.spendCnt = 0;
        this.lastSeen = 0;
    }

    /**
     * Returns an unmanaged object; nothing is written to Realm until the caller stores it.
     * merchantID comes from the argument rather than the source object, and synced is set to true
     * on every record built here.
     */
    public static MerchantUserRealm build(MerchantUser merchantUser, String merchantID) {
        MerchantUserRealm realm = new MerchantUserRealm();
        realm.setId(merchantUser.id);
        realm.setUserID(merchantUser.userID);
        realm.setAdmin(merchantUser.admin);
        realm.setSynced(true);
        realm.setMerchantID(merchantID);
        realm.setAssistant(merchantUser.assistant);
        realm.setAccumulateSum(merchantUser.accumulateSum);
        realm.setAccumulateCnt(merchantUser.accumulateCnt);
        realm.setSpendSum(merchantUser.spendSum);
        realm.setSpendCnt(merchantUser.spendCnt);
        realm.setLastSeen(merchantUser.lastSeen);
        return realm;
    }

    public long getAccumulateSum() {
        return accumulateSum;
    }

    public void setAccumulateSum(long accumulateSum) {
        this.accumulateSum = accumulateSum;
    }

    public long getSpendSum() {
        return spendSum;
    }

    public void setSpendSum(long spendSum) {
        this.spendSum = spendSum;
    }

    public long getAccumulateCnt() {
        return accumulateCnt;
    }

    public void setAccumulateCnt(long accumulateCnt) {
        this.accumulateCnt = accumulateCnt;
    }

    public long getSpendCnt() {
        return spendCnt;
    }

    public void setSpendCnt(long spendCnt) {
        this.spendCnt = spendCnt;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * Second accessor for the same admin field that isAdmin returns.
     */
    public boolean getAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean getSynced() {
        return synced;
    }

    /**
     * Sets the synced flag; build always passes true.
     */
    public void setSynced(boolean isNew) {
        this.synced = isNew;
    }

    public UserRealm getUser() {
        return user;
    }

    public void setUser(UserRealm user) {
        this.user = user;
    }
}
