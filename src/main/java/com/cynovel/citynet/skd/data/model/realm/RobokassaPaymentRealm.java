/*
 * Holds a payment record as a Realm object, storing the invoice number, amount and currency,
 * payment URL, timestamps and owning user. build copies a RobokassaPayment field by field. It then
 * resolves the payment's userID against UserRealm rows already stored in the given Realm. When a
 * matching row exists, that stored user is linked; otherwise the payment links a new UserRealm
 * that carries only the id.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.RobokassaPayment;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RobokassaPaymentRealm extends RealmObject
{

    @PrimaryKey
    private String id;

    private long whenCreated;

    private long whenUpdated;

    private String userID;

    private UserRealm user;

    private long invID;

    private String outSumCurrency;

    private long outSumm;

    private String paymentUrl;


    public RobokassaPaymentRealm()
    {

    }

    /**
     * The realm argument is only read, to look up the user. It must be open and used on the thread
     * that opened it, since Realm instances are confined to their thread. The returned payment
     * itself is unmanaged.
     */
    public static RobokassaPaymentRealm build(RobokassaPayment robokassaPayment, Realm realm)
    {
        RobokassaPaymentRealm robokassaPaymentRealm = new RobokassaPaymentRealm();
        robokassaPaymentRealm.setId(robokassaPayment.id);
        robokassaPaymentRealm.setWhenCreated(robokassaPayment.whenCreated);
        robokassaPaymentRealm.setWhenUpdated(robokassaPayment.whenUpdated);
        robokassaPaymentRealm.setUserID(robokassaPayment.userID);
        // With a null userID no lookup happens: user stays null and userID is stored as null.
        if (robokassaPayment.userID != null)
        {
            // The query matches the UserRealm primary key field by its string name "id", so
            // renaming that field would break this lookup without a compile error.
            UserRealm user = realm.where(UserRealm.class).equalTo("id", robokassaPayment.userID).findFirst();
            if (user != null)
            {
                robokassaPaymentRealm.setUser(user);
            }
            else
            {
                // No stored user matches yet, so the link gets a fresh UserRealm with only id set,
                // leaving name and phone null.
                UserRealm newUser = new UserRealm();
                newUser.setId(robokassaPayment.userID);
                robokassaPaymentRealm.setUser(newUser);
            }
        }
        robokassaPaymentRealm.setInvID(robokassaPayment.invID);
        robokassaPaymentRealm.setOutSumCurrency(robokassaPayment.outSumCurrency);
        robokassaPaymentRealm.setOutSumm(robokassaPayment.outSumm);
        robokassaPaymentRealm.setPaymentUrl(robokassaPayment.paymentUrl);
        return robokassaPaymentRealm;
    }


    public UserRealm getUser()
    {
        return user;
    }


    public void setUser(UserRealm user)
    {
        this.user = user;
    }


    public String getId()
    {
        return id;
    }


    public void setId(String id)
    {
        this.id = id;
    }


    public long getWhenCreated()
    {
        return whenCreated;
    }


    public void setWhenCreated(long whenCreated)
    {
        this.whenCreated = whenCreated;
    }


    public long getWhenUpdated()
    {
        return whenUpdated;
    }


    public void setWhenUpdated(long whenUpdated)
    {
        this.whenUpdated = whenUpdated;
    }


    public String getUserID()
    {
        return userID;
    }


    public void setUserID(String userID)
    {
        this.userID = userID;
    }


    public long getInvID()
    {
        return invID;
    }


    public void setInvID(long invID)
    {
        this.invID = invID;
    }


    public String getOutSumCurrency()
    {
        return outSumCurrency;
    }


    public void setOutSumCurrency(String outSumCurrency)
    {
        this.outSumCurrency = outSumCurrency;
    }


    public long getOutSumm()
    {
        return outSumm;
    }


    public void setOutSumm(long outSumm)
    {
        this.outSumm = outSumm;
    }


    public String getPaymentUrl()
    {
        return paymentUrl;
    }


    public void setPaymentUrl(String paymentUrl)
    {
        this.paymentUrl = paymentUrl;
    }
}
