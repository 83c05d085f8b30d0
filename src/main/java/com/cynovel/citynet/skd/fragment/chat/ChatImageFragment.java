/*
 * Full-screen viewer for one chat image whose location arrives in the ARG_ID argument. A value
 * starting with "/" is treated as a local file and shown in a zoomable SubsamplingScaleImageView
 * behind a placeholder. Anything else is parsed as a URI and loaded by BigImageView with a pie
 * progress indicator. Only one of the two views is visible at a time.
 */
package com.cynovel.citynet.skd.fragment.chat;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.fragment.BaseFragment;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.view.BigImageView;

import java.io.File;

/**
 * Shows a chat image from a local file or a remote URL.
 */
public class ChatImageFragment extends BaseFragment {
    SubsamplingScaleImageView imageView;
    BigImageView bigImageView;
    View placeHolder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeHolder = view.findViewById(R.id.placeholder);
        imageView = view.findViewById(R.id.big_image);
        bigImageView = view.findViewById(R.id.big_image_remote);

        String imageUrl = null;
        if (getCurrentArguments() != null) {
            imageUrl = getCurrentArguments().getString("ARG_ID", null);
        }
        // Without a location there is nothing to show, so the screen goes back and stops here.
        if (imageUrl == null) {
            getMainController().doBack();
            return;
        }
        if (imageUrl.startsWith("/")) {
            placeHolder.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            bigImageView.setVisibility(View.GONE);
            // ORIENTATION_USE_EXIF rotates the file according to its EXIF tag, so camera photos
            // appear upright.
            imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            // The placeholder stays up until the full image is loaded. The other callbacks do
            // nothing, so after a load error the placeholder remains visible.
            imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                }

                @Override
                public void onImageLoaded() {
                    placeHolder.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                }

                @Override
                public void onImageLoadError(Exception e) {
                }

                @Override
                public void onTileLoadError(Exception e) {
                }

                @Override
                public void onPreviewReleased() {
                }
            });
            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(imageUrl))));
        } else {
            // The remote view shows its own pie progress while downloading, so the placeholder is
            // hidden from the start.
            placeHolder.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            bigImageView.setVisibility(View.VISIBLE);
            bigImageView.setProgressIndicator(new ProgressPieIndicator());
            bigImageView.showImage(Uri.parse(imageUrl));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_image;
    }
}
