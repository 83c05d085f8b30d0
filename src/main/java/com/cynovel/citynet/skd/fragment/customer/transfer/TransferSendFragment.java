/*
 * Amount-entry screen for sending a transfer to the recipient that TransferHelper stored in
 * Storage. It shows that recipient and labels the amount with the current session merchant's
 * currency. OK is enabled only while the amount, in hundredths, is positive and below the
 * session's group balance. OK sends the recipient's phone and the amount to the session's
 * merchant. On success it shows a confirmation, and both success and cancel clear the stored
 * recipient and return to screen 402 for the current session.
 */
package com.cynovel.citynet.skd.fragment.customer.transfer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostTransfer;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.data.model.TransferUser;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.network.commands.transfer.SendTransferCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class TransferSendFragment extends BackButtonToolbarFragment {

    ImageView imgAvatar;
    TextView tvName;
    TextView tvPhone;
    TextView tvInputAmount;
    EditText edSum;
    TextView tvRub;
    View buttonOk;
    View buttonCancel;

    @Override
    public String getTitle() {
        return getString(R.string.customer_merchant_gift);
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transfer_send;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgAvatar = (ImageView) view.findViewById(R.id.img_client);
        tvName = (TextView) view.findViewById(R.id.tv_name_client);
        tvPhone = (TextView) view.findViewById(R.id.tv_client_phone);
        tvInputAmount = (TextView) view.findViewById(R.id.tv_enter_summ);
        edSum = (EditText) view.findViewById(R.id.ed_sum);
        tvRub = (TextView) view.findViewById(R.id.tv_rub);
        buttonOk = view.findViewById(R.id.button_ok);
        buttonCancel = view.findViewById(R.id.button_cancel);

        // OK starts disabled and is enabled only by the text watcher once a valid amount is typed.
        buttonOk.setEnabled(false);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMerchant();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer();
            }
        });

        // Requires a recipient to have been stored by TransferHelper, and the client session read
        // below must also be set, as QRMerchantProcessor does after a scan.
        TransferUser transferUser = Storage.getInstance().getTransferUser();

        Tools.loadAvatar(getContext(), transferUser.id, imgAvatar, R.drawable.chat_avatar);
        tvName.setText(transferUser.name);
        tvPhone.setText(Tools.getFormattedPhoneNumber(transferUser.phone));

        Merchant merchant = Storage.getInstance().getClientSession().merchant;

        tvInputAmount.setTypeface(FontHelper.getInstance().getFontCupid());

        tvRub.setTypeface(FontHelper.getInstance().getFontCupid());
        tvRub.setText(MerchantRealm.getCurrencyDisplayString(merchant.merchantCurrency));

        tvInputAmount.setText(String.format(getString(R.string.transfer_enter_amount), MerchantRealm.getCurrencyDisplayString(merchant.merchantCurrency)));

        edSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long sum = getSumFromEdit();
                // For example, typing 12.5 gives 1250, which enables OK only if the group balance
                // is above 1250. A sum equal to the balance keeps OK disabled.
                if (sum > 0 && sum < Storage.getInstance().getClientSession().groupBalance)
                    buttonOk.setEnabled(true);
                else
                    buttonOk.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edSum.requestFocus();
        CommonsTools.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainController().showKeyboard();
            }
        }, 300);
    }

    /**
     * Clearing the stored recipient first means a later transfer must go through TransferHelper
     * again.
     */
    private void returnToMerchant() {
        Storage.getInstance().setTransferUser(null);
        getMainController().showScreen(402, Args.createIdBundle(Storage.getInstance().getSessionId()));
    }

    private void transfer() {
        PostTransfer postTransfer = new PostTransfer();
        postTransfer.phone = Storage.getInstance().getTransferUser().phone;
        // The amount is read from the field again at send time, using the same parsing as the
        // enable check.
        postTransfer.balanceChange = getSumFromEdit();

        getMainController().showActivityProgress();
        new SendTransferCommand(getMainController(), Storage.getInstance().getClientSession().merchant.id, Storage.getInstance().getSessionId(), postTransfer).execute(new ASyncServerResponseHandler<TransferMerchantClientBalance>() {
            @Override
            public void onSuccess(TransferMerchantClientBalance value) {
                getMainController().hideActivityProgress();
                // The dialog is skipped if the fragment is already detached, but navigation back
                // to the merchant still happens.
                if (isAdded()) new InfoDialog().descr(getString(R.string.data_sent)).show(getMainController().getAppCompatActivity());
                returnToMerchant();
            }

            @Override
            public void onFailure(Throwable e, int responseCode) {
                getMainController().hideActivityProgress();
                // On failure the screen stays open with the entered amount kept, so the user can
                // retry.
                getMainController().showError(null, Tools.getCommonErrorString(responseCode));
            }
        }, false);
    }

    // Entered amount in hundredths of the currency unit, 0 if invalid
    private long getSumFromEdit() {
        String value = edSum.getText().toString();
        try {
            // Examples: "12.5" gives 1250, "-3" and "0" give 0, and empty or non-numeric text
            // throws and gives 0. The float is multiplied by 100.0 as a double and then rounded to
            // a long.
            float f = Float.parseFloat(value);
            if (f <= 0) return 0;
            return Math.round(f * 100.0);
        } catch (Exception e) {
            return 0;
        }
    }
}
