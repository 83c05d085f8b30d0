/*
 * Lets the user enter a phone number, registers it on the server and then requests an SMS code for
 * it. The done checker stays disabled until the PhoneNumber widget reports a number through
 * onPhoneNumberEntered. Pressing the checker runs AddPhoneCommand and, only after that succeeds,
 * RequestSmsCodeCommand, then opens the SMS code screen. A progress indicator covers the whole
 * chain and is hidden on every success and failure path.
 */
package com.cynovel.citynet.skd.fragment.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.cynovel.citynet.ars.network.commands.AddPhoneCommand;
import com.cynovel.citynet.ars.network.commands.RequestSmsCodeCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.fragment.auth_register.SmsCodeFragment;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public class PhoneFragment extends BackButtonToolbarFragment implements PhoneNumber.OnPhoneNumberEntered {

    protected PhoneNumber phoneNumber;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts disabled so the commands can't run before a number exists; onPhoneNumberEntered
        // turns it on.
        setCheckerEnable(false);

        phoneNumber = (PhoneNumber) view.findViewById(R.id.phone_number);
        // Registers this fragment as the widget's listener, which is how onPhoneNumberEntered gets
        // called.
        phoneNumber.init(getMainController(), this);

        phoneNumber.getEdPhoneNumber().requestFocus();
        getMainController().showKeyboard();
    }

    @Override
    public void onCheckerClicked() {
        getMainController().showActivityProgress();

        // The number is read from the widget again in each nested callback rather than captured
        // once here.
        new AddPhoneCommand(getMainController(), phoneNumber.getPhone()).execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void item) {
                new RequestSmsCodeCommand(phoneNumber.getPhone()).execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void item) {
                        getMainController().hideActivityProgress();
                        // 91: SMS code screen
                        getMainController().showScreen(91, SmsCodeFragment.createBundle(phoneNumber.getPhone(), true));
                    }

                    @Override
                    public void onFailure(Throwable t, int code) {
                        getMainController().hideActivityProgress();
                        getMainController().showError(null, Tools.getCommonErrorString(code));
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int code) {
                getMainController().hideActivityProgress();
                // A 409 from adding the phone is shown as the login already existing; any other
                // code gets the common error text.
                if (code == 409) {
                    getMainController().showError(null, Tools.getString(R.string.error_login_exists));
                } else {
                    getMainController().showError(null, Tools.getCommonErrorString(code));
                }
            }
        });


    }

    @Override
    public void onPhoneNumberEntered(String phoneNumber) {
        // Enabled exactly when the widget passes a non-null number, so a later null turns the
        // checker off again.
        setCheckerEnable(phoneNumber != null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.checker, menu);
    }

    @Override
    public String getTitle() {
        return getString(R.string.phone_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_profile;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }
}
