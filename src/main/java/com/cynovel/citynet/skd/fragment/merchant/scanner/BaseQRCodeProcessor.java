package com.cynovel.citynet.skd.fragment.merchant.scanner;

import android.net.Uri;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

import java.util.List;

public abstract class BaseQRCodeProcessor {

    private MainController controller;
    /**
     * Static, so the wrong-merchant error is throttled across all scans. It holds the time the
     * error was last shown and starts at 0.
     */
    private static long timeShowError;

    public BaseQRCodeProcessor(MainController controller) {
        this.controller = controller;
    }

    protected MainController getMainController() {
        return controller;
    }

    public abstract boolean isFlashNeeded();

    /**
     * Implementations report the outcome through the listener, and the scanner waits for that call
     * before accepting the next code.
     */
    public abstract void execute(OnDataRefreshedListener listener);

    public static BaseQRCodeProcessor build(String url, MainController controller, boolean isAdmin) {

        Uri uri = Uri.parse(url);

        // Admin-host URLs are settled here. For an admin, exactly /merchant/alias/<alias> gives an
        // alias processor and anything else gives null, without reaching the scheme checks below.
        // For a non-admin the same URL falls through to them.
        if (isAdmin && (url.startsWith("https://scan-a.example") || url.startsWith("https://scan-b.example"))) {
            List<String> segments = uri.getPathSegments();
            if (segments != null) {
                if (segments.size() == 3 && segments.get(0).equals("merchant") && segments.get(1).equals("alias")) {
                    return new QRAliasProcessor(controller, segments.get(2));
                } else {
                    return null;
                }
            }
            return null;
        }

        String scheme = uri.getScheme();

        if (scheme == null) {
            return null;
        }

        String host = uri.getHost();
        Tools.log("host: " + host); //NON-NLS

        String uuid = uri.getQueryParameter("uuid"); //NON-NLS
        Tools.log("uuid: " + uuid); //NON-NLS

        //auth qr
        if (scheme.equals("arbitre") && "auth".equals(host)) {
            String otp = uri.getQueryParameter("otp"); //NON-NLS
            String checkoutId = uri.getQueryParameter("co");
            // A checkout id makes this a checkout confirmation. Without one, uuid and otp make a
            // plain auth. If uuid or otp is missing, neither matches, and since the scheme is not
            // "skd" build ends with null.
            if (uuid != null && otp != null && checkoutId != null) {
                return new QRCheckoutProcessor(controller, uuid, otp, checkoutId);
            }
            if (uuid != null && otp != null) {
                return new QRAuthProcessor(controller, uuid, otp);
            }
        }

        //skd
        if (scheme.equals("skd")) {
            String hostSkd = uri.getHost();
            if (hostSkd == null) {
                return null;
            }
            if (hostSkd.equals("session")) {
                List<String> segments = uri.getPathSegments();
                if (segments.size() == 1) {
                    String sessionId = segments.get(0);
                    return new QRSessionProcessor(controller, Storage.getInstance().getMerchantId(), sessionId);
                } else {
                    return null;
                }
            }


            if (hostSkd.equals("checkout")) {
                List<String> segments = uri.getPathSegments();
                if (segments.size() == 1) {
                    String checkoutId = segments.get(0);
                    return new QRCheckoutProcessor(controller, null, null, checkoutId);
                } else {
                    return null;
                }
            }

            // Any other host must equal the current merchant id, or an error is posted to the main
            // handler and null returned. Example: errors due at t=0 and t=2000 ms show once, and
            // one at t=3500 ms shows again.
            String merchantId = Storage.getInstance().getMerchantId();
            if (!hostSkd.equals(merchantId)) {
                CommonsTools.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - timeShowError > 3000) {
                            controller.showError(null, Tools.getString(R.string.merchant_wrong));
                            timeShowError = System.currentTimeMillis();
                        }
                    }
                });
                return null;
            }

            List<String> segments = uri.getPathSegments();
            if (segments == null) {
                return null;
            }

            if (segments.size() == 2) {
                String sessionId = segments.get(0);

                if (segments.get(1).equals("accumulate")) {
                    if (!isMoneyEnough(controller, true)) {
                        return null;
                    }
                    return new QRAddProcessor(controller, hostSkd, sessionId);
                }
            }

            if (segments.size() == 3) {
                String sessionId = segments.get(0);

                if (segments.get(1).equals("spend")) {
                    if (!isMoneyEnough(controller, false)) {
                        return null;
                    }
                    // An unparsable or non-positive amount rejects the code. "/s1/spend/250" gives
                    // session s1 and sum 250, while "/s1/spend/abc" falls to 0 and returns null.
                    // The optional "cid" parameter becomes the coupon id and may be null.
                    long sum;
                    try {
                        sum = Long.parseLong(segments.get(2));
                    } catch (Exception ex) {
                        sum = 0;
                    }
                    if (sum <= 0) {
                        return null;
                    }
                    String couponId = uri.getQueryParameter("cid"); //NON-NLS
                    return new QRRemoveProcessor(controller, hostSkd, sessionId, sum, couponId);
                }
            }

        }

        return null;
    }

    private static boolean isMoneyEnough(MainController controller, boolean add) {
        return true;
    }
}
