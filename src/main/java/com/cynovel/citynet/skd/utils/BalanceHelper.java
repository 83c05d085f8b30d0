/*
 * Runs balance-related server calls for a merchant session and routes the user to the next screen
 * based on the outcome. Each flow shows the activity progress indicator first and hides it in
 * every success or failure branch before navigating or reporting. Successful responses store the
 * returned ClientSession in Storage before anything else reads it. Failures go through showError,
 * which picks between a connection dialog, a QR refresh dialog and the controller's generic error
 * display.
 */
package com.cynovel.citynet.skd.utils;

import android.os.Bundle;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.BalanceCommand;
import com.cynovel.citynet.skd.network.commands.ClientAuthCommand;
import com.cynovel.citynet.skd.network.commands.session.GetSessionInfoCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.BaseServerCommand;

public class BalanceHelper {

    /**
     * Fetches the session, then either authorizes an unauthorized client or goes straight on. The
     * listener, when non-null, hears true only when the session fetch itself fails. It hears false
     * after an authorization failure or for an already authorized client, and it is not called
     * when authorization succeeds.
     */
    public static void accumulateResolveSession(final MainController controller, final String merchantId, final String sessionId, final OnDataRefreshedListener onDataRefreshedListener) {
        controller.showActivityProgress();
        new GetSessionInfoCommand(controller, merchantId, sessionId).execute(new ASyncServerResponseHandler<ClientSession>() {
            @Override
            public void onSuccess(ClientSession clientSession) {
                Storage.getInstance().setClientSession(clientSession);
                // Unauthorized clients get a ClientAuthCommand first, and screen 77 opens only
                // after that command succeeds or answers 304.
                if (!clientSession.client.authed) {
                    new ClientAuthCommand(controller, merchantId, sessionId)
                            .execute(new ASyncServerResponseHandler<Void>() {
                                @Override
                                public void onSuccess(Void response) {
                                    controller.hideActivityProgress();
                                    controller.showScreen(77, null);
                                }

                                @Override
                                public void onFailure(Throwable error, int errorCode) {
                                    // Code 304 takes the same path as success, opening screen 77
                                    // without an error dialog or listener call.
                                    if (errorCode != 304) {
                                        controller.hideActivityProgress();
                                        showError(controller, errorCode);
                                        if (onDataRefreshedListener != null) {
                                            onDataRefreshedListener.onDataRefreshed(false);
                                        }
                                    } else {
                                        controller.hideActivityProgress();
                                        controller.showScreen(77, null);
                                    }

                                }
                            }, false);
                } else {
                    controller.hideActivityProgress();
                    controller.showScreen(108, null);
                    if (onDataRefreshedListener != null) {
                        onDataRefreshedListener.onDataRefreshed(false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                controller.hideActivityProgress();
                showError(controller, errorCode);
                if (onDataRefreshedListener != null) {
                    onDataRefreshedListener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    /**
     * Posts the balance change. On success it opens screen 156 with an operation bundle; on
     * failure it only shows the error.
     */
    public static void spend(final MainController controller, final String merchantId, final String sessionId, final PostBalance postBalance, boolean isCoupon) {
        controller.showActivityProgress();
        new BalanceCommand(controller, merchantId, sessionId, postBalance, false).execute(new ASyncServerResponseHandler<ClientSession>() {

            @Override
            public void onSuccess(ClientSession clientSession) {
                Storage.getInstance().setClientSession(clientSession);
                // The two balance arguments are the returned group balance plus the change, then
                // the returned group balance itself; for groupBalance 100 and balanceChange 30
                // they are 130 and 100.
                final Bundle args = Args.createOperationBundle("spend", postBalance.coupon, 0L, postBalance.balanceChange, clientSession.groupBalance + postBalance.balanceChange, clientSession.groupBalance, null);
                // When the response carries a merchant, it is added to MerchantsManager first. The
                // screen then opens from that callback whatever its error flag is, so navigation
                // waits for the add to finish.
                if (clientSession.merchant != null) {
                    MerchantsManager.getInstance().addMerchant(clientSession.merchant, false, false, new OnDataRefreshedListener() {
                        @Override
                        public void onDataRefreshed(boolean error) {
                            controller.hideActivityProgress();
                            controller.showScreen(156, args);
                        }
                    });
                } else {
                    controller.hideActivityProgress();
                    controller.showScreen(156, args);
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                controller.hideActivityProgress();
                showError(controller, errorCode);
            }
        }, false);

    }

    /**
     * Maps an error code to user feedback. The unknown-error and no-connectivity codes get a
     * bad-connection dialog with an acknowledge button, and 424 gets a QR refresh dialog with no
     * button text set here. Any other code goes to the controller's error display with the common
     * message for that code.
     */
    public static void showError(MainController controller, int errorCode) {
        if (errorCode == BaseServerCommand.UNKNOWN_ERROR_CODE || errorCode == BaseServerCommand.NO_CONNECTIVITY) {
            new InfoDialog()
                    .descr(Tools.getString(R.string.bad_connection))
                    .ok(Tools.getString(R.string.got_it))
                    .show(controller.getAppCompatActivity());
        } else {
            if (errorCode == 424) {
                new InfoDialog()
                        .descr(Tools.getString(R.string.refresh_qr_code))
                        .show(controller.getAppCompatActivity());
            } else {
                controller.showError(null, Tools.getCommonErrorString(errorCode));
            }
        }
    }
}
