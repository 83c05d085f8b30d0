/*
 * Holds the login step shared by the login and registration screens. It checks the phone in the
 * subclass's PhoneNumber widget, requests an SMS code, and moves to the code screen on success. A
 * 404 answer offers to register instead and carries over the typed phone text.
 */
package com.cynovel.citynet.skd.fragment.auth_register;

import com.cynovel.citynet.ars.network.commands.RequestSmsCodeCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public abstract class LoginRegisterBaseFragment extends BaseFragment {

    /**
     * Subclasses assign this in onViewCreated. login dereferences it, so it must be set before
     * login runs.
     */
    protected PhoneNumber phoneNumber = null;
    protected void login() {
        if (!phoneNumber.isRightPhone()){
            getMainController().showError(null, getString(R.string.error_login_password_empty));
            return;
        }
        getMainController().showActivityProgress();
        RequestSmsCodeCommand command = new RequestSmsCodeCommand(phoneNumber.getPhone());
        command.execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void model) {
                getMainController().hideActivityProgress();
                // The code screen receives the same phone with the delete flag set to false.
                getMainController().showScreen(67, SmsCodeFragment.createBundle(phoneNumber.getPhone(), false));
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode) {
                getMainController().hideActivityProgress();
                if (statusCode == 404) {
                    // show dialog and register
                    new YesNoDialog()
                        .descr(getString(R.string.sign_in_up_do_you_want_to_register))
                        .listener(new YesNoDialog.YesNoDialogListener() {
                            @Override
                            public void onButtonClicked(int rc, boolean positive) {
                                // Prefills registration with the raw edit text rather than
                                // getPhone().
                                if (positive)
                                    getMainController().showScreen(69, RegisterFragment.createBundle(phoneNumber.getEdPhoneNumber().getText().toString()));
                            }
                        })
                        .show(LoginRegisterBaseFragment.this);
                } else if (statusCode == 401 || statusCode == 402 || statusCode == 403) {
                    getMainController().showError(null, getString(R.string.error_general));
                } else {
                    // Any other status uses the shared message lookup for its code.
                    getMainController().showError(null, Tools.getCommonErrorString(statusCode));
                }
            }
        });
    }
}
