/*
 * Fetches the staff chat of one merchant as a single SkdChat. It has the same shape as the
 * merchant chat command but calls getChatMerchantStaff; its only input, merchant_id, is kept in
 * the inner command stored in asyncServerCommand and used when getObservable builds the call.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetChatMerchantStaffCommand extends BaseCheckPermissionCommand<SkdChat> {
    public GetChatMerchantStaffCommand(MainController mainController,
                                       String merchant_id) {
        super(mainController, null);
        asyncServerCommand = new GetChatMerchantStaffInner(merchant_id);
    }

    private class GetChatMerchantStaffInner extends ASyncServerCommand<SkdChat> {
        private String merchant_id;

        public GetChatMerchantStaffInner(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        @Override
        protected Observable<SkdChat> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getChatMerchantStaff(merchant_id);
        }
    }

}
