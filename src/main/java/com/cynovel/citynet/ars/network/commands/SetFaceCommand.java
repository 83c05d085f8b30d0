/*
 * Sets the face image by file id: the inner request sends the id through the ARS REST API and
 * expects no response data.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SetFaceCommand extends BaseCheckPermissionCommand<Void> {

    public SetFaceCommand(MainController controller, String fileId) {
        // Null goes to the base because the inner request needs this, which cannot be used before
        // super returns; it is assigned right after.
        super(controller, null);
        asyncServerCommand = new SetFaceInner(fileId);
    }

    private class SetFaceInner extends ASyncServerCommand<Void> {
        private String fileId;

        public SetFaceInner(String fileId) {
            this.fileId = fileId;
        }

        @Override
        protected Observable<Void> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().setFace(fileId);
        }
    }

}
