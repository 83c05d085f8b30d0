/*
 * A Realm-stored chat feed row, keyed by id, that wraps one ChatRealm with an indexed position,
 * type and merchant id, plus a hasMore flag and header text. Type constants 0, 1 and 2 mean staff,
 * club and web, and the matching position constants are 10, 100 and 1000.
 */
package com.cynovel.citynet.skd.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

public class ChatFeedRealm extends RealmObject {
    public static final int TYPE_STAFF = 0;
    public static final int TYPE_CLUB = 1;
    public static final int TYPE_WEB = 2;

    public static final int POSITION_WEB = 1000;
    public static final int POSITION_CLUB = 100;
    public static final int POSITION_STAFF = 10;

    @PrimaryKey
    @Getter @Setter
    private String id;

    @Getter @Setter
    private ChatRealm chat;

    @Index
    @Getter @Setter
    private long position;

    @Index
    @Getter @Setter
    private int type;

    @Getter @Setter
    private boolean hasMore;

    @Getter @Setter
    private String header;

    @Index
    @Getter @Setter
    private String merchant;
}
