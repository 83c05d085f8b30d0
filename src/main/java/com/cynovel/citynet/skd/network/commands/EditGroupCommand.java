/*
 * Sends an edit of one group to the SKD REST API and yields the updated Group. The public wrapper
 * builds a private inner ASyncServerCommand that holds the group id and body. It hands that
 * command to the permission-checking base class through the inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.PostGroup;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EditGroupCommand extends BaseCheckPermissionCommand<Group> {

    public EditGroupCommand(MainController controller, String group_id, PostGroup group) {
        super(controller, null);
        // Assigned after super returns, so the base constructor runs before this field is set.
        asyncServerCommand = new EditGroupInner(group_id, group);
    }

    private class EditGroupInner extends ASyncServerCommand<Group> {
        private String group_id;
        private PostGroup postGroup;

        public EditGroupInner(String group_id, PostGroup postGroup) {
            this.group_id = group_id;
            this.postGroup = postGroup;
        }

        @Override
        protected Observable<Group> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().editGroup(group_id, postGroup);
        }
    }
}
