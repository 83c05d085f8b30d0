/*
 * Deletes one item from a catalog basket through a permission-checked command. The outer command
 * only wires up an inner ASyncServerCommand, whose observable calls deleteCatalogBasketItem on the
 * BMS REST API and emits the CatalogBasket the server returns.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteCatalogBasketItemCommand extends BaseCheckPermissionCommand<CatalogBasket> {

	public DeleteCatalogBasketItemCommand(MainController controller, String item_id) {
		super(controller, null);
		// The inherited asyncServerCommand field is set only after super returns, and the item id
		// lives in the inner instance rather than in the outer command.
		asyncServerCommand = new DeleteCatalogBasketItemInner(item_id);
	}

	private class DeleteCatalogBasketItemInner extends ASyncServerCommand<CatalogBasket> {

		private String item_id;

		public DeleteCatalogBasketItemInner(String item_id) {
			this.item_id = item_id;
		}

		@Override
		protected Observable<CatalogBasket> getObservable() {
			// The REST API is looked up on the BMSStorage singleton when the observable is built,
			// not when the command is constructed.
			return BMSStorage.getInstance().getBmsRestAPI().deleteCatalogBasketItem(item_id);
		}
	}
}
