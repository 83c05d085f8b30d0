/*
 * Confirms a scanned QR code with the server by sending its uuid and otp through ConfirmQRCommand,
 * then reports the result to the user and to an optional listener. execute posts its work to the
 * handler from CommonsTools and shows a progress indicator. Each response callback hides that
 * indicator before showing a toast or an error.
 */
package com.cynovel.citynet.skd.fragment.merchant.scanner;

import com.cynovel.citynet.ars.network.commands.ConfirmQRCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class QRAuthProcessor extends BaseQRCodeProcessor {
	/**
	 * Identifier sent with the confirmation and also written to the log; the constructor sets it
	 * together with otp.
	 */
	private String uuid;
	private String otp;
	
	public QRAuthProcessor(MainController controller, String uuid, String otp) {
        super(controller);
        this.uuid = uuid;
        this.otp = otp;
    }

	@Override
	public void execute(final OnDataRefreshedListener listener) {
		CommonsTools.handler(). post(new Runnable() {
            @Override
            public void run() {
                getMainController().showActivityProgress();
                Tools.log("Confirm: " + uuid);
                // Both callbacks hide the progress shown above first, so the indicator is cleared
                // however the request ends.
                new ConfirmQRCommand(getMainController(), uuid, otp).execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                    	getMainController().hideActivityProgress();
                        getMainController().showToast(Tools.getString(R.string.data_sent));
                        // The listener receives false after success and true after failure; a null
                        // listener is skipped.
                        if (listener != null) {
                            listener.onDataRefreshed(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                    	getMainController().hideActivityProgress();
                        // Error code 404 gets its own wrong-QR message; any other code is turned
                        // into text by Tools.getCommonErrorString.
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
		});
	}

	@Override
	public boolean isFlashNeeded() {
		return true;
	}

}
