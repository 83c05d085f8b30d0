/*
 * Sends a PostCreateSession body to the createUser REST call, with no result body (Void). The
 * constructor stores the inner command in the inherited asyncServerCommand field after passing
 * null to the base.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateSkdUserCommand extends BaseCheckPermissionCommand<Void> {
    public CreateSkdUserCommand(MainController controller, PostCreateSession session) {
        super(controller, null);
        asyncServerCommand = new CreateUserInner(session);
    }

    private class CreateUserInner extends ASyncServerCommand<Void> {

        /**
         * Package-private, unlike the private fields in the other inner commands.
         */
        PostCreateSession post;

        public CreateUserInner(PostCreateSession post) {
            this.post = post;
        }

        @Override
        protected Observable<Void> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().createUser(post);
        }
    }

}
