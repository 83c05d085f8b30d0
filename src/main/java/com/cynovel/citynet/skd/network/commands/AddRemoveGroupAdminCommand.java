/*
 * Chooses between the setAdminToGroup and removeAdminFromGroup REST calls with the add flag,
 * passing the same group and user ids to either one. The constructor builds the inner command and
 * stores it in the inherited asyncServerCommand field; the result type is Void.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddRemoveGroupAdminCommand extends BaseCheckPermissionCommand<Void> {

    public AddRemoveGroupAdminCommand(MainController mainController,
            String group_id, String user_id, boolean add) {
        super(mainController, null);
        asyncServerCommand = new AddRemoveGroupAdminInner(group_id, user_id, add);
    }

    private class AddRemoveGroupAdminInner extends ASyncServerCommand<Void> {
        /**
         * Fixed at construction, so a given instance always makes the same one of the two calls.
         */
        private boolean add;
        private String group_id;
        private String user_id;

        public AddRemoveGroupAdminInner(String group_id, String user_id, boolean add) {
            this.group_id = group_id;
            this.user_id = user_id;
            this.add = add;
        }

        @Override
        protected Observable<Void> getObservable() {
            // true calls setAdminToGroup(group_id, user_id); false calls removeAdminFromGroup with
            // the same pair.
            if (add) {
                return SKDRestService.getInstance().getSKDRestAPI().setAdminToGroup(group_id, user_id);
            } else {
                return SKDRestService.getInstance().getSKDRestAPI().removeAdminFromGroup(group_id, user_id);
            }
        }
    }
}
