/*
 * Updates a merchant's catalog category. The constructor passes both ids and the
 * PostCatalogCategory body to an inner ASyncServerCommand. Its observable calls
 * editCatalogCategory and emits the CatalogCategory the server returns.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCatalogCategory;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EditCatalogCategoryCommand extends BaseCheckPermissionCommand<CatalogCategory> {

	public EditCatalogCategoryCommand(MainController controller, String merchant_id, String shop_cat_id, PostCatalogCategory category) {
		super(controller, null);
		asyncServerCommand = new EditCatalogCategoryInner(merchant_id, shop_cat_id, category);
	}

	private class EditCatalogCategoryInner extends ASyncServerCommand<CatalogCategory> {

		private String merchant_id, shop_cat_id;
		/**
		 * The body object is stored by reference, not copied. Edits made to it after construction
		 * but before getObservable runs are seen by that call.
		 */
		private PostCatalogCategory postCatalogCategory;

		public EditCatalogCategoryInner(String merchant_id, String shop_cat_id, PostCatalogCategory postCatalogCategory) {
			this.merchant_id = merchant_id;
			this.shop_cat_id = shop_cat_id;
			this.postCatalogCategory = postCatalogCategory;
		}

		@Override
		protected Observable<CatalogCategory> getObservable() {
			// merchant_id and shop_cat_id are both Strings, so keeping them in this order is what
			// matches editCatalogCategory; the compiler would accept a swap.
			return BMSStorage.getInstance().getBmsRestAPI().editCatalogCategory(merchant_id, shop_cat_id, postCatalogCategory);
		}
	}
}
