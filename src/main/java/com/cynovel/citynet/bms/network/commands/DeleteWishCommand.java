/*
 * Deletes a wish by id. The outer permission-checked command wraps an inner ASyncServerCommand
 * whose observable calls deleteWish and emits Void.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteWishCommand extends BaseCheckPermissionCommand<Void> {

	public DeleteWishCommand(MainController controller, String id) {
		super(controller, null);
		asyncServerCommand = new DeleteWishInner(id);
	}

	private class DeleteWishInner extends ASyncServerCommand<Void> {

		private String id;

		public DeleteWishInner(String id) {
			this.id = id;
		}

		@Override
		protected Observable<Void> getObservable() {
			// The REST API comes from the BMSStorage singleton at the moment the observable is
			// built, not at construction time.
			return BMSStorage.getInstance().getBmsRestAPI().deleteWish(id);
		}
	}
}
