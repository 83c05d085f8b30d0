/*
 * Base for scanner screens that owns the whole camera lifecycle: a barcode detector limited to the
 * subclass's format feeds a back-facing camera source, whose preview draws into the layout's
 * SurfaceView. Starting needs three things at once (a built camera source, an existing surface and
 * the camera permission), so both onResume and surfaceCreated try to start and whichever comes
 * last succeeds. onPause and surface destruction stop the preview; onDestroyView releases the
 * camera and forgets the detector. Non-empty detections go to onDetectedBarcodes off the UI
 * thread, showFlash posts its animation to the main handler, and onBarcodesDecoded feeds text
 * values through the same path.
 */
package com.cynovel.citynet.skd.fragment.barcode;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * Camera base of the scanner screens. The layout holds R.id.camera_view (SurfaceView) for the
 * preview and R.id.view_flash, shown briefly by showFlash. Detections of getBarcodeFormat reach
 * onDetectedBarcodes on the detector's thread.
 */
public abstract class BarcodeScannerFragment extends BackButtonToolbarFragment {

    /**
     * Flash fade length in milliseconds, as used by Animation.setDuration.
     */
    private static final long FLASH_DURATION = 300;

    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private SurfaceView cameraView;
    private View flashView;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; startCameraSource refuses to run
     * while it is false.
     */
    private boolean surfaceReady = false;

    protected abstract int getBarcodeFormat();

    protected abstract void onDetectedBarcodes(SparseArray<Barcode> barcodes);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cameraView = view.findViewById(R.id.camera_view);
        flashView = view.findViewById(R.id.view_flash);
        flashView.setVisibility(View.GONE);

        // The detector only reports barcodes of getBarcodeFormat(), so each subclass picks what it
        // accepts.
        barcodeDetector = new BarcodeDetector.Builder(getContext()).setBarcodeFormats(getBarcodeFormat()).build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Empty or null detection batches are dropped, so subclasses only ever see at
                // least one barcode.
                if (barcodes != null && barcodes.size() > 0) {
                    // Runs on the detector's processing thread; anything touching views must be
                    // posted to the UI thread.
                    onDetectedBarcodes(barcodes);
                }
            }
        });

        // 1280x720 is only requested; the camera source may pick the nearest supported size.
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 720)
                .setAutoFocusEnabled(true)
                .build();

        // The camera can start only once the preview surface exists.
        surfaceReady = false;
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                // Covers the case where onResume ran before the surface existed and its start
                // attempt returned early.
                startCameraSource();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                // Stopping here keeps the camera from drawing into a surface that no longer
                // exists.
                stopCamera();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface is not ready yet this does nothing, and surfaceCreated starts the camera
        // later.
        startCameraSource();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the camera source also releases its detector.
        if (cameraSource != null) {
            cameraSource.release();
            // Nulled so later startCameraSource or stopCamera calls after the view is gone do
            // nothing.
            cameraSource = null;
        }
        barcodeDetector = null;
    }

    /**
     * Starts the preview when the surface exists and the camera permission is granted; otherwise
     * it does nothing.
     */
    protected void startCameraSource() {
        // A missing permission just skips the start; the preview stays blank until a later call
        // finds it granted.
        if (cameraSource == null || !surfaceReady || !Tools.cameraPermissionsGranted()) {
            return;
        }
        try {
            cameraSource.start(cameraView.getHolder());
        } catch (IOException e) {
            // A failed start is only logged, so the screen stays open with no preview.
            Tools.log("camera start failed: " + e.getMessage());
        }
    }

    protected void stopCamera() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Posted, since detections arrive off the UI thread.
     */
    protected void showFlash() {
        // flashView must already be set, i.e. onViewCreated must have run.
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                flashView.setVisibility(View.VISIBLE);
                AlphaAnimation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(FLASH_DURATION);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden again at the end so the flash view does not keep covering the
                        // preview.
                        flashView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                flashView.startAnimation(fade);
            }
        });
    }

    /**
     * Stand-in for the camera: hands decoded texts to onDetectedBarcodes as one detection of the
     * screen's barcode format, as the detector would.
     */
    public void onBarcodesDecoded(String... values) {
        // Keys run 0 to values.length - 1, one Barcode per value in the given order.
        SparseArray<Barcode> barcodes = new SparseArray<>();
        for (int i = 0; i < values.length; i++) {
            Barcode barcode = new Barcode();
            // Tagged with the screen's own format so subclasses that check barcode.format accept
            // it.
            barcode.format = getBarcodeFormat();
            barcode.valueFormat = Barcode.TEXT;
            barcode.rawValue = values[i];
            barcode.displayValue = values[i];
            barcodes.put(i, barcode);
        }
        // Called on the caller's thread, unlike real detections, and even with zero values, where
        // the detector path would have dropped an empty batch.
        onDetectedBarcodes(barcodes);
    }

    @Override
    public String getTitle() {
        return getString(R.string.scanner_title);
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }
}
