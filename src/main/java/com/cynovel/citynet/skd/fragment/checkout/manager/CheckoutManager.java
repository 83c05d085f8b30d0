/*
 * Singleton that fetches a checkout session by id through GetCheckoutCommand. A usable result is
 * stored in Storage, and the caller is told through OnDataRefreshedListener, where true means
 * error.
 */
package com.cynovel.citynet.skd.fragment.checkout.manager;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.GetCheckoutCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public class CheckoutManager {
    private static final CheckoutManager ourInstance = new CheckoutManager();

    public static CheckoutManager getInstance() {
        return ourInstance;
    }

    private CheckoutManager() {

    }

    public void getCheckoutSession(final MainController controller, String id, final OnDataRefreshedListener listener) {
        new GetCheckoutCommand(controller, id).execute(new ASyncServerResponseHandler<CheckoutSession>() {
            @Override
            public void onSuccess(CheckoutSession response) {
                // A null response, or one without a merchant, counts as an error and is not
                // stored. Storage keeps the previous session in that case.
                if (response == null || response.merchant == null) {
                    listener.onDataRefreshed(true);
                    return;
                }
                Storage.getInstance().setCheckoutSession(response);
                listener.onDataRefreshed(false);
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode) {
                // Network or server failures report the same error flag as an unusable response,
                // so listeners cannot tell them apart.
                listener.onDataRefreshed(true);
            }
        }, false);

    }
}
