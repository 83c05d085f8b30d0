/*
 * Checks ChatRealm.build(SkdChat, Realm, User): how a chat gets its staff flag and merchant link,
 * how each user id in the chat is turned into a ChatUserRealm, and how the last message is matched
 * to a stored one. setUp signs in a user "me" named "Me" through ARSStorage, because build treats
 * that id specially. The build under test also reads the passed User and whatever the test has
 * already stored in the default Realm.
 */
package com.cynovel.citynet.skd.data.model.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;
import com.cynovel.commons.utils.CommonsTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ChatRealmTest {

    private Realm realm;

    @Before
    public void setUp() {
        // CommonsTools is initialized with the application before ARSStorage is used, and the
        // signed-in user is set before any build runs.
        CommonsTools.initialize(RuntimeEnvironment.getApplication());
        User me = new User();
        me.id = "me";
        me.name = "Me";
        ARSStorage.getInstance().setUser(me);
        Realm.init(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
    }

    private static SkdChat chat() {
        SkdChat c = new SkdChat();
        c.id = "c1";
        return c;
    }

    @Test
    public void aMerchantChatWithoutUsersIsAStaffChatLinkedToTheStoredMerchant() {
        MerchantRealm merchant = new MerchantRealm();
        merchant.setId("m1");
        realm.beginTransaction();
        MerchantRealm stored = realm.copyToRealmOrUpdate(merchant);
        realm.commitTransaction();

        SkdChat item = chat();
        item.merchant = "m1";
        // The chat has a merchant and a null users list, so build marks it as staff, links the
        // managed MerchantRealm "m1" and leaves getUsers null.
        ChatRealm staffChat = ChatRealm.build(item, realm, null);
        assertTrue(staffChat.isStaff());
        assertSame(stored, staffChat.getMerchantRealm());
        assertNull(staffChat.getUsers());

        item.users = new ArrayList<>(Arrays.asList("me"));
        // The same merchant chat with a users list is no longer a staff chat.
        assertFalse(ChatRealm.build(item, realm, null).isStaff());

        SkdChat personal = chat();
        personal.users = new ArrayList<>();
        // A chat with no merchant and an empty users list is not a staff chat either.
        assertFalse(ChatRealm.build(personal, realm, null).isStaff());
    }

    @Test
    public void userNamesComeFromTheSignedInUserThePassedUserOrANamedStoredEntry() {
        ChatUserRealm known = new ChatUserRealm();
        known.setId("u3");
        known.setName("Stored");
        realm.beginTransaction();
        ChatUserRealm stored = realm.copyToRealmOrUpdate(known);
        realm.commitTransaction();

        User other = new User();
        other.id = "u2";
        other.name = "Other";
        SkdChat item = chat();
        item.users = new ArrayList<>(Arrays.asList("me", "u2", "u3", "u4"));

        // Users are resolved in the order of item.users. "me" takes the signed-in user's name
        // "Me", and "u2" takes the name of the passed User "Other". "u3" is the managed entry
        // stored with a name. "u4" is unknown, so it gets a new entry holding only its id, with a
        // null name.
        ChatRealm built = ChatRealm.build(item, realm, other);

        assertEquals("Me", built.getUsers().get(0).getName());
        assertEquals("Other", built.getUsers().get(1).getName());
        assertSame(stored, built.getUsers().get(2));
        assertEquals("u4", built.getUsers().get(3).getId());
        assertNull(built.getUsers().get(3).getName());
    }

    @Test
    public void theLastMessageReusesTheStoredOneWithTheSameRemoteId() {
        SkdChatMessage last = new SkdChatMessage();
        last.id = "r1";
        last.chat = "c1";
        last.type = "TEXT";
        last.data = "hi";
        // The five-argument form with a null status and local id "l1" is stored under remote id
        // "r1".
        ChatMessageRealm message = ChatMessageRealm.buildFromChatMessage(last, null, "l1", "c1", realm);
        realm.beginTransaction();
        ChatMessageRealm stored = realm.copyToRealmOrUpdate(message);
        realm.commitTransaction();

        SkdChat item = chat();
        item.lastMessage = last;
        // A last message whose remote id "r1" is already stored comes back as that managed object,
        // keeping local id "l1".
        assertSame(stored, ChatRealm.build(item, realm, null).getLastMessage());

        SkdChatMessage unknown = new SkdChatMessage();
        unknown.id = "r2";
        unknown.chat = "c1";
        unknown.type = "TEXT";
        unknown.data = "new";
        item.lastMessage = unknown;
        // Remote id "r2" is not stored, so build makes a new message. Its local id is not "l1",
        // meaning build assigns a local id of its own rather than reusing one.
        ChatMessageRealm fresh = ChatRealm.build(item, realm, null).getLastMessage();
        assertEquals("r2", fresh.getRemote_id());
        assertNotEquals("l1", fresh.getLocal_id());
    }
}
