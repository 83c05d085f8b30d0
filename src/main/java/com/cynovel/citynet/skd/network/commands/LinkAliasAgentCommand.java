/*
 * Links an alias to a client id through the SKD REST API and yields the resulting Alias. The
 * constructor wraps both strings in an inner ASyncServerCommand kept in the inherited
 * asyncServerCommand field, and getObservable turns them into the request.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class LinkAliasAgentCommand extends BaseCheckPermissionCommand<Alias> {

    public LinkAliasAgentCommand(MainController mainController, String alias, String clientId) {
        super(mainController, null);
        asyncServerCommand = new LinkAliasAgentInner(alias, clientId);
    }

        private class LinkAliasAgentInner extends ASyncServerCommand<Alias> {

        private String alias;
        private String client_id;

        public LinkAliasAgentInner(String alias, String client_id) {
            this.alias = alias;
            this.client_id = client_id;
        }

        @Override protected Observable<Alias> getObservable() {
            // The alias goes first and the client id second, the order the constructor takes them
            // in; both are String, so a swap would compile silently.
            return  SKDRestService.getInstance().getSKDRestAPI().linkAliasAgent(alias, client_id);
        }
    }
}
