package com.cynovel.citynet.skd;

import com.cynovel.citynet.skd.activity.SKDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the product named by -Dproduct in Robolectric against the server replacement, then writes
 * the first screen to target/PRODUCT.png and prints its texts. Run by the README's start commands;
 * not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ServedApplication.class)
public class Start {
    @Test
    public void start() throws Exception {
        String product = System.getProperty("product", "pro");
        SKDActivity activity = AppHost.start(product);
        System.out.println("server: " + BuildConfig.SERVER);
        System.out.println("screen: " + AppHost.screen(activity).getClass().getSimpleName());
        for (String text : AppHost.texts(activity.getWindow().getDecorView()))
            System.out.println("text: " + text);
        System.out.println("wrote " + AppHost.png(activity, product).getAbsolutePath());
    }
}
