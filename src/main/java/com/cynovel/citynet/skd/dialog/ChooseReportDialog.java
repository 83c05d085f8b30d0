/*
 * Shows a cancelable dialog of three report buttons and reports the choice to an optional listener
 * as one of the REPORT_ constants. Each button goes through onReportClicked, which dismisses and
 * then calls the listener. The cancel button only dismisses, so no callback fires for it.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class ChooseReportDialog extends BaseDialog {

    /**
     * These values are passed to onReportChoosed, so a listener compares against them. For
     * example, the accumulate button sends 1.
     */
    public static final int REPORT_RATING      = 0;
    public static final int REPORT_ACCUMULATE  = 1;
    public static final int REPORT_SPEND       = 2;

    public interface ReportDialogListener {
        void onReportChoosed(int report); // REPORT_XXX
    }

    private ReportDialogListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        View cv = CommonsTools.inflate(R.layout.dialog_choose_report);
        cv.findViewById(R.id.bt_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportClicked(REPORT_RATING);
            }
        });
        cv.findViewById(R.id.bt_accumulate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportClicked(REPORT_ACCUMULATE);
            }
        });
        cv.findViewById(R.id.bt_spend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportClicked(REPORT_SPEND);
            }
        });
        cv.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(cv);
        return builder.create();
    }

    /**
     * The dialog is dismissed before the listener runs. With no listener set, a click only closes
     * it.
     */
    private void onReportClicked(int reportBy) {
        dismiss();
        if (listener !=null) listener.onReportChoosed(reportBy);
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    public ChooseReportDialog setListener(ReportDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
