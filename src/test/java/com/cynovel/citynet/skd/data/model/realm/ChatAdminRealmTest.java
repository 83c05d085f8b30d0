/*
 * Checks how ChatAdminRealm.build turns a network ChatAdmin into a Realm object: which user the
 * chat is shown under, how the organization is resolved, and whether a stored last message is
 * reused. Each test builds its input with the static helpers below, calls build against the
 * default Realm opened in setUp, and reads the result back through getters. The first two tests
 * fix the choice between the last message's sender and the first entry of users. The third stores
 * a ChatMessageRealm first, so build has to find that managed object rather than make a new one.
 */
package com.cynovel.citynet.skd.data.model.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cynovel.citynet.ars.data.model.AuthPhone;
import com.cynovel.citynet.ars.data.model.ChatAdmin;
import com.cynovel.citynet.ars.data.model.ChatApp;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.data.model.Dictionary;
import com.cynovel.citynet.ars.data.model.Property;
import com.cynovel.citynet.ars.data.model.PropertyType;
import com.cynovel.citynet.ars.data.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ChatAdminRealmTest {

    private Realm realm;

    @Before
    public void setUp() {
        // Realm.init must run before getDefaultInstance; the Robolectric application supplies the
        // Context it needs, and every test then shares this default Realm.
        Realm.init(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
    }

    /**
     * A null phone leaves authPhones unset and a null organizationId leaves properties unset, so a
     * test can check that the built chat has no phone or organization. With organizationId "o1",
     * the user gets a Property typed Property.ORGANIZATION whose value is "o1" and whose
     * dictionary maps id "o1" to "Acme".
     */
    private static User user(String id, String name, String phone, String organizationId) {
        User u = new User();
        u.id = id;
        u.name = name;
        if (phone != null) {
            AuthPhone p = new AuthPhone();
            p.number = phone;
            u.authPhones = new ArrayList<>(Collections.singletonList(p));
        }
        if (organizationId != null) {
            Dictionary d = new Dictionary();
            d.id = organizationId;
            d.value = "Acme";
            PropertyType type = new PropertyType();
            // The type name marks this property as the organization, which is what build searches
            // for. The dictionary lets the id "o1" be turned into the display value "Acme".
            type.name = Property.ORGANIZATION;
            type.setDictionary(new ArrayList<>(Collections.singletonList(d)));
            Property property = new Property();
            property.property = type;
            property.value = organizationId;
            u.properties = new ArrayList<>(Collections.singletonList(property));
        }
        return u;
    }

    /**
     * The id "a1" matches the chat field that message() sets, and the app name "Club" is read back
     * through getApp().getName().
     */
    private static ChatAdmin chat() {
        ChatAdmin c = new ChatAdmin();
        c.id = "a1";
        c.app = new ChatApp();
        c.app.id = "app1";
        c.app.name = "Club";
        return c;
    }

    private static ChatMessage message(String remoteId, User sender) {
        ChatMessage m = new ChatMessage();
        m.id = remoteId;
        m.chat = "a1";
        m.type = "TEXT";
        m.data = "hi";
        m.user = sender;
        return m;
    }

    @Test
    public void theSenderOfTheLastMessageNamesTheChat() {
        ChatAdmin item = chat();
        item.lastMessage = message("r1", user("u1", "Ann", "+1", "o1"));
        item.users = new ArrayList<>(Collections.singletonList(user("u2", "Bob", "+2", null)));

        // The sender u1 is named "Ann", so the chat takes its user id, name, phone and
        // organization from the sender and ignores u2. The organization comes back as "Acme", the
        // dictionary value, not the raw id "o1".
        ChatAdminRealm built = ChatAdminRealm.build(item, realm);

        assertEquals("u1", built.getUserId());
        assertEquals("Ann", built.getUsername());
        assertEquals("+1", built.getPhone());
        assertEquals("Acme", built.getOrganization());
        assertEquals("Club", built.getApp().getName());
    }

    @Test
    public void aNamelessSenderLeavesItToTheFirstUser() {
        ChatAdmin item = chat();
        item.lastMessage = message("r1", user("u1", null, "+1", null));
        item.users = new ArrayList<>(Collections.singletonList(user("u2", "Bob", "+2", null)));

        // The sender has no name, so every user field comes from the first entry of users, u2
        // "Bob". Because u2 has no organization, getOrganization is null rather than anything
        // taken from u1.
        ChatAdminRealm built = ChatAdminRealm.build(item, realm);

        assertEquals("u2", built.getUserId());
        assertEquals("Bob", built.getUsername());
        assertEquals("+2", built.getPhone());
        assertNull(built.getOrganization());
    }

    @Test
    public void aStoredLastMessageIsReused() {
        // This is the four-argument form: a null status, local id "l1" and chat "a1".
        // copyToRealmOrUpdate stores the message under remote id "r1" and returns the managed
        // copy.
        ChatMessageRealm message = ChatMessageRealm.buildFromChatMessage(message("r1", user("u1", "Ann", null, null)), null, "l1", "a1");
        realm.beginTransaction();
        ChatMessageRealm stored = realm.copyToRealmOrUpdate(message);
        realm.commitTransaction();

        ChatAdmin item = chat();
        item.lastMessage = message("r1", user("u1", "Ann", null, null));
        // assertSame requires build to return the managed message already stored for remote id
        // "r1", not a new object with equal fields.
        assertSame(stored, ChatAdminRealm.build(item, realm).getLastMessage());
    }
}
