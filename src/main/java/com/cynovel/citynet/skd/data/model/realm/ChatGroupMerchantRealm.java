/*
 * A Realm-stored list row, keyed by id, that can link a ChatRealm, GroupRealm or MerchantRealm,
 * with an indexed type, an indexed position and a hasMore flag. Type constants 0 to 3 cover chat,
 * group, merchant and footer. Position constants are 0 for none, 10 for chat, 1000 shared by group
 * and merchant, and 10000 for footer.
 */
package com.cynovel.citynet.skd.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

public class ChatGroupMerchantRealm extends RealmObject {
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_MERCHANT = 2;
    public static final int TYPE_FOOTER = 3;

    public static final int POSITION_NONE = 0;
    public static final int POSITION_CHAT = 10;
    public static final int POSITION_GROUP_MERCHANT = 1000;
    public static final int POSITION_FOOTER = 10000;

    @PrimaryKey
    @Getter @Setter
    private String id;

    @Getter @Setter
    private ChatRealm chat;

    @Getter @Setter
    private GroupRealm group;

    @Getter @Setter
    private MerchantRealm merchant;

    @Index
    @Getter @Setter
    private long position;

    @Index
    @Getter @Setter
    private int type;

    @Getter @Setter
    private boolean hasMore;
}
