package com.cynovel.citynet.skd;

/**
 * What the build sets, as an Android flavour would. PRODUCT comes from the system property
 * "product" (Product.CLUB, Product.CHECKOUT, or "pro" for the merchants' app). SERVER, from the
 * property "server" (e.g. http://127.0.0.1:8080), points every server address at one server; unset,
 * the code's own hosts stay.
 */
public class BuildConfig {
    public static String PRODUCT = System.getProperty("product", "pro");
    public static String SERVER = System.getProperty("server");

    /** The url as given, or with SERVER set, SERVER + path. */
    public static String server(String url, String path) {
        return SERVER == null ? url : SERVER + path;
    }
}
