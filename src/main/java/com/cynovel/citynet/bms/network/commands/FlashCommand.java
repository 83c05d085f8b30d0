/*
 * Sends a barcode string to the flash method of the BMS REST API through a permission-checked
 * command, emitting Void.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class FlashCommand extends BaseCheckPermissionCommand<Void> {

	public FlashCommand(MainController controller, String barcode) {
		super(controller, null);
		asyncServerCommand = new FlashInner(barcode);
	}

	private class FlashInner extends ASyncServerCommand<Void> {

		/**
		 * The constructor always overwrites this null initializer, so the field holds whatever the
		 * caller passed, including null.
		 */
		private String barcode = null;

		public FlashInner(String barcode) {
			this.barcode = barcode;
		}

		@Override
		protected Observable<Void> getObservable() {
			return BMSStorage.getInstance().getBmsRestAPI().flash(barcode);
		}
	}
}
