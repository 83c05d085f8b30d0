/*
 * Syncs a group's admin list from the server into local GroupUserRealm rows and attaches user
 * details to them. getGroupAdmins upserts or deletes rows in a background Realm transaction. After
 * commit it requests each admin's user, and getUserInfo upserts that user and links it to the
 * matching row. deleteAdminFromGroup removes a row locally. Listeners receive false after a
 * committed write and true on a failed request or transaction.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.UserGroup;
import com.cynovel.citynet.skd.data.model.realm.GroupUserRealm;
import com.cynovel.citynet.skd.data.model.realm.UserRealm;
import com.cynovel.citynet.skd.network.commands.GetGroupAdminsCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;

public class GroupUsersManager {

    /**
     * An empty or null admin list is reported with true, the same as a failed request.
     */
    public void getGroupAdmins(final MainController controller, final String group_id, final OnDataRefreshedListener listener) {
        GetGroupAdminsCommand command = new GetGroupAdminsCommand(controller, group_id);
        command.execute(new ASyncServerResponseHandler<List<UserGroup>>() {
            @Override
            public void onSuccess(final List<UserGroup> response) {
                if (response != null && response.size() > 0) {
                    // The write runs on a background Realm thread; the success and error callbacks
                    // run back on the calling thread.
                    Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (UserGroup item : response) {
                                GroupUserRealm userRealm = realm.where(GroupUserRealm.class)
                                        .equalTo("id", item.id)
                                        .findFirst();
                                // A positive whenDeleted marks the admin as removed: the stored
                                // row is deleted and nothing is written for that item.
                                if (item.whenDeleted > 0) {
                                    if (userRealm != null) {
                                        userRealm.deleteFromRealm();
                                    }
                                    continue; //deleted
                                }
                                GroupUserRealm groupUserRealm = GroupUserRealm.build(item, group_id);
                                // Carries an already-linked user over to the rebuilt object, so
                                // the upsert keeps that link instead of depending on what build
                                // sets.
                                if (userRealm != null && userRealm.getUser() != null) {
                                    groupUserRealm.setUser(userRealm.getUser());
                                }
                                realm.copyToRealmOrUpdate(groupUserRealm);
                            }
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            // Runs only after the commit, so each getUserInfo transaction can find
                            // the rows just written. Deleted items also trigger a request, but
                            // their row is gone and that transaction stores nothing.
                            for (UserGroup item : response) {
                                // No listener is passed, so per-user results are not reported, and
                                // the outer listener below fires without waiting for them.
                                getUserInfo(controller, item.id, item.userID, null);
                            }
                            if (listener != null) listener.onDataRefreshed(false);
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            if (listener != null) listener.onDataRefreshed(true);
                        }
                    });
                } else {
                    if (listener != null) listener.onDataRefreshed(true);
                }
            }
            @Override
            public void onFailure(Throwable e, int errorCode) {
                if (listener != null) listener.onDataRefreshed(true);
            }
        }, false);
    }

    /**
     * Fetches one user by userId and attaches it to the GroupUserRealm row with id group_user_id.
     * The listener gets false after commit and true on request or transaction failure.
     */
    public void getUserInfo(final MainController controller, final String group_user_id, final String userId, final OnDataRefreshedListener listener) {
        UserAuthCommand getUserInfoCommand = new UserAuthCommand(controller, userId);
        getUserInfoCommand.execute(new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(final User authResult) {
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        GroupUserRealm groupUserRealm = realm.where(GroupUserRealm.class)
                                .equalTo("id", group_user_id).findFirst();
                        // If the row was deleted before the response arrived, the fetched user is
                        // not stored at all.
                        if (groupUserRealm != null) {
                            UserRealm userRealm = realm.copyToRealmOrUpdate(UserRealm.build(authResult));
                            // The user is always upserted, refreshing its stored data, but the row
                            // is relinked only when it has no user or the stored name differs.
                            if (userRealm != null && (groupUserRealm.getUser() == null || !groupUserRealm.getUser().getName().equals(userRealm.getName()))) {
                                groupUserRealm.setUser(userRealm);
                            }
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) listener.onDataRefreshed(false);
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        if (listener != null) listener.onDataRefreshed(true);
                    }
                });
            }
            @Override
            public void onFailure(Throwable e, int errorCode) {
                if (listener != null) listener.onDataRefreshed(true);
            }
        });
    }

    /**
     * Local delete only, with no server request; a missing row still commits and reports false.
     */
    public void deleteAdminFromGroup(final String group_user_id, final OnDataRefreshedListener listener) {
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GroupUserRealm groupUserRealm = realm.where(GroupUserRealm.class)
                        .equalTo("id", group_user_id).findFirst();
                if (groupUserRealm != null) {
                    groupUserRealm.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (listener != null) listener.onDataRefreshed(false);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (listener != null) listener.onDataRefreshed(true);
            }
        });
    }





    ///////// singleton
    public static GroupUsersManager getInstance() {return ourInstance; }
    private GroupUsersManager() { }
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final GroupUsersManager ourInstance = new GroupUsersManager();
}
