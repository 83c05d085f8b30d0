/*
 * Handles actions on one staff row. The row view carries the MerchantUserRealm id in its R.id.id
 * tag, and each public method reads that tag, finds the row in Realm and returns quietly if the
 * tag is missing, is not a String or matches no row. onStaffClicked offers a three-button choice
 * and, after a short delay, hands the same view to setRemoveAdminUser or excludeUserFromCompany.
 * Those two confirm with a YesNoDialog before sending a server command. Once the server accepts,
 * the local row's admin flag is updated or the row is removed through MerchantUsersManager; on
 * failure the progress is hidden and an error for the HTTP code is shown.
 */
package com.cynovel.citynet.skd.fragment.staff;

import android.view.View;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.MerchantUsersManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.AddRemoveMerchantAdminCommand;
import com.cynovel.citynet.skd.network.commands.DeleteUserFromMerchantCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;

public class StaffHelper {

    public static void onStaffClicked(MainController controller, View v) {

        Object item = v.getTag(R.id.id);

        if (item == null || !(item instanceof String)) return;
        String id = (String)item;

        MerchantUserRealm user = Storage.getInstance().getRealm().where(MerchantUserRealm.class).equalTo("id", id).findFirst();

        if (user != null) {
            // For the signed-in user's own row, no dialog opens and only a log line is written.
            if (user.getUserID().equals(ARSStorage.getInstance().getUser().id)) { // Попытка поменять статус себя же
                Tools.log("self!!!!!!");
                return;
            }
            // The positive label depends on the current admin flag, offering either to remove or
            // to grant admin.
            new ThreeButtonsDialog()
                    .descr(Tools.getString(R.string.client_dialog_title)).positive(Tools.getString(user.isAdmin()?R.string.menu_remove_admin: R.string.menu_set_admin)).negative(Tools.getString(R.string.menu_remove))
                    .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                        @Override
                        public void onButtonClicked(int dialog, int button) {
                            // Only button values 1 and 2 start a follow-up; any other value closes
                            // without action.
                            switch (button) {
                                case 1:
                                    // The follow-up starts 300 ms later on the handler instead of
                                    // inside the click callback, and it receives the same tagged
                                    // view.
                                    CommonsTools.handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setRemoveAdminUser(controller, v);
                                        }
                                    }, 300);
                                    break;
                                case 2:
                                    CommonsTools.handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            excludeUserFromCompany(controller, v);
                                        }
                                    }, 300);
                                    break;
                            }
                        }
                    }).show(controller.getAppCompatActivity());
        }
    }


    /**
     * Repeats the tag, lookup and self checks because callers reach it with only a view.
     */
    public static void setRemoveAdminUser(MainController controller, View v) {
        Object tag = v.getTag(R.id.id);

        if (tag == null || !(tag instanceof String)) return;
        final String id = (String)tag;

        MerchantUserRealm user = Storage.getInstance().getRealm().where(MerchantUserRealm.class).equalTo("id", id).findFirst();

        if (user != null) {
            if (user.getUserID().equals(ARSStorage.getInstance().getUser().id)) { // Попытка поменять статус себя же
                Tools.log("self!!!!!!");
                return;
            }
            // The user id is copied out of the Realm object before the dialog, so the callbacks
            // work with plain strings.
            final String arsId = user.getUserID();

            // The current admin flag picks both the question and the flag sent: an admin gets the
            // removal question and false, anyone else gets the grant question and true.
            if (user.isAdmin()) {
                new YesNoDialog()
                        .descr(Tools.getString(R.string.remove_admin))
                        .listener(new YesNoDialog.YesNoDialogListener() {
                            @Override
                            public void onButtonClicked(int dialog, boolean button) {
                                if (button)
                                    setRemoveAdmin(controller, id, arsId, false);
                            }
                        }).show(controller.getAppCompatActivity());
            }
            else {
                new YesNoDialog()
                        .descr(Tools.getString(R.string.set_admin))
                        .listener(new YesNoDialog.YesNoDialogListener() {
                            @Override
                            public void onButtonClicked(int dialog, boolean button) {
                                if (button)
                                    setRemoveAdmin(controller, id, arsId, true);
                            }
                        }).show(controller.getAppCompatActivity());
            }
        }
    }

    /**
     * id is the local row id used for the Realm update, and arsId is the user id sent to the
     * server.
     */
    private static void setRemoveAdmin(MainController controller, final String id, String arsId, final boolean flag) {
        controller.showActivityProgress();
        new AddRemoveMerchantAdminCommand(controller, Storage.getInstance().getMerchantId(), arsId, flag).execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void result) {
                controller.hideActivityProgress();
                // The local flag changes only after the server succeeds. The row is looked up
                // again inside the async transaction's own Realm, since Realm objects are tied to
                // their thread, and if it has disappeared in the meantime nothing changes.
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        MerchantUserRealm user = realm.where(MerchantUserRealm.class).equalTo("id", id).findFirst();
                        if (user != null)
                            user.setAdmin(flag);
                    }
                });
            }

            @Override
            public void onFailure(Throwable ex, int httpCode) {
                controller.hideActivityProgress();
                controller.showError(null, Tools.getCommonErrorString(httpCode));
            }
        }, false);
    }

    public static void excludeUserFromCompany(final MainController controller, View v) {

        Object tag = v.getTag(R.id.id);

        if (tag == null || !(tag instanceof String)) return;
        final String id = (String)tag;

        MerchantUserRealm user = Storage.getInstance().getRealm().where(MerchantUserRealm.class).equalTo("id", id).findFirst();

        if (user != null) {
            // An admin who is not an assistant cannot be removed: an error shows and no dialog
            // opens. An assistant can be removed even when the admin flag is set.
            if (!user.isAssistant() && user.isAdmin()) {
                controller.showError(null, Tools.getString(R.string.admin_cant_removed));
                return;
            }
            final String arsId = user.getUserID();

            new YesNoDialog()
                    .descr(Tools.getString(R.string.staff_user_delete_confirm))
                    .listener(new YesNoDialog.YesNoDialogListener() {
                        @Override
                        public void onButtonClicked(int dialog, boolean button) {
                            if (button) {

                                controller.showActivityProgress();

                                new DeleteUserFromMerchantCommand(controller, Storage.getInstance().getMerchantId(), arsId).execute(new ASyncServerResponseHandler<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {

                                        // Progress stays visible until the local removal reports
                                        // back, and it is hidden whatever error value arrives.
                                        MerchantUsersManager.getInstance().deleteUserFromMerchant(id, new OnDataRefreshedListener() {
                                            @Override
                                            public void onDataRefreshed(boolean error) {
                                                controller.hideActivityProgress();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(Throwable ex, int httpCode) {
                                        controller.hideActivityProgress();
                                        controller.showError(null, Tools.getCommonErrorString(httpCode));
                                    }
                                }, false);
                            }
                        }
                    }).show(controller.getAppCompatActivity());
        }
    }

}
