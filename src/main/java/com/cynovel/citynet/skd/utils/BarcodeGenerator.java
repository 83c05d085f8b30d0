/*
 * Renders text as a Code 128 or QR barcode Bitmap using ZXing. The convenience encoders fix the
 * format and optionally the colors, then delegate to encodeBarcode. encodeBarcode builds encoding
 * hints, asks MultiFormatWriter for a bit matrix and paints each cell with one of two ARGB colors.
 */
package com.cynovel.citynet.skd.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeGenerator {

    public static final int WHITE = 0xFFFFFF;
    public static final int BLACK = 0xFF000000;

    public static final int BLACK_CHECKOUT = 0xFF666D78;
    public static final int WHITE_CHECKOUT = 0xFFF0F4F8;


    public static final int BLACK_50 = 0xFF00AFED;
    public static final int BLACK_100 = 0xFF00AD56;
    public static final int BLACK_200 = 0xFFF69235;
    public static final int BLACK_500 = 0xFFFF0A22;

    public static final int BLACK_EARN = 0xFF374351;


    public static Bitmap encode1DBarcode(String plu, int width, int height) {
        return encodeBarcode(plu, BarcodeFormat.CODE_128, width, height, BLACK, WHITE);
    }

    public static Bitmap encodeQRBarcode(String plu, int width, int height, int blackForPoint, int whiteForBackground) {
        return encodeBarcode(plu, BarcodeFormat.QR_CODE, width, height, blackForPoint, whiteForBackground);
    }

    public static Bitmap encodeQRBarcode(String plu, int width, int height) {
        return encodeBarcode(plu, BarcodeFormat.QR_CODE, width, height, BLACK, WHITE);
    }

    /**
     * Returns null for null contents, for a format the writer rejects, or when encoding fails.
     * Otherwise it returns a bitmap whose size comes from the returned matrix rather than the
     * requested width and height.
     */
    public static Bitmap encodeBarcode(String contents, BarcodeFormat format, int img_width, int img_height, int colorForBlackPoint, int colorForWhiteBackground) {
        if (contents == null) {
            return null;
        }
        Map<com.google.zxing.EncodeHintType, Object> hints = new EnumMap<com.google.zxing.EncodeHintType, Object>(com.google.zxing.EncodeHintType.class);
        // A charset hint is added only when the text holds a character above 0xFF; otherwise the
        // writer's default charset applies.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, encoding);
        }

        if (format.equals(BarcodeFormat.QR_CODE)) {
            // QR codes always use error correction level H, the highest, which makes the code
            // denser for the same text.
            hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are stored row by row. In a matrix 3 wide, cell x=1, y=2 lands at index 2*3+1=7,
        // which matches the stride passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? colorForBlackPoint : colorForWhiteBackground;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Scans every character. "ABC" gives null, while any text containing a character such as
     * U+0416 gives UTF-8.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
