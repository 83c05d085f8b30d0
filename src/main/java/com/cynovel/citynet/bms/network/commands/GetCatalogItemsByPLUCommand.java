/*
 * Looks up a shop's catalog items by a PLU string. An inner ASyncServerCommand's observable calls
 * getCatalogItemsByPLU and emits a list of CatalogItem.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogItemsByPLUCommand extends BaseCheckPermissionCommand<List<CatalogItem>> {

	public GetCatalogItemsByPLUCommand(MainController controller, String shop_id, String plu) {
		super(controller, null);
		// super receives null, and the request is carried by the inner command set on the
		// inherited asyncServerCommand field.
		asyncServerCommand = new GetCatalogItemsByPLUInner(shop_id, plu);
	}

	private class GetCatalogItemsByPLUInner extends ASyncServerCommand<List<CatalogItem>> {

		private String shop_id;
		private String plu;

		public GetCatalogItemsByPLUInner(String shop_id, String plu) {
			this.shop_id = shop_id;
			this.plu = plu;
		}

		@Override
		protected Observable<List<CatalogItem>> getObservable() {
			// shop_id and plu are both Strings, so their order must match getCatalogItemsByPLU; a
			// swap would compile unnoticed.
			return BMSStorage.getInstance().getBmsRestAPI().getCatalogItemsByPLU(shop_id, plu);
		}
	}
}
