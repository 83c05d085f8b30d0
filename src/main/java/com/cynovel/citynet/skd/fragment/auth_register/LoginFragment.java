/*
 * Builds the login screen around a PhoneNumber widget. The login button stays disabled until the
 * widget reports a phone through onPhoneNumberEntered, and clicking it runs the inherited login
 * flow. The QR and register buttons are hidden at creation. The terms link opens a three-button
 * dialog, and a video link opens a playlist through Tools.openUrl. Each resume clears the avatar
 * bitmap in Storage, so an avatar picked during registration is dropped when this screen comes
 * back.
 */
package com.cynovel.citynet.skd.fragment.auth_register;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.model.QRResponse;
import com.cynovel.citynet.ars.network.commands.GetQRCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class LoginFragment extends LoginRegisterBaseFragment implements PhoneNumber.OnPhoneNumberEntered {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneNumber = (PhoneNumber) view.findViewById(R.id.phone_number);
        // Passing this as the listener sends phone entry events to onPhoneNumberEntered.
        phoneNumber.init(getMainController(), this);
        phoneNumber.getEdPhoneNumber().requestFocus();

        //show keyboard
        CommonsTools.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneNumber.getEdPhoneNumber().requestFocus();
                getMainController().showKeyboard();
            }
        }, 300);

        view.findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens screen 69 with no arguments. The inherited login uses the same id with a
                // RegisterFragment bundle.
                getMainController().showScreen(69, null);
            }
        });

        buttonLogin = view.findViewById(R.id.button_login);
        buttonLoginQR = (TextView) view.findViewById(R.id.button_login_qr);
        // Hidden at creation, and nothing in this class shows it again.
        buttonLoginQR.setVisibility(View.GONE);
        buttonLoginQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQRRequst();
            }
        });
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Stays disabled until onPhoneNumberEntered receives a non-null phone.
        buttonLogin.setEnabled(false);

        TextView buttonEula = (TextView) view.findViewById(R.id.button_eula);
        buttonEula.setText(Html.fromHtml(getString(R.string.sign_in_accept_terms_html)));

        buttonEula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreeButtonsDialog dialog = new ThreeButtonsDialog();
                dialog
                        .positive(getString(R.string.sign_in_accept_terms_action_offer))
                        .negative(getString(R.string.sign_in_accept_terms_action_eula))
                        .descr(getString(R.string.dialog_terms_descr))
                        .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                            @Override
                            public void onButtonClicked(int rc, int whichButton) {
                                // Button 1 opens the privacy policy page and button 2 the terms of
                                // service page; any other value does nothing.
                                switch (whichButton){
                                    case 1: Tools.openUrl(getMainController().getAppCompatActivity(), "https://app.example/docs/PrivatePolicy");break;
                                    case 2: Tools.openUrl(getMainController().getAppCompatActivity(), "https://app.example/docs/TermsOfService");break;
                                }
                            }
                        })
                        .show(LoginFragment.this);
            }
        });

        // Uses the same view id as the register click target set above, so that view is hidden
        // right after it gets its listener.
        buttonRegister = (TextView) view.findViewById(R.id.button_register);
        buttonRegister.setVisibility(View.GONE);

        view.findViewById(R.id.button_youtube).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openUrl(getMainController().getAppCompatActivity(), "https://youtube.com/playlist?list=PLA5zkwytxn9kXijU--Cu7uMzr8OvUvP23");
            }
        });

        Tools.underlineTextView(buttonRegister);
        Tools.underlineTextView(buttonLoginQR);
    }

    /**
     * Runs on every resume, including a return from registration, so a previously picked avatar is
     * not kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        //clear saved avatar
        Storage.getInstance().setBitmapAvatar(null);
    }

    private TextView buttonRegister = null, buttonLoginQR = null;
    private View buttonLogin = null;

    /**
     * Shows progress, then asks the server for a QR response. A response missing the model,
     * user_app_id or otp shows a general error, while a complete one only hides the progress.
     * Failures map the status code through Tools.getCommonErrorString.
     */
    private void sendQRRequst() {
        getMainController().showActivityProgress();
        new GetQRCommand().execute(new ASyncServerResponseHandler<QRResponse>() {
            @Override
            public void onSuccess(QRResponse model) {
                getMainController().hideActivityProgress();
                if (model == null || model.user_app_id == null || model.otp == null) {
                    getMainController().showError(null, getString(R.string.error_general));
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(statusCode));
            }
        });
    }

    @Override
    public void onPhoneNumberEntered(String phone) {
        // Enabled for any non-null phone, and disabled again when the widget reports null.
        buttonLogin.setEnabled(phone != null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }
}
