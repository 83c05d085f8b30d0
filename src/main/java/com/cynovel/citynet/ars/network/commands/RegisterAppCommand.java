/*
 * Registers a new user: the outer command hands a nested request to its base, and that request
 * posts the given PostCreateUser through the shared ARS REST API and yields the created User.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.PostCreateUser;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.BaseAppCommand;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class RegisterAppCommand extends BaseAppCommand<User> {

    public RegisterAppCommand(PostCreateUser postCreateUser) {
        super(new RegisterCommand(postCreateUser));
    }

    /**
     * Static, so it can be built inside the super(...) argument; the other commands use inner
     * classes and must assign asyncServerCommand after super returns.
     */
    private static class RegisterCommand extends ASyncServerCommand<User> {

        private PostCreateUser user;

        public RegisterCommand(PostCreateUser user) {
            this.user = user;
        }

        @Override
        protected Observable<User> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().createUser(user);
        }
    }
}
