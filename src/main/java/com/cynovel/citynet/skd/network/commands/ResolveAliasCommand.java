/*
 * Resolves one alias string through the SKD REST API into a list of Alias records. The constructor
 * stores an inner ASyncServerCommand holding the alias in the inherited asyncServerCommand field,
 * and that command's getObservable issues the lookup.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class ResolveAliasCommand extends BaseCheckPermissionCommand<List<Alias>> {

    public ResolveAliasCommand(MainController mainController, String alias) {
        super(mainController, null);
        asyncServerCommand = new ResolveAliasInner(alias);
    }

        private class ResolveAliasInner extends ASyncServerCommand<List<Alias>> {

        private String alias;

        public ResolveAliasInner(String alias) {
            this.alias = alias;
        }

        @Override protected Observable<List<Alias>> getObservable() {
            // The result is a List rather than a single Alias, so callers must be ready for an
            // empty list.
            return  SKDRestService.getInstance().getSKDRestAPI().resolveAlias(alias);
        }
    }
}
