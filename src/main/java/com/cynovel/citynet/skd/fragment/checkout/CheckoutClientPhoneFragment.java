/*
 * Collects a client's phone number and opens a client session for the current merchant. The OK
 * button is enabled only while the PhoneNumber widget reports a non-null number. Pressing it
 * creates the session, and once both the session and its id arrive, it stores the session and
 * moves to screen 204 with the id. Typing and resuming restart ReturnerToMainManager, and pausing
 * stops it.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.fragment.checkout.manager.ReturnerToMainManager;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.fragment.BaseFragment;

public class CheckoutClientPhoneFragment extends BaseFragment implements PhoneNumber.OnPhoneNumberEntered {

    protected PhoneNumber phoneNumber;

    private View btOk = null;


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        btOk = v.findViewById(R.id.button_ok);
        // Disabled until onPhoneNumberEntered reports a number.
        btOk.setEnabled(false);

        phoneNumber = (PhoneNumber) v.findViewById(R.id.phone_number);

        phoneNumber.init(getMainController(), this);

        phoneNumber.getEdPhoneNumber().requestFocus();

        // Focus and keyboard go to the phone field at once, so typing can start without a tap.
        getMainController().showKeyboard();

        phoneNumber.getEdPhoneNumber().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke restarts ReturnerToMainManager.
                ReturnerToMainManager.getInstance().restart();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhone();
            }
        });

        v.findViewById(R.id.button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes back to the previous screen rather than to a fixed one.
                getMainController().doBack();
            }
        });
    }

    private void requestPhone() {

        ClientSessionHelper.createSession(
                getMainController(), phoneNumber.getPhone(), Storage.getInstance().getCheckoutSession().merchant.id, null, new ClientSessionHelper.ClientSessionListener() {
                    @Override
                    public void onSessionCreated(ClientSession session, String sessionId) {

                        // If the helper reports a null session or a null id, nothing happens and
                        // the user stays on this screen.
                        if (session != null && sessionId != null) {

                            Storage.getInstance().setClientSession(session);
                            getMainController().showScreen(204, Args.createIdBundle(sessionId));
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        ReturnerToMainManager.getInstance().restart();
    }

    @Override
    public void onPause() {
        super.onPause();
        ReturnerToMainManager.getInstance().stop();
    }

    @Override
    public void onPhoneNumberEntered(String phone) {
        // A null phone disables OK again, so the button follows the widget's latest report.
        btOk.setEnabled(phone != null);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout_client_phone;
    }
}
