/*
 * Turns a scanned code into a processor only when it is a partner alias link, and returns null for
 * anything else.
 */
package com.cynovel.citynet.skd.fragment.customer.partner;

import android.net.Uri;

import com.cynovel.citynet.skd.fragment.customer.scanner.CustomerScannerFragment;
import com.cynovel.citynet.skd.fragment.merchant.scanner.BaseQRCodeProcessor;
import com.cynovel.commons.controller.MainController;

import java.util.List;

public class CustomerPartnerScannerFragment extends CustomerScannerFragment {
    @Override
    protected BaseQRCodeProcessor getProcessor(String barcode, MainController controller) {
        Uri uri = Uri.parse(barcode);
        // Accepts only codes that start with one of the two hosts and whose path has exactly three
        // segments, merchant, alias and the alias itself, so a path of /merchant/alias/abc yields
        // a processor for abc.
        if (barcode.startsWith("https://alias-host.example") || barcode.startsWith("https://club-host.example")) {
            List<String> segments = uri.getPathSegments();
            if (segments != null && segments.size() == 3 && segments.get(0).equals("merchant") && segments.get(1).equals("alias")) {
                return new QRPartnerAliasProcessor(controller, segments.get(2));
            }
        }
        return null;
    }
}
