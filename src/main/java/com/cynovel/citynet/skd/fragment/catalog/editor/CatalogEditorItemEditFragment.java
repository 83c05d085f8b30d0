/*
 * Edit form for an existing catalog item, found by the ARG_ID argument and loaded from the local
 * Realm in onViewCreated. onResume fills only empty fields from the stored product, so typed text
 * survives a trip to the image picker. It also shows the product's icon unless a new bitmap is
 * pending. canSaveChanges enables saving only when the name is non-empty and something differs
 * from the stored product. postData sends the edit, writes the returned product into Realm
 * asynchronously and only then navigates back.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.bms.data.model.PostProductAdd;
import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.citynet.bms.network.commands.EditCatalogItemCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;

public class CatalogEditorItemEditFragment extends CatalogEditorItemBaseFragment {

	/**
	 * Id of the catalog item being edited; it stays null when the fragment has no arguments.
	 */
	protected String id=null;
	
	private CatalogItemRealm item=null;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle args=getCurrentArguments();
		if (args!=null){
			id=args.getString("ARG_ID", null);
		}

		// The record must exist, because the next line and the later methods use item without a
		// null check.
		item=Storage.getInstance().getRealm().where(CatalogItemRealm.class).equalTo("id", id).findFirst();
		// Set only here; onResume leaves the checkbox alone, so a toggle the user made survives a
		// resume.
		swPrice.setChecked(item.getProduct().isShowPrice());
	}
	
	@Override
	protected void postData() {
		PostProductAdd postProduct=new PostProductAdd();
		postProduct.nameGoods=edName.getText().toString();
		postProduct.displayName=edName.getText().toString();
		// quantity carries the show-price flag: 1 when the box is checked, 0 otherwise.
		postProduct.quantity=this.swPrice.isChecked()?1:0;
		postProduct.articleDescription=edDescr.getText().toString();
		// Keeps the product's current icon unless saveChanges uploaded a new image and set icon.
		postProduct.icon=CommonsTools.isStringEmpty(icon)?item.getProduct().getIcon():icon;
		postProduct.price=0;
		postProduct.excise=exise;
		
		String prices=this.edPrice.getText().toString();
		// The price is sent in hundredths: "12.5" gives 1250, rounded to the nearest hundredth.
		// Empty or unparsable text leaves 0.
		try{
			postProduct.price=Math.round(Float.parseFloat(prices)*100f);
		}catch(Exception e){ }
		
		getMainController().showActivityProgress();
		new EditCatalogItemCommand(getMainController(), Storage.getInstance().getMerchantId(), item.getProduct().getId(), postProduct).execute(new ASyncServerResponseHandler<Product>(){
			
			@Override
			public void onSuccess(final Product response) {
				getMainController().hideActivityProgress();
				forceBack=true;
				// Clearing the shared bitmap stops the next editor's onResume from showing this
				// image.
				Storage.getInstance().setBitmapCatalogEditor(null);
				Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction(){

					@Override
					public void execute(Realm realm) {
						// Overwrites the cached product with the server's version, so screens that
						// read Realm see the edit.
						realm.copyToRealmOrUpdate(ProductRealm.buildFromProduct(response));	
					}
					
				}, new Realm.Transaction.OnSuccess(){

					@Override
					public void onSuccess() {
						// Back navigation waits for the Realm write, so the previous screen reads
						// the updated product.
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
		// An empty name always disables saving, and a pending bitmap always enables it. Otherwise
		// saving is enabled by any difference in name, description, excise, show-price flag or
		// price.
		if (CommonsTools.isStringEmpty(edName.getText().toString()))
			return false;

		String source=edName.getText().toString();
		if (Storage.getInstance().getBitmapCatalogEditor()!=null)
			return true;
		
		if (!FrontHelper.isStringsEqual(source, item.getProduct().getName()))
			return true;
		if (!FrontHelper.isStringsEqual(edDescr.getText().toString(), item.getProduct().getArticleDescription()))
			return true;
		if (!FrontHelper.isStringsEqual(exise, item.getProduct().getExcise()))
			return true;
		
		if (swPrice.isChecked()!=item.getProduct().isShowPrice())
			return true;
		
		// The price is compared in hundredths, as postData sends it, so "12.5" matches a stored
		// 1250. Unparsable text counts as 0 and therefore differs from any non-zero stored price.
		float prices=0f;
		try{
			prices=Float.parseFloat(edPrice.getText().toString());
		}catch(Exception e){ }
		
		if (Math.round(prices*100f)!=item.getProduct().getPrice())
			return true;
		
		return false;
	}

	@Override
	protected void checkFields() {
		setCheckerEnable(canSaveChanges());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// With no pending bitmap this loads the product's icon, or the placeholder when the
		// product has none. A pending bitmap is left as the base onResume drew it.
		if (Storage.getInstance().getBitmapCatalogEditor()==null && !CommonsTools.isStringEmpty(item.getProduct().getIcon())){
			
			Tools.loadSKDImage(getContext(), item.getProduct().getIcon(), image, CatalogTypesManager.getInstance().getCatalogType().resPlaceholderBig);
			
		}else if (Storage.getInstance().getBitmapCatalogEditor()==null){
			image.setImageResource(CatalogTypesManager.getInstance().getCatalogType().resPlaceholderBig);
		}
		
		
		// Only empty fields are filled, so edits made before leaving for the picker are kept; a
		// field the user cleared is filled again, though.
		if (CommonsTools.isStringEmpty(edName.getText().toString()))
			edName.setText(item.getProduct().getName());
		if (CommonsTools.isStringEmpty(edDescr.getText().toString()))
			edDescr.setText(item.getProduct().getArticleDescription());
		if (CommonsTools.isStringEmpty(edPrice.getText().toString())){
			// The stored price is in hundredths, so 1250 is shown as "12.5".
			float price=((float)item.getProduct().getPrice())/100f;
			edPrice.setText(String.valueOf(price));
		}
		exise=item.getProduct().getExcise();
		
		setupRestriction();
		
		checkFields();
	}
}
