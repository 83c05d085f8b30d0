/*
 * Submits a PostOrder through the REST API's saveOrder and yields the Basket that call returns.
 * The constructor passes the controller and null to its permission-checking base and installs the
 * inner async command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.Basket;
import com.cynovel.citynet.bms.data.model.PostOrder;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SaveOrderCommand extends BaseCheckPermissionCommand<Basket> {

    private class SaveOrderInner extends ASyncServerCommand<Basket> {
        private PostOrder postOrder;

        public SaveOrderInner(PostOrder postOrder) {
            this.postOrder = postOrder;
        }

        @Override
        protected Observable<Basket> getObservable() {
            // postOrder is stored by reference, not copied, so edits made to it before
            // getObservable runs reach this request.
            return BMSStorage.getInstance().getBmsRestAPI().saveOrder(postOrder);
        }
    }


    public SaveOrderCommand(MainController controller, PostOrder postOrder) {
        super(controller, null);
        asyncServerCommand = new SaveOrderInner(postOrder);
    }
}
