/*
 * Sets a merchant's checkout on the server and, when the scan also carried a uuid and otp,
 * confirms that QR code afterwards, so the two requests run one after the other. execute posts to
 * the handler, shows progress and sends SetMerchantCheckoutCommand with the merchant id read from
 * Storage; only its success can lead into processQRAuth. The progress indicator stays visible
 * across both requests and is hidden by whichever callback ends the chain.
 */
package com.cynovel.citynet.skd.fragment.merchant.scanner;

import com.cynovel.citynet.ars.network.commands.ConfirmQRCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.SetMerchantCheckoutCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class QRCheckoutProcessor extends BaseQRCodeProcessor {
	private String uuid;
	private String otp;
    /**
     * Checkout value sent by SetMerchantCheckoutCommand; uuid and otp may be null when no
     * confirmation should follow.
     */
    private String checkout;
    
	public QRCheckoutProcessor(MainController controller, String uuid, String otp, String checkout) {
		super(controller);
		this.uuid = uuid;
        this.otp = otp;
        this.checkout = checkout;
	}

	@Override
	public void execute(final OnDataRefreshedListener listener) {
		CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                getMainController().showActivityProgress();
                // The merchant id is read from Storage when the runnable runs, not when the
                // processor is built.
                new SetMerchantCheckoutCommand(getMainController(), checkout, Storage.getInstance().getMerchantId()). execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                    	// The confirmation needs both values. If either is null, the checkout
                    	// alone is the result and the flow ends here with the data-sent toast.
                    	if (uuid != null && otp != null) {
                    		processQRAuth(uuid, otp, listener);
                    	} else {
                        	getMainController().hideActivityProgress();
                    		getMainController().showToast(Tools.getString(R.string.data_sent));
                            if (listener != null) {
                                listener.onDataRefreshed(false);
                            }
                    	}
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                    	// A failed checkout never reaches the confirmation step; the listener is
                    	// told true before the error is shown.
                    	getMainController().hideActivityProgress();
                        if (listener != null) {
                            listener.onDataRefreshed(true);
                        }
                        getMainController().showError(null, Tools.getCommonErrorString(errorCode));
                    }
                }, false);
            }
		});
	}
	
	/**
	 * Second step of the chain, called only from the checkout success callback while progress is
	 * still showing; its parameters shadow the fields and receive the same values. The outcomes
	 * match QRAuthProcessor: 404 gets the wrong-QR message, and other codes get the common error
	 * text.
	 */
	private void processQRAuth(String uuid, String otp, final OnDataRefreshedListener listener){
        Tools.log("Confirm: " + uuid);
        new ConfirmQRCommand(getMainController(), uuid, otp).execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void data) {
            	getMainController().hideActivityProgress();
                getMainController().showToast(Tools.getString(R.string.data_sent));
                if (listener != null) {
                    listener.onDataRefreshed(false);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
            	getMainController().hideActivityProgress();
                if (errorCode == 404) {
                	getMainController().showError(null, Tools.getString(R.string.error_qr_wrong));
                } else {
                	getMainController().showError(null, Tools.getCommonErrorString(errorCode));
                }
                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        });
	}

	@Override
	public boolean isFlashNeeded() {
		return true;
	}

}
