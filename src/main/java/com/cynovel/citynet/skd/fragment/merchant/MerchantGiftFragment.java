/*
 * Sends an amount from the merchant to one client session. The session id comes from the fragment
 * arguments and is used to look the session up in Realm. The screen then shows the client's
 * avatar, name, phone and group balance in the merchant's currency. The OK button is enabled only
 * while the entered text converts to a positive amount in hundredths, and that amount is posted as
 * a balance change. A successful send shows a confirmation and moves to the scanner screen; a
 * failure shows a common error string.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.network.commands.gift.SendMerchantGiftCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class MerchantGiftFragment extends BackButtonToolbarFragment {

    ImageView imgAvatar;
    TextView tvName;
    TextView tvPhone;
    TextView tvInputAmount;
    TextView tvRub;
    EditText edSum;
    View buttonOk;
    View buttonCancel;
    private ClientSessionRealm client;
    private String id;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getCurrentArguments();
        if (arguments != null) id = arguments.getString("ARG_ID", null);
        // Without an id the screen closes and returns before any view is looked up or bound.
        if (id == null) { getMainController().doBack(); return; } // закрываем фрагмент

        // The session is looked up by its id field. The bindings below read the client and
        // merchant from this result.
        client = Storage.getInstance().getRealm().where(ClientSessionRealm.class).equalTo("id", id).findFirst();

        imgAvatar = (ImageView) view.findViewById(R.id.img_client);
        tvName = (TextView) view.findViewById(R.id.tv_name_client);
        tvPhone = (TextView) view.findViewById(R.id.tv_client_phone);
        tvInputAmount = (TextView) view.findViewById(R.id.tv_enter_summ);
        edSum = (EditText) view.findViewById(R.id.ed_sum);
        tvRub = (TextView) view.findViewById(R.id.tv_rub);
        buttonOk = view.findViewById(R.id.button_ok);
        buttonCancel = view.findViewById(R.id.button_cancel);

        // выключаем кнопку до ввода суммы
        buttonOk.setEnabled(false);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().doBack();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transfer();
            }
        });

        Tools.loadAvatar(getContext(), client.getClient().getId(), imgAvatar, R.drawable.chat_avatar);
        tvName.setText(client.getClient().getName());
        tvPhone.setText(Tools.getFormattedPhoneNumber(client.getClient().getPhone()));

        TextView tv = (TextView) view.findViewById(R.id.tv_balance);
        tv.setTypeface(FontHelper.getInstance().getFontCupid());
        // The balance shown is the session's group balance, formatted with the merchant's
        // currency.
        tv.setText(getString(R.string.merchant_balance) + " "
                + Tools.getSumm(client.getGroupBalance(), client.getMerchant().getMerchantCurrency()));

        tvInputAmount.setTypeface(FontHelper.getInstance().getFontCupid());
        tvRub.setTypeface(FontHelper.getInstance().getFontCupid());
        tvRub.setText(MerchantRealm.getCurrencyDisplayString(client.getMerchant().getMerchantCurrency()));
        tvInputAmount.setText(String.format(getString(R.string.transfer_enter_amount), MerchantRealm.getCurrencyDisplayString(client.getMerchant().getMerchantCurrency())));

        edSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // This runs on every edit. Input such as "", "0", "abc" or "12,5" gives 0 and
                // disables OK, while "0.01" gives 1 and enables it.
                if (getSumFromEdit() <= 0) { buttonOk.setEnabled(false); } else { buttonOk.setEnabled(true); }

            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        edSum.requestFocus();
        // The keyboard request is deferred by 300 ms after the field takes focus.
        CommonsTools.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainController().showKeyboard();
            }
        }, 300);

        // The title is rebuilt now that the session is loaded; before that, getTitle returns an
        // empty string.
        refreshTitle();
    }

    private void transfer() {

        PostBalance postBalance = new PostBalance();
        // The amount is parsed again at send time, so "12.5" is sent as a balance change of 1250.
        postBalance.balanceChange = getSumFromEdit();

        getMainController().showActivityProgress();

        new SendMerchantGiftCommand(getMainController(), id, postBalance).execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void data) {

                getMainController().hideActivityProgress();

                // The dialog is attached to the activity rather than this fragment and is shown
                // only while the fragment is attached. The move to the scanner screen happens in
                // either case.
                if (isAdded()) {
                    new InfoDialog().descr(getString(R.string.data_sent)).show(getMainController().getAppCompatActivity());
                }

                // scanner screen
                getMainController().showScreen(152, null);
            }

            @Override
            public void onFailure(Throwable e, int error) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(error));
            }
        }, false);

    }

    /**
     * Parses the text as a float and returns it in hundredths, rounded: "12.5" gives 1250 and
     * "0.009" gives 1. Empty, unparsable, zero and negative input all give 0.
     */
    private long getSumFromEdit() {

        String sumStr = edSum.getText().toString();

        float sumFloat;
        try {
            // Float.parseFloat accepts forms such as "1e2" (giving 10000) and rejects a comma
            // decimal separator, which lands in the catch.
            sumFloat = Float.parseFloat(sumStr);
        } catch (Exception ignored) {
            return 0;
        }

        if (sumFloat <= 0) return 0;
        // The float is widened to double before scaling and Math.round returns a long. For "12.34"
        // the float is about 12.3400002, which scales to about 1234.00002 and rounds to 1234.
        return Math.round(sumFloat * 100.0);
    }

    @Override
    public String getTitle() {
        // Until the session is loaded the title is empty; after that it is the merchant's
        // localized name.
        return client != null ? LangStringRealm.getString(client.getMerchant().getName()) : "";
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
        return R.layout.fragment_merchant_gift;
    }

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }
}
