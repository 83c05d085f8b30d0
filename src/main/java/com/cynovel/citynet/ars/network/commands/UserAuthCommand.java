/*
 * Fetches one user by id through the ARS REST API, wrapped in a command whose base takes the
 * controller; the inner request keeps the id until it builds the call.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class UserAuthCommand extends BaseAuthCommand<User> {

    public UserAuthCommand(MainController controller, String userId) {
        // Null first, since the inner request needs this; the real request is assigned on the next
        // line.
        super(controller, null);
        asyncServerCommand = new UserCommand(userId);
    }

    private class UserCommand extends ASyncServerCommand<User> {

        private String user_id;

        public UserCommand(String user_id) {
            this.user_id = user_id;
        }

        @Override
        protected Observable<User> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().user(user_id);
        }
    }

}
