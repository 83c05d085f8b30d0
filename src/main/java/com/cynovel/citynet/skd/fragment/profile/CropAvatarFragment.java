/*
 * Supplies the crop settings for the avatar, a 1:1 ratio with a maximum size of 300, and stores
 * the cropped bitmap in Storage while flagging the avatar as changed.
 */
package com.cynovel.citynet.skd.fragment.profile;

import android.graphics.Bitmap;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.CropFragment;

public class CropAvatarFragment extends CropFragment {

    @Override
    protected void onBitmapCropped(Bitmap bitmap) {
        Storage.getInstance().setAvatarChanged(true);
        Storage.getInstance().setBitmapAvatar(bitmap);
    }

    @Override
    protected int getMaxSize() {
        return 300;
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
