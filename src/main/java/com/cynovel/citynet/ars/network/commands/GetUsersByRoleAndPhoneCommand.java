/*
 * Looks up users matching a role and a phone number through the ARS REST API, under the
 * permission-checking command base. Both strings are kept in the inner command and passed, role
 * first, to getUsersByRoleAndPhone when the observable is requested. The result is a list of User.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetUsersByRoleAndPhoneCommand extends BaseCheckPermissionCommand<List<User>> {
    public GetUsersByRoleAndPhoneCommand(MainController controller, String role, String phone) {
        super(controller, null);
        asyncServerCommand = new GetUsersByRoleAndPhoneInner(role, phone);
    }

    private class GetUsersByRoleAndPhoneInner extends ASyncServerCommand<List<User>> {
        private String role;
        private String phone;

        public GetUsersByRoleAndPhoneInner(String role, String phone) {
            this.role = role;
            this.phone = phone;
        }

        @Override
        protected Observable<List<User>> getObservable() {
            // Argument order matters here: swapping role and phone would still compile, because
            // both are strings.
            return ARSStorage.getInstance().getArsRestAPI().getUsersByRoleAndPhone(role, phone);
        }
    }
}
