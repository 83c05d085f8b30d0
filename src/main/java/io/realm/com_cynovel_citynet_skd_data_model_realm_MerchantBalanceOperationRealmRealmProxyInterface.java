/*
 * Declares the getter and setter pairs through which Realm reads and writes each persisted field
 * of a merchant balance operation, one matched pair per field. Plain values are Strings and
 * primitive longs. user, merchantClientOperation and robokassaPayment are links to other Realm
 * objects, so setting one stores a reference to that record rather than a copy of its data. The
 * userID string sits beside the user link, and this interface does not tie the two together.
 */
package io.realm;

import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm;
import com.cynovel.citynet.skd.data.model.realm.UserRealm;

public interface com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$merchant();
    public void realmSet$merchant(String value);
    public String realmGet$userID();
    public void realmSet$userID(String value);
    public UserRealm realmGet$user();
    public void realmSet$user(UserRealm value);
    public CustomerOperationRealm realmGet$merchantClientOperation();
    public void realmSet$merchantClientOperation(CustomerOperationRealm value);
    public RobokassaPaymentRealm realmGet$robokassaPayment();
    public void realmSet$robokassaPayment(RobokassaPaymentRealm value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * merchantTariff, initialBalance and balanceChange, like the two time fields below, are
     * primitive longs, so none of them can hold null.
     */
    public long realmGet$merchantTariff();
    public void realmSet$merchantTariff(long value);
    public long realmGet$initialBalance();
    public void realmSet$initialBalance(long value);
    public long realmGet$balanceChange();
    public void realmSet$balanceChange(long value);
    public String realmGet$topUpChannel();
    public void realmSet$topUpChannel(String value);
    public long realmGet$whenCreated();
    public void realmSet$whenCreated(long value);
    public long realmGet$whenUpdated();
    public void realmSet$whenUpdated(long value);
}
