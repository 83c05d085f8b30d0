/*
 * Submits a balance change for one merchant to the SKD REST API and yields the resulting Merchant.
 * The wrapper stores a private inner command, which keeps the id and PostBalance body, in the
 * inherited asyncServerCommand field for the permission-checking base class.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EditMerchantBalanceCommand extends BaseCheckPermissionCommand<Merchant> {

    public EditMerchantBalanceCommand(MainController controller, String id, PostBalance balance) {
        super(controller, null);
        asyncServerCommand = new EditMerchantBalanceInner(id, balance);
    }

    private class EditMerchantBalanceInner extends ASyncServerCommand<Merchant> {
        private String id;
        private PostBalance balance;

        public EditMerchantBalanceInner(String id, PostBalance balance) {
            this.id = id;
            this.balance = balance;
        }

        @Override
        protected Observable<Merchant> getObservable() {
            // The request Observable is built only when getObservable is called, not at
            // construction, so the captured id and balance are read at that point.
            return SKDRestService.getInstance().getSKDRestAPI().editMerchantBalance(id, balance);
        }
    }
}
