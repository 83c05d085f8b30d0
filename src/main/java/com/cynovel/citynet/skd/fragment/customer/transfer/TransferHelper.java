/*
 * Resolves a transfer recipient and opens the amount screen. The phone overload passes the number
 * through PhoneNumber.getPhone and looks up users with the SKD merchant role while a progress
 * indicator is shown. On a match it builds a TransferUser and hands it to the other overload,
 * which stores it in Storage and opens screen 409. No match offers an invite dialog, and a failed
 * request shows the common error text for the response code.
 */
package com.cynovel.citynet.skd.fragment.customer.transfer;

import com.cynovel.citynet.ars.data.model.Role;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.GetUsersByRoleAndPhoneCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.TransferUser;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.fragment.chat.personal.PersonalChatHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import java.util.List;

public class TransferHelper {

    public static void transfer(MainController mainController, TransferUser user) {
        // TransferSendFragment reads this stored recipient back, so it must be set before screen
        // 409 opens.
        Storage.getInstance().setTransferUser(user);
        mainController.showScreen(409, null);
    }

    public static void transfer(final MainController mainController, String phone) {
        // The progress indicator is hidden in both the success and the failure callback.
        mainController.showActivityProgress();
        new GetUsersByRoleAndPhoneCommand(mainController, Role.SKD_MERCHANT, PhoneNumber.getPhone(phone)).execute(new ASyncServerResponseHandler<List<User>>() {
            @Override
            public void onSuccess(List<User> userList) {
                mainController.hideActivityProgress();
                if (userList != null && userList.size() != 0) {
                    TransferUser transferUser = new TransferUser();
                    // Only the first returned user is used; any further matches are ignored.
                    User user = userList.get(0);
                    transferUser.id = user.id;
                    transferUser.name = user.name;
                    // The stored phone is the found user's first auth phone, not the text the
                    // caller passed in.
                    transferUser.phone = user.authPhones.get(0).number;
                    transfer(mainController, transferUser);
                } else {
                    String message = Tools.getString(R.string.app_name);
                    // The app name fills the placeholder in the not-found message.
                    message = String.format(Tools.getString(R.string.contact_not_founded), message);
                    new YesNoDialog().descr(message)
                            .listener(new YesNoDialog.YesNoDialogListener() {
                                @Override
                                public void onButtonClicked(int buttonId, boolean yes) {
                                    // The invite flow starts only when the user answers yes.
                                    if (yes) PersonalChatHelper.inviteUser(mainController);
                                }
                            })
                            .show(mainController.getAppCompatActivity());
                }
            }

            @Override
            public void onFailure(Throwable e, int responseCode) {
                mainController.hideActivityProgress();
                mainController.showError(null, Tools.getCommonErrorString(responseCode));
            }
        }, false);
    }
}
