/*
 * Form for creating a new catalog item in the category whose id arrives as ARG_ID. postData builds
 * the request with a freshly generated UUID as the PLU of both the item and its product, and sends
 * it. On success it increments the cached category's item count in Realm before navigating back.
 * Saving is enabled whenever the name is non-empty.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.bms.data.model.PostCatalogItem;
import com.cynovel.citynet.bms.data.model.PostItem;
import com.cynovel.citynet.bms.data.model.PostProductAdd;
import com.cynovel.citynet.bms.network.commands.CreateCatalogItemCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;

import java.util.UUID;

public class CatalogEditorItemNewFragment extends CatalogEditorItemBaseFragment {

	/**
	 * Id of the parent category; it is sent as the item's parent and used to find the category
	 * whose count is updated.
	 */
	protected String id=null;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle args=getCurrentArguments();
		if (args!=null){
			id=args.getString("ARG_ID", null);
		}
	}
	
	@Override
	protected void postData() {
		PostCatalogItem item=new PostCatalogItem();
		// A new UUID on each postData call, so a retry after a failure sends a different PLU; the
		// same value goes into both the item and the product.
		String plu=UUID.randomUUID().toString();
		
		item.item=new PostItem();
		item.item.plu=plu;
		
		item.parent=new Id();
		item.parent.id=id;
		item.product=new PostProductAdd();
		item.product.nameGoods=edName.getText().toString();
		item.product.displayName=edName.getText().toString();
		item.product.quantity=this.swPrice.isChecked()?1:0;
		item.product.articleDescription=edDescr.getText().toString();
		// Null unless saveChanges uploaded a picked image, so an item saved without a photo is
		// sent with no icon.
		item.product.icon=icon;
		item.product.price=0;
		item.product.plu=plu;
		item.product.excise=exise;
		
		String prices=this.edPrice.getText().toString();
		// Price in hundredths, as in the edit form: "3.99" becomes 399, rounded to the nearest
		// hundredth. Empty or unparsable text leaves 0.
		try{
			float price=Float.parseFloat(prices);
			item.product.price=Math.round(price*100f);
		}catch(Exception e){ }
		
		getMainController().showActivityProgress();
		new CreateCatalogItemCommand(getMainController(), Storage.getInstance().getMerchantId(), item).execute(new ASyncServerResponseHandler<Void>(){
			
			@Override
			public void onSuccess(Void response) {
				getMainController().hideActivityProgress();
				forceBack=true;
				// Clearing the shared bitmap stops the next editor from starting with this image.
				Storage.getInstance().setBitmapCatalogEditor(null);
				Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction(){

					@Override
					public void execute(Realm realm) {
						// The response carries no item, so only the local count is adjusted; a
						// category missing from Realm is left alone.
						CatalogCategoryRealm categoryRealm=realm.where(CatalogCategoryRealm.class).equalTo("id", id).findFirst();
						if (categoryRealm!=null){
							categoryRealm.setItemsAmount(categoryRealm.getItemsAmount()+1);
						}
					}
					
				}, new Realm.Transaction.OnSuccess(){

					@Override
					public void onSuccess() {
						// Navigates back only after the count has been written.
						getMainController().doBack();
					}
				});
				
			}
			
			@Override
			public void onFailure(Throwable error, int status) {
				getMainController().hideActivityProgress();
				getMainController().showError(null, Tools.getCommonErrorString(status));
			}
			
		}, false);
	}

	@Override
	protected boolean canSaveChanges() {
		// Only the name is required; description and price may stay empty.
		return !CommonsTools.isStringEmpty(edName.getText().toString());
	}

	@Override
	protected void checkFields() {
		setCheckerEnable(canSaveChanges());
	}
}
