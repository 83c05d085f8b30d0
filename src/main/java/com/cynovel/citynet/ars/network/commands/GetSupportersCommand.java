/*
 * Fetches a Supporters object from the ARS getSupporters endpoint under the auth command base. The
 * API client is looked up through ARSStorage each time the observable is requested, not when the
 * command is built.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Supporters;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetSupportersCommand extends BaseAuthCommand<Supporters> {
    public GetSupportersCommand(MainController controller) {
        super(controller, null);
        asyncServerCommand = new GetSupportersInner();
    }

    private class GetSupportersInner extends ASyncServerCommand<Supporters> {
        @Override
        protected Observable<Supporters> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().getSupporters();
        }
    }
}
