/*
 * Builds a dialog with a title, a message, six numbered buttons and a cancel button, configured
 * through chained setters before it is shown. Any press dismisses the dialog and reports the
 * button number, 1 to 6 or 0 for cancel, together with id. The report goes to a DialogListener,
 * either the one set by listener() or one found through getParent. The dialog only builds its
 * content once title() or descr() has been called.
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

public class SevenButtonsDialog extends  BaseDialog {
	
	private String title;
	
	private String descr;
	
	/**
	 * Set only by title() or descr(); the other setters leave it false.
	 */
	private boolean inited = false;
	
	private String cancel;
	
	private String button_1;
	private String button_2;
	private String button_3;
	private String button_4;
	private String button_5;
	private String button_6;
	/**
	 * When true, button 2 and its divider are hidden.
	 */
	private boolean hideButton_2 = false;
	
	private DialogListener listener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An unconfigured dialog closes at once and returns an empty Dialog instead of inflating
		// the layout.
		if(!inited){
			dismiss();
			return new Dialog(getActivity());
		}
		
		setCancelable(true);
		
		final View v = CommonsTools.inflate(R.layout.dialog_7_buttons);
		
		// A null title hides the title view, and a null message hides the message view.
		if(title!=null){
			((TextView)v.findViewById(R.id.tv_dlg_title)).setText(title);
		}else{
			v.findViewById(R.id.tv_dlg_title).setVisibility(View.GONE);
		}
		
		if(descr!=null){
			((TextView)v.findViewById(R.id.tv_dlg_msg)).setText(descr);
			v.findViewById(R.id.tv_dlg_msg).setVisibility(View.VISIBLE);
		}else{
			v.findViewById(R.id.tv_dlg_msg).setVisibility(View.GONE);
		}
		
		// A null label keeps the text defined in the layout for that button.
		if(button_1!=null){
			((TextView)v.findViewById(R.id.bt_1)).setText(button_1);
		}
		
		if(button_2!=null){
			((TextView)v.findViewById(R.id.bt_2)).setText(button_2);
		}
		
		if(button_3!=null){
			((TextView)v.findViewById(R.id.bt_3)).setText(button_3);
		}
		
		if(button_4!=null){
			((TextView)v.findViewById(R.id.bt_4)).setText(button_4);
		}
		
		if(button_5!=null){
			((TextView)v.findViewById(R.id.bt_5)).setText(button_5);
		}
		
		if(button_6!=null){
			((TextView)v.findViewById(R.id.bt_6)).setText(button_6);
		}
		
		if(cancel!=null){
			((TextView)v.findViewById(R.id.bt_cancel)).setText(cancel);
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
		
		// Hiding happens after the click listener is attached, so the button keeps it but cannot
		// be pressed while it is gone.
		if(hideButton_2){
			v.findViewById(R.id.bt_2).setVisibility(View.GONE);
			v.findViewById(R.id.div_2).setVisibility(View.GONE);
		}
		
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
		
		v.findViewById(R.id.bt_5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(5);
			}
		});
		
		v.findViewById(R.id.bt_6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(6);
			}
		});
		
		v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(0);
			}
		});
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v);
		return builder.create();
	}

	/**
	 * Dismisses before notifying, so the listener runs while the dialog is closing. A listener
	 * found through getParent is kept for later presses.
	 */
	private void onButtonClicked(int buttonPressed){
		dismiss();
		if(listener == null){
			// Stays null if getParent finds nothing, and the press then only dismisses.
			listener = getParent(DialogListener.class);
		}
			
		if(listener!=null){
			listener.onButtonClicked(id, buttonPressed);
		}
	}
	
	public SevenButtonsDialog listener(DialogListener listener){
		this.listener = listener;
		return this;
	}
	
	public SevenButtonsDialog button_1(String button){
		this.button_1 = button;
		return this;
	}
	
	public SevenButtonsDialog button_2(String button){
		this.button_2 = button;
		return this;
	}
	
	public SevenButtonsDialog button_3(String button){
		this.button_3 = button;
		return this;
	}
	
	public SevenButtonsDialog button_4(String button){
		this.button_4 = button;
		return this;
	}
	
	public SevenButtonsDialog button_5(String button){
		this.button_5 = button;
		return this;
	}
	
	public SevenButtonsDialog button_6(String button){
		this.button_6 = button;
		return this;
	}
	
	public SevenButtonsDialog hide_button_2(boolean hide){
		this.hideButton_2 = hide;
		return this;
	}
	
	public SevenButtonsDialog cancel(String cancel){
		this.cancel = cancel;
		return this;
	}
	
	/**
	 * Calling descr or title with null still marks the dialog as configured; the matching view is
	 * then hidden.
	 */
	public SevenButtonsDialog descr(String descr){
		this.descr = descr;
		this.inited = true;
		return this;
	}
	
	public SevenButtonsDialog title(String title){
		this.title = title;
		this.inited = true;
		return this;
	}
}
