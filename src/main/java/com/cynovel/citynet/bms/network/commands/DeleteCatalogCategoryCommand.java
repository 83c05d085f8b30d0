/*
 * Deletes one catalog category of a merchant through a permission-checked command. The constructor
 * hands both ids to an inner ASyncServerCommand, whose observable calls deleteCatalogCategory and
 * carries no value (Void).
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteCatalogCategoryCommand extends BaseCheckPermissionCommand<Void> {

	public DeleteCatalogCategoryCommand(MainController controller, String merchant_id, String shop_cat_id) {
		super(controller, null);
		// The second argument to super is null. The request itself lives in the inner command,
		// which is assigned to the inherited asyncServerCommand field.
		asyncServerCommand = new DeleteCatalogCategoryInner(merchant_id, shop_cat_id);
	}

	private class DeleteCatalogCategoryInner extends ASyncServerCommand<Void> {

		private String merchant_id;
		private String shop_cat_id;

		public DeleteCatalogCategoryInner(String merchant_id, String shop_cat_id) {
			this.merchant_id = merchant_id;
			this.shop_cat_id = shop_cat_id;
		}

		@Override
		protected Observable<Void> getObservable() {
			// Both ids are plain Strings, so the compiler cannot catch a swap. merchant_id must
			// stay before shop_cat_id to match deleteCatalogCategory.
			return BMSStorage.getInstance().getBmsRestAPI().deleteCatalogCategory(merchant_id, shop_cat_id);
		}
	}
}
