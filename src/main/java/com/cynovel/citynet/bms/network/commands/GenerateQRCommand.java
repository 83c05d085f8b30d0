/*
 * Requests a Code for one shop. The outer permission-checked command wraps an inner
 * ASyncServerCommand whose observable calls generateQR with the shop id and emits the returned
 * Code.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.Code;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GenerateQRCommand extends BaseCheckPermissionCommand<Code> {

	public GenerateQRCommand(MainController controller, String shop_id) {
		super(controller, null);
		asyncServerCommand = new GenerateQRInner(shop_id);
	}

	private class GenerateQRInner extends ASyncServerCommand<Code> {

		private String shop_id;

		public GenerateQRInner(String shop_id) {
			this.shop_id = shop_id;
		}

		@Override
		protected Observable<Code> getObservable() {
			// Each call of getObservable calls generateQR again, using the stored shop id and the
			// BMSStorage singleton's current REST API.
			return BMSStorage.getInstance().getBmsRestAPI().generateQR(shop_id);
		}
	}
}
