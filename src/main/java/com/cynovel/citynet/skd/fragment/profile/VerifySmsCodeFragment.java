/*
 * Checks the SMS code sent for a phone number. When verification succeeds, it reloads the user
 * from the server into ARSStorage and goes back. Arguments can mark the phone for deletion, and
 * leaving before a successful verification then sends a delete request for it. Verifying clears
 * that mark.
 */
package com.cynovel.citynet.skd.fragment.profile;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.DeletePhoneCommand;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.ars.network.commands.VerifyPhoneCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.fragment.auth_register.BaseSmsCodeFragment;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public class VerifySmsCodeFragment extends BaseSmsCodeFragment {
    /**
     * True means the phone was added but not yet confirmed, so backing out should remove it from
     * the server.
     */
    boolean needToDelete = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getCurrentArguments();
        if (args != null) {
            // Defaults to false when the key is absent; a null bundle also leaves it false.
            needToDelete = args.getBoolean("ARG_NEED_TO_DELETE", false);
        }
    }

    @Override
    public boolean allowBackPressed() {
        // The delete request is fire-and-forget: both handlers are empty, and back is allowed
        // right away regardless of the outcome.
        if(needToDelete)
            new DeletePhoneCommand(null, phone).execute(new ASyncServerResponseHandler<Void>() {
                @Override
                public void onFailure(Throwable error, int statusCode) {}

                @Override
                public void onSuccess(Void status) {}
            });
        return true;
    }

    @Override
    protected void sendCode(String smsCode) {
        OTP otp = new OTP();
        otp.otp = smsCode;

        // The progress stays up across both requests and is hidden by whichever handler ends the
        // chain.
        getMainController().showActivityProgress();

        VerifyPhoneCommand verifyCommand = new VerifyPhoneCommand(getMainController(), phone, otp);
        verifyCommand.execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void v) {
                // the phone is verified on the server: leaving must not delete it
                needToDelete = false;
                // The user is fetched again so the stored copy carries the server's state after
                // verification.
                UserAuthCommand command = new UserAuthCommand(getMainController(), ARSStorage.getInstance().getUser().id);
                command.execute(new ASyncServerResponseHandler<User>() {
                    @Override
                    public void onSuccess(User user) {
                        getMainController().hideActivityProgress();

                        ARSStorage.getInstance().setUser(user);

                        getMainController().doBack();
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode) {
                        getMainController().hideActivityProgress();

                        getMainController().showError(null, Tools.getCommonErrorString(statusCode));
                    }

                });
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                getMainController().hideActivityProgress();

                // Status mapping: 404 shows the wrong-code message, 401 to 403 show permission
                // denied, and any other status gets the common error string for that code.
                if (statusCode == 404)
                    getMainController().showError(null, Tools.getString(R.string.error_sms_wrong));
                else if (statusCode == 401 || statusCode == 402 || statusCode == 403)
                    getMainController().showError(null, Tools.getString(R.string.error_permission_denied));
                else
                    getMainController().showError(null, Tools.getCommonErrorString(statusCode));
            }
        });
    }
}
