/*
 * Shows a cancellable merchant menu whose designer, gifts and catalogue rows can be hidden, and
 * reports the pressed row as one of the BUTTON_ constants. init must be called before the dialog
 * is created: the two Boolean flags stay null until then, and a null flag makes onCreateDialog
 * dismiss and return an empty Dialog. Cancel only dismisses. The other buttons dismiss and then
 * notify the listener passed to init or, failing that, the one found through getParent.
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

public class MerchantMenuDialog extends BaseDialog {

	// constants
	public static final int BUTTON_DESIGNER = 0, BUTTON_CATALOGUE = 1, BUTTON_OPEN = 2, BUTTON_COPY = 3, BUTTON_GIFTS = 4;
	
    // structures
	private Boolean showDesigner = null, showCatalogue = null;
	/**
	 * A null title keeps the heading text from the layout.
	 */
	private String title = null;
    private DialogListener listener = null;
	
    /////////////////////////////////////////////////////////////////////////////////////
    // dialog creation
    /////////////////////////////////////////////////////////////////////////////////////

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    
        if (showDesigner == null || showCatalogue == null) {
        	dismiss();
        	return new Dialog(getActivity());
        }
        
        setCancelable(true);

        View view = CommonsTools.inflate(R.layout.dialog_merchant_menu);

        if (title != null)
        	((TextView)view.findViewById(R.id.tv_dlg_title)).setText(title);
        
        // The gifts row is tied to the designer flag, so hiding the designer also hides gifts.
        if (!showDesigner) {
        	view.findViewById(R.id.layout_designer).setVisibility(View.GONE);
        	view.findViewById(R.id.layout_gifts).setVisibility(View.GONE);
        }
        
        if (!showCatalogue) {
        	view.findViewById(R.id.layout_catalogue).setVisibility(View.GONE);
        }

        // Cancel bypasses onButtonClicked, so the listener hears nothing when the menu is closed
        // this way.
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dismiss();	
            }
        });   

        view.findViewById(R.id.bt_gifts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(BUTTON_GIFTS);	
            }
        });

        view.findViewById(R.id.bt_designer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onButtonClicked(BUTTON_DESIGNER);    	
            }
        });
        
        view.findViewById(R.id.bt_catalogue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onButtonClicked(BUTTON_CATALOGUE);    	
            }
        });

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(view);
        return dialog.create();		
	}
	
    /**
     * Sets both flags at once; a null listener leaves the lookup to getParent on the first click.
     */
    public MerchantMenuDialog init(boolean designer, boolean catalogue, String title, DialogListener listener) {
        this.showDesigner = designer;
        this.showCatalogue = catalogue;
        this.listener = listener;
        this.title = title;
        return this;
    }

    private void onButtonClicked(int button) {
    	dismiss();
    	if (listener == null) listener = getParent(DialogListener.class);
    	// The clicks wired here pass BUTTON_GIFTS, BUTTON_DESIGNER or BUTTON_CATALOGUE.
    	if (listener != null) listener.onButtonClicked(id, button);
    }
}
