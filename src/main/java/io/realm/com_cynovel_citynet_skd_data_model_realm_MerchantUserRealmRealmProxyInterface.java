/*
 * Declares the accessor pairs Realm uses for a record that ties a merchant to a user. The merchant
 * appears as a merchantID string, and the user appears both as a userID string and as a UserRealm
 * link. admin and assistant are independent booleans, so the interface allows both to be true at
 * once or both to be false. The sums, counts and lastSeen are primitive longs that cannot be null.
 */
package io.realm;

import com.cynovel.citynet.skd.data.model.realm.UserRealm;

public interface com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$merchantID();
    public void realmSet$merchantID(String value);
    public String realmGet$userID();
    public void realmSet$userID(String value);
    public boolean realmGet$admin();
    public void realmSet$admin(boolean value);
    public boolean realmGet$assistant();
    public void realmSet$assistant(boolean value);
    public long realmGet$accumulateSum();
    public void realmSet$accumulateSum(long value);
    public long realmGet$spendSum();
    public void realmSet$spendSum(long value);
    public long realmGet$accumulateCnt();
    public void realmSet$accumulateCnt(long value);
    public long realmGet$spendCnt();
    public void realmSet$spendCnt(long value);
    public long realmGet$lastSeen();
    public void realmSet$lastSeen(long value);
    public UserRealm realmGet$user();
    public void realmSet$user(UserRealm value);
    public boolean realmGet$synced();
    public void realmSet$synced(boolean value);
}
