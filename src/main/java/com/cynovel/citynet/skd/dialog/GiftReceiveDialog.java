/*
 * Shows an incoming gift with the gifted sum and the sending merchant's card image and name, and
 * asks the user to accept or decline it. gift must be set before the dialog is created; otherwise
 * the dialog dismisses itself and returns an empty Dialog. Either button sends a ChangeGiftCommand
 * with the chosen status while a progress overlay is shown. The outcome goes to a
 * TransferReceiveDialog listener: the sender merchant id on acceptance, null otherwise.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.network.commands.gift.ChangeGiftCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class GiftReceiveDialog extends BaseDialog {

    // structures
	private MerchantGift gift = null;
    /**
     * Progress overlay captured in onCreateDialog and toggled around the server request;
     * receiveGift relies on it having been set there.
     */
    private View progress = null;
    
    // answer callback
    private TransferReceiveDialog.TransferReceiveListener listener = null;
    
    /////////////////////////////////////////////////////////////////////////////////////
    // dialog creation
    /////////////////////////////////////////////////////////////////////////////////////

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    
        if (gift == null) {
        	dismiss();
        	return new Dialog(getActivity());
        }

        // Cancelling is switched off on both the fragment and the built dialog, so the user must
        // answer with a button.
        setCancelable(false);

        View view = CommonsTools.inflate(R.layout.dialog_gift_receive);

        TextView message = (TextView)view.findViewById(R.id.tv_message);
        
        progress = view.findViewById(R.id.layout_progress);
        progress.setVisibility(View.GONE);
        
        // setup message
        message.setTypeface(FontHelper.getInstance().getFontCupid());
        // The format string receives the sum that Tools.getSumm builds from the gift amount and
        // the sender merchant's currency.
        message.setText(String.format(getString(R.string.transfer_gifted), Tools.getSumm(gift.balanceChange, gift.sender.merchant.merchantCurrency)));
        
        ImageView imgMerchant = (ImageView)view.findViewById(R.id.img_merchant);
        TextView tvMerchant = (TextView)view.findViewById(R.id.tv_merchant);
        
        MerchantHelper.loadMerchantCardImage(gift.sender.merchant, imgMerchant);
        tvMerchant.setText(LanguageString.getString(gift.sender.merchant.name));

        view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status strings sent are exactly "accepted" and "declined"; onSuccess
                // compares against "accepted" to decide which id to report.
                receiveGift("accepted");	
            }
        });

        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	receiveGift("declined");   	
            }
        });

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(view);
        dialog.setCancelable(false);
        
        return dialog.create();		
	}

    /**
     * Called from both buttons; the request is asynchronous, so the dialog stays open behind the
     * progress overlay until a response arrives.
     */
    private void receiveGift(final String status) {
    	progress.setVisibility(View.VISIBLE);
    	new ChangeGiftCommand(null, gift.id, status).execute(new ASyncServerResponseHandler<MerchantGift>() {
			@Override
			public void onSuccess(MerchantGift data) {
				progress.setVisibility(View.GONE);
				// isAdded guards dismissal because the response can arrive after the fragment has
				// been removed; the listener is still called in that case.
				if (isAdded()) GiftReceiveDialog.this.dismiss();
				
				if (listener != null)
			    	listener.onTransferReceived(status.equals("accepted") ? gift.sender.merchant.id : null);
			}
			
			@Override
			public void onFailure(Throwable error, int code) {
				progress.setVisibility(View.GONE);
				// A 304 closes the dialog and reports null just like a decline, with no error
				// shown. Any other code keeps the dialog open so the user can press again, and a
				// common error text appears only while the fragment is still attached.
				if (code == 304) {
					if (isAdded()) GiftReceiveDialog.this.dismiss();
					if (listener != null)
				    	listener.onTransferReceived(null);					
				} else if (isAdded())
					getMainController().showError(null, Tools.getCommonErrorString(code));
			}
    	}, false);    	
    }
    
    /////////////////////////////////////////////////////////////////////////////////////
    // setup methods
    /////////////////////////////////////////////////////////////////////////////////////

    public GiftReceiveDialog listener(TransferReceiveDialog.TransferReceiveListener listener) {
    	this.listener = listener;
    	return this;
    }
    
    /**
     * Required, since without a gift onCreateDialog shows nothing.
     */
    public GiftReceiveDialog gift(MerchantGift gift) {
    	this.gift = gift;
    	return this;
    }
    
}
