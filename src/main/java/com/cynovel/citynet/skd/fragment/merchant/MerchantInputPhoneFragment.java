/*
 * Asks for the user's phone number for the current merchant and opens a web session with it. The
 * merchant is resolved from Storage's merchant id as on the amount screen, with screen 68 shown if
 * it is missing. The PhoneNumber widget reports entries back through onPhoneNumberEntered, which
 * toggles Next. Next sends a create-session request holding the user agent, the device language
 * and the phone. On success the session id is saved and handed to BalanceHelper; on failure an
 * error built from the status code is shown.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.network.commands.session.CreateWebSessionCommand;
import com.cynovel.citynet.skd.utils.BalanceHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.RestService;

import java.util.Locale;

/**
 * Fragment for entering phone number
 */
public class MerchantInputPhoneFragment extends BackButtonToolbarFragment implements PhoneNumber.OnPhoneNumberEntered {

    MerchantRealm merchantRealm;

    protected PhoneNumber phoneNumber;
    private View buttonNext;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        if (merchantRealm == null) {
            // merchant not found
            getMainController().showScreen(68, null);
            return;
        }

        phoneNumber = (PhoneNumber) view.findViewById(R.id.phone_number);
        // Registers this fragment as the widget's listener, so entries come back through
        // onPhoneNumberEntered.
        phoneNumber.init(getMainController(), this);
        phoneNumber.getEdPhoneNumber().requestFocus();

        // Unlike the amount screen, the keyboard is shown at once, with no delay.
        getMainController().showKeyboard();

        buttonNext = view.findViewById(R.id.button_next);
        buttonNext.setEnabled(false);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failure handler below hides this progress; the success handler does not
                // hide it here.
                getMainController().showActivityProgress();

                PostCreateSession postCreateSession = new PostCreateSession();
                postCreateSession.appInfo = RestService.getInstance().getClientDataProvider().getUserAgent();
                // Sends the default locale's language code, such as "en".
                postCreateSession.language = Locale.getDefault().getLanguage();
                postCreateSession.phone = phoneNumber.getPhone();

                CreateWebSessionCommand command = new CreateWebSessionCommand(getMainController(), Storage.getInstance().getMerchantId(), postCreateSession);
                command.execute(new ASyncServerResponseHandler<ClientSession>() {
                    @Override
                    public void onSuccess(ClientSession session) {
                        Storage.getInstance().setSessionId(session.id);
                        // Passes the merchant id, the new session id and a null last argument.
                        BalanceHelper.accumulateResolveSession(getMainController(), Storage.getInstance().getMerchantId(), session.id, null);
                    }

                    @Override
                    public void onFailure(Throwable t, int statusCode) {
                        getMainController().hideActivityProgress();
                        // Maps the HTTP status code to a shared error message, with no title.
                        getMainController().showError(null, Tools.getCommonErrorString(statusCode));
                    }
                }, false);
            }
        });

        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().doBack();
            }
        });

        refreshTitle();
    }

    @Override
    public String getTitle() {
        // Falls back to the app name when the merchant lookup failed.
        return (merchantRealm != null) ? LangStringRealm.getString(merchantRealm.getName()) : (getString(R.string.app_name));
    }

    @Override
    public void onPhoneNumberEntered(String phone) {
        // A null phone from the widget disables Next, and any non-null value enables it.
        buttonNext.setEnabled(phone != null);
    }

    @Override
    public int getIdActionDone() { return R.id.action_done; }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchant_input_phone;
    }
}
