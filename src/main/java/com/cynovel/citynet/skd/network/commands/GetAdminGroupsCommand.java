/*
 * Fetches the list of UserGroup entries for one user id from the SKD REST API. The wrapper passes
 * the controller to the permission-checking base. It installs a private inner command that
 * captures the user id and builds the request when getObservable is called.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.UserGroup;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetAdminGroupsCommand extends BaseCheckPermissionCommand<List<UserGroup>> {

    public GetAdminGroupsCommand(MainController controller, String user_id) {
        super(controller, null);
        asyncServerCommand = new GetAdminGroupsInner(user_id);
    }

    private class GetAdminGroupsInner extends ASyncServerCommand<List<UserGroup>> {
        private String user_id;

        public GetAdminGroupsInner(String user_id) {
            this.user_id = user_id;
        }

        @Override
        protected Observable<List<UserGroup>> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getAdminGroups(user_id);
        }
    }
}
