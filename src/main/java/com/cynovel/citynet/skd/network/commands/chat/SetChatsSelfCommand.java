/*
 * Sends a parameterless setChatsSelf request whose result is Void, so no response body is read.
 * The constructor passes the controller and null to the base class and stores the inner command in
 * asyncServerCommand; unlike the other inner commands here, it declares no constructor or fields.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SetChatsSelfCommand extends BaseCheckPermissionCommand<Void> {
    public SetChatsSelfCommand(MainController mainController) {
        super(mainController, null);
        asyncServerCommand = new SetChatsSelfInner();
   }

    private class SetChatsSelfInner extends ASyncServerCommand<Void> {
        @Override
        protected Observable<Void> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().setChatsSelf();
        }
    }
}
