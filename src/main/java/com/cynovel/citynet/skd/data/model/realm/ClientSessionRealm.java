/*
 * Persisted client session for Realm, filled from a ClientSession. build copies the scalar fields,
 * then resolves the client and merchant against records already in the given Realm. A stored
 * UserRealm is reused by its ARS id, and an existing MerchantRealm is passed into
 * MerchantRealm.build together with its editable flag. The result is created with new and stays
 * unmanaged until copied into a Realm.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class ClientSessionRealm extends RealmObject {
    @PrimaryKey
    private String id;
    @Index
    private long whenUpdated;
    private long whenCreated;
    private UserRealm client;
    private MerchantRealm merchant;
    private long balance;
    /**
     * Indexed, as are whenUpdated and lastRatingTm. build copies it straight from the session
     * without change.
     */
    @Index
    private long groupBalance;
    private String review;
    private int rating;
    /**
     * Holds the client's own id, while the linked client record is keyed by its ARS id instead.
     */
    private String clientId;
    private String phone;
    @Index
    private long lastRatingTm;

    public static ClientSessionRealm build(Realm realm, ClientSession item) {
        ClientSessionRealm realmObject = new ClientSessionRealm();
        realmObject.setId(item.id);
        realmObject.setWhenUpdated(item.whenUpdated);
        realmObject.setWhenCreated(item.whenCreated);
        realmObject.setReview(item.review);
        realmObject.setRating(item.rating);
        realmObject.setLastRatingTm(item.lastRatingTm);
        // Client fields, including clientId and phone, are only filled when both the client and
        // its ARS id are present. Otherwise client, clientId and phone stay null.
        if (item.client!=null && item.client.arsID!=null){
            realmObject.setClientId(item.client.id);
            // The UserRealm lookup uses arsID, not item.client.id, so a user already stored under
            // that ARS id is linked as is.
            UserRealm clientRealm = realm.where(UserRealm.class).equalTo("id",item.client.arsID).findFirst();
            if (clientRealm!=null) {
                realmObject.setClient(clientRealm);
            } else {
                // With no stored user, a new unmanaged one is made with the ARS id and phone. It
                // gets a name only when the client info has a non-empty name.
                UserRealm userRealm = new UserRealm();
                userRealm.setId(item.client.arsID);
                userRealm.setPhone(item.client.phone);
                if (item.client.info!=null && !CommonsTools.isStringEmpty(item.client.info.name)) {
                    userRealm.setName(item.client.info.name);
                }
                realmObject.setClient(userRealm);
            }
            realmObject.setPhone(item.client.phone);
        }
        if (item.merchant != null) {
            // An existing merchant record supplies its isEditableByUser value and itself to
            // MerchantRealm.build. A merchant seen for the first time gets false and null in those
            // places.
            MerchantRealm previous = realm.where(MerchantRealm.class).equalTo("id", item.merchant.id).findFirst();
            if (previous!=null) {
                boolean allowed = previous.isEditableByUser();
                realmObject.setMerchant(MerchantRealm.build(item.merchant, allowed, realm, previous, null ,false));
            } else
                realmObject.setMerchant(MerchantRealm.build(item.merchant, false, realm, null, null ,false));
        }
        realmObject.setGroupBalance(item.groupBalance);
        realmObject.setBalance(item.balance);
        return realmObject;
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
