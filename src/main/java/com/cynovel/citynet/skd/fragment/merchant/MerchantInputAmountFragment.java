/*
 * Lets the user type a payment amount for the current merchant and passes it on to the next
 * screen. It looks up the merchant in the Realm store by the merchant id held in Storage; if none
 * is found it opens screen 68 and skips the rest of the setup. Otherwise it labels the currency
 * and keeps Next enabled only while the typed text parses to a positive number. On click it stores
 * that amount in a fresh CheckScannerData and opens screen 76.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CheckScannerData;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.ConfigurationManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

/**
 * Fragment for input amount of money for payment
 */
public class MerchantInputAmountFragment extends BackButtonToolbarFragment {

    private TextView tvCurrency;
    private EditText edSum;
    private View buttonNext;
    MerchantRealm merchantRealm;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findFirst yields null when no merchant has this id, and getTitle then falls back to the
        // app name.
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        if (merchantRealm == null) {
            // merchant not found
            getMainController().showScreen(68, null);
            // Returning here leaves the views unbound and no listeners attached.
            return;
        }

        tvCurrency = (TextView) view.findViewById(R.id.tv_rub);
        edSum = (EditText) view.findViewById(R.id.ed_sum);
        buttonNext = view.findViewById(R.id.button_next);

        tvCurrency.setTypeface(FontHelper.getInstance().getFontCupid());

        // A null currency or the value "cupid" falls back to the configured default currency for
        // real money.
        if (merchantRealm.getMerchantCurrency() != null && !merchantRealm.getMerchantCurrency().equals("cupid")) {
            tvCurrency.setText(MerchantRealm.getCurrencyDisplayString(merchantRealm.getMerchantCurrency()));
        } else {
            tvCurrency.setText(MerchantRealm.getCurrencyDisplayString(ConfigurationManager.getInstance().getDefaultCurrencyForRealMoney()));
        }

        edSum.requestFocus();

        // The field starts empty, so Next starts disabled until checkSumm sees a positive amount.
        buttonNext.setEnabled(false);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckScannerData checkScannerData = new CheckScannerData();
                // The amount is parsed again at click time; Next is enabled only after the latest
                // edit parsed above zero.
                checkScannerData.summ = getSumm();
                Storage.getInstance().setCheckScannerData(checkScannerData);
                getMainController().showScreen(76, null);
            }
        });

        edSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-checks the amount, so Next follows the current text.
                checkSumm();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // show keyboard after a short delay
        CommonsTools.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainController().showKeyboard();
            }
        }, 300);

        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().doBack();
            }
        });

        refreshTitle();
    }

    /**
     * Parses the whole field as a float and returns -1 for any text Float.parseFloat rejects, e.g.
     * "" gives -1 and "12.5" gives 12.5.
     */
    private float getSumm() {
        String strSumm = edSum.getText().toString();
        try {
            return Float.parseFloat(strSumm);
        } catch (Exception e) {
            return -1;
        }
    }

    private void checkSumm() {
        // "" gives -1 and "0" gives 0, so both disable Next; "5" gives 5 and enables it.
        buttonNext.setEnabled(getSumm() > 0f);
    }

    @Override
    public String getTitle() {
        // Uses the merchant's localized name, or the app name when the merchant lookup failed.
        return (merchantRealm != null) ? LangStringRealm.getString(merchantRealm.getName()) : (getString(R.string.app_name));
    }

    @Override
    public int getIdActionDone() { return R.id.action_done; }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchant_input_amount;
    }
}
