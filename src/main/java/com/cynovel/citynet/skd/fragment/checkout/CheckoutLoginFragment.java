/*
 * Creates a checkout session on every resume and shows a login QR built from it. createSession
 * starts a 15-second resend countdown and calls CreateCheckoutCommand. On success the session is
 * stored, generateQR fetches a user app id, a one-time code and a timeout, and setQr draws the
 * code. After that timeout, renewSession repeats the cycle while the fragment is resumed. The
 * resend button is disabled during the countdown and enabled when it ends or when creating the
 * session fails.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.cynovel.citynet.ars.data.model.QRResponse;
import com.cynovel.citynet.ars.network.commands.GetQRCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.network.commands.CreateCheckoutCommand;
import com.cynovel.citynet.skd.utils.BarcodeGenerator;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class CheckoutLoginFragment extends BaseFragment {

    private Button buttonResend = null;

    private ImageView qr = null;

    /**
     * The current countdown, replaced on each createSession so an older one cannot also decrement
     * counter.
     */
    private ResendTimer resendTimer = null;

    private final Runnable renewSession = new Runnable() {
        @Override
        public void run() {
            // Renewed only while shown; onResume creates a fresh session anyway.
            if (!isResumed()) return;

            createSession();
        }
    };

    private static final int SECS_TO_RESEND = 15;
    /**
     * Seconds left before resend is allowed; zero means the button is enabled.
     */
    private int counter = SECS_TO_RESEND;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        qr = (ImageView) v.findViewById(R.id.qr);
        qr.setVisibility(View.INVISIBLE);

        buttonResend = (Button) v.findViewById(R.id.button_resend);
        buttonResend.setEnabled(false);
        buttonResend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                createSession();
            }
        });
    }

    private void createSession() {

        // Drops any pending renewal and countdown tick before starting over, so repeated taps or
        // resumes do not stack timers.
        CommonsTools.handler().removeCallbacks(renewSession);
        if (resendTimer != null) CommonsTools.handler().removeCallbacks(resendTimer);

        counter = SECS_TO_RESEND;
        resendTimer = new ResendTimer();
        // Running it at once shows "(15)" and schedules the next tick.
        resendTimer.run();

        getMainController().showActivityProgress();

        new CreateCheckoutCommand().execute(new ASyncServerResponseHandler<CheckoutSession>() {
            @Override
            public void onSuccess(CheckoutSession response) {

                // Progress stays shown here; generateQR shows it again and hides it when the QR
                // call ends.
                Storage.getInstance().setCheckoutSession(response);
                generateQR();
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(statusCode));
                // Zeroing the counter stops the countdown at its next tick, which leaves the
                // button enabled.
                counter = 0;
                buttonResend.setEnabled(true);
            }
        });
    }

    private void generateQR() {

        getMainController().showActivityProgress();

        new GetQRCommand().execute(new ASyncServerResponseHandler<QRResponse>() {
            @Override
            public void onSuccess(final QRResponse response) {
                getMainController().hideActivityProgress();

                if (response == null || response.user_app_id == null || response.otp == null) {
                    getMainController().showError(null, getString(R.string.error_general));
                } else setQr(response.user_app_id, response.otp);

                // Renew the session once the QR code expires
                if (response != null) {
                    // The timeout is used as milliseconds, and the renewal is scheduled even when
                    // the fields were missing, as long as a response arrived.
                    CommonsTools.handler().postDelayed(renewSession, response.timeout);
                }

            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(statusCode));
            }
        });
    }

    private void setQr(String userAppId, String otp) {

        // The payload ties the user app id and the one-time code to the stored checkout session
        // id.
        String content = "arbitre://auth?uuid=" + userAppId + "&otp=" + otp + "&co=" + Storage.getInstance().getCheckoutSession().id;

        // The QR is drawn at 300dp square; if the bitmap is null, the QR stays as it was, which is
        // invisible on first use.
        int size = Tools.dpToPx(300);

        Bitmap bitmap = BarcodeGenerator.encodeQRBarcode(content, size, size);
        if (bitmap != null) {

            qr.setImageBitmap(bitmap);
            qr.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        createSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the renewal needs cancelling, because the countdown stops itself through its
        // isResumed check.
        CommonsTools.handler().removeCallbacks(renewSession);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout_login;
    }

    private class ResendTimer implements Runnable {

        @Override
        public void run() {

            if (!isResumed()) return;

            // At 15 the button shows (15) and counter becomes 14, and so on down to (1), when
            // counter becomes 0; the next tick, about 15 seconds after the start, enables the
            // button and posts nothing more.
            if (counter > 0) {

                buttonResend.setText(getString(R.string.qr_code_resend) + " (" + counter + ")");
                buttonResend.setEnabled(false);
            } else {

                buttonResend.setEnabled(true);
                buttonResend.setText(getString(R.string.qr_code_resend));
            }

            if (counter > 0) {

                CommonsTools.handler().postDelayed(this, 1000);
                counter--;
            }

        };
    }
}
