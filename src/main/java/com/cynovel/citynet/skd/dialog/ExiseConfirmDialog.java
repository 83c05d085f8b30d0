/*
 * Asks the user to confirm an age-restricted excise category before continuing, and reports yes or
 * no through YesNoDialog.YesNoDialogListener together with id. The category set with exise() must
 * be non-null; otherwise the dialog dismisses itself at once.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class ExiseConfirmDialog extends BaseDialog {

    YesNoDialog.YesNoDialogListener listener = null;
    private String exise;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (exise == null) {
            dismiss();
            return new Dialog(getActivity());
        }
        // The dialog is not cancelable, so it closes only through the yes or no button, and each
        // button reports its answer.
        setCancelable(false);
        View v = CommonsTools.inflate(R.layout.dialog_18_plus);
        TextView tvDescription = (TextView) v.findViewById(R.id.text_view_description);
        // Only the tobacco category replaces the description text; any other value keeps the
        // layout's default text.
        if (exise.equals(Params.EXISE_TOBACCO)) {
            tvDescription.setText(Tools.getString(R.string.exise_description_tobacco));
        }

        v.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(false);
            }
        });

        v.findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(true);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    private void onButtonClicked(boolean yes) {
        dismiss();
        // With no listener set, the dialog asks getParent for one of the YesNoDialogListener type;
        // a listener found this way is kept in the field for later calls.
        if (listener == null) {
            listener = getParent(YesNoDialog.YesNoDialogListener.class);
        }
        if (listener != null) {
            listener.onButtonClicked(id, yes);
        }
    }

    public ExiseConfirmDialog listener(YesNoDialog.YesNoDialogListener listener) {
        this.listener = listener;

        return this;
    }

    public ExiseConfirmDialog exise(String exise) {
        this.exise = exise;
        return this;
    }
}
