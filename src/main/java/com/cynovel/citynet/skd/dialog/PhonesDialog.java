/*
 * Shows a list of phone strings in an alert dialog and reports the one the user taps. setPhones
 * must run before the dialog is created. The inner adapter reads the same phones list to build its
 * rows. onClick maps a tapped row back to its string through a position tag, passes that string to
 * an OnPhoneSelected found through getParent, and then dismisses the dialog.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

import java.util.List;

public class PhonesDialog extends BaseDialog implements View.OnClickListener{
	private List<String> phones = null;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a list the adapter would have nothing to read, so the dialog closes itself and
		// returns an empty Dialog instead of inflating the layout.
		if(phones == null) {
			dismiss();
			return new Dialog(getActivity());
		}
		
		View v = CommonsTools.inflate(R.layout.dialog_phones);
		v.findViewById(R.id.bt_cancel).setOnClickListener(this);
		
		ListView list = (ListView) v.findViewById(R.id.list);
		list.setAdapter(new Adapter());
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v);
		return builder.create();
	}

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int position) {
			return phones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row view is reused as it is; only its text, tag and click listener are
			// rewritten for the new position.
			if (view == null) {
				view = CommonsTools.inflate(R.layout.list_item_dialog_vertical);
			}
			
			TextView bt = (TextView) view.findViewById(R.id.bt);
			bt.setText(phones.get(position));
			// The position tag lets onClick tell a row press from the cancel button, which carries
			// no tag.
			bt.setTag(R.id.position, position);
			bt.setOnClickListener(PhonesDialog.this);

			return view;
		}
	}
	
	public PhonesDialog setPhones(List<String> phones){
		this.phones = phones;
		return this;
	}

	@Override
	public void onClick(View v) {
		final Object pos = v.getTag(R.id.position);
		// The cancel button has no position tag, so it skips the listener; every click still
		// reaches dismiss.
		if(pos!=null){
			final OnPhoneSelected listener = (OnPhoneSelected) getParent(OnPhoneSelected.class);
			if(listener!=null){
				listener.onPhoneSelected(phones.get((Integer) pos));
			}
		}
		
		dismiss();
	}
	
	public interface OnPhoneSelected{
		public void onPhoneSelected(String phone);
	}
}
