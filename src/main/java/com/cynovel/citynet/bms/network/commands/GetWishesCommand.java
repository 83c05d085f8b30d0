/*
 * Fetches a list of ProductWish entries through the REST API's getWishes, which takes no
 * arguments, so the inner async command holds no state. The constructor passes the controller and
 * null to its permission-checking base and stores that command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.ProductWish;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetWishesCommand extends BaseCheckPermissionCommand<List<ProductWish>> {

    private class GetWishesInner extends ASyncServerCommand<List<ProductWish>> {

        public GetWishesInner() {
        }

        @Override
        protected Observable<List<ProductWish>> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().getWishes();
        }
    }

    public GetWishesCommand(MainController controller) {
        super(controller, null);
        asyncServerCommand = new GetWishesInner();
    }
}
