/*
 * Base Glide file target that links a download to ImageProgressSupport by URL. It registers itself
 * as the progress listener when loading starts and unregisters on clear or failure. Subclasses
 * supply the progress and result callbacks.
 */
package com.cynovel.citynet.skd.network.auth_image_loader;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Обработчик событий для получения информации об изображении
 */
public abstract class ImageDownloadTarget extends SimpleTarget<File> implements ImageProgressSupport.ProgressListener {

    /**
     * Key used for both expect and forget, so registration and removal refer to the same entry.
     */
    private final String mUrl;

    protected ImageDownloadTarget(String url) {
        mUrl = url;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);

        ImageProgressSupport.forget(mUrl);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);

        ImageProgressSupport.expect(mUrl, this);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The super call runs first; an override of this method must call super for the listener
        // to be forgotten.
        super.onLoadFailed(errorDrawable);

        ImageProgressSupport.forget(mUrl);
    }

}
