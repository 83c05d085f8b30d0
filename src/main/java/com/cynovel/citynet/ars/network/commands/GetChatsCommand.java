/*
 * Fetches the list of Chat objects from the ARS REST API under the auth command base. The
 * stateless inner command issues the same getChats request each time.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetChatsCommand extends BaseAuthCommand<List<Chat>> {
    public GetChatsCommand(MainController controller) {
        super(controller, null);
        // Set after super() returns, since creating the inner class instance needs the outer
        // object.
        asyncServerCommand = new GetChatsInner();
    }

    private class GetChatsInner extends ASyncServerCommand<List<Chat>> {
        public GetChatsInner() {
        }

        @Override
        protected Observable<List<Chat>> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().getChats();
        }
    }
}
