/*
 * Asks for a six-character SMS code and sends it to the server as a zero balance change, which
 * confirms the client session. The ARG_MODE argument, true by default, picks the next screen: 108
 * when true, 79 when false. On success the returned ClientSession replaces the stored one. On
 * failure an error is shown and the field is cleared. The field takes focus and the keyboard opens
 * after a short delay. Cancel returns to the merchant screen.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.network.commands.BalanceCommand;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class ClientSMSFragment extends BackButtonToolbarFragment {

    private MerchantRealm merchantRealm;
    private EditText editText;
    private View buttonNext;
    /**
     * Mode read from ARG_MODE; it only decides which screen opens after a successful check.
     */
    private boolean accumulate = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_client_sms;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getCurrentArguments();
        if(bundle != null){
            accumulate = bundle.getBoolean("ARG_MODE", true);
        }
        editText = view.findViewById(R.id.ed_sms);
        buttonNext = view.findViewById(R.id.button_next);
        // The button starts disabled and is enabled only while the text is exactly 6 characters
        // long.
        buttonNext.setEnabled(false);

        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        if (merchantRealm == null) {
            // The field and button are already bound here, but the listeners below are not
            // attached when the merchant is missing.
            getMainController().showScreen(68, null);
            return;
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonNext.setEnabled(s.toString().length() == 6);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostBalance param = new PostBalance();
                // A zero change carrying only the OTP means this call confirms the session and
                // moves no balance.
                param.balanceChange = 0;
                param.otp = editText.getText().toString();
                getMainController().showActivityProgress();
                BalanceCommand balanceCommand = new BalanceCommand(getMainController(), Storage.getInstance().getMerchantId(), Storage.getInstance().getSessionId(), param, false);
                balanceCommand.execute(new ASyncServerResponseHandler<ClientSession>() {
                    @Override
                    public void onSuccess(ClientSession object) {
                        Storage.getInstance().setClientSession(object);
                        getMainController().hideActivityProgress();
                        if (accumulate) {
                            getMainController().showScreen(108, null);
                        } else {
                            getMainController().showScreen(79, null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                        getMainController().hideActivityProgress();
                        getMainController().showError(null, Tools.getCommonErrorString(errorCode));
                        // Clearing the text also fires the watcher with length 0, which disables
                        // the button again until six new characters are typed.
                        editText.setText("");
                    }
                }, false);
            }
        });

        editText.requestFocus();
        // Focus is requested at once, and the keyboard is opened 300 ms later through the shared
        // handler.
        CommonsTools.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainController().showKeyboard();
            }
        }, 300);

        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MerchantHelper.openMerchantPro(getMainController(), Storage.getInstance().getMerchantId());
            }
        });

        refreshTitle();
    }

    @Override
    public String getTitle() {
        if(merchantRealm != null) {
            return LangStringRealm.getString(merchantRealm.getName());
        }
        return getString(R.string.app_name);
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

}
