/*
 * Each method checks its value and starts an activity. Dial and e-mail go straight through the
 * fragment. Every link goes through openUrl, which adds a scheme when it is missing, and a social
 * profile name is first turned into a link on its site.
 */
package com.cynovel.citynet.skd.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

/**
 * Opens a merchant's contacts (phone, e-mail, site, social profiles). An empty value does
 * nothing. Social fields may hold a full link or just the profile name (with or without "@").
 */
public class ContactsMerchantHelper {

    public static void openPhone(Fragment fragment, String phone) {
        if (CommonsTools.isStringEmpty(phone)) return;
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }

    public static void openEmail(Fragment fragment, String email) {
        if (CommonsTools.isStringEmpty(email)) return;
        // SENDTO with a mailto: uri limits the choice to e-mail apps.
        fragment.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())));
    }

    /**
     * A link without a scheme gets "http://".
     */
    public static void openUrl(MainController controller, String url) {
        if (CommonsTools.isStringEmpty(url)) return;
        url = url.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Tools.openUrl(controller.getAppCompatActivity(), url);
    }

    public static void openInstagram(MainController controller, String instagram) {
        openProfile(controller, instagram, "instagram.com", "https://www.instagram.com/");
    }

    public static void openFacebook(MainController controller, String facebook) {
        openProfile(controller, facebook, "facebook.com", "https://www.facebook.com/");
    }

    public static void openVk(MainController controller, String vk) {
        openProfile(controller, vk, "vk.com", "https://vk.com/");
    }

    private static void openProfile(MainController controller, String value, String host, String profileUrl) {
        if (CommonsTools.isStringEmpty(value)) return;
        value = value.trim();
        // A value that names the site is treated as a link; for example, "instagram.com/shop" gets
        // its scheme from openUrl.
        if (value.contains("://") || value.contains(host)) {
            openUrl(controller, value);
        } else {
            openUrl(controller, profileUrl + (value.startsWith("@") ? value.substring(1) : value));
        }
    }
}
