/*
 * Retrieves the Configuration object from the SKD REST API. It takes no arguments and extends
 * BaseAuthCommand rather than BaseCheckPermissionCommand. The private inner command is installed
 * in the inherited asyncServerCommand field and simply returns the getConfiguration request.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.citynet.skd.data.model.Configuration;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetConfigCommand extends BaseAuthCommand<Configuration> {

    public GetConfigCommand(MainController controller) {
        super(controller, null);
        asyncServerCommand = new GetConfigInner();
    }

    private class GetConfigInner extends ASyncServerCommand<Configuration> {

        @Override
        protected Observable<Configuration> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getConfiguration();
        }
    }
}
