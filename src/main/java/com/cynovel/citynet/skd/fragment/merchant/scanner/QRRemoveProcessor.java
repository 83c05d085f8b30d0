/*
 * Loads a client session for the scanned merchant and session ids and checks that the group
 * balance covers the requested amount. It then stores the session, amount and coupon in the
 * Storage singleton and moves to a follow-up screen. execute records the session id in Storage
 * immediately, then, on the handler, shows progress and calls GetSessionInfoCommand. If the client
 * is not yet authed, ClientAuthCommand runs first, and its success or error code 304 both lead to
 * screen 77. An already authed client goes straight to screen 79.
 */
package com.cynovel.citynet.skd.fragment.merchant.scanner;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.ClientAuthCommand;
import com.cynovel.citynet.skd.network.commands.session.GetSessionInfoCommand;
import com.cynovel.citynet.skd.utils.BalanceHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class QRRemoveProcessor extends BaseQRCodeProcessor {
	private String merchant_id, session_id, coupon_id;
    /**
     * Amount compared against the session's group balance; it is stored in Storage only after that
     * check passes.
     */
    private long amount;
    
	public QRRemoveProcessor(MainController controller, String merchant_id, String session_id, long amount, String coupon_id) {
		super(controller);
		this.merchant_id = merchant_id;
		this.session_id = session_id;
        this.amount = amount;
        this.coupon_id = coupon_id;
	}
	

	@Override
	public void execute(final OnDataRefreshedListener listener) {
		// Written before the request is posted, so Storage holds this session id even if the
		// lookup later fails.
		Storage.getInstance().setSessionId(session_id);
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                getMainController().showActivityProgress();
                new GetSessionInfoCommand(getMainController(), merchant_id, session_id).execute(new ASyncServerResponseHandler<ClientSession>() {
                    @Override
                    public void onSuccess(ClientSession data) {
                        // The check fails only when the amount is strictly greater: with a group
                        // balance of 500, an amount of 500 passes and 501 stops here with the
                        // low-balance error. In that case the session, amount and coupon in
                        // Storage are left untouched.
                        if (amount > data.groupBalance) {
                            getMainController().hideActivityProgress();
                            getMainController().showError(null, Tools.getString(R.string.error_low_balance));
                            if (listener != null) {
                                listener.onDataRefreshed(true);
                            }
                            return;
                        }

                        // These three writes come before the auth branch, so they are already in
                        // Storage when either screen is shown.
                        Storage.getInstance().setClientSession(data);
                        Storage.getInstance().setAmount(amount);
                        Storage.getInstance().setCouponId(coupon_id);
                        if (!data.client.authed) {

                            new ClientAuthCommand(getMainController(), merchant_id, session_id). execute(new ASyncServerResponseHandler<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    getMainController().hideActivityProgress();
                                    getMainController().showScreen(77, Args.createModeBooleanBundle(false));
                                }

                                @Override
                                public void onFailure(Throwable e, int errorCode) {
                                    // Error code 304 is treated like success and opens the same
                                    // screen; any other code shows the common error text and
                                    // notifies the listener.
                                    if (errorCode == 304) {
                                        getMainController().hideActivityProgress();
                                        getMainController().showScreen(77, Args.createModeBooleanBundle(false));
                                    } else {
                                        getMainController().hideActivityProgress();
                                        getMainController().showError(null, Tools.getCommonErrorString(errorCode));
                                        if (listener != null) {
                                            listener.onDataRefreshed(false);
                                        }
                                    }
                                }
                            }, false);
                        } else {
                            getMainController().hideActivityProgress();
                            getMainController().showScreen(79, null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                        getMainController().hideActivityProgress();
                        // Errors from the session lookup are shown through BalanceHelper rather
                        // than through Tools.getCommonErrorString, which the auth branch uses.
                        BalanceHelper.showError(getMainController(), errorCode);
                        if (listener != null) {
                            listener.onDataRefreshed(false);
                        }
                    }
                }, false);
            }
		});
	}

	@Override
	public boolean isFlashNeeded() {
		return false;
	}

}
