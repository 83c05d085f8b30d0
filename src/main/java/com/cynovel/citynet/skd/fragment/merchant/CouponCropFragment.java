/*
 * Crops an image to a square, since both ratio values return 1, and stores the result in Storage
 * as the coupon bitmap.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.CropFragment;

public class CouponCropFragment extends CropFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void onBitmapCropped(Bitmap bitmap) {
        Storage.getInstance().setBitmapCoupon(bitmap);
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
