/*
 * Handles an accumulate QR for a merchant session. execute stores the session id in Storage, then
 * posts BalanceHelper.accumulateResolveSession to the main handler with the merchant id, the
 * session id and the caller's listener.
 */
package com.cynovel.citynet.skd.fragment.merchant.scanner;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.utils.BalanceHelper;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

public class QRAddProcessor extends BaseQRCodeProcessor {


    private String merchant_id;
    private String session_id;

    public QRAddProcessor(MainController controller, String merchant_id, String session_id) {
        super(controller);
        this.merchant_id = merchant_id;
        this.session_id = session_id;
    }

    public boolean isFlashNeeded() {
        return false;
    }

    @Override
    public void execute(final OnDataRefreshedListener listener) {
        // Stored synchronously before posting, so it is already set when the posted resolve runs.
        Storage.getInstance().setSessionId(session_id);
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                BalanceHelper.accumulateResolveSession(getMainController(), merchant_id, session_id, listener);
            }
        });
    }

}
