/*
 * Two-button confirmation dialog, configured through chained setters, that reports back through
 * YesNoDialogListener with the dialog's id and which button was pressed. onCreateDialog hides the
 * title when none is set, shows the message and date views only when they are given, and relabels
 * the buttons only when custom texts exist. Subclasses can adjust the view through postSetupView
 * before the AlertDialog is built.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class YesNoDialog extends BaseDialog {

    public interface YesNoDialogListener {
        public void onButtonClicked(int id, boolean yesClicked);
    }

    private String title = null;
    private String negative;
    private String positive;
    private String descr;
    private String date = null;
    /**
     * Set by descr() or date(); without either, the dialog dismisses itself instead of building.
     */
    private boolean inited = false;

    YesNoDialogListener listener = null;

    public YesNoDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Returning a bare Dialog meets onCreateDialog's contract while the dismiss removes it.
        if (!inited) {
            dismiss();
            return new Dialog(getActivity());
        }

        // Back presses cannot close the fragment, so only the two buttons end it.
        setCancelable(false);
        final View v = CommonsTools.inflate(R.layout.dialog_yes_no);

        if (title != null)
            ((TextView) v.findViewById(R.id.tv_dlg_title)).setText(title);
        else
            v.findViewById(R.id.tv_dlg_title).setVisibility(View.GONE);

        if (descr != null) {
            ((TextView) v.findViewById(R.id.tv_dlg_msg)).setText(descr);
            v.findViewById(R.id.tv_dlg_msg).setVisibility(View.VISIBLE);
        }

        if (date != null) {
            ((TextView) v.findViewById(R.id.tv_dlg_date)).setText(date);
            v.findViewById(R.id.tv_dlg_date).setVisibility(View.VISIBLE);
        }

        if (positive != null)
            ((Button) v.findViewById(R.id.bt_yes)).setText(positive);

        if (negative != null)
            ((Button) v.findViewById(R.id.bt_no)).setText(negative);

        v.findViewById(R.id.bt_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(false);
            }
        });

        v.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(true);
            }
        });

        postSetupView(v);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    /**
     * Dismisses first and then resolves the listener. An explicit listener() wins; otherwise
     * getParent is asked for one and the result is kept in the field. The argument right is true
     * for the yes button.
     */
    private void onButtonClicked(boolean right) {

        dismiss();
        if (listener == null)
            listener = getParent(YesNoDialogListener.class);

        if (listener != null)
            listener.onButtonClicked(id, right);

    }

    /**
     * Hook called after the buttons are wired and before the builder wraps the view; it is empty
     * here.
     */
    protected void postSetupView(View v) {

    }


    public YesNoDialog listener(final YesNoDialogListener aListener) {
        listener = aListener;
        return this;
    }


    public YesNoDialog negative(final String aNeg) {
        negative = aNeg;
        return this;
    }

    public YesNoDialog positive(final String aPos) {
        positive = aPos;
        return this;
    }

    /**
     * Either descr or date is required for the dialog to appear at all.
     */
    public YesNoDialog descr(final String aDescr) {
        descr = aDescr;
        inited = true;
        return this;
    }

    public YesNoDialog date(final String aDate) {
        date = aDate;
        inited = true;
        return this;
    }


}
