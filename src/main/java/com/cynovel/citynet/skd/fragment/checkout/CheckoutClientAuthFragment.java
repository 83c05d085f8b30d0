/*
 * Runs a two-step client check at the checkout. The first press of the button asks the server,
 * through ClientAuthCommand, to start authorisation for the session's merchant and client session,
 * then reveals the code field. The second press sends the typed code through BalanceCommand. A
 * successful reply replaces the stored client session and opens screen 202. Failures show an error
 * and then either go back or open screen 68. A 30-second timer returns to screen 68; typing,
 * pressing the button or resuming restarts it, and pausing cancels it.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.network.commands.BalanceCommand;
import com.cynovel.citynet.skd.network.commands.ClientAuthCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class CheckoutClientAuthFragment extends BaseFragment {

    private TextView tvPhone;
    private TextView tvBalance;

    private EditText edCode;

    private Button buttonAuth;

    /**
     * False means the next press starts authorisation; true means the next press submits the code.
     * It becomes true on success or on status 304.
     */
    private boolean authed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout_auth_client;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvPhone = view.findViewById(R.id.tv_phone);
        tvBalance = view.findViewById(R.id.tv_balance);
        edCode = view.findViewById(R.id.ed_sms);
        buttonAuth = view.findViewById(R.id.button_auth);

        // The code field stays hidden until the authorisation request succeeds.
        edCode.setVisibility(View.GONE);

        // Both the client session and the checkout session must already be stored, or these
        // lookups fail. When the client's language is set, the hint, the button text and the
        // balance title use it; when it is null, the app's default strings remain.
        String lang = Storage.getInstance().getClientSession().client.language;
        String balanceTitle = getString(R.string.merchant_balance);
        if (lang != null) {
            edCode.setHint(Tools.getStringLocale(R.string.sms_hint, lang));
            buttonAuth.setText(Tools.getStringLocale(R.string.checkout_auth, lang));
            balanceTitle = Tools.getStringLocale(R.string.merchant_balance, lang);
        }


        edCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts the timer. The button is enabled only at exactly six
                // characters, so five or seven characters leave it disabled.
                restartTimer();
                buttonAuth.setEnabled(s.toString().length() == 6);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvPhone.setText(Tools.getFormattedPhoneNumber(Storage.getInstance().getClientSession().client.phone));

        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
        // The balance is the client's group balance, formatted in the checkout merchant's
        // currency.
        tvBalance.setText(balanceTitle+" "+
                Tools.getSumm(Storage.getInstance().getClientSession().groupBalance,
                        Storage.getInstance().getCheckoutSession().merchant.merchantCurrency));

        buttonAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartTimer();

                if (!authed) {
                    getMainController().showActivityProgress();
                    new ClientAuthCommand(getMainController(), Storage.getInstance().getCheckoutSession().merchant.id,
                            Storage.getInstance().getCheckoutSession().clientSession.id)
                            .execute(new ASyncServerResponseHandler<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    getMainController().hideActivityProgress();
                                    edCode.setVisibility(View.VISIBLE);
                                    authed = true;
                                    // The button stays disabled until the code field reaches six
                                    // characters.
                                    buttonAuth.setEnabled(false);
                                    restartTimer();
                                }

                                @Override
                                public void onFailure(Throwable exception, int status) {
                                    // Status 304 is handled exactly like success: the code field
                                    // opens and authed becomes true.
                                    if (status == 304) {
                                        authed = true;
                                        getMainController().hideActivityProgress();
                                        edCode.setVisibility(View.VISIBLE);
                                        buttonAuth.setEnabled(false);
                                        restartTimer();
                                    } else {
                                        // Any other failure hides the progress, shows the common
                                        // error for that status and steps back.
                                        getMainController().hideActivityProgress();
                                        getMainController().showError(null, Tools.getCommonErrorString(status));
                                        getMainController().doBack();
                                    }
                                }
                            }, false);
                } else {
                    PostBalance postBalance = new PostBalance();
                    // The request carries a zero balance change together with the typed code.
                    postBalance.balanceChange = 0;
                    postBalance.otp = edCode.getText().toString();
                    getMainController().showActivityProgress();
                    new BalanceCommand(getMainController(),
                            Storage.getInstance().getCheckoutSession().merchant.id,
                            Storage.getInstance().getCheckoutSession().clientSession.id,
                            postBalance, false)
                            .execute(new ASyncServerResponseHandler<ClientSession>() {
                                @Override
                                public void onSuccess(ClientSession data) {
                                    // The returned session is stored before screen 202 opens, so
                                    // the next screen reads the new data.
                                    Storage.getInstance().setClientSession(data);
                                    getMainController().hideActivityProgress();
                                    getMainController().showScreen(202, null);
                                }

                                @Override
                                public void onFailure(Throwable exception, int status) {
                                    getMainController().hideActivityProgress();
                                    getMainController().showError(null, Tools.getCommonErrorString(status));
                                    // A failed code leads to screen 68, while a failed
                                    // authorisation steps back instead.
                                    getMainController().showScreen(68, null);
                                }
                            }, false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        restartTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps the timer from navigating while the screen is not in the
        // foreground.
        CommonsTools.handler().removeCallbacks(timerReturn);
    }

    /**
     * Removing before posting leaves at most one pending return, which runs 30000 ms (30 seconds)
     * after the last call.
     */
    private void restartTimer() {
        CommonsTools.handler().removeCallbacks(timerReturn);
        CommonsTools.handler().postDelayed(timerReturn, 30000);
    }

    private Runnable timerReturn = new Runnable() {
        @Override
        public void run() {
            // If the fragment is no longer attached when the timer fires, the return is skipped.
            if (!isAdded())
                return;

            getMainController().showScreen(
                    68, null
            );
        }
    };

}
