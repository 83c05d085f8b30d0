/*
 * Runs a two-step invite. The public invite turns the given string into a phone number and asks
 * the server for users with the SKD_MERCHANT role on it; on a match, the private overload sends a
 * zero-amount transfer from the current client session's merchant. A progress indicator is shown
 * before each server call and hidden in both the success and the failure callback of each call.
 * Server failures show a common error string chosen by HTTP code.
 */
package com.cynovel.citynet.skd.fragment.customer.invite;

import com.cynovel.citynet.ars.data.model.Role;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.GetUsersByRoleAndPhoneCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostTransfer;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.data.model.TransferUser;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.network.commands.transfer.SendTransferCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import java.util.List;

// Looks up a user by phone number: if found, sends them an invite transfer,
// otherwise offers to share the merchant link.
public class InviteHelper {

    public static void invite(MainController mainController, String chatId) {
        mainController.showActivityProgress();
        // The argument is passed through PhoneNumber.getPhone, and callers pass either a chat id
        // or a raw phone string.
        GetUsersByRoleAndPhoneCommand command = new GetUsersByRoleAndPhoneCommand(mainController,  Role.SKD_MERCHANT, PhoneNumber.getPhone(chatId));
        command.execute(new ASyncServerResponseHandler<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                mainController.hideActivityProgress();
                // Only the first user returned is used; a null or empty list falls through to the
                // share dialog.
                if (users != null && users.size() != 0) {
                    TransferUser user = new TransferUser();
                    User u = users.get(0);
                    user.id = u.id;
                    user.name = u.name;
                    // The transfer targets the found user's first auth phone, not the string that
                    // was searched.
                    user.phone = u.authPhones.get(0).number;
                    invite(mainController, user);
                } else {
                    String skd = Tools.getString(R.string.app_name);
                    String msg = String.format(Tools.getString(R.string.contact_not_founded), skd );
                    YesNoDialog dialog = new YesNoDialog();
                    dialog.descr(msg)
                            .listener(new YesNoDialog.YesNoDialogListener() {
                                @Override
                                public void onButtonClicked(int buttonTypeClicked, boolean isClosed) {
                                    // Sharing runs only when the dialog reports isClosed as true;
                                    // any other callback does nothing.
                                    if (isClosed) {
                                        //share cash gift
                                        Merchant merchant = Storage.getInstance().getClientSession().merchant;
                                        String url = "https://csc.example/" + "merchant/" + merchant.id;
                                        // The shared text has three lines: the merchant's
                                        // localized name, the gift note and the link built from
                                        // the session merchant's id.
                                        String text = LanguageString.getString(merchant.name) + "\n"
                                                + Tools.getString(R.string.client_check_gift) + "\n"
                                                + url;
                                        Tools.shareText(mainController, text);
                                    }
                                }
                            }).show(mainController.getAppCompatActivity());
                }
            }

            @Override
            public void onFailure(Throwable error, int httpCode) {
                mainController.hideActivityProgress();
                mainController.showError(null, Tools.getCommonErrorString(httpCode));
            }
        }, false);
    }

    private static void invite(MainController mainController, TransferUser user) {
        PostTransfer transfer = new PostTransfer();
        transfer.phone = user.phone;
        // A zero balance change means the transfer moves no amount; it serves only as the invite.
        transfer.balanceChange = 0L;
        mainController.showActivityProgress();
        // The sender is the stored client session's merchant together with the stored session id;
        // only phone and balanceChange are set on the transfer here.
        SendTransferCommand command = new SendTransferCommand(mainController, Storage.getInstance().getClientSession().merchant.id, Storage.getInstance().getSessionId(), transfer);
        command.execute(new ASyncServerResponseHandler<TransferMerchantClientBalance>() {
            @Override
            public void onSuccess(TransferMerchantClientBalance transferMerchantClientBalance) {
                mainController.hideActivityProgress();
                InfoDialog dialog = new InfoDialog();
                dialog.descr(Tools.getString(R.string.transfer_invite_sended)).show(mainController.getAppCompatActivity());
                // Navigation to screen 402, with the session id as argument, follows right after
                // the info dialog is shown.
                mainController.showScreen(402, Args.createIdBundle(Storage.getInstance().getSessionId()));
            }

            @Override
            public void onFailure(Throwable error, int httpCode) {
                mainController.hideActivityProgress();
                mainController.showError(null, Tools.getCommonErrorString(httpCode));
            }
        }, false);
    }

}
