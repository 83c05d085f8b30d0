/*
 * Fetches a single summary of chat counters as a SummaryChatCounter, with no request parameters.
 * The constructor passes the controller and null to the base class and stores the parameterless
 * inner command in asyncServerCommand, whose getObservable builds the REST call.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.SummaryChatCounter;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetSummaryChatCounterCommand extends BaseCheckPermissionCommand<SummaryChatCounter> {
    public GetSummaryChatCounterCommand(MainController mainController) {
        super(mainController, null);
        asyncServerCommand = new GetSummaryChatCounterInner();
    }

    private class GetSummaryChatCounterInner extends ASyncServerCommand<SummaryChatCounter> {
        public GetSummaryChatCounterInner() {

        }

        @Override
        protected Observable<SummaryChatCounter> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getSummaryChatCounter();
        }
    }
}
