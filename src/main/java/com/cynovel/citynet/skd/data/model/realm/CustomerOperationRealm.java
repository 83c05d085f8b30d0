/*
 * Maps a CustomerOperation into a Realm-storable record of one operation: its timestamps,
 * operator, type, receipt, check amount, balances and group balances before and after, coupon and
 * the client session it concerns. build copies the plain fields and resolves linked objects
 * through the given Realm. The session goes through ClientSessionReportRealm.build and the coupon
 * through CouponRealm.build. The operator is a stored UserRealm found by operatorID. Most amounts
 * are boxed Long fields so that null can be kept apart from zero.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.CustomerOperation;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class CustomerOperationRealm extends RealmObject {

    @PrimaryKey
    private String id;
    @Index
    private long whenUpdated;
    private long whenCreated;
    private Long mrn;
    private Long mon;

    /**
     * Indexed for filtering queries, like type and scope; it is the same id used to find the
     * operator link.
     */
    @Index
    private String operatorID;
    private UserRealm operator;
    @Index
    private String type;

    private String receipt;
    private Long checkAmount;
    @Index
    private String scope;

    /**
     * Copied as given from the operation; nothing here checks that finalBalance equals
     * initialBalance plus balanceChange.
     */
    private Long initialBalance;
    private Long finalBalance;

    private Long initialGroupBalance;
    private Long finalGroupBalance;

    private CouponRealm coupon;
    private String originalCouponID;

    private ClientSessionReportRealm session;

    private Long cacheBackRate;

    /**
     * Primitive, so an unset change reads as 0, not null.
     */
    private long balanceChange;

    public CustomerOperationRealm() {
    }

    /**
     * Needs a non-null operation and returns a new object that is not yet stored. The realm is
     * only passed on for lookups of existing users and merchants.
     */
    public static CustomerOperationRealm build(Realm realm, CustomerOperation o) {
        CustomerOperationRealm co = new CustomerOperationRealm();
        co.setId(o.id);
        co.setWhenCreated(o.whenCreated);
        co.setWhenUpdated(o.whenUpdated);

        co.setOperatorID(o.operatorID);
        co.setMrn(o.mrn);
        co.setMon(o.mon);
        co.setReceipt(o.receipt);
        co.setCheckAmount(o.checkAmount);
        co.setScope(o.scope);

        // The coupon is converted anew each time and is never looked up in the realm, unlike the
        // operator below.
        if (o.coupon != null) {
            co.setCoupon(CouponRealm.build(o.coupon));
        }

        co.setOriginalCouponID(o.originalCouponID);
        co.setInitialBalance(o.initialBalance);
        co.setFinalBalance(o.finalBalance);
        co.setCacheBackRate(o.cacheBackRate);
        co.setInitialGroupBalance(o.initialGroupBalance);
        co.setFinalGroupBalance(o.finalGroupBalance);

        // The session is built with the same realm, so its client and merchant links reuse stored
        // records when they exist.
        if (o.merchantClient != null) {
            co.setSession(ClientSessionReportRealm.build(realm,o.merchantClient));
        }

        // The operator link is set only when operatorID is non-null. A stored user with that id is
        // reused; otherwise a new UserRealm with just that id and no phone or name is linked.
        if (o.operatorID != null) {
            UserRealm r = realm.where(UserRealm.class).equalTo("id", o.operatorID).findFirst();
            if (r != null) {
                co.setOperator(r);
            } else {
                r = new UserRealm();
                r.setId(o.operatorID);
                co.setOperator(r);
            }
        }

        co.setType(o.type);
        co.setBalanceChange(o.balanceChange);

        return co;
    }

    public Long getInitialGroupBalance() {
        return initialGroupBalance;
    }

    public void setInitialGroupBalance(Long initialGroupBalance) {
        this.initialGroupBalance = initialGroupBalance;
    }

    public Long getFinalGroupBalance() {
        return finalGroupBalance;
    }

    public void setFinalGroupBalance(Long finalGroupBalance) {
        this.finalGroupBalance = finalGroupBalance;
    }

    public CouponRealm getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponRealm coupon) {
        this.coupon = coupon;
    }

    public String getOriginalCouponID() {
        return originalCouponID;
    }

    public void setOriginalCouponID(String originalCouponID) {
        this.originalCouponID = originalCouponID;
    }

    public Long getInitialBalance() {
        return initialBalance;
    }

    public void setInitialBalance(Long initialBalance) {
        this.initialBalance = initialBalance;
    }

    public Long getFinalBalance() {
        return finalBalance;
    }

    public void setFinalBalance(Long finalBalance) {
        this.finalBalance = finalBalance;
    }

    public Long getCacheBackRate() {
        return cacheBackRate;
    }

    public void setCacheBackRate(Long cacheBackRate) {
        this.cacheBackRate = cacheBackRate;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Long getCheckAmount() {
        return checkAmount;
    }

    public void setCheckAmount(Long checkAmount) {
        this.checkAmount = checkAmount;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public Long getMrn() {
        return mrn;
    }

    public void setMrn(Long mrn) {
        this.mrn = mrn;
    }

    public Long getMon() {
        return mon;
    }

    public void setMon(Long mon) {
        this.mon = mon;
    }

    public UserRealm getOperator() {
        return operator;
    }

    public void setOperator(UserRealm operator) {
        this.operator = operator;
    }

    public String getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getWhenUpdated() {
        return whenUpdated;
    }

    public void setWhenUpdated(long whenUpdated) {
        this.whenUpdated = whenUpdated;
    }

    public long getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(long whenCreated) {
        this.whenCreated = whenCreated;
    }

    public ClientSessionReportRealm getSession() {
        return session;
    }

    public void setSession(ClientSessionReportRealm session) {
        this.session = session;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getBalanceChange() {
        return balanceChange;
    }

    public void setBalanceChange(long balanceChange) {
        this.balanceChange = balanceChange;
    }
}
