/*
 * Fetches outgoing transfer balance records for a status through an inner async command, which the
 * outer command installs as its asyncServerCommand. Besides the status and a number, the query
 * sends two fixed values, whenUpdated and desc.
 */
package com.cynovel.citynet.skd.network.commands.transfer;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetTransfersOutCommand extends BaseCheckPermissionCommand<List<TransferMerchantClientBalance>> {

    public GetTransfersOutCommand(MainController mainController, String status, long count) {
        super(mainController, null);
        // The count argument is stored in the inner command's time field and sent as that value.
        asyncServerCommand = new GetTransfersOutInner(status, count);
    }


    private class GetTransfersOutInner extends ASyncServerCommand<List<TransferMerchantClientBalance>> {
        private String status;
        private long time;

        public GetTransfersOutInner(String status, long time) {
            this.status = status;
            this.time = time;
        }

        @Override
        protected Observable<List<TransferMerchantClientBalance>> getObservable() {
            // The last two arguments are constants, so callers cannot change them through this
            // command.
            return SKDRestService.getInstance().getSKDRestAPI().getTransfersOut(status, time, "whenUpdated", "desc");
        }
    }

}
