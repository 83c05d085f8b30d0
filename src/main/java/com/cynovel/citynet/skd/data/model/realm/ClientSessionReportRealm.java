/*
 * Turns a ClientSession into a Realm row that holds its timestamps, review, rating, balances and
 * links to a client UserRealm and a MerchantRealm. The static build method does the mapping
 * against a given Realm. It reuses client and merchant records already stored there, found by id.
 * When a client record is not found, it makes a new one from the session's data.
 * CustomerOperationRealm.build calls build to fill its session link, so this mapping also runs for
 * every operation that carries a session.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class ClientSessionReportRealm extends RealmObject {

    /**
     * Realm primary key, taken from the session id, so each session maps to at most one stored
     * row.
     */
    @PrimaryKey
    private String id;
    /**
     * Indexed to speed Realm queries that filter or sort on it, as are groupBalance and
     * lastRatingTm.
     */
    @Index
    private long whenUpdated;
    private long whenCreated;

    private long balance;
    @Index
    private long groupBalance;

    private MerchantRealm merchant;
    private UserRealm client;
    /**
     * Holds session.client.id, while the linked client record is keyed by session.client.arsID, so
     * the two ids come from different sources.
     */
    private String clientId;
    private String phone;
    private String review;
    private int rating;
    @Index
    private long lastRatingTm;

    /**
     * Balances and rating time start at zero until build or a setter overwrites them.
     */
    public ClientSessionReportRealm() {
        this.balance = 0l;
        this.groupBalance = 0l;
        this.lastRatingTm = 0l;
    }

    /**
     * Needs a non-null session and an open realm. The result is a new object not yet stored, and
     * the realm is passed so that existing client and merchant records can be found and linked.
     */
    public static ClientSessionReportRealm build(Realm realm, ClientSession session) {
        ClientSessionReportRealm cs = new ClientSessionReportRealm();
        cs.setId(session.id);
        cs.setWhenUpdated(session.whenUpdated);
        cs.setWhenCreated(session.whenCreated);
        cs.setReview(session.review);
        cs.setRating(session.rating);
        cs.setLastRatingTm(session.lastRatingTm);

        // Client data is taken only when an arsID is present; otherwise client, clientId and phone
        // all stay null.
        if (session.client != null && session.client.arsID != null) {
            cs.setClientId(session.client.id);
            // Reusing the stored user matched on arsID makes the link point at that record instead
            // of a second copy.
            UserRealm r = realm.where(UserRealm.class).equalTo("id", session.client.arsID).findFirst();
            if (r != null) {
                cs.setClient(r);
            } else {
                // With no stored user, a minimal one is built with the arsID and phone. A name is
                // set only when info exists and its name is not empty by
                // CommonsTools.isStringEmpty.
                r = new UserRealm();
                r.setId(session.client.arsID);
                r.setPhone(session.client.phone);
                if (session.client.info != null && !CommonsTools.isStringEmpty(session.client.info.name))
                    r.setName(session.client.info.name);
                cs.setClient(r);
            }
            cs.setPhone(session.client.phone);
        }

        if (session.merchant != null) {
            // The merchant is matched on its id. When it is found, its isEditableByUser flag and
            // the found record go into MerchantRealm.build; otherwise editable is false and no
            // existing record is passed.
            MerchantRealm mmr = realm.where(MerchantRealm.class).equalTo("id", session.merchant.id).findFirst();
            if (mmr != null) {
                boolean editable = mmr.isEditableByUser();
                cs.setMerchant(MerchantRealm.build(session.merchant, editable, realm, mmr, null, false));
            } else {
                cs.setMerchant(MerchantRealm.build(session.merchant, false, realm, null, null, false));
            }
        }

        cs.setGroupBalance(session.groupBalance);
        cs.setBalance(session.balance);

        return cs;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public UserRealm getClient() {
        return client;
    }

    public void setClient(UserRealm client) {
        this.client = client;
    }

    public long getGroupBalance() {
        return groupBalance;
    }

    public void setGroupBalance(long groupBalance) {
        this.groupBalance = groupBalance;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public long getLastRatingTm() {
        return lastRatingTm;
    }

    public void setLastRatingTm(long lastRatingTm) {
        this.lastRatingTm = lastRatingTm;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public MerchantRealm getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantRealm merchant) {
        this.merchant = merchant;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }
}
