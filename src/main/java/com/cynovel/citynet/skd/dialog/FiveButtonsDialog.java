/*
 * Shows a dialog with an optional title and message, four numbered buttons and a cancel button,
 * with all texts set through chainable setters before showing. Only title() and descr() set
 * inited, so at least one of them must be called; otherwise onCreateDialog dismisses the dialog at
 * once. Each button reports its number through onButtonClicked: 1 to 4 for the numbered buttons
 * and 0 for cancel. onButtonClicked dismisses and then calls DialogListener with id, taking the
 * listener from getParent if none was set.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class FiveButtonsDialog extends BaseDialog {

    /**
     * Set only by title() or descr(); a dialog created without either is dismissed.
     */
    private boolean inited = false;
    private String title;
    private String descr;
    private String button_1;
    private String button_2;
    private String button_3;
    private String button_4;
    private String cancel;
    private DialogListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!inited) {
            dismiss();
            return new Dialog(getActivity());
        }
        setCancelable(true);
        View v = CommonsTools.inflate(R.layout.dialog_5_buttons);

        // A null title hides the title view, and a null message hides the message view.
        if (title != null) {
            ((TextView) v.findViewById(R.id.tv_dlg_title)).setText(title);
        } else {
            v.findViewById(R.id.tv_dlg_title).setVisibility(View.GONE);
        }
        if (descr != null) {
            ((TextView) v.findViewById(R.id.tv_dlg_msg)).setText(descr);
            v.findViewById(R.id.tv_dlg_msg).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.tv_dlg_msg).setVisibility(View.GONE);
        }

        // A null button text keeps whatever text the layout defines for that button.
        if (button_1 != null) {
            ((TextView) v.findViewById(R.id.bt_1)).setText(button_1);
        }
        if (button_2 != null) {
            ((TextView) v.findViewById(R.id.bt_2)).setText(button_2);
        }
        if (button_3 != null) {
            ((TextView) v.findViewById(R.id.bt_3)).setText(button_3);
        }
        if (button_4 != null) {
            ((TextView) v.findViewById(R.id.bt_4)).setText(button_4);
        }
        if (cancel != null) {
            ((TextView) v.findViewById(R.id.bt_cancel)).setText(cancel);
        }
        v.findViewById(R.id.bt_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(1);
            }
        });
        v.findViewById(R.id.bt_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(1);
            }
        });
        v.findViewById(R.id.bt_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(2);
            }
        });
        v.findViewById(R.id.bt_3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(3);
            }
        });
        v.findViewById(R.id.bt_4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(4);
            }
        });
        // Cancel reports 0, so listeners can tell it apart from buttons 1 to 4.
        v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(0);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    private void onButtonClicked(int button) {
        dismiss();
        // Falls back to getParent when no listener was set; the result is stored in the field and
        // reused on later clicks.
        if (listener == null) {
            listener = getParent(DialogListener.class);
        }
        if (listener != null) {
            listener.onButtonClicked(id, button);
        }
    }

    public FiveButtonsDialog listener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public FiveButtonsDialog button_1(String button_1) {
        this.button_1 = button_1;
        return this;
    }

    public FiveButtonsDialog button_2(String button_2) {
        this.button_2 = button_2;
        return this;
    }

    public FiveButtonsDialog button_3(String button_3) {
        this.button_3 = button_3;
        return this;
    }

    public FiveButtonsDialog button_4(String button_4) {
        this.button_4 = button_4;
        return this;
    }

    public FiveButtonsDialog cancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    /**
     * Passing null still marks the dialog as inited; the message view is then hidden.
     */
    public FiveButtonsDialog descr(String msg) {
        this.descr = msg;
        this.inited = true;
        return this;
    }

    public FiveButtonsDialog title(String title) {
        this.title = title;
        this.inited = true;
        return this;
    }
}
