/*
 * Picks the processor for a scanned QR string, or returns null when the string is not a supported
 * link. Only strings that start with one of two fixed HTTPS prefixes are parsed further.
 */
package com.cynovel.citynet.skd.fragment.customer.scanner;

import android.net.Uri;

import com.cynovel.citynet.skd.fragment.merchant.scanner.BaseQRCodeProcessor;
import com.cynovel.commons.controller.MainController;

import java.util.List;

public class CustomerQRCodeProcessorBuilder {

    public static BaseQRCodeProcessor build(String url, MainController controller) {
        Uri uri = Uri.parse(url);

        // This is a plain prefix test on the raw string. Anything else, such as a bare merchant
        // id, yields null.
        if (!url.startsWith("https://scan.example") && !url.startsWith("https://wallet.example")) return null;

        List<String> segments = uri.getPathSegments();

        // The alias branch is checked first. For example, a path of merchant/alias/abc gives an
        // alias processor for "abc". A two-segment path such as merchant/42?skd_session=s1 falls
        // to the next branch, with id "42" and checkout id "s1". A missing skd_session gives a
        // null checkout id.
        if (segments != null && segments.size() == 3 && segments.get(0).equals("merchant") && segments.get(1).equals("alias"))
            return new QRAliasProcessor(controller, segments.get(2));
        else if (segments != null && segments.size() == 2 && segments.get(0).equals("merchant")) {
            String checkout_id = uri.getQueryParameter("skd_session");
            return new QRMerchantProcessor(controller, segments.get(1), checkout_id);
        }

        return null;
    }

}
