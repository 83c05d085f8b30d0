package com.cynovel.citynet.skd.utils;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.AuthPhone;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.manager.CustomerManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.session.CreateClientSessionCommand;
import com.cynovel.citynet.skd.network.commands.session.CreateClientSessionQRCommand;
import com.cynovel.citynet.skd.network.commands.session.GetClientSessionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.RestService;

import java.util.Collections;
import java.util.Locale;

/**
 * Finds or opens the SKD client session of a phone at a merchant. The listener always gets one
 * call: the session and its id, or (null, null) when none could be had.
 */
public class ClientSessionHelper {

    public interface ClientSessionListener {
        void onSessionCreated(ClientSession session, String sessionId);
    }

    /**
     * A session stored for this merchant and phone is re-read from the server (with the agent).
     * If there is none, or it can no longer be read, a session is created.
     */
    public static void getSession(final MainController controller, final String phone, final String merchantId,
                                  final String agent, final ClientSessionListener listener) {
        ClientSessionRealm stored = Storage.getInstance().getRealm().where(ClientSessionRealm.class)
                .equalTo("merchant.id", merchantId)
                .equalTo("phone", phone)
                .findFirst();
        if (stored == null) {
            createSession(controller, phone, merchantId, agent, listener);
            return;
        }
        controller.showActivityProgress();
        new GetClientSessionCommand(controller, merchantId, stored.getId(), agent).execute(new ASyncServerResponseHandler<ClientSession>() {
            @Override
            public void onSuccess(ClientSession session) {
                controller.hideActivityProgress();
                store(phone, session, listener);
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                controller.hideActivityProgress();
                createSession(controller, phone, merchantId, agent, listener);
            }
        }, false);
    }

    /**
     * Opens (or gets back from the server) the session of phone at the merchant.
     */
    public static void createSession(final MainController controller, final String phone, String merchantId,
                                     String agent, final ClientSessionListener listener) {
        PostCreateSession postCreateSession = new PostCreateSession();
        postCreateSession.phone = phone;
        postCreateSession.agent = agent;
        postCreateSession.appInfo = RestService.getInstance().getClientDataProvider().getUserAgent();
        postCreateSession.language = Locale.getDefault().getLanguage();

        controller.showActivityProgress();
        new CreateClientSessionCommand(controller, merchantId, postCreateSession).execute(new ASyncServerResponseHandler<ClientSession>() {
            @Override
            public void onSuccess(ClientSession session) {
                controller.hideActivityProgress();
                store(phone, session, listener);
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                controller.hideActivityProgress();
                controller.showError(null, Tools.getCommonErrorString(errorCode));
                listener.onSessionCreated(null, null);
            }
        }, false);
    }

    /**
     * Temporary session of the signed-in user, not tied to a merchant; a merchant scanning its QR
     * code (skd://session/id) binds it. Runs silently.
     */
    public static void createSession(final MainController controller, final ClientSessionListener listener) {
        PostCreateSession postCreateSession = new PostCreateSession();
        postCreateSession.appInfo = RestService.getInstance().getClientDataProvider().getUserAgent();
        postCreateSession.language = Locale.getDefault().getLanguage();

        new CreateClientSessionQRCommand(controller, postCreateSession).execute(new ASyncServerResponseHandler<ClientSession>() {
            @Override
            public void onSuccess(ClientSession session) {
                // Stored as the other callers store theirs: ProfileQR reuses it and the session push
                // for it is followed.
                Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, session.id).commit();
                listener.onSessionCreated(session, session.id);
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                listener.onSessionCreated(null, null);
            }
        }, false);
    }

    /**
     * A session of the signed-in user's own phone is stored as the merchant list stores its
     * sessions, so the merchant's row is there before the listener opens its screen. Sessions of
     * other phones (the till's customers) are not stored.
     */
    private static void store(String phone, final ClientSession session, final ClientSessionListener listener) {
        if (!isOwnPhone(phone)) {
            listener.onSessionCreated(session, session.id);
            return;
        }
        CustomerManager.getInstance().syncMerchants(Collections.singletonList(session), null, false, false, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                listener.onSessionCreated(session, session.id);
            }
        });
    }

    private static boolean isOwnPhone(String phone) {
        if (phone == null || ARSStorage.getInstance().getUser() == null || ARSStorage.getInstance().getUser().authPhones == null) {
            return false;
        }
        for (AuthPhone authPhone : ARSStorage.getInstance().getUser().authPhones) {
            if (phone.equals(authPhone.number)) {
                return true;
            }
        }
        return false;
    }
}
