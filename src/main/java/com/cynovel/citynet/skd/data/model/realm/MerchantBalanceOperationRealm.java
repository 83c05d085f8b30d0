/*
 * Stores one change of a merchant's balance locally, converted from a server
 * MerchantBalanceOperation. build copies the scalar fields and links the acting user to the stored
 * UserRealm with that id, or to a new one holding just the id. It converts the optional customer
 * operation and payment through their own build methods, using the same Realm. The returned object
 * is unmanaged, and storing it is left to the caller.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.MerchantBalanceOperation;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class MerchantBalanceOperationRealm extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * This link sits next to userID; after build it is null exactly when userID was null.
     */
    private UserRealm user;
    private String userID;
    private long whenCreated;
    @Index private long whenUpdated;
    /**
     * Indexed, as is whenUpdated, so queries that filter or sort operations by merchant or update
     * time can use the index.
     */
    @Index private String merchant;
    private String type;
    private String topUpChannel;
    private CustomerOperationRealm merchantClientOperation;
    private RobokassaPaymentRealm robokassaPayment;
    /**
     * Amounts are whole numbers; the constructor starts them at 0 and build overwrites all three.
     */
    private long initialBalance;
    private long balanceChange;
    private long merchantTariff;

    public MerchantBalanceOperationRealm() {
        initialBalance = 0;
        balanceChange = 0;
        merchantTariff = 0;
    }

    /**
     * realm must be non-null whenever userID, merchantClientOperation or the payment is set,
     * because it is queried or passed to the nested builders. When all of them are null, realm is
     * never touched.
     */
    public static MerchantBalanceOperationRealm build(MerchantBalanceOperation balanceOperation, Realm realm) {
        MerchantBalanceOperationRealm balanceOperationRealm = new MerchantBalanceOperationRealm();
        balanceOperationRealm.setId(balanceOperation.id);
        balanceOperationRealm.setWhenCreated(balanceOperation.whenCreated);
        balanceOperationRealm.setWhenUpdated(balanceOperation.whenUpdated);
        balanceOperationRealm.setUserID(balanceOperation.userID);
        if (balanceOperation.userID != null) {
            // Reuses the stored user when one exists, so the link points at the full record and
            // not at a bare id.
            UserRealm localUser = realm.where(UserRealm.class).equalTo("id", balanceOperation.userID).findFirst();
            if (localUser != null) {
                balanceOperationRealm.setUser(localUser);
            } else {
                // With no stored user, the placeholder carries only the id, and all its other
                // fields keep their defaults.
                UserRealm realmUser = new UserRealm();
                realmUser.setId(balanceOperation.userID);
                balanceOperationRealm.setUser(realmUser);
            }
        }
        balanceOperationRealm.setMerchant(balanceOperation.merchant);
        balanceOperationRealm.setType(balanceOperation.type);
        balanceOperationRealm.setTopUpChannel(balanceOperation.topUpChannel);
        // An absent nested object leaves its link null; no empty record is created.
        if (balanceOperation.merchantClientOperation != null) {
            balanceOperationRealm.setMerchantClientOperation(CustomerOperationRealm.build(realm, balanceOperation.merchantClientOperation));
        }
        if (balanceOperation.robokassaPayment != null) {
            balanceOperationRealm.setRobokassaPayment(RobokassaPaymentRealm.build(balanceOperation.robokassaPayment, realm));
        }
        // Values are copied as they are, with no check on their sign and none that initialBalance
        // plus balanceChange fits in a long.
        balanceOperationRealm.setInitialBalance(balanceOperation.initialBalance);
        balanceOperationRealm.setBalanceChange(balanceOperation.balanceChange);
        balanceOperationRealm.setMerchantTariff(balanceOperation.merchantTariff);
        return balanceOperationRealm;
    }

    public UserRealm getUser() {
        return user;
    }

    public void setUser(UserRealm user) {
        this.user = user;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(long whenCreated) {
        this.whenCreated = whenCreated;
    }

    public long getWhenUpdated() {
        return whenUpdated;
    }

    public void setWhenUpdated(long whenUpdated) {
        this.whenUpdated = whenUpdated;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopUpChannel() {
        return topUpChannel;
    }

    public void setTopUpChannel(String topUpChannel) {
        this.topUpChannel = topUpChannel;
    }

    public CustomerOperationRealm getMerchantClientOperation() {
        return merchantClientOperation;
    }

    public void setMerchantClientOperation(CustomerOperationRealm merchantClientOperation) {
        this.merchantClientOperation = merchantClientOperation;
    }

    public RobokassaPaymentRealm getRobokassaPayment() {
        return robokassaPayment;
    }

    public void setRobokassaPayment(RobokassaPaymentRealm robokassaPayment) {
        this.robokassaPayment = robokassaPayment;
    }

    public long getInitialBalance() {
        return initialBalance;
    }

    public void setInitialBalance(long initialBalance) {
        this.initialBalance = initialBalance;
    }

    public long getBalanceChange() {
        return balanceChange;
    }

    public void setBalanceChange(long balanceChange) {
        this.balanceChange = balanceChange;
    }

    public long getMerchantTariff() {
        return merchantTariff;
    }

    public void setMerchantTariff(long merchantTariff) {
        this.merchantTariff = merchantTariff;
    }
}
