package com.cynovel.citynet.skd.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content into a file the app can read by path.
 */
public class ExportUtils {

    /**
     * A file: uri is its own file. Other content is copied to a new file in the app's cache. Data
     * that is not an image throws UnsupportedDataTypeException; content that cannot be read gives
     * null.
     */
    public static File getExportFile(Context context, Uri uri) throws UnsupportedDataTypeException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String type = resolver.getType(uri);
        if (type != null && !type.startsWith("image/")) {
            throw new UnsupportedDataTypeException(type);
        }
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        File dir = new File(context.getCacheDir(), "export");
        dir.mkdirs();
        File file = new File(dir, "export_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                file.delete();
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        return file;
    }
}
