/*
 * Shows a checked-out client's balance and four coupon tiles, and swaps to a QR code for earning
 * or spending at the current merchant. The client session id comes from the fragment arguments,
 * and without it the fragment goes straight to screen 68. While the fragment is resumed, a
 * SessionChecker polls the client session every ten seconds, and the socket's balance callback
 * forces an immediate poll. When the group balance differs, the stored session is replaced and the
 * front view is redrawn, which also hides any QR being shown. Merchant and client data are read
 * from Storage on each render rather than kept in fields.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.fragment.checkout.manager.ReturnerToMainManager;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.network.commands.session.GetClientSessionCommand;
import com.cynovel.citynet.skd.network.websocket.ClientSessionSocket;
import com.cynovel.citynet.skd.utils.BarcodeGenerator;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class CheckoutClientMerchantFragment extends CheckoutBaseMerchantFragment implements OnClickListener, ClientSessionSocket.ClientSessionListener {

    /**
     * Delay in milliseconds between session polls, so ten seconds.
     */
    private static final long MSECS_TO_CHECK = 10000;

    private SessionChecker sessionChecker = null;

    /**
     * Client session id from the "ARG_ID" argument; it is embedded in every QR payload and sent
     * with each poll.
     */
    private String originSessionId = null;

    /**
     * Stays null when no session id was passed, and onResume and onPause check for that before
     * touching it.
     */
    private ClientSessionSocket sessionSocket = null;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        sessionChecker = new SessionChecker();

        Bundle args = getCurrentArguments();
        if (args != null) originSessionId = args.getString("ARG_ID", null);

        if (originSessionId == null) {

            // With no session to show, the fragment leaves for screen 68 before any socket or
            // listener is set up.
            getMainController().showScreen(68, null);
            return;
        }

        sessionSocket = new ClientSessionSocket(originSessionId, this);

        // Tapping a tile calls onClick below, which maps the four tiles to coupon indices 0 to 3.
        v.findViewById(R.id.flipper_1).setClickable(true);
        v.findViewById(R.id.flipper_2).setClickable(true);
        v.findViewById(R.id.flipper_3).setClickable(true);
        v.findViewById(R.id.flipper_4).setClickable(true);

        v.findViewById(R.id.flipper_1).setOnClickListener(this);
        v.findViewById(R.id.flipper_2).setOnClickListener(this);
        v.findViewById(R.id.flipper_3).setOnClickListener(this);
        v.findViewById(R.id.flipper_4).setOnClickListener(this);


        setupMerchant();
        setupCoupons();
        imgQR.setClickable(true);
        // Tapping the QR or the banner returns to the balance front view.
        imgQR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setupClient();
            }
        });

        imgBanner.setClickable(true);
        imgBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setupClient();
            }
        });


        buttonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(68, null);
            }
        });

        // The earn button shows the accumulate QR, which carries no coupon.
        buttonEarn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setupQR(null);
            }
        });

        // This is posted rather than run inline, so QR sizing and the first render happen after
        // onViewCreated has returned.
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                normalizeQR();
                setupClient();
            }
        });
    }

    /**
     * Shows a QR for the coupon at index selected, or for earning when selected is null, and hides
     * the front view.
     */
    private void setupQR(Integer selected) {

        ReturnerToMainManager.getInstance().restartQR();

        layoutFront.setVisibility(View.GONE);
        imgQR.setVisibility(View.VISIBLE);
        normalizeQR();

        Merchant m = Storage.getInstance().getCheckoutSession().merchant;


        int color = 0x0;
        String qr = "skd://" + m.id + "/" + originSessionId + "/";
        if (selected == null) {

            qr += "accumulate";
            imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_earn);
            color = 0xFF374351;
        } else {
            Coupon c = m.coupons.get(selected);
            qr += "spend/" + String.valueOf(c.value * 100L) + "?cid=" + c.id;

            // Indices 0, 1 and 2 get their own logo and colour, while index 3 and any higher one
            // fall to the default.
            switch (selected) {
                case 0:
                    imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_50);
                    color = 0xFF00AFED;
                    break;
                case 1:
                    imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_100);
                    color = 0xFF00AD56;
                    break;
                case 2:
                    imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_200);
                    color = 0xFFF69235;
                    break;
                default:
                    imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_500);
                color = 0xFFFF0A22;
                    break;
            }
        }

        imgQRLogo.setVisibility(View.VISIBLE);


        // The bitmap is square and as wide as the QR view is at this moment, read right after
        // normalizeQR.
        int size = imgQR.getWidth();

        Tools.log("size of qr: " + size);

        Bitmap bitmap = BarcodeGenerator.encodeQRBarcode(qr, size, size, color, 0xffffff);
        // When encoding returns null, the view keeps its previous image.
        if (bitmap != null) {

            imgQR.setImageBitmap(bitmap);
            imgQR.setVisibility(View.VISIBLE);

        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // Null here means no session id was given, so there is nothing to poll or listen to.
        if (sessionSocket == null) return;

        ReturnerToMainManager.getInstance().restart();
        // Polls at once; the response handler schedules the next poll, so no delay is posted here.
        sessionChecker.run();
        sessionSocket.createWebSocket();
    }

    @Override
    public void onPause() {
        super.onPause();
        ReturnerToMainManager.getInstance().stop();

        // This drops the pending poll. A command already in flight still calls restartChecker,
        // which posts again only while the fragment is resumed.
        CommonsTools.handler().removeCallbacks(sessionChecker);
        if (sessionSocket != null) sessionSocket.closeWebSocket();
    }

    private void restartChecker() {
        // Removing first keeps at most one timed poll pending, even when a socket-triggered poll
        // and a timed poll both finish.
        CommonsTools.handler().removeCallbacks(sessionChecker);
        if (isResumed()) CommonsTools.handler().postDelayed(sessionChecker, MSECS_TO_CHECK);

    }

    private class SessionChecker implements Runnable {
        @Override
        public void run() {

            new GetClientSessionCommand(getMainController(), Storage.getInstance().getCheckoutSession().merchant.id, originSessionId, null).execute(new ASyncServerResponseHandler<ClientSession>() {
                @Override
                public void onSuccess(ClientSession clientSession) {

                    // Only a change in group balance counts; otherwise the newer session is
                    // dropped and the screen is left alone.
                    if (clientSession.groupBalance != Storage.getInstance().getClientSession().groupBalance) {

                        Storage.getInstance().setClientSession(clientSession);
                        setupClient();

                    }

                    // Reached after every successful poll whether or not the balance changed, so
                    // polling continues; a failed poll is retried after the same delay.
                    restartChecker();
                }

                @Override
                public void onFailure(Throwable error, int statusCode) {
                    restartChecker();
                }
            }, false);
        }
    }

    /**
     * Redraws the front view from the stored client session: the balance in the merchant's
     * currency, the client phone styled by the merchant's phone appearance settings, and the
     * coupon tiles.
     */
    private void setupClient() {

        ReturnerToMainManager.getInstance().restart();

        layoutFront.setVisibility(View.VISIBLE);
        imgQR.setVisibility(View.GONE);
        imgQRLogo.setVisibility(View.GONE);

        ClientSession client = Storage.getInstance().getClientSession();

        String groupBalance = Tools.getSumm(client.groupBalance, Storage.getInstance().getCheckoutSession().merchant.merchantCurrency);

        String balance = getString(R.string.merchant_balance);
        tvBalanceFront.setText(balance + " " + groupBalance);

        Merchant merchant = Storage.getInstance().getCheckoutSession().merchant;

        tvPhoneHeader.setVisibility(View.VISIBLE);
        FrontHelper.setViewToPositionAndVisibility(tvPhoneHeader, "rightTop", merchant.phoneNumberAppearanceSettings, null, false);
        FrontHelper.setTextViewStyle(tvPhoneHeader, true, 16, Tools.getColor(R.color.front_text_base), merchant.phoneNumberAppearanceSettings, null);


        tvPhoneHeader.setText(Tools.getFormattedPhoneNumber(client.client.phone));

        // With no coupons, all four tiles are hidden but keep their space, because INVISIBLE is
        // used.
        if (merchant == null || merchant.coupons == null || merchant.coupons.size() == 0) {


            getView().findViewById(R.id.flipper_1).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.flipper_2).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.flipper_3).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.flipper_4).setVisibility(View.INVISIBLE);
        } else {

            // Each tile gets the current group balance and its coupon index, and these indices
            // line up with the ones in onClick.
            setupCouponClientFlipper(merchant, client.groupBalance, 0, R.id.flipper_1);
            setupCouponClientFlipper(merchant, client.groupBalance, 1, R.id.flipper_2);
            setupCouponClientFlipper(merchant, client.groupBalance, 2, R.id.flipper_3);
            setupCouponClientFlipper(merchant, client.groupBalance, 3, R.id.flipper_4);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.flipper_1:
                setupQR(0);
                break;
            case R.id.flipper_2:
                setupQR(1);
                break;
            case R.id.flipper_3:
                setupQR(2);
                break;
            case R.id.flipper_4:
                setupQR(3);
                break;
        }
    }

    @Override
    public void onBalanceChanged() {
        // Cancels the pending timed poll and polls now; the response schedules the next one.
        CommonsTools.handler().removeCallbacks(sessionChecker);
        sessionChecker.run();
    }
}
