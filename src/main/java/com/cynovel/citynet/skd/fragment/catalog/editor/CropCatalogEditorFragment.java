/*
 * Square (1:1) crop screen that stores the cropped bitmap in the shared Storage, where the catalog
 * item editors show it on resume and upload it on save.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.graphics.Bitmap;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.CropFragment;

public class CropCatalogEditorFragment extends CropFragment {
	
	@Override
	protected void onBitmapCropped(final Bitmap bitmap) {
		Storage.getInstance().setBitmapCatalogEditor(bitmap);
	}
	
	@Override
	protected int getRatioX() {
		return 1;
	}

	@Override
	protected int getRatioY() {
		return 1;
	}
}
