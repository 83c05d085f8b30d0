/*
 * Asks the server to set one transfer, given by its id, to a given status, and yields the updated
 * transfer balance record. The outer command installs an inner async command, and that inner
 * command's getObservable builds the REST call from the two strings it stored.
 */
package com.cynovel.citynet.skd.network.commands.transfer;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ChangeTransferCommand extends BaseCheckPermissionCommand<TransferMerchantClientBalance> {

    public ChangeTransferCommand(MainController mainController, String transfer_id, String status) {
        // super gets null as its second argument, and the work is supplied by assigning the
        // inherited asyncServerCommand field right after.
        super(mainController, null);
        asyncServerCommand = new ChangeTransferInner(transfer_id, status);
    }


    private class ChangeTransferInner extends ASyncServerCommand<TransferMerchantClientBalance> {
        private String transfer_id;
        private String status;

        public ChangeTransferInner(String transfer_id, String status) {
            this.transfer_id = transfer_id;
            this.status = status;
        }

        @Override
        protected Observable<TransferMerchantClientBalance> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().changeTransfer(transfer_id, status);
        }
    }

}
