/*
 * Posts a new transfer for a merchant and session and yields the resulting transfer balance
 * record. The outer command only builds an inner async command that holds the merchant id, the
 * session id and the PostTransfer body. That inner command's getObservable passes all three
 * unchanged to sendTransfer on the shared REST API.
 */
package com.cynovel.citynet.skd.network.commands.transfer;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.PostTransfer;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SendTransferCommand extends BaseCheckPermissionCommand<TransferMerchantClientBalance> {

    public SendTransferCommand(MainController mainController, String merchant_id, String session_id, PostTransfer postTransfer) {
        super(mainController, null);
        asyncServerCommand = new SendTransferInner(merchant_id, session_id, postTransfer);
    }


    private class SendTransferInner extends ASyncServerCommand<TransferMerchantClientBalance> {
        private String merchant_id;
        private String session_id;
        private PostTransfer postTransfer;

        public SendTransferInner(String merchant_id, String session_id, PostTransfer postTransfer) {
            this.merchant_id = merchant_id;
            this.session_id = session_id;
            // The body is stored by reference, not copied, so this command sees any later changes
            // made to that object.
            this.postTransfer = postTransfer;
        }

        @Override
        protected Observable<TransferMerchantClientBalance> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().sendTransfer(merchant_id, session_id, postTransfer);
        }
    }

}
