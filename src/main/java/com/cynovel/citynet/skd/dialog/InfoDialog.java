/*
 * Shows a non-cancellable message dialog with an optional title, message and date and a single OK
 * button, all set through chained setters. Calling title, descr or date marks it as set up;
 * otherwise onCreateDialog dismisses itself and returns an empty Dialog. Subclasses can adjust the
 * inflated view through postSetupView before the AlertDialog is built. Pressing OK dismisses the
 * dialog and reports its id to the set listener or to the one found through getParent.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class InfoDialog extends BaseDialog {

	/**
	 * Becomes true when any of title, descr or date is called.
	 */
	private boolean inited = false;
	private String date = null, descr, title, ok;
	/**
	 * When true, the message uses the Cupid font from FontHelper; the title and date keep the
	 * layout font.
	 */
	private boolean changeFont = false;
    InfoDialogListener listener = null;
	
    /////////////////////////////////////////////////////////////////////////////////////
    // dialog creation
    /////////////////////////////////////////////////////////////////////////////////////

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
        // if it was not inited - we should not show something and
    	// not crash the application
        if (!inited) {
        	dismiss();
        	return new Dialog(getActivity());
        }
	        
        // Not cancellable here or on the builder, so the OK button is the only way to close it.
        setCancelable(false);

        View view = CommonsTools.inflate(R.layout.dialog_info);
        
        if (title != null)
        	((TextView)view.findViewById(R.id.tv_dlg_title)).setText(title); else
        	view.findViewById(R.id.tv_dlg_title).setVisibility(View.GONE);
        
        // With no descr, the message view keeps whatever visibility the layout gives it, unlike
        // the title, which is hidden.
        if (descr != null) {
        	TextView v = (TextView)view.findViewById(R.id.tv_dlg_msg);
        	if (changeFont) v.setTypeface(FontHelper.getInstance().getFontCupid());
        	v.setText(descr);
        	v.setVisibility(View.VISIBLE);
        }
        
        // The date row is made visible only when a date was set.
        if (date != null) {
        	((TextView)view.findViewById(R.id.tv_dlg_date)).setText(date);
        	view.findViewById(R.id.tv_dlg_date).setVisibility(View.VISIBLE);
        }
        
        if (ok != null) ((Button)view.findViewById(R.id.bt_ok)).setText(ok);
        view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(true);	
            }
        });
        
        // Runs after all standard setup, so a subclass sees, and may override, the texts and the
        // OK listener.
        postSetupView(view);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(view);
        dialog.setCancelable(false);
        return dialog.create();		
	}
	
    /**
     * The flag is not passed on; the listener receives only the dialog id.
     */
    private void onButtonClicked(boolean okButton) {
    	dismiss();
    	// Stored after the first lookup, so later clicks reuse the same listener.
    	if (listener == null) listener = getParent(InfoDialogListener.class);
    	if (listener != null) listener.onButtonInfoClicked(id);
    }
    
	/////////////////////////////////////////////////////////////////////////////////////
    // setup methods
    /////////////////////////////////////////////////////////////////////////////////////

    public InfoDialog listener(InfoDialogListener listener) {
    	this.listener = listener;
    	return this;
    }

    public InfoDialog changeFont() {
    	this.changeFont = true;
    	return this;
    }
    
    public InfoDialog ok(String button) {
        this.ok = button;	
        return this;
    }

    public InfoDialog descr(String descr) {
    	this.descr = descr;
    	inited = true;
    	return this;
    }
    
    public InfoDialog title(String title) {
    	this.title = title;
    	inited = true;
    	return this;
    }

    public InfoDialog date(String date) {
    	this.date = date;
    	inited = true;
    	return this;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // events
    /////////////////////////////////////////////////////////////////////////////////////
    
    protected void postSetupView(View v) { }
    
    public interface InfoDialogListener {
		public void onButtonInfoClicked(int dialogId);
    }
}
