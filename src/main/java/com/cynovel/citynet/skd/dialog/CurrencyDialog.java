/*
 * Offers a choice among four currencies, keyed "cupid", "euro", "dollar" and "ruble", showing only
 * those ConfigurationManager reports as present in the current configuration. Each key drives one
 * button's label, visibility and click, and the key string itself is what CurrencyListener
 * receives. Every button, Cancel included, goes through onButtonClicked, which dismisses first and
 * then notifies the listener set via listener(). Cancel passes null, so the listener is not
 * called.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.ConfigurationManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class CurrencyDialog extends BaseDialog {

    /**
     * Button views bound in onCreateDialog; each has a matching divider that shares its
     * visibility.
     */
    TextView tvCupid;
    TextView tvEuro;
    TextView tvDollar;
    TextView tvRub;
    private View divCupid;
    private View divEuro;
    private View divDollar;
    private View divRub;

    public interface CurrencyListener {
        public void onCurrencyChoosed(String currency);
    }

    CurrencyListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        View v = CommonsTools.inflate(R.layout.dialog_currency);
        tvCupid = (TextView) v.findViewById(R.id.bt_cupid);
        tvEuro = (TextView) v.findViewById(R.id.bt_eur);
        tvDollar = (TextView) v.findViewById(R.id.bt_usd);
        tvRub = (TextView) v.findViewById(R.id.bt_rub);
        divCupid = v.findViewById(R.id.div_cupid);
        divEuro = v.findViewById(R.id.div_eur);
        divDollar = v.findViewById(R.id.div_usd);
        divRub = v.findViewById(R.id.div_rub);

        tvCupid.setTypeface(FontHelper.getInstance().getFontCupid());
        tvEuro.setTypeface(FontHelper.getInstance().getFontCupid());
        tvDollar.setTypeface(FontHelper.getInstance().getFontCupid());
        tvRub.setTypeface(FontHelper.getInstance().getFontCupid());

        // Labels come from MerchantRealm for the same keys that the click handlers report.
        tvCupid.setText(MerchantRealm.getCurrencyDisplayString("cupid"));
        tvEuro.setText(MerchantRealm.getCurrencyDisplayString("euro"));
        tvDollar.setText(MerchantRealm.getCurrencyDisplayString("dollar"));
        tvRub.setText(MerchantRealm.getCurrencyDisplayString("ruble"));

        // Read once per dialog creation, so a configuration change only appears the next time the
        // dialog is built.
        ConfigurationRealm config = ConfigurationManager.getInstance().getConfigRealm();

        // Visibility is computed once per currency and applied to both the button and its divider,
        // so a hidden currency leaves no stray separator.
        int cupid = ConfigurationManager.getInstance().isCurrencyExists(config, "cupid") ? View.VISIBLE : View.GONE;
        int euro = ConfigurationManager.getInstance().isCurrencyExists(config, "euro") ? View.VISIBLE : View.GONE;
        int dollar = ConfigurationManager.getInstance().isCurrencyExists(config, "dollar") ? View.VISIBLE : View.GONE;
        int rub = ConfigurationManager.getInstance().isCurrencyExists(config, "ruble") ? View.VISIBLE : View.GONE;

        tvCupid.setVisibility(cupid);
        divCupid.setVisibility(cupid);
        tvEuro.setVisibility(euro);
        divEuro.setVisibility(euro);
        tvDollar.setVisibility(dollar);
        divDollar.setVisibility(dollar);
        tvRub.setVisibility(rub);
        divRub.setVisibility(rub);

        tvCupid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked("cupid");
            }
        });
        tvEuro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked("euro");
            }
        });
        tvDollar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked("dollar");
            }
        });
        tvRub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked("ruble");
            }
        });
        v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing null signals cancel: onButtonClicked closes the dialog without calling
                // the listener.
                onButtonClicked(null);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    /**
     * Shared exit path for every button. It always dismisses, and calls the listener only for a
     * real currency key and only when one was set.
     */
    private void onButtonClicked(String value) {
        dismiss();
        if (value != null && listener != null) {
            listener.onCurrencyChoosed(value);
        }
    }

    /**
     * Chainable setter; without it every choice just closes the dialog.
     */
    public CurrencyDialog listener(CurrencyListener listener) {
        this.listener = listener;
        return this;
    }
}
