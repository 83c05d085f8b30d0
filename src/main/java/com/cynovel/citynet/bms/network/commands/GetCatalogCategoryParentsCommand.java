/*
 * Calls getCatalogCategoryParents with a single category id and no shop id. The id goes through an
 * inner ASyncServerCommand, and the result is emitted as a CatalogCategory list.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogCategoryParentsCommand extends BaseCheckPermissionCommand<List<CatalogCategory>> {

	public GetCatalogCategoryParentsCommand(MainController controller, String category_id) {
		super(controller, null);
		// The inherited asyncServerCommand field is assigned right after super, so the category id
		// is held only by the inner instance.
		asyncServerCommand = new GetCatalogCategoryParentsInner(category_id);
	}

	private class GetCatalogCategoryParentsInner extends ASyncServerCommand<List<CatalogCategory>> {

		private String category_id;

		public GetCatalogCategoryParentsInner(String category_id) {
			this.category_id = category_id;
		}

		@Override
		protected Observable<List<CatalogCategory>> getObservable() {
			// The REST API is fetched from the BMSStorage singleton each time the observable is
			// built.
			return BMSStorage.getInstance().getBmsRestAPI().getCatalogCategoryParents(category_id);
		}
	}
}
