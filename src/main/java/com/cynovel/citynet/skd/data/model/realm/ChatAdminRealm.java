/*
 * Stores one chat's admin-side summary in Realm: status, timestamps, message total, per-chat
 * counters, the app, a link to the last message, and the name, id, organization and phone of one
 * user. The static build method converts a ChatAdmin API model into a new object. It uses the
 * given Realm only to look up an already stored last message, and saving the result is left to the
 * caller.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.ars.data.model.ChatAdmin;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.ars.data.model.Property;
import com.cynovel.citynet.ars.data.model.User;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class ChatAdminRealm extends RealmObject
{
    @PrimaryKey
    private String id;

    /**
     * Indexed in Realm, which speeds queries that filter on update time.
     */
    @Index
    private long whenUpdated;
    private long whenCreated;
    private long totalMessages;

    private String status;
    private String lastSupporter;
    private ChatMessageRealm lastMessage;
    private ChatAppRealm app;

    private String username;
    private String userId;
    private String organization;
    private String phone;

    /**
     * Stays null, not empty, when the source has no counters.
     */
    private RealmList<ChatCounterRealm> counters;

    public ChatAdminRealm()
    {
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public long getWhenUpdated()
    {
        return whenUpdated;
    }

    public void setWhenUpdated(long whenUpdated)
    {
        this.whenUpdated = whenUpdated;
    }

    public long getWhenCreated()
    {
        return whenCreated;
    }

    public void setWhenCreated(long whenCreated)
    {
        this.whenCreated = whenCreated;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public ChatMessageRealm getLastMessage()
    {
        return lastMessage;
    }

    public void setLastMessage(ChatMessageRealm lastMessage)
    {
        this.lastMessage = lastMessage;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getLastSupporter()
    {
        return lastSupporter;
    }

    public void setLastSupporter(String lastSupporter)
    {
        this.lastSupporter = lastSupporter;
    }

    public ChatAppRealm getApp()
    {
        return app;
    }

    public void setApp(ChatAppRealm app)
    {
        this.app = app;
    }

    /**
     * Scalar fields are copied across first; counters, app, last message and user details follow,
     * each with its own null handling. The realm must be open on the calling thread, since Realm
     * instances are bound to the thread that opened them.
     */
    public static ChatAdminRealm build(ChatAdmin chatAdmin, final Realm realm)
    {
        ChatAdminRealm chatAdminRealm = new ChatAdminRealm();

        chatAdminRealm.setId(chatAdmin.id);
        chatAdminRealm.setWhenUpdated(chatAdmin.whenUpdated);
        chatAdminRealm.setWhenCreated(chatAdmin.whenCreated);

        chatAdminRealm.setStatus(chatAdmin.status);
        chatAdminRealm.setLastSupporter(chatAdmin.lastSupporter);
        chatAdminRealm.setTotalMessages(chatAdmin.totalMessages);

        if(chatAdmin.counters != null && chatAdmin.counters.size() > 0)
        {
            RealmList<ChatCounterRealm> counters = new RealmList<ChatCounterRealm>();

            for (ChatCounter chatCounter : chatAdmin.counters)
            {
                counters.add(ChatCounterRealm.build(chatCounter));
            }
            chatAdminRealm.setCounters(counters);
        }

        // An app object is always created, so chatAdmin.app must not be null.
        ChatAppRealm app = new ChatAppRealm();
        app.setId(chatAdmin.app.id);
        app.setName(chatAdmin.app.name);

        chatAdminRealm.setApp(app);

        if(chatAdmin.lastMessage != null)
        {
            // Looks up a stored message whose remote_id equals the API message id, so the link
            // points at the existing row. Only when none exists is a new message built, with a
            // random UUID string as its third argument.
            ChatMessageRealm chatMessage = realm.where(ChatMessageRealm.class)
                    .equalTo("remote_id", chatAdmin.lastMessage.id)
                    .findFirst();

            if (chatMessage == null)
            {
                chatMessage = ChatMessageRealm.buildFromChatMessage(chatAdmin.lastMessage, null, UUID.randomUUID().toString(), chatAdmin.lastMessage.chat);
            }
            chatAdminRealm.setLastMessage(chatMessage);
        }

        // User details come from the last message's author when it has both a name and an id;
        // otherwise they come from the first entry of users. If the author exists but lacks a name
        // or id, the fallback list is used instead.
        if(chatAdmin.lastMessage != null && chatAdmin.lastMessage.user != null && chatAdmin.lastMessage.user.name != null && chatAdmin.lastMessage.user.id != null)
        {
            chatAdminRealm.setUsername(chatAdmin.lastMessage.user.name);
            chatAdminRealm.setUserId(chatAdmin.lastMessage.user.id);

            Property organizationProperty = chatAdmin.lastMessage.user.getProperty(Property.ORGANIZATION);

            if(organizationProperty != null)
            {
                // Organization is the dictionary value of the ORGANIZATION property, and stays
                // null when the user has no such property.
                chatAdminRealm.setOrganization(organizationProperty.dictionaryValue());
            }

            if(chatAdmin.lastMessage.user.authPhones != null && chatAdmin.lastMessage.user.authPhones.size() > 0)
            {
                // Only the first auth phone is kept; with none, phone stays null.
                chatAdminRealm.setPhone(chatAdmin.lastMessage.user.authPhones.get(0).number);
            }
        }
        else if(chatAdmin.users != null && chatAdmin.users.size() > 0)
        {
            final User user = chatAdmin.users.get(0);

            // Only the first user is checked. If it lacks a name or id, all four user fields stay
            // null.
            if(user.name != null && user.id != null)
            {
                chatAdminRealm.setUsername(user.name);
                chatAdminRealm.setUserId(user.id);

                Property organizationProperty = user.getProperty(Property.ORGANIZATION);

                if(organizationProperty != null)
                {
                    chatAdminRealm.setOrganization(organizationProperty.dictionaryValue());
                }

                if(user.authPhones != null && user.authPhones.size() > 0)
                {
                    chatAdminRealm.setPhone(user.authPhones.get(0).number);
                }
            }
        }

        return chatAdminRealm;
    }

    public long getTotalMessages()
    {
        return totalMessages;
    }

    public void setTotalMessages(long totalMessages)
    {
        this.totalMessages = totalMessages;
    }

    public RealmList<ChatCounterRealm> getCounters()
    {
        return counters;
    }

    public void setCounters(RealmList<ChatCounterRealm> counters)
    {
        this.counters = counters;
    }

    public String getOrganization()
    {
        return organization;
    }

    public void setOrganization(String organization)
    {
        this.organization = organization;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }
}
