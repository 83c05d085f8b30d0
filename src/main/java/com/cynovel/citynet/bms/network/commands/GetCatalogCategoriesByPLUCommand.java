/*
 * Looks up a shop's catalog categories by a PLU string. An inner ASyncServerCommand's observable
 * calls getCatalogCategoriesByPLU and emits a list of CatalogCategory.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogCategoriesByPLUCommand extends BaseCheckPermissionCommand<List<CatalogCategory>> {

	public GetCatalogCategoriesByPLUCommand(MainController controller, String shop_id, String plu) {
		super(controller, null);
		// The inherited asyncServerCommand field is assigned right after super, and both strings
		// are kept by the inner instance.
		asyncServerCommand = new GetCatalogCategoriesByPLUInner(shop_id, plu);
	}

	private class GetCatalogCategoriesByPLUInner extends ASyncServerCommand<List<CatalogCategory>> {

		private String shop_id;
		private String plu;

		public GetCatalogCategoriesByPLUInner(String shop_id, String plu) {
			this.shop_id = shop_id;
			this.plu = plu;
		}

		@Override
		protected Observable<List<CatalogCategory>> getObservable() {
			// Both arguments are Strings, so shop_id must stay before plu to match
			// getCatalogCategoriesByPLU; the compiler would not flag a swap.
			return BMSStorage.getInstance().getBmsRestAPI().getCatalogCategoriesByPLU(shop_id, plu);
		}
	}

}
