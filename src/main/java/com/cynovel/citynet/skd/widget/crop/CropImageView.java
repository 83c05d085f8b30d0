/*
 * Decodes an image on a background thread, fits it centred into the view through a
 * scale-and-translate matrix and keeps a crop frame of a fixed aspect ratio over it, both held as
 * rectangles in view coordinates. resetFrame recomputes the fit and replaces the frame with the
 * largest centred one whenever the bitmap, the ratio or the view size changes, so anything the
 * user dragged before is lost then. Touches pick a mode on the down event, move or resize, and
 * every change is clamped to the image rectangle. Cropping divides the frame by the fit scale to
 * get bitmap pixels, cuts and shrinks them on another thread and posts the result to the listener
 * on the main thread.
 */
package com.cynovel.citynet.skd.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image with a crop frame of a fixed aspect ratio. The frame is moved by dragging inside
 * it and resized by dragging a corner. The crop is made from the frame the user sees.
 */
public class CropImageView extends View {

    /**
     * Called on the main thread once getCroppedImageAsync has finished.
     */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Holds the cropped, possibly scaled down, bitmap handed to the listener.
     */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    // Longest side of the loaded image; larger pictures are subsampled while decoding.
    private static final int MAX_LOAD_SIZE = 2048;

    /**
     * Gesture modes chosen on ACTION_DOWN; NONE means the view does not handle the gesture.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private Bitmap bitmap;
    /**
     * Frame width to height, e.g. 16 and 9 for a wide banner.
     */
    private int ratioX = 1, ratioY = 1;
    private OnCropImageCompleteListener listener;

    // Where the bitmap is drawn (fit centre) and the frame, both in view coordinates.
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    /**
     * Maps bitmap pixels onto imageRect; rebuilt in resetFrame.
     */
    private final Matrix matrix = new Matrix();

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Half side of the square around each frame corner that starts a resize.
     */
    private final float touchRadius;
    /**
     * Smallest frame width a resize keeps, unless the image leaves less room.
     */
    private final float minFrameSize;

    private int mode = NONE;
    private float lastX, lastY;
    // The corner opposite the dragged one stays in place while resizing.
    private float anchorX, anchorY;
    /**
     * Which side of the anchor the dragged corner lies on, so resize knows which way the frame
     * grows.
     */
    private boolean toRight, toBottom;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minFrameSize = 48 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    /**
     * Decodes the image off the main thread, turned upright by its EXIF orientation, and shows it
     * with a new frame.
     */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; a null result clears the bitmap, and the view then
                // draws nothing and ignores touches.
                final Bitmap loaded = decode(context, uri);
                // The fields used for drawing and touches are only changed on the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = loaded;
                        resetFrame();
                    }
                });
            }
        }).start();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        ratioX = aspectRatioX;
        ratioY = aspectRatioY;
        // Drops the current frame for the largest centred one of the new ratio.
        resetFrame();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Crops the image under the frame off the main thread and hands it to the listener, scaled
     * down (keeping its proportions) to fit reqWidth x reqHeight. Does nothing until an image has
     * loaded.
     */
    public void getCroppedImageAsync(final int reqWidth, final int reqHeight) {
        if (bitmap == null) {
            return;
        }
        // Kept in a local so a newly loaded image cannot change what this crop reads.
        final Bitmap source = bitmap;
        // View pixels per bitmap pixel; one value serves both axes because the fit keeps the
        // image's proportions.
        final float scale = imageRect.width() / source.getWidth();
        // Maps the frame back into bitmap pixels: a 2000 px wide bitmap in a 1000 px imageRect at
        // left 40 gives scale 0.5, so frame.left 140 becomes 200; rounding is clamped to the
        // bitmap's bounds.
        final Rect area = new Rect(
                Math.max(0, Math.round((frame.left - imageRect.left) / scale)),
                Math.max(0, Math.round((frame.top - imageRect.top) / scale)),
                Math.min(source.getWidth(), Math.round((frame.right - imageRect.left) / scale)),
                Math.min(source.getHeight(), Math.round((frame.bottom - imageRect.top) / scale)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
                // Only shrinks: a 1200x900 crop with 600x600 requested gives min(0.5, 0.667) = 0.5
                // and so 600x450, while a crop already inside the box keeps its size.
                float factor = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
                if (factor < 1) {
                    cropped = Bitmap.createScaledBitmap(cropped,
                            Math.max(1, Math.round(cropped.getWidth() * factor)),
                            Math.max(1, Math.round(cropped.getHeight() * factor)), true);
                }
                final CropResult result = new CropResult(cropped);
                // The listener is read on the main thread when the result arrives, not when the
                // crop started.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the subsample until the longest side fits: 5000 px gives 5000, 2500, then
            // 1250 at sample 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_LOAD_SIZE) {
                sample *= 2;
            }
            // Fresh options so the real decode returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (decoded == null) {
                return null;
            }
            in = context.getContentResolver().openInputStream(uri);
            // The EXIF orientation is read from a third stream opened from the start of the
            // content.
            int degrees = new ExifInterface(in).getRotationDegrees();
            in.close();
            if (degrees != 0) {
                Matrix rotation = new Matrix();
                rotation.postRotate(degrees);
                // Rotating by 90 or 270 degrees swaps the bitmap's width and height, before the
                // fit in resetFrame sees it.
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
            }
            return decoded;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream still open when an exception cut the decoding short.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image and replaces the user's frame.
        resetFrame();
    }

    /**
     * Fits the image into the view and puts the largest frame of the aspect ratio in its centre.
     */
    private void resetFrame() {
        // Without a bitmap or a laid-out size nothing can be fitted yet; the redraw still shows
        // the empty state.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fit-centre scale: a 1000x800 area and a 2000x1000 bitmap give min(0.5, 0.8) = 0.5, a
        // 1000x500 image with top offset 150.
        float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availW - w) / 2;
        float top = getPaddingTop() + (availH - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);

        // The frame starts at the full image width and is narrowed only when that would make it
        // too tall: a 1:1 ratio on a 1000x500 image gives 500x500.
        float frameW = w;
        float frameH = frameW * ratioY / ratioX;
        if (frameH > h) {
            frameH = h;
            frameW = frameH * ratioX / ratioY;
        }
        frame.set(imageRect.centerX() - frameW / 2, imageRect.centerY() - frameH / 2,
                imageRect.centerX() + frameW / 2, imageRect.centerY() + frameH / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Drawn through the fit matrix, so it lands exactly on imageRect.
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // Dims the image outside the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        // The top and bottom strips span the full width, while the side strips only cover the band
        // between them, so no area is dimmed twice.
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested first, so a touch near a corner resizes even though it is
                // also inside the frame.
                mode = NONE;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                for (float[] corner : corners) {
                    if (Math.abs(x - corner[0]) <= touchRadius && Math.abs(y - corner[1]) <= touchRadius) {
                        mode = RESIZE;
                        // The opposite corner becomes the fixed anchor for the whole resize.
                        anchorX = corner[0] == frame.left ? frame.right : frame.left;
                        anchorY = corner[1] == frame.top ? frame.bottom : frame.top;
                        toRight = corner[0] == frame.right;
                        toBottom = corner[1] == frame.bottom;
                        break;
                    }
                }
                if (mode == NONE && frame.contains(x, y)) {
                    mode = MOVE;
                }
                if (mode == NONE) {
                    // Touches outside the frame are left to the parent.
                    return false;
                }
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The shift is clamped so the frame never leaves the image: with frame.left 10
                    // px right of the image's left edge, a drag of -30 moves it by -10.
                    float dx = Math.max(imageRect.left - frame.left, Math.min(x - lastX, imageRect.right - frame.right));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(y - lastY, imageRect.bottom - frame.bottom));
                    frame.offset(dx, dy);
                    lastX = x;
                    lastY = y;
                } else if (mode == RESIZE) {
                    resize(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }

    /**
     * Spans the frame from the anchor towards the finger, keeping the ratio and staying inside the
     * image.
     */
    private void resize(float x, float y) {
        // Room from the anchor to the image edge in the direction being dragged.
        float maxW = toRight ? imageRect.right - anchorX : anchorX - imageRect.left;
        float maxH = toBottom ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        // The frame follows whichever axis the finger moved further, the vertical span converted
        // to a width by the ratio: anchor (100, 100) and finger (250, 180) at 1:1 give max(150,
        // 80) = 150.
        float w = Math.max(toRight ? x - anchorX : anchorX - x, (toBottom ? y - anchorY : anchorY - y) * ratioX / ratioY);
        // Caps the width so the matching height also fits the image.
        w = Math.min(w, Math.min(maxW, maxH * ratioX / ratioY));
        // Raises the width to minFrameSize, but never beyond the room left in the image.
        w = Math.max(w, Math.min(minFrameSize, Math.min(maxW, maxH * ratioX / ratioY)));
        float h = w * ratioY / ratioX;
        // Places the frame on the dragged side of the anchor, which stays where it was.
        frame.left = toRight ? anchorX : anchorX - w;
        frame.right = frame.left + w;
        frame.top = toBottom ? anchorY : anchorY - h;
        frame.bottom = frame.top + h;
    }
}
