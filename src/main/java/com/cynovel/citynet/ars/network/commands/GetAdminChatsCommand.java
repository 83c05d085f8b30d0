/*
 * Fetches a list of ChatAdmin entries through the ARS REST API under the permission-checking
 * command base. The caller's first and max values pass unchanged to the request, together with the
 * fixed strings whenUpdated and desc.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatAdmin;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetAdminChatsCommand extends BaseCheckPermissionCommand<List<ChatAdmin>> {
    public GetAdminChatsCommand(MainController controller, long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetAdminChatsInner(first, max);
    }

    private class GetAdminChatsInner extends ASyncServerCommand<List<ChatAdmin>> {
        private long first;
        private long max;

        public GetAdminChatsInner(long first, long max) {
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<ChatAdmin>> getObservable() {
            // For first 40 and max 20 the call is getAdminChats("whenUpdated", "desc", 40, 20).
            // Callers cannot change the two string arguments.
            return ARSStorage.getInstance().getArsRestAPI().getAdminChats("whenUpdated", "desc", first, max);
        }
    }
}
