/*
 * Checks ClientSessionRealm.build(realm, ClientSession). The session's client is linked to a
 * UserRealm whose id is client.arsID: a stored user is reused as is, otherwise a placeholder is
 * filled from the session. The merchant keeps the editable flag of the stored merchant with the
 * same id. Tests vary only the arsID, the client name and the merchant id of the helper's session.
 */
package com.cynovel.citynet.skd.data.model.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.data.model.Client;
import com.cynovel.citynet.skd.data.model.ClientInfo;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Merchant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ClientSessionRealmTest {

    private Realm realm;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
    }

    /**
     * The session is "s1" with balance 70, and its client "client1" has phone "+100". The arsID
     * and the info name are what each test varies.
     */
    private static ClientSession session(String arsID, String name) {
        ClientSession s = new ClientSession();
        s.id = "s1";
        s.balance = 70;
        s.client = new Client();
        s.client.id = "client1";
        s.client.arsID = arsID;
        s.client.phone = "+100";
        s.client.info = new ClientInfo();
        s.client.info.name = name;
        return s;
    }

    @Test
    public void anUnknownClientGetsAPlaceholderUserNamedOnlyWhenANameIsSent() {
        // No UserRealm "ars1" is stored, so a placeholder is built with id "ars1", name "Bob" and
        // phone "+100". getClientId is the client's own id "client1", not the arsID.
        ClientSessionRealm built = ClientSessionRealm.build(realm, session("ars1", "Bob"));
        assertEquals("client1", built.getClientId());
        assertEquals("ars1", built.getClient().getId());
        assertEquals("Bob", built.getClient().getName());
        assertEquals("+100", built.getClient().getPhone());
        assertEquals(70, built.getBalance());

        // An empty name is treated as no name, so the placeholder's name is null rather than "".
        assertNull(ClientSessionRealm.build(realm, session("ars1", "")).getClient().getName());
    }

    @Test
    public void aStoredClientIsLinkedUnchanged() {
        UserRealm user = new UserRealm();
        user.setId("ars1");
        user.setName("Robert");
        realm.beginTransaction();
        UserRealm stored = realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();

        // The stored "ars1" is linked as the same instance, and its name "Robert" is not
        // overwritten by the session's "Bob".
        ClientSessionRealm built = ClientSessionRealm.build(realm, session("ars1", "Bob"));
        assertSame(stored, built.getClient());
        assertEquals("Robert", built.getClient().getName());
    }

    @Test
    public void withoutAnArsIdNoClientIsLinked() {
        // Without an arsID nothing is linked. Client id and phone also come back null even though
        // the session's client carries "client1" and "+100".
        ClientSessionRealm built = ClientSessionRealm.build(realm, session(null, "Bob"));
        assertNull(built.getClient());
        assertNull(built.getClientId());
        assertNull(built.getPhone());
    }

    @Test
    public void theMerchantKeepsItsStoredEditableFlag() {
        MerchantRealm merchant = new MerchantRealm();
        merchant.setId("m1");
        merchant.setEditableByUser(true);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(merchant);
        realm.commitTransaction();

        ClientSession s = session("ars1", "Bob");
        s.merchant = new Merchant();
        s.merchant.id = "m1";
        // The stored "m1" is editable, so the rebuilt merchant keeps true. For "m2" nothing is
        // stored and the flag falls back to false.
        assertTrue(ClientSessionRealm.build(realm, s).getMerchant().isEditableByUser());

        s.merchant.id = "m2";
        assertFalse(ClientSessionRealm.build(realm, s).getMerchant().isEditableByUser());
    }
}
