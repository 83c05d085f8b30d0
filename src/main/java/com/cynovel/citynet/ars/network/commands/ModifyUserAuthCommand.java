/*
 * Sends a User to the ARS modifyUser endpoint under the auth command base, addressed by the user's
 * own id field.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ModifyUserAuthCommand extends BaseAuthCommand<User> {
    public ModifyUserAuthCommand(MainController controller, User user) {
        super(controller, null);
        asyncServerCommand = new ModifyUserCommand(user);
    }

    private class ModifyUserCommand extends ASyncServerCommand<User> {
        private User user;

        public ModifyUserCommand(User user) {
            this.user = user;
        }

        @Override
        protected Observable<User> getObservable() {
            // user.id is read only when the observable is requested, so the User must be non-null
            // by then. The whole object is sent as the body.
            return ARSStorage.getInstance().getArsRestAPI().modifyUser(user.id, user);
        }
    }
}
