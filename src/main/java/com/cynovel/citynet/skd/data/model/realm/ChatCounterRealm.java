/*
 * A Realm-stored chat counter for one user, keyed by id, with userID indexed. build copies id,
 * whenUpdated, userID and read from a ChatCounter. The constructor starts whenUpdated at zero, so
 * a new record reads as never updated.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.ars.data.model.ChatCounter;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

public class ChatCounterRealm extends RealmObject {
    public static ChatCounterRealm build(ChatCounter chatCounter) {
        ChatCounterRealm chat = new ChatCounterRealm();

        chat.setId(chatCounter.id);
        chat.setWhenUpdated(chatCounter.whenUpdated);
        chat.setUserID(chatCounter.userID);
        chat.setRead(chatCounter.read);

        return chat;
    }

    public ChatCounterRealm() {
        setWhenUpdated(0);
    }

    @Getter @Setter
    private long whenUpdated;

    @PrimaryKey
    @Getter @Setter
    private String id;

    @Index
    @Getter @Setter
    private String userID;

    @Getter @Setter
    private long read;
}
