/*
 * Lets the user pick an image from a content provider or take one with the camera, turns the
 * result into a file path, and offers helpers to decode, orient and crop bitmaps. pickUpImage must
 * run before the chooser is launched: it records the camera output target in the static
 * m_cameraUri and m_cameraPath. onPickupImageResult reads that target when the returned intent
 * carries no data URI. Because this state is static, only one pick can be pending; a second
 * pickUpImage call replaces the first target. decodeFileToSquareBitmap downsamples through
 * decodeFileToBitmap and center-crops the result, while autoRotateImage applies the EXIF
 * orientation read by getOrientation.
 */
package com.cynovel.citynet.skd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

import java.io.File;
import java.io.IOException;

public class PickupImageHelper {
    /**
     * All three request codes are accepted by onPickupImageResult and handled the same way.
     */
    public static final int REQUEST_CODE_PICKUP_IMAGE = 1150;
    public static final int REQUEST_CODE_PICKUP_DEVICE = 1151;
    public static final int REQUEST_CODE_PICKUP_TAMPER = 1152;

    /**
     * Set by pickUpImage and never cleared here, so they keep pointing at the last prepared camera
     * file.
     */
    private static Uri m_cameraUri;
    private static String m_cameraPath;


    /**
     * Data from the returned intent is turned into a local file via ExportUtils.getExportFile, and
     * a format error is shown when that gives no file. Without data, the camera target is used if
     * its file exists. The listener is always called, with null when the result was cancelled, the
     * request code is not one of the three, or no file was found.
     */
    public static void onPickupImageResult(int requestCode, int resultCode, final Intent data, MainController mainController, OnPickupImageListener listener) {
        String imagePath = null;
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_PICKUP_IMAGE || requestCode == REQUEST_CODE_PICKUP_DEVICE || requestCode == REQUEST_CODE_PICKUP_TAMPER)) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    File imgFile = ExportUtils.getExportFile(CommonsTools.getApplicationContext(), uri);
                    if (imgFile != null) {
                        imagePath = imgFile.getAbsolutePath();
                    }
                } catch (UnsupportedDataTypeException e) {
                    e.printStackTrace();
                }
                if (imagePath == null) {
                    mainController.showError(null, Tools.getString(R.string.error_image_format));
                }
            } else if (m_cameraUri != null) {
                Tools.log("onPickupImage uri " + m_cameraUri.getPath());
                // The path of a FileProvider content URI is not a filesystem path in general, so
                // this check can fail; the saved absolute path then serves as the fallback.
                if (new File(m_cameraUri.getPath()).exists()) {
                    Tools.log("onPickupImage uri exists");
                    imagePath = m_cameraUri.getPath();
                } else if (m_cameraPath != null && new File(m_cameraPath).exists()) {
                    Tools.log("onPickupImage m_cameraPath exists");
                    imagePath = m_cameraPath;
                }
            }
        }
        if (listener != null) {
            listener.onPickupImage(imagePath);
        }
    }

    /**
     * Builds a chooser whose main target is any app returning openable image content, with camera
     * capture added as an extra choice. Each call names a new timestamped jpg in the app's
     * external pictures directory and exposes it through FileProvider. Camera apps on newer
     * Android need a content URI there rather than a file path. The file is not created here; the
     * camera app writes it.
     */
    public static Intent pickUpImage() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        galleryIntent.setType("image/*");
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pictureFilesDir = CommonsTools.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Makes sure the directory exists before the camera writes into it; the false result for
        // an existing directory is ignored.
        pictureFilesDir.mkdirs();
        File pictureFile = new File(pictureFilesDir, "citynet_" + System.currentTimeMillis() + ".jpg");
        m_cameraPath = pictureFile.getPath();
        m_cameraUri = FileProvider.getUriForFile(CommonsTools.getApplicationContext(), "com.cynovel.citynet.skd.customer.fileprovider", pictureFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_cameraUri);

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);

        Intent[] cameraIntentArr = { cameraIntent };
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntentArr);

        return chooserIntent;
    }

    public static boolean readPickupPhotoPermissionsGranted() {
        // Before API 23 permissions are granted at install time; from 23 on, read storage, write
        // storage and camera must all be granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        else {
            return (CommonsTools.getApplicationContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    CommonsTools.getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    CommonsTools.getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        }
    }

    // ExifInterface.ORIENTATION_ROTATE_90 = 6, ExifInterface.ORIENTATION_ROTATE_270 = 8, ExifInterface.ORIENTATION_ROTATE_180 = 3, ExifInterface.ORIENTATION_UNDEFINED = 0 ...
    public static int getOrientation(String imagePath) {
        // A missing or unreadable file yields ORIENTATION_NORMAL, which callers treat as needing
        // no change.
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Returns the input bitmap unchanged for normal, undefined or unrecognized orientations, and
     * also when making the transformed copy runs out of memory. Otherwise a matrix is built for
     * the EXIF value; ROTATE_90 turns 90 degrees clockwise, and TRANSPOSE turns 90 degrees and
     * then mirrors horizontally. The source bitmap is not recycled, so the caller keeps both.
     */
    public static android.graphics.Bitmap autoRotateImage(String imagePath, android.graphics.Bitmap bmp) {
        android.graphics.Bitmap rotatedBitmap = null;
        int orientation = getOrientation(imagePath);
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            rotatedBitmap = bmp;
        }
        else {
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                default:
                    rotatedBitmap = bmp;
                    return rotatedBitmap;
            }
            try {
                // For 90 or 270 degree turns the copy has width and height swapped; filtering
                // smooths the resampled pixels.
                rotatedBitmap = android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
                rotatedBitmap = bmp;
            }
        }
        return rotatedBitmap;
    }

    /**
     * The first decode reads only the bounds, allocating no pixels; the second decodes with a
     * power-of-two sample size of 2^round(log2(longest side / maxImageSize)). Example: 4000x3000
     * with a maximum of 1000 gives log(0.25)/log(0.5) = 2, scale 4, about 1000x750. Rounding can
     * leave the result above the maximum: 1300 gives 0.38, rounding to 0, so scale 1 keeps 1300. A
     * maxImageSize of zero or less disables downsampling, and decodeFile returns null when the
     * file cannot be decoded.
     */
    public static android.graphics.Bitmap decodeFileToBitmap(String imagePath, int maxImageSize) {
        android.graphics.Bitmap bitmap = null;
        BitmapFactory.Options optsDecodeBounds = new BitmapFactory.Options();
        optsDecodeBounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, optsDecodeBounds);

        int scale = 1;
        if (maxImageSize > 0 && (optsDecodeBounds.outHeight > maxImageSize || optsDecodeBounds.outWidth > maxImageSize))
            scale = (int) Math.pow(2, (int) Math.round(Math.log(maxImageSize / (double) Math.max(optsDecodeBounds.outHeight, optsDecodeBounds.outWidth)) / Math.log(0.5)));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        opts.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(imagePath, opts);

        return bitmap;
    }

    /**
     * Crops a centered square whose side is the shorter dimension: an 800x600 bitmap gives a
     * 600x600 square starting at x = 400 - 300 = 100. Returns null when decoding fails; EXIF
     * orientation is not applied.
     */
    public static android.graphics.Bitmap decodeFileToSquareBitmap(String imagePath, int maxImageSize) {
        Tools.log("PROFILE decodeFileToSquareBitmap " + imagePath);
        android.graphics.Bitmap srcBmp = decodeFileToBitmap(imagePath, maxImageSize);
        if (srcBmp == null) {
            Tools.log("PROFILE srcBmp == null");
            return null;
        }
        android.graphics.Bitmap bmp;
        if (srcBmp.getWidth() >= srcBmp.getHeight()){
            bmp = Bitmap.createBitmap(srcBmp, srcBmp.getWidth()/2 - srcBmp.getHeight()/2,0, srcBmp.getHeight(), srcBmp.getHeight());
        }else{
            bmp = Bitmap.createBitmap(srcBmp, 0,srcBmp.getHeight()/2 - srcBmp.getWidth()/2, srcBmp.getWidth(), srcBmp.getWidth());
        }
        return bmp;
    }

    public interface OnPictureCaptured {
        void onError();
        void onPickupImage(android.graphics.Bitmap bmp);
    }

    /**
     * Receives the picked image's file path, or null when nothing usable was picked.
     */
    public interface OnPickupImageListener {
        void onPickupImage(String imagePath);
    }
}
