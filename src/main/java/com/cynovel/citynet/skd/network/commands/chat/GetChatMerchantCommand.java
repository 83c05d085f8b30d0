/*
 * Fetches the chat belonging to one merchant, returned as a single SkdChat; the merchant_id given
 * to the constructor is held by the inner command until getObservable builds the REST call.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetChatMerchantCommand extends BaseCheckPermissionCommand<SkdChat> {

    public GetChatMerchantCommand(MainController mainController, String merchant_id) {
        super(mainController, null);
        // The controller goes to the base class with null as the second argument, and the request
        // is kept in the inherited asyncServerCommand field.
        asyncServerCommand = new GetChatMerchantInner(merchant_id);
    }

    private class GetChatMerchantInner extends ASyncServerCommand<SkdChat> {
        private String merchant_id;
        public GetChatMerchantInner(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        @Override
        protected Observable<SkdChat> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getChatMerchant(merchant_id);
        }
    }

}
