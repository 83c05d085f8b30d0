/*
 * Fetches the assistants list as one Assistants object through the REST client, with no request
 * parameters.
 */
package com.cynovel.citynet.skd.network.commands.assistants;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Assistants;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetAssistantsCommand extends BaseCheckPermissionCommand<Assistants> {
    public GetAssistantsCommand(MainController mainController) {
        super(mainController, null);
        // Stores the parameterless inner command in the inherited asyncServerCommand field; the
        // base class gets the controller and null and no other input.
        asyncServerCommand = new GetAssistantsInner();
    }

    private class GetAssistantsInner extends ASyncServerCommand<Assistants> {
        public GetAssistantsInner() {
        }

        @Override
        protected Observable<Assistants> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getAssistans();
        }
    }

}
