/*
 * A Realm-stored chat message, keyed by a local id the caller supplies, with the server id, chat
 * id, merchant id and update time indexed. Both builders use fillChatMessageRealm for timestamps,
 * ids, type, status, data and image size. The SkdChatMessage builder also looks up a stored sender
 * and merchant in the given Realm and parses invite, transfer and gift data. The ChatMessage
 * builder takes its sender and admin flag from the message itself. STATUS_LOCAL and STATUS_ERROR
 * are status values that can be passed in place of the message's own status.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.ars.data.model.BaseChatMessage;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

public class ChatMessageRealm extends RealmObject {
    @PrimaryKey
    @Getter @Setter
    private String local_id;

    @Getter @Setter
    @Index
    private String remote_id;

    @Getter @Setter
    @Index
    private String chat_id;

    @Getter @Setter
    @Index
    private long whenUpdated;

    @Getter @Setter
    private long whenCreated;

    @Getter @Setter
    private long whenDeleted;

    @Getter @Setter
    private String status;

    @Getter @Setter
    private String type;

    @Getter @Setter
    private String data;

    @Getter @Setter
    private String serviceInfo;

    @Getter @Setter
    private ChatUserRealm user;

    @Getter @Setter
    private boolean admin;

    @Getter @Setter
    private int width = 0;

    @Getter @Setter
    private int height = 0;

    @Getter @Setter
    private MerchantRealm merchant = null;

    @Getter @Setter
    private long amount = 0L;

    @Getter @Setter
    private String currency = null;

    @Getter @Setter
    @Index
    private String merchantId = null;

    public static final String STATUS_LOCAL = "LOCAL";
    public static final String STATUS_ERROR = "ERROR";

    /**
     * Shared by both builders. local_id comes from the id argument, while remote_id comes from the
     * message's own id.
     */
    private static void fillChatMessageRealm(BaseChatMessage chatMessage, ChatMessageRealm realm, String status, String id, String chatId) {
        realm.setLocal_id(id);
        realm.setWhenUpdated(chatMessage.whenUpdated);
        realm.setWhenCreated(chatMessage.whenCreated);
        realm.setWhenDeleted(chatMessage.whenDeleted);
        realm.setRemote_id(chatMessage.id);
        // A null chatId falls back to the id of the chat currently held by the Storage singleton.
        realm.setChat_id(chatId == null ? Storage.getInstance().getChat().id : chatId);

        realm.setType(chatMessage.type);
        // A non-null status, such as STATUS_LOCAL, replaces the message's own status.
        realm.setStatus(status == null ? chatMessage.status : status);

        realm.setData(chatMessage.data);

        // Width and height stay 0 unless the data has a second part holding two colon-separated
        // numbers.
        if ("IMAGE".equals(chatMessage.type)) {
            String[] dataArray = chatMessage.data.split(",");

            // the second comma-separated part holds "width:height"
            if (null != dataArray && dataArray.length >= 2) {
                String[] whxwh = dataArray[1].split(":");

                if (null != whxwh && whxwh.length >= 2) {
                    // For example, data "x,640:480" gives width 640 and height 480. A part that is
                    // not numeric throws NumberFormatException.
                    realm.setWidth(Integer.valueOf(whxwh[0]));
                    realm.setHeight(Integer.valueOf(whxwh[1]));
                }
            }
        }

        realm.setServiceInfo(chatMessage.serviceInfo);
    }

    /**
     * Clears the image, merchant and transfer fields, so a message that never sets them carries
     * zeros and nulls.
     */
    public ChatMessageRealm() {
        setWhenDeleted(0);
        setWidth(0);
        setHeight(0);
        setMerchant(null);
        setAmount(0L);
        setCurrency(null);
        setMerchantId(null);
    }

    /**
     * The realm argument may be null. In that case no stored user or merchant is looked up, and
     * the sender is always built from userID and senderName.
     */
    public static ChatMessageRealm buildFromChatMessage(SkdChatMessage chatMessage, String status, String id, String chatId, Realm realm) {
        ChatMessageRealm ret = new ChatMessageRealm();
        ChatUserRealm chatUser;

        fillChatMessageRealm(chatMessage, ret, status, id, chatId);
        boolean needToCreateUser = true;

        // A stored user is reused only if it has a non-empty name. Otherwise a fresh unmanaged
        // ChatUserRealm is built further down.
        if (null != realm && realm.where(ChatUserRealm.class).equalTo("id", chatMessage.userID).findFirst() != null) {
            chatUser = realm.where(ChatUserRealm.class).equalTo("id", chatMessage.userID).findFirst();
            if (chatUser != null && !CommonsTools.isStringEmpty(chatUser.getName())) {
                ret.setUser(chatUser);
                needToCreateUser = false;
            }
        }

        // For an invite, data is the merchant id. It is always stored, and the MerchantRealm is
        // linked only when that id exists in the Realm.
        if ("INVITE".equals(chatMessage.type)) {
            ret.setMerchantId(chatMessage.data);
            if (null != realm && null != realm.where(MerchantRealm.class).equalTo("id", chatMessage.data).findFirst()) {
                MerchantRealm merchant = realm.where(MerchantRealm.class).equalTo("id", chatMessage.data).findFirst();
                if (null != merchant)
                    ret.setMerchant(merchant);
            }
        }
        if ("TRANSFER".equals(chatMessage.type) || "GIFT".equals(chatMessage.type)) {
            // data is "amount [currency [merchantId]]"
            String[] dataArray = chatMessage.data.split(" ");
            if (dataArray.length > 0) {
                // For example, "500 USD m1" gives amount 500, currency USD and merchantId m1. A
                // non-numeric first token throws NumberFormatException.
                ret.setAmount(Long.parseLong(dataArray[0]));
            }
            if (dataArray.length > 1) {
                ret.setCurrency(dataArray[1]);
            }
            // The merchant object is linked only when the given Realm already holds that id.
            // Otherwise only merchantId is set.
            if (dataArray.length > 2) {
                ret.setMerchantId(dataArray[2]);
                if (null != realm && null != realm.where(MerchantRealm.class).equalTo("id", dataArray[2]).findFirst()) {
                    MerchantRealm merchant = realm.where(MerchantRealm.class).equalTo("id", dataArray[2]).findFirst();
                    if (null != merchant)
                        ret.setMerchant(merchant);
                }
            }
        }

        // This unmanaged user is not persisted by this method.
        if (needToCreateUser) {
            ChatUserRealm chatUserDyn = new ChatUserRealm();
            chatUserDyn.setId(chatMessage.userID);
            chatUserDyn.setName(chatMessage.senderName);
            ret.setUser(chatUserDyn);
        }
        return ret;
    }

    /**
     * No Realm lookup is done here, so merchant, amount and currency keep their constructor
     * defaults, and a new ChatUserRealm is always built from the embedded user.
     */
    public static ChatMessageRealm buildFromChatMessage(ChatMessage chatMessage, String status, String id, String chatId) {
        ChatMessageRealm ret = new ChatMessageRealm();

        fillChatMessageRealm(chatMessage, ret, status, id, chatId);

        ChatUserRealm chatUser = new ChatUserRealm();
        chatUser.setId(chatMessage.user.id);
        chatUser.setName(chatMessage.user.name);

        ret.setUser(chatUser);
        ret.setAdmin(chatMessage.admin);

        return ret;
    }
}
