/*
 * Checks that the ARSStorage singleton counts as logged in only once both an authorization and a
 * user are stored, and that logout drops that state but keeps the registered app.
 */
package com.cynovel.citynet.ars.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.commons.utils.CommonsTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ARSStorageTest {

    @Before
    public void setUp() {
        // Initialized with the Robolectric application before the storage singleton is first used.
        CommonsTools.initialize(RuntimeEnvironment.getApplication());
        // The storage is a shared singleton, so each test starts logged out whatever an earlier
        // test left in it.
        ARSStorage.getInstance().logout();
    }

    @Test
    public void loginNeedsAuthAndUserAndLogoutKeepsTheApp() {
        ARSStorage storage = ARSStorage.getInstance();
        App app = new App();
        storage.setApp(app);
        Authorization auth = new Authorization();
        auth.accessToken = "access";
        storage.setAuth(auth);
        // An access token alone is not a login.
        assertFalse(storage.isLogined());

        User user = new User();
        user.id = "u1";
        storage.setUser(user);
        assertTrue(storage.isLogined());
        assertEquals("u1", storage.getUser().id);

        storage.logout();
        assertFalse(storage.isLogined());
        // The app record survives logout.
        assertNotNull(storage.getApp());
    }
}
