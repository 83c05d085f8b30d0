/*
 * Handles scanned merchant links. It first asks ClientSessionHelper for a session, using the
 * signed-in user's first authorized phone and the merchant id from the link. When a session and
 * session id come back, it optionally attaches that session to the link's checkout. It then saves
 * the session id in preferences, stores the merchant id and session in Storage, and opens screen
 * 402 with the session id. The listener is called, with error set to true, only when the session
 * or its id is missing. A successful run never calls it.
 */
package com.cynovel.citynet.skd.fragment.customer.scanner;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.fragment.merchant.scanner.BaseQRCodeProcessor;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.session.SetSessionInCheckoutCommand;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class QRMerchantProcessor extends BaseQRCodeProcessor {

    /**
     * Merchant id taken from the second path segment of the scanned link.
     */
    private String id = null;
    /**
     * Value of the skd_session query parameter. It is null when the link has none, and then no
     * checkout command is sent.
     */
    private String checkout_id = null;

    public QRMerchantProcessor(MainController mainController, String id, String checkout_id) {
        super(mainController);
        this.id = id;
        this.checkout_id = checkout_id;
    }

    @Override
    public void execute(final OnDataRefreshedListener listener) {
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                // Expects the current user to have at least one auth phone. Only the first one is
                // used.
                ClientSessionHelper.getSession(getMainController(),
                        ARSStorage.getInstance().getUser().authPhones.get(0).number, id, null,
                        new ClientSessionHelper.ClientSessionListener() {
                            @Override
                            public void onSessionCreated(ClientSession session, String id) {
                                // The callback's id parameter is the session id and shadows the
                                // merchant-id field, which is why the field is reached as
                                // QRMerchantProcessor.this.id below.
                                if (session != null && id != null) {
                                    if (checkout_id != null) {
                                        // Both callbacks are empty, so a failed checkout link
                                        // neither blocks nor changes the rest of this flow.
                                        new SetSessionInCheckoutCommand(null, checkout_id, QRMerchantProcessor.this.id, id).execute(new ASyncServerResponseHandler<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                            }

                                            @Override
                                            public void onFailure(Throwable error, int responseCode) {
                                            }
                                        }, false);
                                    }
                                    // commit() writes the preference synchronously before the
                                    // screen switches.
                                    Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, id).commit();
                                    Storage.getInstance().setMerchantId(QRMerchantProcessor.this.id);
                                    Storage.getInstance().setClientSession(session);

                                    getMainController().showScreen(402, Args.createIdBundle(id));
                                } else if (listener != null) {
                                    listener.onDataRefreshed(true);
                                }
                            }
                        }
                );
            }
        });
    }

    @Override
    public boolean isFlashNeeded() {
        return true;
    }

}
