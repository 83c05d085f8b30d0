/*
 * Catalog item view used inside the catalog editor. Its title is the current merchant's name from
 * Realm, or empty when that merchant isn't stored. Opening an item goes to screen 141, and the
 * home and catalog icons are hidden.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.fragment.catalog.CatalogItemFragment;

public class CatalogEditorItemFragment extends CatalogItemFragment {
	
	@Override
	public String getTitle() {
		MerchantRealm merchantRealm=Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
		if (merchantRealm!=null)
			return LangStringRealm.getString(merchantRealm.getName());
		return "";
	}

	@Override
	protected int getScreenOpenItem() {
		return 141;
	}
	
	@Override
	protected boolean isShowHomeIcon() {
		return false;
	}
	
	@Override
	protected boolean isShowCatalogIcon() {
		return false;
	}
}
