/*
 * Declares the accessor pairs Realm uses for a payment record. It holds a numeric invID, a
 * paymentUrl string, an amount outSumm with its own currency string, and a user kept both as a
 * userID string and as a UserRealm link. Every numeric field, including the creation and update
 * times, is a primitive long and so cannot be null.
 */
package io.realm;

import com.cynovel.citynet.skd.data.model.realm.UserRealm;

public interface com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$invID();
    public void realmSet$invID(long value);
    public String realmGet$paymentUrl();
    public void realmSet$paymentUrl(String value);
    public long realmGet$outSumm();
    public void realmSet$outSumm(long value);
    public String realmGet$outSumCurrency();
    public void realmSet$outSumCurrency(String value);
    public String realmGet$userID();
    public void realmSet$userID(String value);
    public UserRealm realmGet$user();
    public void realmSet$user(UserRealm value);
    public long realmGet$whenCreated();
    public void realmSet$whenCreated(long value);
    public long realmGet$whenUpdated();
    public void realmSet$whenUpdated(long value);
}
