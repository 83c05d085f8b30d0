/*
 * Lets the user choose whether the customer list is sorted by update date or by group balance. It
 * preselects a radio button from the stored PREF_CUSTOMER_SORT preference and, on OK, reports the
 * matching sort key to DialogFilterListener. The dialog does not write the preference itself.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class CustomerFilterDialog extends BaseDialog {

    public interface DialogFilterListener {
        public void onSortChanged(String sort);
    }

    private RadioButton radioDate;
    private RadioButton radioAmount;
    private View buttonOk;
    private View buttonCancel;
    private DialogFilterListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        View v = CommonsTools.inflate(R.layout.dialog_customer_filter);
        buttonOk = v.findViewById(R.id.bt_ok);
        buttonCancel = v.findViewById(R.id.bt_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Maps the radio state to a key: a checked amount option gives "groupBalance",
                    // anything else gives "whenUpdated".
                    String tag = radioAmount.isChecked() ? "groupBalance" : "whenUpdated";
                    listener.onSortChanged(tag);
                }
            }
        });
        // Bound after the click listeners are set, which works because those listeners only read
        // these views on a later click.
        radioDate = (RadioButton) v.findViewById(R.id.radio_date);
        radioAmount = (RadioButton) v.findViewById(R.id.radio_amount);

        // A missing preference defaults to "whenUpdated"; any other stored value selects the
        // amount option.
        if (Prefs.get().getString(Params.PREF_CUSTOMER_SORT, "whenUpdated").equals("whenUpdated")) {
            radioDate.setChecked(true);
        } else {
            radioAmount.setChecked(true);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setCancelable(true);
        return builder.create();
    }

    public CustomerFilterDialog listener(DialogFilterListener listener) {
        this.listener = listener;
        return this;
    }
}
