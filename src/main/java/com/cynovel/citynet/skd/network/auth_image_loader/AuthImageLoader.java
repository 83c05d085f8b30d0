/*
 * Implements BigImageView's ImageLoader on top of Glide. loadImage turns the Uri into a GlideUrl
 * through Tools.getUrl and downloads it to a file. An ImageDownloadTarget relays start, progress,
 * finish, failure and success to the viewer's callback. Each target is kept under its request id
 * so that cancel and cancelAll can clear it through the same RequestManager. Construction also
 * hands Glide and the OkHttp client to ImageProgressSupport.init, which the targets use for
 * progress reports. showThumbnail and prefetch go straight to the RequestManager, with neither the
 * URL conversion nor the tracking.
 */
package com.cynovel.citynet.skd.network.auth_image_loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;
import com.github.piasy.biv.view.BigImageView;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Универсальный загрузчик изображений с поддержкой авторизации
 */
public final class AuthImageLoader implements ImageLoader {

    /**
     * Bound to the context given to with(); every load, clear and thumbnail request in this class
     * goes through it.
     */
    private final RequestManager mRequestManager;
    /**
     * Targets keyed by request id. Only cancel and cancelAll remove entries; a finished download
     * does not. Putting an id a second time replaces its earlier entry.
     */
    private final SparseArray<ImageDownloadTarget> mTargets = new SparseArray<>();

    /**
     * Private, so instances come only from the with() factories. Each new instance calls
     * ImageProgressSupport.init again with its own client.
     */
    private AuthImageLoader(Context context, OkHttpClient okHttpClient) {
        mRequestManager = Glide.with(context);
        ImageProgressSupport.init(Glide.get(context), okHttpClient);
    }

    /**
     * Создание экземпляра AuthImageLoader
     *
     * @param context контекст
     * @return Загрузчик изображений
     */
    public static AuthImageLoader with(Context context) {
        // The client passed on to ImageProgressSupport.init is null here.
        return with(context, null);
    }

    /**
     * Создание экземпляра AuthImageLoader (OkHttp клиент не используется)
     *
     * @param context    контекст
     * @param httpClient OkHttp клиент
     * @return Загрузчик изображений
     */
    public static AuthImageLoader with(Context context, OkHttpClient httpClient) {
        return new AuthImageLoader(context, httpClient);
    }

    @Override
    public void loadImage(int requestId, final Uri uri, final Callback callback) {
        String s = uri.toString();
        Tools.log("URI: " + s);
        GlideUrl url = Tools.getUrl(s);
        // If Tools.getUrl yields null, the method returns before a target is made or stored, so
        // the callback receives no event at all.
        if (url == null) return;
        // The target is keyed by the raw Uri string. This is the key it registers with
        // ImageProgressSupport when loading starts and drops when the load is cleared.
        ImageDownloadTarget target = new ImageDownloadTarget(uri.toString()) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onFail(null);
                    }

                    @Override
                    public void onDownloadStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onProgress(int progress) {
                        callback.onProgress(progress);
                    }

                    @Override
                    public void onDownloadFinish() {
                        callback.onFinish();
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // The downloaded file is reported twice: first to onCacheHit with its type
                        // as read by ImageInfoExtractor, then to onSuccess.
                        callback.onCacheHit(ImageInfoExtractor.getImageType(resource), resource);
                        callback.onSuccess(resource);
                    }
                };
        // Stored before the download is started, so a cancel for this id issued right afterwards
        // can still find the target.
        mTargets.put(requestId, target);
        mRequestManager.load(url).downloadOnly(target);
    }

    @Override
    public void cancel(int requestId) {
        // An unknown or already cancelled id falls through with nothing done.
        ImageDownloadTarget target = mTargets.get(requestId);
        if (target != null) {
            mTargets.remove(requestId);
            // Glide's clear ends the request for this target and calls its onLoadCleared, which
            // forgets the progress listener.
            mRequestManager.clear(target);
        }
    }

    @Override
    public void cancelAll() {
        // Each tracked target is cleared before the map is emptied, so none is dropped from
        // tracking without being cleared.
        for (int i = 0; i < mTargets.size(); i++)
            mRequestManager.clear(mTargets.valueAt(i));
        mTargets.clear();
    }

    /**
     * Inflates the thumbnail layout without attaching it, so the caller must add the returned
     * view. scaleType 2 gives CENTER_CROP, 1 gives CENTER_INSIDE, and any other value keeps the
     * layout's own scale type. The thumbnail Uri is loaded as it is, without Tools.getUrl.
     */
    public View showThumbnail(BigImageView bigImageView, Uri thumbnail, int scaleType) {
        ImageView imageView = (ImageView) LayoutInflater.from(bigImageView.getContext())
                .inflate(R.layout.gallery_thumbnail, bigImageView, false);

        switch (scaleType) {
            case 2:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 1:
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                break;
        }

        mRequestManager.load(thumbnail).into(imageView);
        return imageView;
    }

    @Override
    public void prefetch(Uri uri) {
        // Downloads into Glide's cache through an empty target. The request is not put in
        // mTargets, so cancel and cancelAll do not reach it.
        mRequestManager
                .load(uri)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                    }
                });
    }

}
