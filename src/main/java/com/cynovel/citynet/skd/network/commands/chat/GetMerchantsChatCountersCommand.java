/*
 * Asks the server for chat counters of several merchants, described by a PostMerchantsChatCounter
 * body, and returns them as a list of MerchantChatCounter. The constructor passes the controller
 * and null to the base class and places an inner command in asyncServerCommand; that inner command
 * keeps the body and sends it as is when getObservable builds the REST call.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.MerchantChatCounter;
import com.cynovel.citynet.skd.data.model.PostMerchantsChatCounter;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantsChatCountersCommand extends BaseCheckPermissionCommand<List<MerchantChatCounter>> {
    public GetMerchantsChatCountersCommand(MainController mainController,
                                           PostMerchantsChatCounter counter) {
        super(mainController, null);
        asyncServerCommand = new GetMerchantsChatCountersInner(counter);
    }

    private class GetMerchantsChatCountersInner extends ASyncServerCommand<List<MerchantChatCounter>> {
        private PostMerchantsChatCounter postMerchantsChatCounter;

        public GetMerchantsChatCountersInner(PostMerchantsChatCounter postMerchantsChatCounter) {
            this.postMerchantsChatCounter = postMerchantsChatCounter;
        }

        @Override
        protected Observable<List<MerchantChatCounter>> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantsChatCounters(postMerchantsChatCounter);
        }
    }

}
