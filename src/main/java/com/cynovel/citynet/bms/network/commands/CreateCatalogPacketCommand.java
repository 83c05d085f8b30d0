/*
 * Posts a list of packet items to one catalog basket and emits the resulting CatalogBasket. The
 * basket id and list are held in an inner ASyncServerCommand that the base class reaches through
 * asyncServerCommand, assigned once super() has returned.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.citynet.bms.data.model.PostCatalogPacketItem;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class CreateCatalogPacketCommand extends BaseCheckPermissionCommand<CatalogBasket>{

    public CreateCatalogPacketCommand(MainController controller, String basket_id,
                                      List<PostCatalogPacketItem> items) {
        super(controller, null);
        asyncServerCommand = new CreateCatalogPacketInner(basket_id, items);
    }

    private class CreateCatalogPacketInner extends ASyncServerCommand<CatalogBasket> {

        private String basket_id;
        private List<PostCatalogPacketItem> items;

        public CreateCatalogPacketInner(String basket_id, List<PostCatalogPacketItem> items) {
            this.basket_id = basket_id;
            // Only the caller's list reference is kept, not a copy. Anything added to or removed
            // from the list before subscription changes what is sent, and an empty list is still
            // posted.
            this.items = items;
        }

        @Override
        protected Observable<CatalogBasket> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().createCatalogPacket(basket_id, items);
        }
    }
}
