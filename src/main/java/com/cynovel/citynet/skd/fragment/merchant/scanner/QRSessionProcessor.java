/*
 * Fetches a client session for the scanned merchant and session ids via GetSessionInfoQRCommand,
 * keeps it in the Storage singleton and opens screen 108. execute stores the session id before
 * posting work to the handler, then shows progress. Both callbacks hide the progress and then tell
 * an optional listener the outcome: false on success and true on failure.
 */
package com.cynovel.citynet.skd.fragment.merchant.scanner;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.session.GetSessionInfoQRCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class QRSessionProcessor extends BaseQRCodeProcessor {
	private String merchant_id, session_id;
	
	public QRSessionProcessor(MainController controller, String merchant_id, String session_id) {
		super(controller);
		this.merchant_id = merchant_id;
		this.session_id = session_id;
	}
	

	@Override
	public void execute(final OnDataRefreshedListener listener) {
		// Set synchronously, ahead of the posted request, so the id is in Storage even when the
		// lookup fails.
		Storage.getInstance().setSessionId(session_id);
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                getMainController().showActivityProgress();
                new GetSessionInfoQRCommand(getMainController(), merchant_id, session_id).execute(new ASyncServerResponseHandler<ClientSession>() {
                    @Override
                    public void onSuccess(ClientSession data) {
                        // The session is stored before the screen is shown, so it is already in
                        // Storage when screen 108 opens.
                        Storage.getInstance().setClientSession(data);
                    	getMainController().hideActivityProgress();
                    	getMainController().showScreen(108, null);
						if (listener != null) {
							listener.onDataRefreshed(false);
						}
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                    	getMainController().hideActivityProgress();
                    	getMainController().showError(null, Tools.getCommonErrorString(errorCode));
						if (listener != null) {
							listener.onDataRefreshed(true);
						}
                    }
                }, false);
            }
		});
	}

	@Override
	public boolean isFlashNeeded() {
		// Returns false, unlike the auth and checkout processors.
		return false;
	}

}
