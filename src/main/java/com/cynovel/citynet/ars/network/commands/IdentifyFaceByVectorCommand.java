/*
 * Sends a Jackson ArrayNode body to the ARS identifyFaceByVector endpoint under the
 * permission-checking command base, and yields a list of User.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.List;

import rx.Observable;

public class IdentifyFaceByVectorCommand extends BaseCheckPermissionCommand<List<User>> {
    public IdentifyFaceByVectorCommand(MainController controller, ArrayNode body) {
        super(controller, null);
        asyncServerCommand = new IdentifyFaceInner(body);
    }

    private class IdentifyFaceInner extends ASyncServerCommand<List<User>> {
        private ArrayNode body;

        public IdentifyFaceInner(ArrayNode body) {
            // Only the reference is kept, so any change a caller makes to the ArrayNode before the
            // observable is requested goes out with the request.
            this.body = body;
        }

        @Override
        protected Observable<List<User>> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().identifyFaceByVector(body);
        }
    }
}
