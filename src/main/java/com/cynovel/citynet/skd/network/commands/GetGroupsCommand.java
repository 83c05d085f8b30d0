/*
 * Fetches the Group list for the currently stored user from the SKD REST API. No id is passed in;
 * the private inner command reads the user from ARSStorage when getObservable runs.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetGroupsCommand extends BaseCheckPermissionCommand<List<Group>> {

    public GetGroupsCommand(MainController controller) {
        super(controller, null);
        asyncServerCommand = new GetGroupsInner();
    }

    private class GetGroupsInner extends ASyncServerCommand<List<Group>> {

        @Override
        protected Observable<List<Group>> getObservable() {
            // The user is read at request time, not at construction. If getUser() returns null,
            // this field access throws NullPointerException.
            return SKDRestService.getInstance().getSKDRestAPI().getGroups(ARSStorage.getInstance().getUser().id);
        }
    }
}
