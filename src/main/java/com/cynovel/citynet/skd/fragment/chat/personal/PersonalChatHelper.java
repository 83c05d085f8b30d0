/*
 * Starts a personal chat from a phone number. It looks up users with role SKD_MERCHANT who have
 * that number. If none exist, it offers to share an invitation; otherwise it asks the server to
 * create a chat with the first match, stores the result in Realm and opens the chat screen. The
 * activity progress shown at the start is hidden on every exit path: no match, request failure,
 * and Realm success or error.
 */
package com.cynovel.citynet.skd.fragment.chat.personal;

import com.cynovel.citynet.ars.data.model.Role;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.GetUsersByRoleAndPhoneCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.PostCreateChat;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.network.commands.chat.CreatePersonalChatCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class PersonalChatHelper {

    public static void createPersonalChat(final MainController mc, String phone) {
        mc.showActivityProgress();
        // The number is normalised through PhoneNumber.getPhone before the lookup.
        new GetUsersByRoleAndPhoneCommand(mc, Role.SKD_MERCHANT, PhoneNumber.getPhone(phone)).execute(new ASyncServerResponseHandler<List<User>>() {
            @Override
            public void onSuccess(List<User> data) {
                if (data == null || data.size() == 0) {
                    mc.hideActivityProgress();
                    String app_name = Tools.getString(R.string.app_name);
                    // The dialog text is contact_not_founded formatted with the app name.
                    // Confirming calls inviteUser; declining does nothing.
                    String descr = String.format(Tools.getString(R.string.contact_not_founded), app_name);
                    new YesNoDialog().descr(descr).listener(new YesNoDialog.YesNoDialogListener() {
                        @Override
                        public void onButtonClicked(int button, boolean done) {
                            if (done) {
                                inviteUser(mc);
                            }
                        }
                    }).show(mc.getAppCompatActivity());
                } else {
                    // When several users match, only the first one is used.
                    createChat(mc, data.get(0));
                }
            }

            @Override
            public void onFailure(Throwable e, int responceCode) {
                mc.hideActivityProgress();
                mc.showError(null, Tools.getCommonErrorString(responceCode));
            }
        }, false);
    }

    private static void createChat(final MainController mc, final User user) {
        PostCreateChat data = new PostCreateChat();
        data.users = new ArrayList<>();
        // The create request lists only the other user's id.
        data.users.add(user.id);
        new CreatePersonalChatCommand(mc, data).execute(new ASyncServerResponseHandler<SkdChat>() {
            @Override
            public void onSuccess(final SkdChat data) {
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // copyToRealmOrUpdate overwrites an existing chat with the same id instead
                        // of adding a duplicate. The screen opens only after the write commits, so
                        // the chat view can find the record.
                        realm.copyToRealmOrUpdate(ChatRealm.build(data, realm, user));
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        mc.hideActivityProgress();
                        mc.showScreen(119, Args.createIdBundle(data.id));
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        mc.hideActivityProgress();
                        mc.showError(null, Tools.getString(R.string.error_general));
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int responceCode) {
                mc.hideActivityProgress();
                mc.showError(null, Tools.getCommonErrorString(responceCode));
            }
        }, false);
    }

    public static void inviteUser(final MainController mc) {
        // Shares the invitation text followed by a fixed app link through Tools.shareText.
        Tools.shareText(mc, Tools.getString(R.string.club_invitation) + "\n https://company.example/home/app_link");
    }
}
