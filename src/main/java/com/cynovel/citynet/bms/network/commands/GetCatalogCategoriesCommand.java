/*
 * Fetches catalog categories for a shop and a category id. Both ids are forwarded from the
 * constructor to an inner ASyncServerCommand, whose observable calls getCatalogCategories and
 * emits a CatalogCategory list.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogCategoriesCommand extends BaseCheckPermissionCommand<List<CatalogCategory>> {

	public GetCatalogCategoriesCommand(MainController controller, String shop_id, String category_id) {
		super(controller, null);
		// super receives null; the request is carried by the inner command assigned to the
		// inherited asyncServerCommand field.
		asyncServerCommand = new GetCatalogCategoriesInner(shop_id, category_id);
	}

	private class GetCatalogCategoriesInner extends ASyncServerCommand<List<CatalogCategory>> {

		private String shop_id;
		private String category_id;

		public GetCatalogCategoriesInner(String shop_id, String category_id) {
			this.shop_id = shop_id;
			this.category_id = category_id;
		}

		@Override
		protected Observable<List<CatalogCategory>> getObservable() {
			// shop_id and category_id are both Strings, so their order here must match
			// getCatalogCategories' parameters.
			return BMSStorage.getInstance().getBmsRestAPI().getCatalogCategories(shop_id, category_id);
		}
	}
}
