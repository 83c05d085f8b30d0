/*
 * Removes the link for one alias through the SKD REST API, with a Void result. The constructor
 * places an inner ASyncServerCommand holding the alias in the inherited asyncServerCommand field,
 * and getObservable builds the call from it.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class UnlinkAliasCommand extends BaseCheckPermissionCommand<Void> {

    public UnlinkAliasCommand(MainController mainController, String alias) {
        super(mainController, null);
        asyncServerCommand = new UnlinkAliasInner(alias);
    }

    private class UnlinkAliasInner extends ASyncServerCommand<Void> {

        private String alias;

        public UnlinkAliasInner(String alias) {
            this.alias = alias;
        }

        @Override
        protected Observable<Void> getObservable() {
            return  SKDRestService.getInstance().getSKDRestAPI().unlinkAlias(alias);
        }
    }
}
