/*
 * Shows the outcome of a transfer or gift in a dialog that cannot be cancelled. The caller
 * supplies a balance change, a gift or both through the chained setters before showing it, and
 * onCreateDialog builds the view from them. When both are given, the gift's amount, status,
 * merchant and recipient take precedence. A declined status gives a message in the alarm colour
 * and any other status gives the accepted message, while a zero amount switches to the invite
 * wording. The recipient's name comes from the cached client info or, failing that, from an
 * asynchronous user lookup.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.Client;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class TransferInfoDialog extends BaseDialog {

    /**
     * Transfer record that supplies the amount, status, merchant and recipient client unless a
     * gift is also set.
     */
    private TransferMerchantClientBalance balance = null;
    private TransferReceiveDialog.TransferReceiveListener listener = null;
    /**
     * Gift record; when set, its values replace those taken from balance.
     */
    private MerchantGift gift = null;

    public TransferInfoDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With nothing to show, the fragment dismisses itself and still returns a bare Dialog,
        // because onCreateDialog must return one.
        if (balance == null && gift == null) {
            dismiss();
            return new Dialog(getActivity());
        }

        setCancelable(false);
        final View v = CommonsTools.inflate(R.layout.dialog_transfer_info);

        final ImageView img_client = (ImageView) v.findViewById(R.id.img_client);
        final TextView tvName = (TextView) v.findViewById(R.id.tv_name_client);
        final TextView tvPhone = (TextView) v.findViewById(R.id.tv_client_phone);
        TextView tvMessage = (TextView) v.findViewById(R.id.tv_message);

        String status;
        Merchant merchant;
        long delta;

        // The else branch gives defaults for the gift-only case, which the gift block below then
        // overwrites in full.
        if (balance != null) {
            delta = balance.balanceChange;
            status = balance.status;
            merchant = balance.sender.merchant;
        } else {
            delta = 0;
            status = null;
            merchant = null;
        }

        // This runs after the balance block so a gift overrides it: for example, a balance with
        // change 500 plus a gift with change 0 yields the invite wording.
        if (gift != null) {
            delta = gift.balanceChange;
            status = gift.status;
            merchant = gift.sender.merchant;
        }

        tvMessage.setTypeface(FontHelper.getInstance().getFontCupid());
        // Only the exact string "declined" selects the declined branch; every other status,
        // including unknown ones, is shown as accepted.
        if (status.equals("declined")) {

            // A non-zero delta is formatted with the merchant's currency into the message, while
            // zero means an invitation without money.
            if (delta != 0)
                tvMessage.setText(String.format(getString(R.string.transfer_declined), Tools.getSumm(delta, merchant.merchantCurrency)));
            else
                tvMessage.setText(getText(R.string.transfer_invite_declined));

            tvMessage.setTextColor(Tools.getColor(R.color.alarm));
        } else {

            if (delta != 0)
                tvMessage.setText(String.format(getString(R.string.transfer_accepted), Tools.getSumm(delta, merchant.merchantCurrency)));
            else
                tvMessage.setText(getText(R.string.transfer_invite_accepted));

            tvMessage.setTextColor(Tools.getColor(R.color.font_payed));
        }
        final ImageView imgMerchant = (ImageView) v.findViewById(R.id.img_merchant);
        final TextView tvMerchant = (TextView) v.findViewById(R.id.tv_merchant);

        // The counterpart shown is the recipient: balance.recipient directly, or the client inside
        // gift.recipient when a gift is set.
        Client peer = balance != null ? balance.recipient : null;
        if (gift != null) {
            peer = gift.recipient.client;
        }

        Tools.loadAvatar(getContext(), peer.arsID, img_client, R.drawable.chat_avatar);
        // Without cached info the name is blanked and filled in later from the server.
        if (peer.info != null) {
            tvName.setText(peer.info.name);
        } else {
            tvName.setText("");
            // ask server
            new UserAuthCommand(getMainController(), peer.arsID).execute(new ASyncServerResponseHandler<User>() {

                @Override
                public void onSuccess(User userData) {
                    // The response may arrive after the dialog is gone, so writing to its views is
                    // skipped then.
                    if (!isAdded())
                        return;

                    tvName.setText(userData.name);
                }

                @Override
                public void onFailure(Throwable e, int responseCode) {

                }
            });
        }

        tvPhone.setText(Tools.getFormattedPhoneNumber(peer.phone));

        MerchantHelper.loadMerchantCardImage(merchant, imgMerchant);
        tvMerchant.setText(LanguageString.getString(merchant.name));

        // Cancel is the only exit, since both the fragment and the built dialog are
        // non-cancelable. It dismisses first and then reports null, telling the listener that no
        // merchant was added.
        v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onTransferReceived(null);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * Each setter returns this so calls can chain, and it must run before onCreateDialog to take
     * effect.
     */
    public TransferInfoDialog listener(TransferReceiveDialog.TransferReceiveListener listener) {
        this.listener = listener;
        return this;
    }

    public TransferInfoDialog balance(TransferMerchantClientBalance balance) {
        this.balance = balance;
        return this;
    }

    public TransferInfoDialog gift(MerchantGift gift) {
        this.gift = gift;
        return this;
    }
}
