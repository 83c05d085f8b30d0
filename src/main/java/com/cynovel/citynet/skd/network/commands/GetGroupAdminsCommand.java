/*
 * Fetches the UserGroup entries for one group id from the SKD REST API, the group-keyed
 * counterpart of the per-user query in GetAdminGroupsCommand. The wrapper passes its controller to
 * the permission-checking base. It installs a private inner command that captures the group id and
 * builds the request in getObservable.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.UserGroup;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetGroupAdminsCommand extends BaseCheckPermissionCommand<List<UserGroup>> {

    public GetGroupAdminsCommand(MainController controller, String group_id) {
        super(controller, null);
        asyncServerCommand = new GetGroupAdminsInner(group_id);
    }

    private class GetGroupAdminsInner extends ASyncServerCommand<List<UserGroup>> {
        private String group_id;

        public GetGroupAdminsInner(String group_id) {
            this.group_id = group_id;
        }

        @Override
        protected Observable<List<UserGroup>> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getGroupAdmins(group_id);
        }
    }
}
