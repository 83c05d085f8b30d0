/*
 * Sends a temporary user id to the ARS identifyUser endpoint under the permission-checking command
 * base and yields a single User. The id is stored in the inner command and read only when its
 * observable is requested, so the API client used is the one ARSStorage holds at that moment.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class IdentifyUserCommand extends BaseCheckPermissionCommand<User> {
    public IdentifyUserCommand(MainController controller, String temp_user_id) {
        super(controller, null);
        asyncServerCommand = new IdentifyUserInner(temp_user_id);
    }

    private class IdentifyUserInner extends ASyncServerCommand<User> {
        private String temp_user_id;

        public IdentifyUserInner(String temp_user_id) {
            this.temp_user_id = temp_user_id;
        }

        @Override
        protected Observable<User> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().identifyUser(temp_user_id);
        }
    }
}
