/*
 * Fetches the list of incoming transfer balance records filtered by one status string. The public
 * command only wraps an inner async command, which stores the status and asks the shared REST
 * service for getTransfersIn with it when getObservable is called.
 */
package com.cynovel.citynet.skd.network.commands.transfer;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetTransfersInCommand extends BaseCheckPermissionCommand<List<TransferMerchantClientBalance>> {

    public GetTransfersInCommand(MainController mainController, String status) {
        super(mainController, null);
        asyncServerCommand = new GetTransfersInInner(status);
    }


    private class GetTransfersInInner extends ASyncServerCommand<List<TransferMerchantClientBalance>> {
        private String status;

        public GetTransfersInInner(String status) {
            this.status = status;
        }

        @Override
        protected Observable<List<TransferMerchantClientBalance>> getObservable() {
            // The status is passed unchanged, and a new call is built each time getObservable
            // runs.
            return SKDRestService.getInstance().getSKDRestAPI().getTransfersIn(status);
        }
    }

}
