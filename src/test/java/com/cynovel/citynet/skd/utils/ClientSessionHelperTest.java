/*
 * Tests ClientSessionHelper.getSession and createSession against the app's server, with sessions
 * kept in Realm. The test registers PHONE and signs in with the SMS code read from
 * SkdServer.lastCode. It then becomes an SKD user, creates a merchant, and calls getSession with
 * different stored state. Each call clears answer and waits until the listener fills it. run()
 * turns a callback command into a return value. The cases build on one another in order, since
 * later ones reuse the session created first.
 */
package com.cynovel.citynet.skd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.PostCreateUser;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.RegisterAppCommand;
import com.cynovel.citynet.ars.network.commands.RequestSmsCodeCommand;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.data.model.PostMerchant;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.manager.UserDataManager;
import com.cynovel.citynet.skd.network.commands.CreateMerchantCommand;
import com.cynovel.citynet.skd.network.commands.CreateSkdUserCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;
import server.SkdServer;

/**
 * ClientSessionHelper against the server replacement, signed in as a user who owns a merchant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ClientSessionHelperTest {
    /**
     * The same number is used for registration, for sign-in and for every getSession call.
     */
    private static final String PHONE = "+12025550155";

    /** What the listener got: {session, id}, or null before it is called. */
    private Object[] answer;

    @Test
    public void aStoredSessionIsReReadElseOneIsCreatedAndAFailureGivesNulls() {
        SKDActivity activity = AppHost.start("pro");
        signIn(activity);
        String merchantId = createMerchant(activity);

        // none stored: created
        getSession(activity, merchantId);
        // answer[0] is the session the listener got, and answer[1] is the id it got alongside.
        ClientSession created = (ClientSession) answer[0];
        assertNotNull(created.id);
        assertEquals(created.id, answer[1]);
        assertEquals(merchantId, created.merchant.id);

        // stored, but the server no longer has it: the phone's session is asked for again
        ClientSession gone = new ClientSession();
        gone.id = "gone";
        gone.client = created.client;
        gone.merchant = created.merchant;
        // The stored row reads back PHONE, the number that getSession is asked with.
        assertEquals(PHONE, store(gone).getPhone());
        getSession(activity, merchantId);
        // The listener ends up with the id of the server's session, not "gone".
        assertEquals(created.id, answer[1]);

        // stored and on the server: re-read
        Realm realm = Storage.getInstance().getRealm();
        realm.beginTransaction();
        // Removing "gone" first leaves only the created session stored; deleteFromRealm has to run
        // inside a transaction.
        realm.where(ClientSessionRealm.class).equalTo("id", "gone").findFirst().deleteFromRealm();
        realm.commitTransaction();
        store(created);
        getSession(activity, merchantId);
        assertEquals(created.id, answer[1]);

        // the server refuses (an unknown merchant): (null, null) and the error shown
        getSession(activity, "no-such-merchant");
        assertNull(answer[0]);
        assertNull(answer[1]);
        // The server answers 404 for the unknown merchant, and the toast shows the message Tools
        // gives for that code.
        assertEquals(Tools.getCommonErrorString(404), ShadowToast.getTextOfLatestToast());

        // a temporary session, tied to no merchant
        answer = null;
        ClientSessionHelper.createSession(activity, (session, id) -> answer = new Object[]{session, id});
        AppHost.waitUntil("the temporary session", () -> answer != null);
        assertNotNull(answer[1]);
        assertNull(((ClientSession) answer[0]).merchant);
    }

    private void getSession(SKDActivity activity, String merchantId) {
        // Cleared before the call, so the wait cannot pass on the previous answer.
        answer = null;
        ClientSessionHelper.getSession(activity, PHONE, merchantId, null, (session, id) -> answer = new Object[]{session, id});
        AppHost.waitUntil("the session", () -> answer != null);
    }

    private static ClientSessionRealm store(ClientSession session) {
        Realm realm = Storage.getInstance().getRealm();
        realm.beginTransaction();
        // copyToRealmOrUpdate needs a primary key and overwrites a stored row that has the same
        // key.
        ClientSessionRealm stored = realm.copyToRealmOrUpdate(ClientSessionRealm.build(realm, session));
        realm.commitTransaction();
        return stored;
    }

    /** Registers PHONE, signs in with the code from the server's log and becomes an SKD user. */
    private static void signIn(SKDActivity activity) {
        PostCreateUser user = new PostCreateUser();
        user.name = "Dee Fox";
        user.phone = PHONE;
        user.properties = new ArrayList<>();
        // The explicit <User> is needed because T cannot be inferred from the lambda.
        ClientSessionHelperTest.<User>run(handler -> new RegisterAppCommand(user).execute(handler));
        ClientSessionHelperTest.<Void>run(handler -> new RequestSmsCodeCommand(PHONE).execute(handler));
        // lastCode reads the code the server issued for PHONE, so RequestSmsCodeCommand must have
        // run first.
        UserDataManager.getInstance().login(activity, PHONE, SkdServer.lastCode(PHONE));
        AppHost.waitUntil("the sign-in", () -> ARSStorage.getInstance().isLogined());
        PostCreateSession post = new PostCreateSession();
        post.phone = PHONE;
        ClientSessionHelperTest.<Void>run(handler -> new CreateSkdUserCommand(activity, post).execute(handler, false));
    }

    private static String createMerchant(SKDActivity activity) {
        PostMerchant post = new PostMerchant();
        post.merchantCurrency = Merchant.CURRENCY_DOLLAR;
        // Only the currency is set; the id comes from the Merchant the server returns.
        return ClientSessionHelperTest.<Merchant>run(handler -> new CreateMerchantCommand(activity, post).execute(handler, false)).id;
    }

    /** Runs a command and returns its result, failing on a failure. */
    private static <T> T run(java.util.function.Consumer<ASyncServerResponseHandler<T>> command) {
        // The value is wrapped in a one-element array, so a null success value from a Void command
        // still counts as done.
        AtomicReference<Object[]> result = new AtomicReference<>();
        command.accept(new ASyncServerResponseHandler<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(new Object[]{value});
            }

            @Override
            public void onFailure(Throwable e, int code) {
                // Throwing inside the handler fails the test with the status code.
                throw new AssertionError("request failed: " + code);
            }
        });
        AppHost.waitUntil("the request", () -> result.get() != null);
        // Unchecked cast back to the type the caller asked for.
        @SuppressWarnings("unchecked") T value = (T) result.get()[0];
        return value;
    }
}
