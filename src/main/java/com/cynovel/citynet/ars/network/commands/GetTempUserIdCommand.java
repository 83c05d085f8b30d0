/*
 * Requests a TempUser from the ARS getTempUserId endpoint under the permission-checking command
 * base. The stateless inner command is attached after super() returns, since a non-static inner
 * class needs the outer instance to exist.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.TempUser;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetTempUserIdCommand extends BaseCheckPermissionCommand<TempUser> {
    public GetTempUserIdCommand(MainController controller) {
        super(controller, null);
        asyncServerCommand = new GetTempUserIdInner();
    }

    private class GetTempUserIdInner extends ASyncServerCommand<TempUser> {
        public GetTempUserIdInner() {
        }

        @Override
        protected Observable<TempUser> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().getTempUserId();
        }
    }
}
