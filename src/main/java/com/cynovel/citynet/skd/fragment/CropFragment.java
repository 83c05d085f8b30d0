/*
 * Base screen for cropping an image whose URL arrives in the arguments under "ARG_URL"; subclasses
 * supply the aspect ratio and receive the result. After the view is created, the image loads
 * asynchronously into the cropper with that ratio. Tapping the checker asks for a crop bounded by
 * getMaxSize on both sides. The completion listener then hands the bitmap to onBitmapCropped and
 * goes back.
 */
package com.cynovel.citynet.skd.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.widget.crop.CropImageView;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;

public abstract class CropFragment extends BackButtonToolbarFragment {

    private CropImageView cropper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cropper = view.findViewById(R.id.cropper);
        String url = null;
        Bundle args = getCurrentArguments();
        if (args != null) {
            url = args.getString("ARG_URL", null);
        }
        // Without a URL there is nothing to crop, so the screen closes at once and no listener is
        // registered.
        if (url == null) {
            getMainController().doBack();
            return;
        }
        Uri uri = Uri.parse(url);
        cropper.setImageUriAsync(uri);
        int x = getRatioX();
        int y = getRatioY();
        cropper.setAspectRatio(x, y);
        cropper.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                // The subclass receives the bitmap before navigation goes back, so it can store
                // the bitmap while the screen is still attached.
                onBitmapCropped(result.getBitmap());
                getMainController().doBack();
            }
        });
    }

    @Override
    public void onCheckerClicked() {
        // Width and height share one limit, 1920 by default, so the crop is requested at no more
        // than 1920 by 1920.
        cropper.getCroppedImageAsync(getMaxSize(), getMaxSize());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.checker, menu);
    }

    /**
     * With the value from getRatioY this sets the crop frame's aspect ratio, for example 1 and 1
     * for a square.
     */
    protected abstract int getRatioX();
    protected abstract int getRatioY();

    protected abstract void onBitmapCropped(Bitmap bitmap);

    /**
     * Subclasses can override this to request a different largest side for the cropped image.
     */
    protected int getMaxSize() {
        return 1920;
    }

    @Override
    public String getTitle() {
        return getString(R.string.crop_title);
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crop;
    }

}
