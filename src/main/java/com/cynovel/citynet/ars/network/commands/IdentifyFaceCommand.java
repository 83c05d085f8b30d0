/*
 * Sends a file id to the ARS identifyFace endpoint under the permission-checking command base and
 * yields a list of User. Unlike the vector variant, no body data goes in the request: the file is
 * named by its id alone.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class IdentifyFaceCommand extends BaseCheckPermissionCommand<List<User>> {
    public IdentifyFaceCommand(MainController controller, String file_id) {
        super(controller, null);
        // Built after super() because the inner class is non-static.
        asyncServerCommand = new IdentifyFaceInner(file_id);
    }

    private class IdentifyFaceInner extends ASyncServerCommand<List<User>> {
        private String file_id;

        public IdentifyFaceInner(String file_id) {
            this.file_id = file_id;
        }

        @Override
        protected Observable<List<User>> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().identifyFace(file_id);
        }
    }
}
