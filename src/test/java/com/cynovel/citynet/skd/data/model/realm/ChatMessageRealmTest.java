/*
 * Checks ChatMessageRealm.buildFromChatMessage, which turns a network message into a
 * ChatMessageRealm. It parses the data string according to the message type and links merchants
 * and senders already stored in the Realm. The five-argument form takes the message, a status
 * override, a local id, a chat id and a Realm. The IMAGE test passes a null Realm to that form.
 * The admin test uses the four-argument form, which takes no Realm.
 */
package com.cynovel.citynet.skd.data.model.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageRealmTest {

    private Realm realm;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
    }

    /**
     * Every message built here has remote id "r1", status "SENT" and sender "u1" named "Ann".
     * Tests compare these against what build keeps or overrides.
     */
    private static SkdChatMessage message(String type, String data) {
        SkdChatMessage m = new SkdChatMessage();
        m.id = "r1";
        m.type = type;
        m.data = data;
        m.status = "SENT";
        m.userID = "u1";
        m.senderName = "Ann";
        return m;
    }

    @Test
    public void transferDataGivesAmountCurrencyAndTheStoredMerchant() {
        MerchantRealm merchant = new MerchantRealm();
        merchant.setId("m1");
        realm.beginTransaction();
        MerchantRealm stored = realm.copyToRealmOrUpdate(merchant);
        realm.commitTransaction();

        // The status argument is null here, so the message's own "SENT" is kept. The data "500 USD
        // m1" is expected to yield amount 500, currency "USD" and merchant id "m1", in that order.
        ChatMessageRealm built = ChatMessageRealm.buildFromChatMessage(message("TRANSFER", "500 USD m1"), null, "l1", "c1", realm);

        assertEquals(500, built.getAmount());
        assertEquals("USD", built.getCurrency());
        assertEquals("m1", built.getMerchantId());
        // Being the same instance shows that the merchant was looked up in the Realm by id "m1"
        // and not copied.
        assertSame(stored, built.getMerchant());
        assertEquals("SENT", built.getStatus());
        assertEquals("l1", built.getLocal_id());
        assertEquals("r1", built.getRemote_id());
        assertEquals("c1", built.getChat_id());
    }

    @Test
    public void inviteKeepsTheMerchantIdEvenWhenNoSuchMerchantIsStored() {
        // For INVITE, the whole data string "m9" is the merchant id. Nothing is stored under that
        // id, so the id is kept while getMerchant is null. The status argument "LOCAL" replaces
        // the message's "SENT".
        ChatMessageRealm built = ChatMessageRealm.buildFromChatMessage(message("INVITE", "m9"), "LOCAL", "l1", "c1", realm);
        assertEquals("m9", built.getMerchantId());
        assertNull(built.getMerchant());
        assertEquals("LOCAL", built.getStatus());
    }

    @Test
    public void imageSizeIsReadFromTheSecondDataPart() {
        // The part of the data after the comma, "640:480", gives width 640 and height 480. This
        // form accepts a null Realm.
        ChatMessageRealm built = ChatMessageRealm.buildFromChatMessage(message("IMAGE", "file.png,640:480"), null, "l1", "c1", null);
        assertEquals(640, built.getWidth());
        assertEquals(480, built.getHeight());

        // With no second data part, the width stays 0.
        ChatMessageRealm noSize = ChatMessageRealm.buildFromChatMessage(message("IMAGE", "file.png"), null, "l2", "c1", null);
        assertEquals(0, noSize.getWidth());
    }

    @Test
    public void aStoredSenderIsReusedOnlyWhenItHasAName() {
        ChatUserRealm nameless = new ChatUserRealm();
        nameless.setId("u1");
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(nameless);
        realm.commitTransaction();

        // The stored u1 has no name, so it is not used, and the sender name "Ann" from the message
        // fills the user instead.
        ChatMessageRealm built = ChatMessageRealm.buildFromChatMessage(message("TEXT", "hi"), null, "l1", "c1", realm);
        assertEquals("Ann", built.getUser().getName());

        ChatUserRealm named = new ChatUserRealm();
        named.setId("u1");
        named.setName("Anna K.");
        realm.beginTransaction();
        ChatUserRealm stored = realm.copyToRealmOrUpdate(named);
        realm.commitTransaction();

        // Once u1 is stored with a name, that managed instance is returned as the user, and its
        // name "Anna K." wins over the message's "Ann".
        assertSame(stored, ChatMessageRealm.buildFromChatMessage(message("TEXT", "hi"), null, "l2", "c1", realm).getUser());
    }

    @Test
    public void anAdminMessageAlwaysBuildsItsOwnUser() {
        ChatMessage m = new ChatMessage();
        m.id = "r2";
        m.type = "TEXT";
        m.data = "hello";
        m.admin = true;
        m.user = new User();
        m.user.id = "a1";
        m.user.name = "Support";

        // In this form no store is consulted; the user is built from m.user with id "a1" and name
        // "Support", and the admin flag is carried into isAdmin.
        ChatMessageRealm built = ChatMessageRealm.buildFromChatMessage(m, null, "l3", "c1");

        assertEquals("a1", built.getUser().getId());
        assertEquals("Support", built.getUser().getName());
        assertEquals(true, built.isAdmin());
    }
}
