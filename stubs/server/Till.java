// Part of the stand-in for the app's servers (see SkdServer): the till's sign-in by QR code. A PRO
// user confirms the one-time code that the till shows (A POST user/qr/confirm) and puts the till at
// one of their merchants (S POST checkout/{checkout_id}/merchant/{merchant_id}); the till then gets
// an `auth_response` push with a sign-in code for that user's phone. The till deletes its checkout
// when it logs out.
package server;

import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.data.model.Merchant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.code6;
import static server.SkdServer.done;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Till implements SkdServer.Area {
    /**
     * Milliseconds a QR one-time code lives, as ARS tells the till (QRResponse.timeout).
     */
    private static final long QR_TTL = 120 * 1000;

    private final SkdServer server;

    Till(SkdServer server) {
        this.server = server;
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        if (c.is("POST", "ars/user/qr/confirm")) {
            User me = server.ars.user(c);
            if (me == null) return refused(c);
            // The till's app id comes in its own header; a wrong, used or expired code is 404.
            String appId = c.header("X-OE-AUTH-UAPP-KEY");
            OTP otp = c.body(OTP.class);
            String code = appId == null ? null : server.ars.qrCodes.get(appId);
            Long made = appId == null ? null : server.ars.qrTimes.get(appId);
            if (code == null || otp == null || !code.equals(otp.otp) || made == null || now() - made > QR_TTL) {
                return status(404);
            }
            server.ars.qrCodes.remove(appId);
            String number = me.authPhones.get(0).number;
            String signIn = code6();
            server.ars.codes.put(number, signIn);
            App app = server.ars.apps.get(appId);
            if (app != null && app.messageToken != null) {
                Map<String, String> data = new HashMap<>();
                data.put("change", "auth_response");
                data.put("number", number);
                data.put("otp", signIn);
                server.sendTo(app.messageToken, data, null);
            }
            return done();
        }
        if (c.is("DELETE", "checkout/*")) {
            // The till that made the checkout deletes it on logout, even once its user's token is
            // gone: its logout and this request are sent together.
            String app = server.skd.checkoutApps.get(c.arg(0));
            if (server.ars.user(c) == null && (app == null || !app.equals(c.header("X-OE-UAPP-KEY")))) {
                return refused(c);
            }
            server.skd.checkoutApps.remove(c.arg(0));
            return server.skd.checkouts.remove(c.arg(0)) == null ? status(404) : done();
        }
        if (c.is("POST", "checkout/*/merchant/*")) {
            User me = server.ars.user(c);
            if (me == null) return refused(c);
            CheckoutSession checkout = server.skd.checkouts.get(c.arg(0));
            Merchant merchant = server.skd.merchants.get(c.arg(1));
            if (checkout == null || merchant == null) return status(404);
            if (!server.skd.isStaff(me.id, merchant.id)) return status(403);
            checkout.merchant = merchant;
            checkout.userID = me.id;
            checkout.clientSession = null;
            return done();
        }
        return null;
    }
}
