/*
 * Updates a merchant's catalog product. The PostProductAdd body and both ids go to an inner
 * ASyncServerCommand, whose observable calls editItem and emits the updated Product.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.PostProductAdd;
import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EditCatalogItemCommand extends BaseCheckPermissionCommand<Product> {

	public EditCatalogItemCommand(MainController controller, String merchant_id, String product_id, PostProductAdd product) {
		super(controller, null);
		asyncServerCommand = new EditCatalogItemInner(merchant_id, product_id, product);
	}

	private class EditCatalogItemInner extends ASyncServerCommand<Product> {

		private String merchant_id, product_id;
		/**
		 * Although named product, this field is typed PostProductAdd and is the request body; the
		 * value emitted back is a separate Product.
		 */
		private PostProductAdd product;

		public EditCatalogItemInner(String merchant_id, String product_id, PostProductAdd product) {
			this.merchant_id = merchant_id;
			this.product_id = product_id;
			this.product = product;
		}

		@Override
		protected Observable<Product> getObservable() {
			// merchant_id must precede product_id here. Both are Strings, so a swapped order would
			// compile and address the wrong record.
			return BMSStorage.getInstance().getBmsRestAPI().editItem(merchant_id, product_id, product);
		}
	}
}
