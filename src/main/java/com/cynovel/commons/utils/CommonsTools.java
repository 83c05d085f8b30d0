/*
 * Static holder for an application Context and a Handler set by initialize, plus helpers for
 * string checks, layout inflation and reading files. initialize must run before
 * getApplicationContext, handler, inflate or RestService.isOnline is used. new Handler() binds to
 * the calling thread's looper, so calling initialize on the main thread is what makes
 * ASyncServerCommand's posts run there.
 */
package com.cynovel.commons.utils;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CommonsTools {

    private static Context ctx;
    private static Handler handler;

    public static void initialize(Context context) {
        ctx = context;
        handler = new Handler();
    }

    public static Context getApplicationContext() {
        return ctx;
    }

    public static Handler handler() {
        return handler;
    }

    public static boolean isStringEmpty(String string) {
        return ((string == null) || string.isEmpty());
    }

    public static View inflate(int layoutId) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        // A null root returns the view unattached and ignores layout params declared for a parent.
        return layoutInflater.inflate(layoutId, null);
    }

    public static View inflate(int layoutId, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        // The parent supplies layout params, but attachToRoot is false, so the caller adds the
        // view itself.
        return layoutInflater.inflate(layoutId, parent, false);
    }

    /**
     * Returns the whole file, or null if the file is missing or if reading or closing fails.
     */
    public static byte[] fullyReadFileToBytes(File f) {
        int size = (int) f.length();
        byte bytes[] = new byte[size];
        byte tmpBuff[] = new byte[size];
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
        } catch (FileNotFoundException e1) {
            return null;
        }
        try {
            // One read may return fewer bytes than asked. The loop reads the rest into tmpBuff and
            // copies it at offset size minus remain. For example, with size 10 and 6 bytes read
            // first, remain is 4 and the next chunk lands at bytes[6].
            int read = fis.read(bytes, 0, size);
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                // This return inside finally replaces any earlier result, so a failed close yields
                // null even after a complete read.
                return null;
            }
        }
        return bytes;
    }
}
