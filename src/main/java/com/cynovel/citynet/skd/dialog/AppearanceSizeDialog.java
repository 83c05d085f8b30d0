/*
 * Shows a cancelable dialog of four size buttons and reports the chosen size in sp to an optional
 * listener. Each button passes a fixed value of 12, 16, 20 or 25 through onSizeClicked, which
 * dismisses the dialog and then calls the listener. The cancel button only dismisses, so no
 * callback fires for it.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class AppearanceSizeDialog extends BaseDialog {

    public interface AppearanceSizeListener {
        void onSizeChoosed(int sizeSp);
    }

    private AppearanceSizeListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        View cv = CommonsTools.inflate(R.layout.dialog_appearance_size);
        cv.findViewById(R.id.bt_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSizeClicked(12);
            }
        });
        cv.findViewById(R.id.bt_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSizeClicked(16);
            }
        });
        cv.findViewById(R.id.bt_large).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSizeClicked(20);
            }
        });
        cv.findViewById(R.id.bt_xxl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSizeClicked(25);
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
     * The dialog is dismissed before the listener runs. With no listener set, a size click just
     * closes the dialog.
     */
    private void onSizeClicked(int sizeSp) {
        dismiss();
        if (listener!=null) listener.onSizeChoosed(sizeSp);
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog. It
     * must be set before a click for that click to be reported.
     */
    public AppearanceSizeDialog setListener(AppearanceSizeListener listener) {
        this.listener = listener;
        return this;
    }
}
