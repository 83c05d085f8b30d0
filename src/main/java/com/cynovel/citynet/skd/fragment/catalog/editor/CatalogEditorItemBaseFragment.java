/*
 * Shared base for the catalog item editor forms. It binds the name, description, price, show-price
 * checkbox and image views, and re-runs the subclass's field check whenever any of them changes.
 * Tapping the image button launches the image picker (request code 1150), or first asks for
 * storage and camera permissions and retries the tap once every one is granted. A picked file path
 * is opened on screen 137 as a file URL. A bitmap held in the shared Storage is shown on resume
 * and uploaded on save, and its returned id is kept in icon before the subclass's postData sends
 * the form.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.network.commands.UploadBitmapCommand;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.bumptech.glide.Glide;

public abstract class CatalogEditorItemBaseFragment extends CatalogEditorElementBaseFragment {

	/**
	 * Request code that routes the permission result back to handlePhotoClicked; it is separate
	 * from the 1150 code used for the picker activity.
	 */
	private static final int IMAGE_READ_WRITE_PERMISSIONS=12;
	
	protected EditText edName;
	protected ImageView image;
	protected View buttonImage;
	protected EditText edDescr;
	protected EditText edPrice;
	protected CheckBox swPrice;

	/**
	 * Server id of the uploaded image. It is null until saveChanges uploads the pending bitmap,
	 * and once set it stops the same bitmap from being uploaded again on a second save.
	 */
	protected String icon=null;
	
	
	@Override
	protected void saveChanges() {
		
		// Uploads only when a bitmap is pending and no upload has succeeded yet; otherwise the
		// form is posted straight away with whatever icon is known.
		if (Storage.getInstance().getBitmapCatalogEditor()!=null && icon==null){
			getMainController().showActivityProgress();
			new UploadBitmapCommand(getMainController(), Storage.getInstance().getBitmapCatalogEditor()).execute(new ASyncServerResponseHandler<Id>(){

				@Override
				public void onSuccess(Id response) {
					icon=response.id;
					// The progress indicator is left showing here, because postData shows it again
					// and hides it when its own request finishes.
					postData();
				}

				@Override
				public void onFailure(Throwable error, int status) {
					getMainController().hideActivityProgress();
					// The error is shown only while the fragment is still attached, since the
					// response can arrive after the user has left the screen.
					if (!isAdded())
						return;
					getMainController().showError(null, Tools.getCommonErrorString(status));
				}
				
			});
		}else{
			postData();
		}
	}
	
	protected abstract void postData();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		edName=(EditText) view.findViewById(R.id.ed_name);
		image=(ImageView) view.findViewById(R.id.image);
		buttonImage=view.findViewById(R.id.button_image);
		edDescr=(EditText) view.findViewById(R.id.ed_descr);
		edPrice=(EditText)view.findViewById(R.id.ed_price);
		swPrice=(CheckBox) view.findViewById(R.id.sw_price_show);
		
		// Every text edit and checkbox toggle re-evaluates checkFields, so the save control tracks
		// the current form state.
		edName.addTextChangedListener(textWatcher);
		edDescr.addTextChangedListener(textWatcher);
		edPrice.addTextChangedListener(textWatcher);
		swPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkFields();
			}
		});
		
		buttonImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handlePhotoClicked();
			}
		});
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.editor_item);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// The placeholder is drawn first so that the view never keeps a stale image; Glide then
		// replaces it with the pending bitmap if there is one.
		image.setImageResource(CatalogTypesManager.getInstance().getCatalogType().resPlaceholderBig);
		
		if (Storage.getInstance().getBitmapCatalogEditor()!=null){
			Glide.with(getContext())
				 .load(Storage.getInstance().getBitmapCatalogEditor())
				 .into(image);
		}
		
		checkFields();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_catalog_editor_item;
	}
	
/**
 * Goes straight to the picker when the helper reports permissions granted. Otherwise it requests
 * storage and camera access, and onRequestPermissionsResult calls back here after a full grant.
 */
public void handlePhotoClicked(){
		
		if (PickupImageHelper.readPickupPhotoPermissionsGranted()){
			
			startActivityForResult(PickupImageHelper.pickUpImage(), 1150);
			
		}else{
			requestPermissions(new String[]{
    				Manifest.permission.READ_EXTERNAL_STORAGE,
    				Manifest.permission.WRITE_EXTERNAL_STORAGE,
    				Manifest.permission.CAMERA
    				}, IMAGE_READ_WRITE_PERMISSIONS);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		
		if (requestCode==IMAGE_READ_WRITE_PERMISSIONS){
			// An empty result array does nothing, and so does a single denial, so the user has to
			// tap again to retry.
			if (grantResults.length>0){
				boolean res=true;
				for (int i:grantResults){
					if (i!=PackageManager.PERMISSION_GRANTED){
						res=false;
						break;
					}
				}
				if (res)
					handlePhotoClicked();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tools.log("Register onActivityResult fragment");
		
		if (requestCode==1150){
			PickupImageHelper.onPickupImageResult(requestCode, resultCode, data, getMainController(), new PickupImageHelper.OnPickupImageListener(){

				@Override
				public void onPickupImage(final String photoPath) {
					if (photoPath!=null){
						getMainController().showScreen(137, Args.createUrlBundle("file://"+photoPath));
					}
				}
			});
		}
	}
}
