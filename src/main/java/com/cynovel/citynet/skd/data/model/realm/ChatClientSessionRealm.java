/*
 * Realm row for one entry of a list that mixes chats, client sessions and a footer. type holds one
 * of the TYPE_ constants, and the row carries links to a chat and a session. Position and type are
 * indexed for Realm queries, and hasMore is a stored flag.
 */
package com.cynovel.citynet.skd.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class ChatClientSessionRealm extends RealmObject
{
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_SESSION = 1;
    public static final int TYPE_FOOTER = 3;

    public static final int POSITION_NONE = 0;
    public static final int POSITION_CHAT = 10;
    public static final int POSITION_SESSION = 1000;
    /**
     * Derived as POSITION_SESSION * 10, that is 1000 * 10 = 10000, one order of magnitude above
     * the session base.
     */
    public static final int POSITION_FOOTER = POSITION_SESSION * 10;

    @PrimaryKey
    private String id;

    private ChatRealm chat;
    private ClientSessionRealm session;

    private boolean hasMore;

    @Index
    private long position;

    @Index
    private int type;

    public ChatClientSessionRealm()
    {
    }

    public ChatRealm getChat()
    {
        return chat;
    }

    public void setChat(ChatRealm chat)
    {
        this.chat = chat;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public ClientSessionRealm getSession()
    {
        return session;
    }

    public void setSession(ClientSessionRealm session)
    {
        this.session = session;
    }

    public long getPosition()
    {
        return position;
    }

    public void setPosition(long position)
    {
        this.position = position;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isHasMore()
    {
        return hasMore;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }
}
