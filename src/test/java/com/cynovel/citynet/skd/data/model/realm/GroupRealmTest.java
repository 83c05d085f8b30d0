/*
 * Checks GroupRealm.build(group, editable, realm, flag). When a Realm is passed, the staff flag,
 * the editable flag and the chat counter of a group already stored under the same id are carried
 * over. Without a Realm, or when nothing is stored, the group starts with both flags false. The
 * last boolean argument is passed through and only varied alongside a null Realm.
 */
package com.cynovel.citynet.skd.data.model.realm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.data.model.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class GroupRealmTest {

    private Realm realm;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
    }

    private static Group group() {
        Group g = new Group();
        g.id = "g1";
        g.name = "Shops";
        return g;
    }

    @Test
    public void rebuildKeepsTheStoredStaffFlagEditableFlagAndCounter() {
        GroupRealm stored = new GroupRealm();
        stored.setId("g1");
        stored.setStaff(true);
        stored.setEditableByUser(true);
        stored.setChatCounter(MerchantGroupChatCounterRealm.build("g1", null));
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(stored);
        realm.commitTransaction();

        // Passing null as the editable argument keeps the stored true. Staff and the chat counter
        // also come from the stored "g1".
        GroupRealm rebuilt = GroupRealm.build(group(), null, realm, false);

        assertTrue(rebuilt.getStaff());
        assertTrue(rebuilt.isEditableByUser());
        assertNotNull(rebuilt.getChatCounter());

        // An explicit false overrides the stored editable flag.
        GroupRealm notEditable = GroupRealm.build(group(), false, realm, false);
        assertFalse(notEditable.isEditableByUser());
    }

    @Test
    public void aNewGroupOrOneBuiltWithoutARealmStartsPlain() {
        // Nothing is stored under "g1" in this test, so both flags stay false.
        GroupRealm fresh = GroupRealm.build(group(), null, realm, false);
        assertFalse(fresh.getStaff());
        assertFalse(fresh.isEditableByUser());

        // With a null Realm nothing is looked up, so there is no staff flag and no chat counter.
        GroupRealm noRealm = GroupRealm.build(group(), null, null, true);
        assertFalse(noRealm.getStaff());
        assertNull(noRealm.getChatCounter());
    }
}
