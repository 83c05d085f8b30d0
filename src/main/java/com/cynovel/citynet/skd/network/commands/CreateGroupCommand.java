/*
 * Sends a PostGroup to the createGroup REST call and yields the Group it returns. The constructor
 * hands null to the BaseCheckPermissionCommand base and then stores the inner command in the
 * inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.PostGroup;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateGroupCommand extends BaseCheckPermissionCommand<Group>{

    public CreateGroupCommand(MainController mainController, PostGroup postGroup) {
        super(mainController, null);
        asyncServerCommand = new CreateGroupInner(postGroup);
    }

    private class CreateGroupInner extends ASyncServerCommand<Group> {
        private PostGroup postGroup;

        public CreateGroupInner(PostGroup postGroup) {
            this.postGroup = postGroup;
        }

        @Override
        protected Observable<Group> getObservable() {
            // The PostGroup reference stored at construction is sent as it is when the observable
            // is built.
            return SKDRestService.getInstance().getSKDRestAPI().createGroup(postGroup);
        }
    }
}
