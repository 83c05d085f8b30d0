package com.cynovel.citynet.skd;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.activity.SKDActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in its host, Robolectric: starts SKDActivity for a product, lets the main looper and
 * the network threads work, and reads what is on screen.
 */
public class AppHost {

    /** Starts the product as a fresh install: no app id, no signed-in user. */
    public static SKDActivity start(String product) {
        BuildConfig.PRODUCT = product;
        ARSStorage.getInstance().logout();
        ARSStorage.getInstance().setApp(null);
        SKDActivity activity = Robolectric.buildActivity(SKDActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until cond holds; the server and Rx threads answer meanwhile. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            pause(20);
        }
    }

    /** Gives pending network calls and posted work a moment to finish. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(20);
        }
    }

    public static Fragment screen(SKDActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(activity.getIdMainFragment());
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
                out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Draws the window (NATIVE graphics) to a PNG. */
    public static File png(SKDActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
