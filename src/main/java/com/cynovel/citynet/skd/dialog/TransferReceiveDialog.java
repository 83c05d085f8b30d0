/*
 * Lets the user accept or decline an incoming transfer or invitation described by a
 * TransferMerchantClientBalance, which is set through balance() before showing. onCreateDialog
 * fills in the sender's avatar, name, phone and merchant card. Both buttons go through
 * receiveTransfer, which posts the chosen status to the server while a progress overlay is
 * visible. The outcome reaches the caller through TransferReceiveListener: the sender's merchant
 * id after an accept, or null after a decline or a 304 answer.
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
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.network.commands.transfer.ChangeTransferCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class TransferReceiveDialog extends BaseDialog {
    private TransferMerchantClientBalance balance = null;
    /**
     * Progress overlay inside the dialog view; it is assigned in onCreateDialog, so
     * receiveTransfer relies on the view having been built first.
     */
    private View progress = null;
    private TransferReceiveListener listener = null;

    /**
     * Callback shared with TransferInfoDialog; its argument is a merchant id when a transfer was
     * accepted and null otherwise.
     */
    public interface TransferReceiveListener {
        void onTransferReceived(final String merchantId);
    }


    public TransferReceiveDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (balance == null) {
            dismiss();
            return new Dialog(getActivity());
        }

        setCancelable(false);
        final View v = CommonsTools.inflate(R.layout.dialog_transfer_receive);

        final ImageView img_client = (ImageView) v.findViewById(R.id.img_client);
        final TextView tvName = (TextView) v.findViewById(R.id.tv_name_client);
        final TextView tvPhone = (TextView) v.findViewById(R.id.tv_client_phone);
        final TextView tvMessage = (TextView) v.findViewById(R.id.tv_message);

        progress = v.findViewById(R.id.layout_progress);
        progress.setVisibility(View.GONE);

        tvMessage.setTypeface(FontHelper.getInstance().getFontCupid());
        // A zero balanceChange means an invitation, so the message leaves out the amount.
        if (balance.balanceChange != 0)
            tvMessage.setText(String.format(getString(R.string.transfer_gifted), Tools.getSumm(balance.balanceChange, balance.sender.merchant.merchantCurrency)));
        else
            tvMessage.setText(getString(R.string.transfer_invited));

        final ImageView imgMerchant = (ImageView) v.findViewById(R.id.img_merchant);
        final TextView tvMerchant = (TextView) v.findViewById(R.id.tv_merchant);

        // Avatar and phone come from balance.sender.client, while the display name comes from
        // senderName.
        Tools.loadAvatar(getContext(), balance.sender.client.arsID, img_client, R.drawable.chat_avatar);
        tvName.setText(balance.senderName);
        tvPhone.setText(Tools.getFormattedPhoneNumber(balance.sender.client.phone));

        MerchantHelper.loadMerchantCardImage(balance.sender.merchant, imgMerchant);
        tvMerchant.setText(LanguageString.getString(balance.sender.merchant.name));

        v.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTransfer("accepted");
            }
        });
        v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTransfer("declined");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * Sends status for balance.id through ChangeTransferCommand; the two buttons pass either
     * "accepted" or "declined".
     */
    private void receiveTransfer(final String status) {

        progress.setVisibility(View.VISIBLE);

        new ChangeTransferCommand(null, balance.id, status).execute(new ASyncServerResponseHandler<TransferMerchantClientBalance>() {

            @Override
            public void onSuccess(TransferMerchantClientBalance transferMerchantClientBalance) {
                progress.setVisibility(View.GONE);
                // A dialog detached meanwhile (the screen turned) is gone already, but the
                // listener still hears the answer.
                if (isAdded()) dismiss();
                // The listener receives the sender's merchant id only for "accepted"; a decline
                // yields null.
                if (listener != null)
                    listener.onTransferReceived(status.equals("accepted") ? balance.sender.merchant.id : null);
            }

            @Override
            public void onFailure(Throwable e, int responseCode) {

                progress.setVisibility(View.GONE);
                // A 304 is handled like a completed change: the dialog closes and the listener
                // gets null, whatever status was sent.
                if (responseCode == 304) {
                    if (isAdded()) dismiss();
                    if (listener != null)
                        listener.onTransferReceived(null);

                } else if (isAdded()) {
                    // Other failures leave the dialog open, so a button can be pressed again, and
                    // show the common error for the code while the fragment is still attached.
                    getMainController().showError(null, Tools.getCommonErrorString(responseCode));
                }
            }
        }, false);
    }

    public TransferReceiveDialog listener(TransferReceiveListener listener) {
        this.listener = listener;
        return this;
    }

    public TransferReceiveDialog balance(TransferMerchantClientBalance balance) {
        this.balance = balance;
        return this;
    }
}
