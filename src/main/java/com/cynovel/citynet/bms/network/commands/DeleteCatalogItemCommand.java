/*
 * Deletes one catalog item of a merchant via a permission-checked command. Its inner
 * ASyncServerCommand calls deleteCatalogItem on the BMS REST API and yields Void.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteCatalogItemCommand extends BaseCheckPermissionCommand<Void> {

	public DeleteCatalogItemCommand(MainController controller, String merchant_id, String item_id) {
		super(controller, null);
		// The inherited asyncServerCommand field is assigned right after super, with both ids
		// captured by the inner instance.
		asyncServerCommand = new DeleteCatalogItemInner(merchant_id, item_id);
	}

	private class DeleteCatalogItemInner extends ASyncServerCommand<Void> {

		private String merchant_id, item_id;

		public DeleteCatalogItemInner(String merchant_id, String item_id) {
			this.merchant_id = merchant_id;
			this.item_id = item_id;
		}

		@Override
		protected Observable<Void> getObservable() {
			// merchant_id and item_id are both Strings, so their order here must match
			// deleteCatalogItem's parameters; a swap would still compile.
			return BMSStorage.getInstance().getBmsRestAPI().deleteCatalogItem(merchant_id, item_id);
		}
	}
}
