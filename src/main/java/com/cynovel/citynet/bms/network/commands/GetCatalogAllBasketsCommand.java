/*
 * Fetches one shop's catalog baskets within a time window, with no status argument, unlike
 * GetCatalogBasketsCommand. The constructor forwards all three values to an inner
 * ASyncServerCommand that calls getCatalogAllBaskets.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogAllBasketsCommand extends BaseCheckPermissionCommand<List<CatalogBasket>> {

	public GetCatalogAllBasketsCommand(MainController controller, String shop_id, long startTime, long endTime) {
		super(controller, null);
		asyncServerCommand = new GetCatalogAllBasketsInner(shop_id, startTime, endTime);
	}

	private class GetCatalogAllBasketsInner extends ASyncServerCommand<List<CatalogBasket>> {

		private String shop_id;
		/**
		 * The two times are longs that this code neither converts nor checks. A startTime later
		 * than endTime is sent exactly as given.
		 */
		private long startTime;
		private long endTime;

		public GetCatalogAllBasketsInner(String shop_id, long startTime, long endTime) {
			this.shop_id = shop_id;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		protected Observable<List<CatalogBasket>> getObservable() {
			// The arguments keep the constructor's order: shop_id, then startTime, then endTime.
			return BMSStorage.getInstance().getBmsRestAPI().getCatalogAllBaskets(shop_id, startTime, endTime);
		}
	}
}
