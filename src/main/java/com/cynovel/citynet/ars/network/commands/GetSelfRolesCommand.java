/*
 * Fetches a list of RoleTime entries from the ARS getSelfRoles endpoint under the auth command
 * base. The inner command holds no fields, so the request is the same for every instance and
 * depends only on the API client that ARSStorage holds at call time.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.RoleTime;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetSelfRolesCommand extends BaseAuthCommand<List<RoleTime>> {
    public GetSelfRolesCommand(MainController controller) {
        super(controller, null);
        asyncServerCommand = new GetSelfRolesInner();
    }

    private class GetSelfRolesInner extends ASyncServerCommand<List<RoleTime>> {

        public GetSelfRolesInner() {
        }

        @Override
        protected Observable<List<RoleTime>> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().getSelfRoles();
        }
    }
}
