/*
 * Loads one catalog basket by id. The outer permission-checked command hands basket_id to an inner
 * ASyncServerCommand, whose observable calls getCatalogBasket and emits the CatalogBasket.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetCatalogBasketCommand extends BaseCheckPermissionCommand<CatalogBasket> {

	public GetCatalogBasketCommand(MainController controller, String basket_id) {
		super(controller, null);
		asyncServerCommand = new GetCatalogBasketInner(basket_id);
	}

	private class GetCatalogBasketInner extends ASyncServerCommand<CatalogBasket> {

		private String basket_id;

		public GetCatalogBasketInner(String basket_id) {
			this.basket_id = basket_id;
		}

		@Override
		protected Observable<CatalogBasket> getObservable() {
			// The REST API is taken from the BMSStorage singleton when the observable is built, so
			// it reflects the storage state at that moment.
			return BMSStorage.getInstance().getBmsRestAPI().getCatalogBasket(basket_id);
		}
	}
}
