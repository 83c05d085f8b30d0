/*
 * Lets the user edit up to four coupon values, each in a slot made of a checkbox and a number
 * field, starting from an existing coupon list. current must supply a non-empty list before
 * creation, and the first one to four slots are checked and filled from it. The checkboxes and
 * fields feed isOkEnabled, which keeps OK enabled only while every checked slot holds a positive
 * integer. OK dismisses the dialog and hands the listener coupons built from the checked slots,
 * sorted by value and reusing the original Coupon objects by slot position.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NominalsDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

    // structures
	private ArrayList<Coupon> currentCoupons = null;
	/**
	 * Slots in order: ed50 with switch50 is slot 0, and so on up to ed500 with switch500 as slot
	 * 3; a slot maps to the currentCoupons entry with the same index.
	 */
	private EditText ed50, ed100, ed200, ed500;
	private CheckBox switch50, switch100, switch200, switch500;
	private OnNominalsChoosed listener;
	private View buttonOk, buttonCancel;

	/**
	 * Slot index i reuses currentCoupons.get(i) when the list is long enough and creates a new
	 * Coupon otherwise. Only value is set, so a reused coupon keeps its other fields and the
	 * caller's object changes in place. Example: with two current coupons, slots 0 and 1 reuse
	 * existing objects and slot 2 gets a new one.
	 */
	private void addCouponToResultList(ArrayList<Coupon> list, Long value, int index) {
		Coupon currentCoupon;
		if (currentCoupons.size() >= index + 1) {
			currentCoupon = currentCoupons.get(index);
		} else {
			currentCoupon = new Coupon();
		}
		currentCoupon.value = value;
		list.add(currentCoupon);
	}

    /////////////////////////////////////////////////////////////////////////////////////
    // dialog creation
    /////////////////////////////////////////////////////////////////////////////////////

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    
        // An absent or empty list leaves nothing to edit, so the dialog closes itself.
        if (currentCoupons == null || currentCoupons.size() == 0) {
        	dismiss();
        	return new Dialog(getActivity());
        }
        
        setCancelable(true);

        View view = CommonsTools.inflate(R.layout.dialog_nominals);
        
        buttonOk = view.findViewById(R.id.bt_ok);

        buttonCancel = view.findViewById(R.id.bt_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed even when no listener is set; the result is built only when a listener
				// exists.
				dismiss();
				if (listener != null) {
				    ArrayList<Coupon> result = new ArrayList<Coupon>();
				    long value;
				    // Unchecked slots are skipped, and a slot whose text fails to parse or is not
				    // above zero is dropped silently instead of aborting the whole result.
				    if (switch50.isChecked()) {
				    	try {
				    		// Parsed as int, so text beyond the int range throws and the slot is
				    		// skipped.
				    		value = Integer.parseInt(ed50.getText().toString());
				    		if (value > 0) addCouponToResultList(result, value, 0);
				    	} catch (Exception ex) { }
				    }
				    if (switch100.isChecked()) {
				    	try {
				    		value = Integer.parseInt(ed100.getText().toString());
				    		if (value > 0) addCouponToResultList(result, value, 1);
				    	} catch (Exception ex) { }
				    }
				    if (switch200.isChecked()) {
				    	try {
				    		value = Integer.parseInt(ed200.getText().toString());
				    		if (value > 0) addCouponToResultList(result, value, 2);
				    	} catch (Exception ex) { }
				    }
				    if (switch500.isChecked()) {
				    	try {
				    		value = Integer.parseInt(ed500.getText().toString());
				    		if (value > 0) addCouponToResultList(result, value, 3);
				    	} catch (Exception ex) { }
				    }

				    // Sorting ascending by value means the output no longer follows slot order.
				    // Example: with two current coupons, slots holding 100, 50 and 30 give reused
				    // coupons at 100 and 50 and a new one at 30, returned as 30, 50, 100.
				    Collections.sort(result, new Comparator<Coupon>() {
						@Override
						public int compare(Coupon lhs, Coupon rhs) {
							return Long.valueOf(lhs.value).compareTo(rhs.value);
						}
				    });

				    listener.onNominalsChoosed(result);
				}
			}
		});

        ed50 = view.findViewById(R.id.ed_50);
        ed100 = view.findViewById(R.id.ed_100);
        ed200 = view.findViewById(R.id.ed_200);
        ed500 = view.findViewById(R.id.ed_500);
        
        switch50 = view.findViewById(R.id.sw_50);
        switch100 = view.findViewById(R.id.sw_100);
        switch200 = view.findViewById(R.id.sw_200);
        switch500 = view.findViewById(R.id.sw_500);
        
        // init values
        switch(currentCoupons.size()) {
          // The case is the number of current coupons. That many leading slots are checked and
          // filled, and the rest are unchecked and cleared. Four or more use all slots, and
          // coupons past the fourth are not shown.
          case 1:	  
        	  
	          switch50.setChecked(true);
	          switch100.setChecked(false);
	          switch200.setChecked(false);
	          switch500.setChecked(false);
	          
	          ed50.setText(String.valueOf(currentCoupons.get(0).value));
	          ed100.setText("");
	          ed200.setText("");
	          ed500.setText("");
	          break;
	          
          case 2:
        	  
	          switch50.setChecked(true);
	          switch100.setChecked(true);
	          switch200.setChecked(false);
	          switch500.setChecked(false);
	          
	          ed50.setText(String.valueOf(currentCoupons.get(0).value));
	          ed100.setText(String.valueOf(currentCoupons.get(1).value));
	          ed200.setText("");
	          ed500.setText("");
	          break;
        	  
          case 3:
        	  
	          switch50.setChecked(true);
	          switch100.setChecked(true);
	          switch200.setChecked(true);
	          switch500.setChecked(false);
	          
	          ed50.setText(String.valueOf(currentCoupons.get(0).value));
	          ed100.setText(String.valueOf(currentCoupons.get(1).value));
	          ed200.setText(String.valueOf(currentCoupons.get(2).value));
	          ed500.setText("");
	          break;
	          
          default:

    	      switch50.setChecked(true);
	          switch100.setChecked(true);
	          switch200.setChecked(true);
	          switch500.setChecked(true);
    	       
    	      ed50.setText(String.valueOf(currentCoupons.get(0).value));
	          ed100.setText(String.valueOf(currentCoupons.get(1).value));
	          ed200.setText(String.valueOf(currentCoupons.get(2).value));
	          ed500.setText(String.valueOf(currentCoupons.get(3).value));
        	  break;
        }
        
        // Listeners are attached only after the initial values, so the setChecked and setText
        // calls above do not trigger onCheckedChanged or the text watcher.
        switch50.setOnCheckedChangeListener(this);
        switch100.setOnCheckedChangeListener(this);
        switch200.setOnCheckedChangeListener(this);
        switch500.setOnCheckedChangeListener(this);
        
        ed50.addTextChangedListener(textWatcher);
        ed100.addTextChangedListener(textWatcher);
        ed200.addTextChangedListener(textWatcher);
        ed500.addTextChangedListener(textWatcher);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(view);
        dialog.setCancelable(false);
        return dialog.create();		
	}
	
    public NominalsDialog listener(OnNominalsChoosed listener) {
    	this.listener = listener;
    	return this;
    }
    
    /**
     * Required before showing; addCouponToResultList may later change the value of coupons in this
     * list.
     */
    public NominalsDialog current(ArrayList<Coupon> currentCoupons) {
    	this.currentCoupons = currentCoupons;
        return this;
    }
    
    /**
     * Returns false when no slot is checked, or when any checked slot's text is empty, non-numeric
     * or not above zero; unchecked slots are ignored whatever they hold. Example: slot 0 checked
     * with 20 and slot 1 checked but empty gives false.
     */
    private boolean isOkEnabled() {
    	if (switch50.isChecked() ||
    		switch100.isChecked() ||
    		switch200.isChecked() ||
    		switch500.isChecked()) {
    		if (switch50.isChecked()) {
    			try {
    				if (Integer.valueOf(Integer.parseInt(ed50.getText().toString())) <= 0) return false;
    			} catch (Exception ex) {
    				return false;
    			}
    		}
    		if (switch100.isChecked()) {
    			try {
    				if (Integer.valueOf(Integer.parseInt(ed100.getText().toString())) <= 0) return false;
    			} catch (Exception ex) {
    				return false;
    			}
    		}
    		if (switch200.isChecked()) {
    			try {
    				if (Integer.valueOf(Integer.parseInt(ed200.getText().toString())) <= 0) return false;
    			} catch (Exception ex) {
    				return false;
    			}
    		}
    		if (switch500.isChecked()) {
    			try {
    				if (Integer.valueOf(Integer.parseInt(ed500.getText().toString())) <= 0) return false;
    			} catch (Exception ex) {
    				return false;
    			}
    		}
    		return true;
    	} else return false;
    }
    
	/////////////////////////////////////////////////////////////////////////////////////
    // events
    /////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		(buttonView == switch50 ? ed50 : buttonView == switch100 ? ed100 : buttonView == switch200 ? ed200 : ed500).setEnabled(isChecked);
    	// Each toggle enables or disables the matching number field, with anything not matched by
    	// the first three falling to the last field. OK is then rechecked, since unchecking a slot
    	// with bad text can make the remaining slots valid.
    	buttonOk.setEnabled(isOkEnabled());
    }

	/**
	 * One watcher is shared by all four fields; it ignores which field changed and re-evaluates
	 * the whole form on every edit.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			buttonOk.setEnabled(isOkEnabled());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(Editable s) { }
	};
    
    /**
     * nominals holds one coupon for each checked slot with a positive value, sorted ascending by
     * value.
     */
    public interface OnNominalsChoosed {
		public void onNominalsChoosed(ArrayList<Coupon> nominals);
    }
}
