/*
 * Loads the messages of one catalog basket. The basket id travels from the constructor into an
 * inner ASyncServerCommand, whose observable calls getCatalogBasketMessages and emits a List of
 * CatalogBasketMessage.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasketMessage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogBasketMessagesCommand extends BaseCheckPermissionCommand<List<CatalogBasketMessage>> {

	public GetCatalogBasketMessagesCommand(MainController controller, String basket_id) {
		super(controller, null);
		// super receives null as its second argument; the work is done by the inner command
		// assigned to the inherited asyncServerCommand field.
		asyncServerCommand = new GetCatalogBasketMessagesInner(basket_id);
	}

	private class GetCatalogBasketMessagesInner extends ASyncServerCommand<List<CatalogBasketMessage>> {

		private String basket_id;

		public GetCatalogBasketMessagesInner(String basket_id) {
			this.basket_id = basket_id;
		}

		@Override
		protected Observable<List<CatalogBasketMessage>> getObservable() {
			return BMSStorage.getInstance().getBmsRestAPI().getCatalogBasketMessages(basket_id);
		}
	}
}
