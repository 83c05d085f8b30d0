/*
 * Fetches a user's profile by id and copies the name and first auth phone into the matching
 * ChatUserRealm and UserRealm rows. The users set records each id when it is requested, so later
 * calls for it are skipped unless force is passed. A failed request or a failed write removes the
 * id again, so the next call retries. The write runs as an async Realm transaction started from
 * the request's success callback.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatUserRealm;
import com.cynovel.citynet.skd.data.model.realm.UserRealm;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.HashSet;

public class ChatUserManager {

    private static final ChatUserManager ourInstance = new ChatUserManager();
    /**
     * Holds ids already requested or loaded; an entry is removed only when its request or write
     * fails.
     */
    private HashSet<String> users = new HashSet<>();

    private ChatUserManager() {

    }

    public void getUserData(final String userId) {
        getUserData(userId, false);
    }

    /**
     * force skips the lookup in users but still records the id, so later non-forced calls are
     * skipped.
     */
    public void getUserData(final String userId, boolean force) {
        Tools.log("ChatUserManager " + userId);
        if (!force && users.contains(userId)) {
            Tools.log("ChatUserManager skip");

            return;
        }
        users.add(userId);

        UserAuthCommand command = new UserAuthCommand(null, userId);
        ASyncServerResponseHandler<User> handler = new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(final User response) {
                Tools.log("ChatUserManager onSuccess " + response.name);
                Storage.getInstance().getRealm().executeTransactionAsync(
                        new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Only rows that already exist are updated; a missing
                                // ChatUserRealm or UserRealm row is not created here.
                                ChatUserRealm item = realm.where(ChatUserRealm.class)
                                        .equalTo("id", userId).findFirst();
                                if (item != null) {
                                    item.setName(response.name);
                                    // The phone stored is the number of the first entry in
                                    // authPhones.
                                    item.setPhone(response.authPhones.get(0).number);
                                }

                                UserRealm user = realm.where(UserRealm.class)
                                        .equalTo("id", userId).findFirst();
                                if (user != null) {
                                    user.setName(response.name);
                                    user.setPhone(response.authPhones.get(0).number);
                                }
                            }
                        },
                        new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                            }
                        },
                        new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                // Forgetting the id lets a later non-forced call try again.
                                users.remove(userId);
                            }
                        }
                );

            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                users.remove(userId);
            }
        };
        command.execute(handler);
    }

    public static ChatUserManager getInstance() {
        return ourInstance;
    }
}
