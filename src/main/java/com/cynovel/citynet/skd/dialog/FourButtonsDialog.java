/*
 * Builds a dialog with an optional title and message, three action buttons and a cancel button,
 * all set through chained setters before it is shown. Calling title or descr marks the dialog as
 * set up. Without either call, onCreateDialog dismisses itself and returns an empty Dialog instead
 * of inflating the layout. Every button press dismisses the dialog and then reports a button
 * number to a listener. That listener comes from the listener setter or, when none was set, from
 * getParent on the first click.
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

public class FourButtonsDialog extends BaseDialog {

	/**
	 * Set to true only by title() or descr(); button labels and the listener alone do not count as
	 * set up.
	 */
	private boolean inited = false;
	/**
	 * Each text stays null until its setter runs; a null button label keeps the text the layout
	 * already has.
	 */
	private String descr, title, button_1, button_2, button_3, cancel;
    FourButtonsListener listener = null;
	
    /////////////////////////////////////////////////////////////////////////////////////
    // dialog creation
    /////////////////////////////////////////////////////////////////////////////////////

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
        // if it was not inited - we should not show something and
    	// not crash the application
        if (!inited) {
        	// Dismissing and returning a bare Dialog lets the framework finish creation without
        	// reading unset fields.
        	dismiss();
        	return new Dialog(getActivity());
        }
	        
        setCancelable(true);

        View view = CommonsTools.inflate(R.layout.dialog_4_buttons);
        
        // A missing title collapses its view entirely, so no empty header row remains.
        if (title != null)
        	((TextView)view.findViewById(R.id.tv_dlg_title)).setText(title); else
        	view.findViewById(R.id.tv_dlg_title).setVisibility(View.GONE);
        
        // The message view is made visible when text exists and hidden otherwise, so its layout
        // default does not matter.
        if (descr != null) {
        	((TextView)view.findViewById(R.id.tv_dlg_msg)).setText(descr);
        	view.findViewById(R.id.tv_dlg_msg).setVisibility(View.VISIBLE);
        } else view.findViewById(R.id.tv_dlg_msg).setVisibility(View.GONE);
        
        if (button_1 != null) ((TextView)view.findViewById(R.id.bt_1)).setText(button_1);
        if (button_2 != null) ((TextView)view.findViewById(R.id.bt_2)).setText(button_2);
        if (button_3 != null) ((TextView)view.findViewById(R.id.bt_3)).setText(button_3);
        if (cancel != null) ((TextView)view.findViewById(R.id.bt_cancel)).setText(cancel); 

        // Buttons report 1, 2 and 3 in layout order and cancel reports 0, so a listener can tell a
        // cancel from any action.
        view.findViewById(R.id.bt_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(1);	
            }
        });
        view.findViewById(R.id.bt_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(2);	
            }
        });
        view.findViewById(R.id.bt_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onButtonClicked(3);     	
            }
        });  
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onButtonClicked(0);     	
            }
        });   

        
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(view);
        return dialog.create();		
	}
	
    private void onButtonClicked(int button) {
    	// Dismissal is requested before the listener runs, whatever the listener then does.
    	dismiss();
    	// The listener getParent finds is stored in the field, so later clicks reuse it instead of
    	// looking it up again.
    	if (listener == null) listener = getParent(FourButtonsListener.class);
    	// With no listener found, the click only closes the dialog; id is the inherited dialog id,
    	// passed along with the button number.
    	if (listener != null) listener.onButtonClicked(id, button);
    }
    
	/////////////////////////////////////////////////////////////////////////////////////
    // setup methods
    /////////////////////////////////////////////////////////////////////////////////////

    public FourButtonsDialog listener(FourButtonsListener listener) {
    	this.listener = listener;
    	return this;
    }
    
    public FourButtonsDialog button_1(String button) {
        this.button_1 = button;	
        return this;
    }
    
    public FourButtonsDialog button_2(String button) {
        this.button_2 = button;	
        return this;
    }
    
    public FourButtonsDialog button_3(String button) {
        this.button_3 = button;	
        return this;
    }
    
    public FourButtonsDialog cancel(String button) {
        this.cancel = button;	
        return this;
    }
    
    public FourButtonsDialog descr(String descr) {
    	this.descr = descr;
    	// Either descr or title alone is enough to let onCreateDialog build the view.
    	inited = true;
    	return this;
    }
    
    public FourButtonsDialog title(String title) {
    	this.title = title;
    	inited = true;
    	return this;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // events
    /////////////////////////////////////////////////////////////////////////////////////
    
    public interface FourButtonsListener {
		/**
		 * button is 1 to 3 for the action buttons and 0 for cancel.
		 */
		public void onButtonClicked(int dialogId, int button);
    }
}
