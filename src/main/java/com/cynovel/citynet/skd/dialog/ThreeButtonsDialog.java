/*
 * Shows a title and a message with positive, negative and cancel buttons, configured through
 * chained setters. A press dismisses the dialog and reports POSITIVE, NEGATIVE or CANCEL together
 * with id. The report goes to a ThreeButtonsListener given by listener() or found through
 * getParent. Subclasses can adjust the inflated view in postSetupView before the dialog is built.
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

public class ThreeButtonsDialog extends  BaseDialog {
	/**
	 * Button codes passed to ThreeButtonsListener.onButtonClicked.
	 */
	public static final int CANCEL = 0;
	public static final int POSITIVE = 1;
	public static final int NEGATIVE = 2;

	public interface ThreeButtonsListener {
		void onButtonClicked(int id, int buttonPressed);
	}

	private String title;
	
	private String descr;
	
	/**
	 * Set by title() or descr(); without it onCreateDialog builds no content.
	 */
	private boolean inited = false;
	
	private String cancel;
	
	private String positive;
	
	private String negative;
	
	/**
	 * Package-private, so code in this package can also set it directly.
	 */
	ThreeButtonsListener listener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if(!inited){
			dismiss();
			return new Dialog(getActivity());
		}
		
		setCancelable(true);
		
		final View v = CommonsTools.inflate(R.layout.dialog_3_buttons);
		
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
		
		// A null label leaves the layout's own text on that button.
		if(positive!=null){
			((TextView)v.findViewById(R.id.bt_yes)).setText(positive);
		}
		
		if(negative!=null){
			((TextView)v.findViewById(R.id.bt_no)).setText(negative);
		}
		
		if(cancel!=null){
			((TextView)v.findViewById(R.id.bt_cancel)).setText(cancel);
		}
		
		v.findViewById(R.id.bt_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(NEGATIVE);
			}
		});
		
		v.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(POSITIVE);
			}
		});
		
		v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(CANCEL);
			}
		});
		
		// Runs after text, visibility and click listeners are set, so an override can change any
		// of them before the view goes into the builder.
		postSetupView(v);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v);
		return builder.create();
	}

	/**
	 * Dismisses first, then notifies. A listener found through getParent is cached for later
	 * presses.
	 */
	private void onButtonClicked(int buttonPressed){
		dismiss();
		if(listener == null){
			listener = getParent(ThreeButtonsListener.class);
		}
			
		if(listener!=null){
			listener.onButtonClicked(id, buttonPressed);
		}
	}
	
	/**
	 * Does nothing here; subclasses override it.
	 */
	protected void postSetupView(View v){
		return;
	}
	
	public ThreeButtonsDialog listener(ThreeButtonsListener listener){
		this.listener = listener;
		return this;
	}
	
	public ThreeButtonsDialog negative(String negative){
		this.negative = negative;
		return this;
	}
	
	public ThreeButtonsDialog positive(String positive){
		this.positive = positive;
		return this;
	}
	
	public ThreeButtonsDialog cancel(String cancel){
		this.cancel = cancel;
		return this;
	}
	
	public ThreeButtonsDialog descr(String descr){
		this.descr = descr;
		this.inited = true;
		return this;
	}
	
	public ThreeButtonsDialog title(String title){
		this.title = title;
		this.inited = true;
		return this;
	}
}
