/*
 * Lists a shop's catalog baskets filtered by a status string and a time window. The constructor
 * forwards all four values to an inner ASyncServerCommand whose observable calls getCatalogBaskets
 * and emits a CatalogBasket list.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogBasketsCommand extends BaseCheckPermissionCommand<List<CatalogBasket>> {

	public GetCatalogBasketsCommand(MainController controller, String shop_id, String status, long startTime, long endTime) {
		super(controller, null);
		asyncServerCommand = new GetCatalogBasketsInner(shop_id, status, startTime, endTime);
	}

	private class GetCatalogBasketsInner extends ASyncServerCommand<List<CatalogBasket>> {

		private String shop_id, status;
		/**
		 * The times pass through unconverted and unchecked, so an inverted window is sent as is.
		 */
		private long startTime, endTime;

		public GetCatalogBasketsInner(String shop_id, String status, long startTime, long endTime) {
			this.shop_id = shop_id;
			this.status = status;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		protected Observable<List<CatalogBasket>> getObservable() {
			// shop_id and status are both Strings, so their order must match getCatalogBaskets.
			// Swapping them would compile but query with the wrong values.
			return BMSStorage.getInstance().getBmsRestAPI().getCatalogBaskets(shop_id, status, startTime, endTime);
		}
	}
}
