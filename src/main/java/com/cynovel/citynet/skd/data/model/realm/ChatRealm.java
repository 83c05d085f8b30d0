/*
 * Persisted chat record for Realm, filled from an SkdChat. build copies the plain fields, then
 * links related records by querying the given Realm: the merchant by id, the last message by its
 * remote_id, and each participant by user id. Where nothing usable is stored, it creates new
 * unmanaged objects instead. The returned ChatRealm is created with new, so it stays unmanaged
 * until it is copied into a Realm.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class ChatRealm extends RealmObject {
    @PrimaryKey
    private String id;
    @Index
    private long whenUpdated;
    private long whenCreated;
    /**
     * Never set by build, so a chat built from an SkdChat keeps 0 here until setWhenDeleted is
     * called.
     */
    private long whenDeleted = 0;
    private RealmList<ChatUserRealm> users;
    private ChatMessageRealm lastMessage;
    private String status;
    private String lastSupporter;
    private long totalMessages = 0;
    private RealmList<ChatCounterRealm> counters;
    /**
     * Merchant id as a plain string. The linked merchantRealm below is only set when a
     * MerchantRealm with this id is already stored.
     */
    @Index
    private String merchant;
    /**
     * Indexed flag set by build: true only for a chat that has a merchant and no listed users,
     * false otherwise.
     */
    @Index
    private boolean staff;
    private MerchantRealm merchantRealm;
    private String appKey;
    private String owner;

    /**
     * Needs an open Realm, since it runs queries on it. The user argument is optional and only
     * supplies a name for the participant with the same id.
     */
    public static ChatRealm build(SkdChat item, Realm realm, User user) {
        ChatRealm realmObject = new ChatRealm();
        realmObject.setId(item.id);
        realmObject.setWhenUpdated(item.whenUpdated);
        realmObject.setWhenCreated(item.whenCreated);
        realmObject.setStatus(item.status);
        realmObject.setLastSupporter(item.lastSupporter);
        realmObject.setTotalMessages(item.totalMessages);
        // A null or empty counter list leaves counters null rather than an empty list.
        if (item.counters != null && item.counters.size() > 0) {
            RealmList<ChatCounterRealm> counters = new RealmList<>();
            for (ChatCounter chatCounter : item.counters) {
                counters.add(ChatCounterRealm.build(chatCounter));
            }
            realmObject.setCounters(counters);
        }
        realmObject.setMerchant(item.merchant);
        if (item.merchant != null) {
            MerchantRealm merchantRealm = realm.where(MerchantRealm.class)
                    .equalTo("id", item.merchant)
                    .findFirst();
            if (merchantRealm != null) {
                realmObject.setMerchantRealm(merchantRealm);
            }
            // a merchant chat without listed users is a staff chat
            realmObject.setStaff(item.users == null || item.users.size() == 0);
        } else {
            realmObject.setStaff(false);
        }
        realmObject.setAppKey(item.appKey);
        realmObject.setOwner(item.owner);
        if (item.lastMessage != null) {
            // Looks for a stored message whose remote_id matches the incoming message id, so an
            // existing local record is reused instead of duplicated.
            ChatMessageRealm lastMessageRealmItem = realm.where(ChatMessageRealm.class).equalTo("remote_id", item.lastMessage.id).findFirst();
            if (lastMessageRealmItem == null) {
                // With no stored match, a new message record is built, passing a freshly generated
                // random UUID string along with the message and its chat.
                realmObject.setLastMessage(ChatMessageRealm.buildFromChatMessage(item.lastMessage, null, UUID.randomUUID().toString(), item.lastMessage.chat, realm));
            } else {
                realmObject.setLastMessage(lastMessageRealmItem);
            }
        }
        // Users are only set when the list is non-empty. For a merchant chat, this is the same
        // case that marks it as not staff.
        if (item.users != null && item.users.size() > 0) {
            RealmList<ChatUserRealm> users = new RealmList<>();
            // Each name comes from the first match in this order: the user held by ARSStorage, the
            // user argument, then a stored ChatUserRealm with a non-empty name. With no match, the
            // entry carries only its id and a null name.
            for (String userID : item.users) {
                ChatUserRealm realmUser = new ChatUserRealm();
                realmUser.setId(userID);
                if (userID.equals(ARSStorage.getInstance().getUser().id)) {
                    realmUser.setName(ARSStorage.getInstance().getUser().name);
                } else if (user != null && userID.equals(user.id)) {
                    realmUser.setName(user.name);
                } else {
                    ChatUserRealm chatUserRealm = realm.where(ChatUserRealm.class).equalTo("id", userID).findFirst();
                    if (chatUserRealm != null && !CommonsTools.isStringEmpty(chatUserRealm.getName())) {

                        // The stored object itself replaces the new one, so its existing name and
                        // phone are kept as stored.
                        realmUser = chatUserRealm;

                    }
                }
                users.add(realmUser);
            }
            realmObject.setUsers(users);
        }
        return realmObject;
    }

    public boolean isStaff() {
        return staff;
    }

    public void setStaff(boolean staff) {
        this.staff = staff;
    }

    public MerchantRealm getMerchantRealm() {
        return merchantRealm;
    }

    public void setMerchantRealm(MerchantRealm merchantRealm) {
        this.merchantRealm = merchantRealm;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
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

    public long getWhenDeleted() {
        return whenDeleted;
    }

    public void setWhenDeleted(long whenDeleted) {
        this.whenDeleted = whenDeleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RealmList<ChatUserRealm> getUsers() {
        return users;
    }

    public void setUsers(RealmList<ChatUserRealm> users) {
        this.users = users;
    }

    public ChatMessageRealm getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessageRealm lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastSupporter() {
        return lastSupporter;
    }

    public void setLastSupporter(String lastSupporter) {
        this.lastSupporter = lastSupporter;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getTotalMessages() {
        return totalMessages;
    }

    public void setTotalMessages(long totalMessages) {
        this.totalMessages = totalMessages;
    }

    public RealmList<ChatCounterRealm> getCounters() {
        return counters;
    }

    public void setCounters(RealmList<ChatCounterRealm> counters) {
        this.counters = counters;
    }
}
