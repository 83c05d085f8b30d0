package com.cynovel.citynet.skd;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.auth_register.LoginFragment;
import com.cynovel.citynet.skd.fragment.auth_register.RegisterFragment;
import com.cynovel.citynet.skd.fragment.auth_register.SmsCodeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SkdServer;

/**
 * Runs the app in its host, Robolectric: starts SKDActivity for a product, lets the main looper and
 * the network threads work, and reads what is on screen.
 */
public class AppHost {

    /** Starts the product as a fresh install: no app id, no signed-in user. */
    public static SKDActivity start(String product) {
        // answers still on their way to an app of an earlier test land before the new install
        settle();
        BuildConfig.PRODUCT = product;
        ARSStorage.getInstance().logout();
        ARSStorage.getInstance().setApp(null);
        // a new install gets a new push token (the Firebase stand-in's preferences)
        RuntimeEnvironment.getApplication().getSharedPreferences("firebase_messaging", 0).edit().clear().commit();
        SKDActivity activity = Robolectric.buildActivity(SKDActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Starts the product as a fresh install and signs in through its screens (CLUB closes the promo
     * first): the phone (digits after the dialing code), registering the name when the phone is new,
     * then the SMS code from the server's log. Returns on the main screen (68).
     */
    public static SKDActivity signIn(String product, String digits, String name) {
        SKDActivity activity = start(product);
        if (Product.CLUB.equals(product)) {
            activity.findViewById(R.id.button_close).performClick();
            waitUntil("the login screen", () -> screen(activity) instanceof LoginFragment);
        }
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText(digits);
        activity.findViewById(R.id.button_login).performClick();
        String phone = ((TextView) activity.findViewById(R.id.text_view_dialing_code)).getText() + digits;
        waitUntil("the SMS code or the register offer", () -> screen(activity) instanceof SmsCodeFragment
                || dialog(activity) != null);
        if (!(screen(activity) instanceof SmsCodeFragment)) {
            dialog(activity).findViewById(R.id.bt_yes).performClick();
            waitUntil("the register screen", () -> screen(activity) instanceof RegisterFragment);
            ((EditText) activity.findViewById(R.id.edit_text_name)).setText(name);
            activity.findViewById(R.id.button_register).performClick();
        }
        waitUntil("the SMS code screen", () -> screen(activity) instanceof SmsCodeFragment
                && SkdServer.lastCode(phone) != null);
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(SkdServer.lastCode(phone));
        waitUntil("the main screen", () -> ARSStorage.getInstance().isLogined()
                && !(screen(activity) instanceof SmsCodeFragment));
        settle();
        return activity;
    }

    /** The dialog open on the current screen, or null. */
    public static Dialog dialog(SKDActivity activity) {
        Fragment screen = screen(activity);
        if (screen == null)
            return null;
        for (Fragment f : screen.getChildFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing())
                return ((DialogFragment) f).getDialog();
        return null;
    }

    /**
     * Runs the main looper until cond holds; the server and Rx threads answer meanwhile. The
     * looper's clock moves on with the time waited, so delayed work runs as on a device.
     */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pause(20);
        }
    }

    /** The device's back button: the activity goes back 50 ms after hiding the keyboard. */
    public static void back(SKDActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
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
