/*
 * Posts a PostBalance for a merchant and session to one of two REST calls and yields the
 * ClientSession they return. The accumulate flag selects balanceAccumulate when true and
 * balanceSpend when false. The inner command is stored in the inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class BalanceCommand extends BaseCheckPermissionCommand<ClientSession> {
    public BalanceCommand(MainController mainController,String merchant_id, String session_id,
                          PostBalance balance, boolean accumulate) {
        super(mainController, null);
        asyncServerCommand = new BalanceInner(merchant_id, session_id, balance, accumulate);
    }

    /**
     * Protected rather than private, so subclasses of BalanceCommand can create this inner command
     * too.
     */
    protected class BalanceInner extends ASyncServerCommand<ClientSession> {
        private String merchant_id;
        private String session_id;
        private PostBalance balance;
        private boolean accumulate;

        public BalanceInner(String merchant_id, String session_id, PostBalance balance,
                            boolean accumulate) {
            this.merchant_id = merchant_id;
            this.session_id = session_id;
            this.balance = balance;
            this.accumulate = accumulate;
        }

        @Override
        protected Observable<ClientSession> getObservable() {
            // Both branches send identical arguments; only the endpoint changes. For example,
            // accumulate=false sends the same merchant_id, session_id and balance to balanceSpend.
            if (accumulate) {
                return SKDRestService.getInstance().getSKDRestAPI()
                        .balanceAccumulate(merchant_id, session_id, balance);
            } else {
                return SKDRestService.getInstance().getSKDRestAPI()
                        .balanceSpend(merchant_id, session_id, balance);
            }
        }
    }
}
