/*
 * Crop screen for the front background: the shared CropFragment is given a 3:3, that is square,
 * ratio, and the cropped bitmap is stored in Storage as the front background.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.graphics.Bitmap;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.CropFragment;

public class CropBgFragment extends CropFragment{


    @Override
    protected void onBitmapCropped(Bitmap bitmap) {
        Storage.getInstance().setBitmapFrontBg(bitmap);
    }

    @Override
    protected int getRatioX() {
        return 3;
    }

    @Override
    protected int getRatioY() {
        return 3;
    }
}
