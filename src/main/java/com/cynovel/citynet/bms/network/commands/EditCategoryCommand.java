/*
 * Updates a merchant's category by sending a PostCategory body through an inner
 * ASyncServerCommand. Its observable calls editCategory and emits a CatalogCategory.Category
 * rather than a whole CatalogCategory.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCategory;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

/**
 * Both the outer and inner type arguments are the nested CatalogCategory.Category type, unlike
 * EditCatalogCategoryCommand, which yields a full CatalogCategory.
 */
public class EditCategoryCommand extends BaseCheckPermissionCommand<CatalogCategory.Category> {

	public EditCategoryCommand(MainController controller, String merchant_id, String category_id, PostCategory category) {
		super(controller, null);
		asyncServerCommand = new EditCategoryInner(merchant_id, category_id, category);
	}

	private class EditCategoryInner extends ASyncServerCommand<CatalogCategory.Category> {

		private String merchant_id, category_id;
		private PostCategory postCategory;

		public EditCategoryInner(String merchant_id, String category_id, PostCategory postCategory) {
			this.merchant_id = merchant_id;
			this.category_id = category_id;
			this.postCategory = postCategory;
		}

		@Override
		protected Observable<CatalogCategory.Category> getObservable() {
			// merchant_id and category_id are both Strings, so their order must match
			// editCategory's parameters; a swap would still compile.
			return BMSStorage.getInstance().getBmsRestAPI().editCategory(merchant_id, category_id, postCategory);
		}
	}
}
