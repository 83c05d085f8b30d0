/*
 * Adds a person found by phone number either as a group admin or as a merchant employee. Both add
 * methods follow the same chain: show progress, look up users with the SKD_MERCHANT role by the
 * converted phone, and offer an invitation share if none match. If the first match is already
 * linked locally, the chain stops with an error naming the user; otherwise the add command is sent
 * and the next screen opens. Every exit path hides the progress shown at the start.
 */
package com.cynovel.citynet.skd.fragment.staff;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.GetUsersByRoleAndPhoneCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.GroupUserRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.network.commands.AddRemoveGroupAdminCommand;
import com.cynovel.citynet.skd.network.commands.AddUserToMerchantCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import java.util.List;

public class StaffPhoneHelper {

    /**
     * Shares the invitation string followed by the app link, so the person can install the app and
     * later be found by phone.
     */
    public static void inviteUser(MainController controller) {
        Tools.shareText(controller, Tools.getString(R.string.staff_invitation) + "\n https://app.example/home/app_link");
    }


    public static void addAdminToGroup(final MainController controller, String phone){

        controller.showActivityProgress();

        // The entered text is converted by PhoneNumber.getPhone before it is sent as the lookup
        // key.
        new GetUsersByRoleAndPhoneCommand(controller, "SKD_MERCHANT", PhoneNumber.getPhone(phone)).execute(new ASyncServerResponseHandler<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {

                // A null or empty result counts as not found. Progress is hidden before the
                // dialog, and confirming opens the invitation share.
                if (users == null || users.size() == 0) {
                    controller.hideActivityProgress();
                    new YesNoDialog()
                            .descr(Tools.getString(R.string.staff_not_founded))
                            .listener(new YesNoDialog.YesNoDialogListener() {
                                @Override
                                public void onButtonClicked(int dialog, boolean button) {
                                    if (button) {
                                        inviteUser(controller);
                                    }
                                }
                            }).show(controller.getAppCompatActivity());
                    return;
                }

                // When several users share the number, only the first one returned is used.
                final User user = users.get(0);

                // The duplicate check uses only local GroupUserRealm rows for the current group,
                // so a user already there gets a message with their name and no server call is
                // made.
                GroupUserRealm groupUser = Storage.getInstance().getRealm().where(GroupUserRealm.class).equalTo("groupID", Storage.getInstance().getGroupId()).equalTo("userID", user.id).findFirst();
                if (groupUser != null) {
                    controller.hideActivityProgress();
                    String message = String.format(Tools.getString(R.string.staff_user_already_admin_group), user.name);
                    controller.showError(null, message);
                    return;
                }

                // true asks the server to add the user as a group admin.
                new AddRemoveGroupAdminCommand(controller, Storage.getInstance().getGroupId(), user.id, true).execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        controller.hideActivityProgress();
                        controller.showScreen(111, null);
                    }

                    @Override
                    public void onFailure(Throwable ex, int httpCode) {
                        controller.hideActivityProgress();
                        controller.showError(null, Tools.getCommonErrorString(httpCode));
                    }
                }, false);

            }

            @Override
            public void onFailure(Throwable ex, int httpCode) {
                controller.hideActivityProgress();
                controller.showError(null, Tools.getCommonErrorString(httpCode));
            }
        }, false);

    }


    /**
     * Same chain as addAdminToGroup, but it checks and adds against the current merchant's staff.
     */
    public static void addUserToMerchant(final MainController controller, String phone) {

        controller.showActivityProgress();

        new GetUsersByRoleAndPhoneCommand(controller, "SKD_MERCHANT", PhoneNumber.getPhone(phone)).execute(new ASyncServerResponseHandler<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {

                if (users == null || users.size() == 0) {
                    controller.hideActivityProgress();
                    new YesNoDialog()
                            .descr(Tools.getString(R.string.staff_not_founded))
                            .listener(new YesNoDialog.YesNoDialogListener() {
                                @Override
                                public void onButtonClicked(int dialog, boolean button) {
                                    if (button) {
                                        inviteUser(controller);
                                    }
                                }
                            }).show(controller.getAppCompatActivity());
                    return;
                }

                final User user = users.get(0);

                // Checks for an existing MerchantUserRealm with this merchant id and user id
                // before calling the server.
                MerchantUserRealm merchantUser = Storage.getInstance().getRealm().where(MerchantUserRealm.class).equalTo("merchantID", Storage.getInstance().getMerchantId()).equalTo("userID", user.id).findFirst();
                if (merchantUser != null) {
                    controller.hideActivityProgress();
                    String message = String.format(Tools.getString(R.string.staff_user_already_employee), user.name);
                    controller.showError(null, message);
                    return;
                }

                // Progress stays visible across both server calls and is hidden only when this
                // command answers.
                new AddUserToMerchantCommand(controller, Storage.getInstance().getMerchantId(), user.id).execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        controller.hideActivityProgress();
                        controller.showScreen(84, null);
                    }

                    @Override
                    public void onFailure(Throwable ex, int httpCode) {
                        controller.hideActivityProgress();
                        controller.showError(null, Tools.getCommonErrorString(httpCode));
                    }
                }, false);

            }

            @Override
            public void onFailure(Throwable ex, int httpCode) {
                controller.hideActivityProgress();
                controller.showError(null, Tools.getCommonErrorString(httpCode));
            }
        }, false);

    }

}
