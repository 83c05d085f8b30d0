/*
 * Crop screen for the front banner: the shared CropFragment is given a 3:2 aspect ratio, and the
 * cropped bitmap is stored in Storage as the front banner.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.graphics.Bitmap;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.CropFragment;

public class CropBanerFragment extends CropFragment{

    @Override
    protected void onBitmapCropped(Bitmap bitmap) {
        Storage.getInstance().setBitmapFrontBaner(bitmap);
    }

    @Override
    protected int getRatioX() {
        return 3;
    }

    @Override
    protected int getRatioY() {
        return 2;
    }
}
