/*
 * Sends a group id to the deleteGroup REST call, with no result body (Void). The constructor
 * builds the inner command holding that id and stores it in the inherited asyncServerCommand field
 * after super() runs with null.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteGroupCommand extends BaseCheckPermissionCommand<Void>{
    public DeleteGroupCommand(MainController mainController, String group_id) {
        super(mainController, null);
        asyncServerCommand = new DeleteGroupInner(group_id);
    }

    private class DeleteGroupInner extends ASyncServerCommand<Void> {
        private String group_id;

        public DeleteGroupInner(String group_id) {
            this.group_id = group_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().deleteGroup(group_id);
        }
    }
}
