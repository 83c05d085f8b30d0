package com.cynovel.citynet.skd.fragment.customer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.manager.CustomerManager;
import com.cynovel.citynet.skd.manager.CustomerOperationsManager;
import com.cynovel.citynet.skd.manager.TransfersManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.RuntimeEnvironment;

/**
 * The CLUB tests' own steps: a merchant made by its owner's PRO app over HTTP, the customer's
 * scanner reached through the main screen's button, and the cashier's accumulate over HTTP.
 */
class Club {

    /**
     * A merchant of the PRO user, with these fields besides its name (JSON members, or ""). Each
     * test starts with it, so it also clears what an earlier test's app left in the process: a
     * request whose answer never came (its looper is gone) and the transfers' dialog queue.
     */
    static String merchant(OtherApp pro, String name, String fields) throws Exception {
        for (Object manager : new Object[]{CustomerManager.getInstance(), CustomerOperationsManager.getInstance(),
                TransfersManager.getInstance()}) {
            for (java.lang.reflect.Field f : manager.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getName().equals("isProcessing") || f.getName().equals("dialogShow")) f.set(manager, false);
                if (f.getName().equals("cache")) ((java.util.Map<?, ?>) f.get(manager)).clear();
            }
        }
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

    /** Goes back to the main screen (68). */
    static void back(SKDActivity activity) {
        activity.doBack();
        AppHost.settle();
        if (!(AppHost.screen(activity) instanceof CustomerCashbackFragment)) back(activity);
    }

    /** The top dialog shown on the activity itself (transfers, gifts, info), else the screen's. */
    static android.app.Dialog dialog(SKDActivity activity) {
        android.app.Dialog top = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing())
                top = ((androidx.fragment.app.DialogFragment) f).getDialog();
        return top != null ? top : AppHost.dialog(activity);
    }

    /** The texts of the dialog's window. */
    static java.util.List<String> texts(android.app.Dialog dialog) {
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    /** The visible texts of the activity's window. */
    static java.util.List<String> texts(SKDActivity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /**
     * The friend writes to the customer in a personal chat, as the friend's app does; the customer's
     * app holds the chat once its chats (142, from the bottom menu) have shown it. Ends on 68.
     */
    static void chat(SKDActivity activity, OtherApp friend, OtherApp customer) throws Exception {
        String id = friend.call("POST", "/auth/user/chat/private", "{\"users\":[\"" + customer.userId + "\"]}").get("id").asText();
        friend.call("POST", "/message/" + id, "{\"type\":\"TEXT\",\"data\":\"Hello " + id + "\"}");
        activity.findViewById(R.id.button_messages).performClick();
        AppHost.waitUntil("the chat", () -> texts(activity).contains("Hello " + id));
        activity.findViewById(R.id.button_places).performClick();
        AppHost.waitUntil("the main screen", () -> AppHost.screen(activity) instanceof CustomerCashbackFragment);
    }
}
