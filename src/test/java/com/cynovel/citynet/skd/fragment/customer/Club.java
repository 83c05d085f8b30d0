package com.cynovel.citynet.skd.fragment.customer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.RuntimeEnvironment;

/**
 * The CLUB tests' own steps: a merchant made by its owner's PRO app over HTTP, the customer's
 * scanner reached through the main screen's button, and the cashier's accumulate over HTTP.
 */
class Club {

    /** A merchant of the PRO user, with these fields besides its name (JSON members, or ""). */
    static String merchant(OtherApp pro, String name, String fields) throws Exception {
        return pro.call("POST", "/merchant", "{\"name\":[{\"language\":\"en\",\"value\":\"" + name
                + "\"}],\"coupons\":[],\"merchantCurrency\":\"dollar\"" + fields + "}").get("id").asText();
    }

    /** Opens the scanner from the main screen's add button (the camera allowed) and scans. */
    static void scan(SKDActivity activity, String code) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.button_add_place).performClick();
        AppHost.waitUntil("the scanner", () -> AppHost.screen(activity) instanceof BarcodeScannerFragment);
        ((BarcodeScannerFragment) AppHost.screen(activity)).onBarcodesDecoded(code);
    }

    /** Joins the merchant by its QR and waits for its screen 402; returns the session id. */
    static String join(SKDActivity activity, String merchantId) {
        scan(activity, "https://scan.example/merchant/" + merchantId);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        AppHost.settle();
        return Storage.getInstance().getClientSession().id;
    }

    /** The cashier adds bonuses for a purchase of this sum (cents), as the PRO app's screen 76. */
    static JsonNode accumulate(OtherApp cashier, String merchantId, String sessionId, long purchase) throws Exception {
        return cashier.call("POST", "/client/" + merchantId + "/session/" + sessionId + "/balance/accumulate",
                "{\"balanceChange\":0,\"checkAmount\":" + purchase + "}");
    }

    /** The visible texts of the activity's window. */
    static java.util.List<String> texts(SKDActivity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }
}
