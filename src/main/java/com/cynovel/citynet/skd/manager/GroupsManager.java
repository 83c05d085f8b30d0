/*
 * Keeps the locally stored groups in Realm in step with the server, through one shared instance.
 * deleteGroup asks the server to delete a group, and only after it succeeds removes the group, and
 * optionally its merchants, in an async Realm transaction. refresh chains two requests, the full
 * group list and then the current user's group memberships, and hands both to syncGroups, which
 * merges them in a single transaction and rebuilds the chat group merchant feed on the same realm.
 * createNoneGroup and addGroup write one group locally without any server call. Callers are told
 * the outcome through onDataRefreshed, with true passed from failure branches and false from
 * success ones.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.UserGroup;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.network.commands.DeleteGroupCommand;
import com.cynovel.citynet.skd.network.commands.GetAdminGroupsCommand;
import com.cynovel.citynet.skd.network.commands.GetGroupsCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class GroupsManager {
    /**
     * Created eagerly; the private constructor means getInstance always hands out this one object.
     */
    private static final GroupsManager ourInstance = new GroupsManager();


    /**
     * The progress indicator is shown before the request and hidden in each of the three endings
     * (server failure, local delete success, local delete error), so a new ending branch must hide
     * it too. Local rows are only touched after the server confirms the delete.
     */
    public void deleteGroup(MainController controller, final String group_id, final boolean deleteMerchants, final OnDataRefreshedListener listener) {
        controller.showActivityProgress();
        DeleteGroupCommand command = new DeleteGroupCommand(controller, group_id);
        command.execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void response) {

                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // With deleteMerchants false, merchants whose "group.id" points at this
                        // group are left in Realm.
                        if (deleteMerchants) {
                            RealmResults<MerchantRealm> merchantRealms = realm.where(MerchantRealm.class).equalTo("group.id", group_id).findAll();
                            if (merchantRealms != null && merchantRealms.size() > 0) {
                                merchantRealms.deleteAllFromRealm();
                            }
                        }

                        // findAll removes every row with this id; when there is none the result is
                        // empty and Realm is left unchanged.
                        RealmResults<GroupRealm> results = realm.where(GroupRealm.class).equalTo("id", group_id).findAll();
                        if (results != null) {
                            results.deleteAllFromRealm();
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {

                        controller.hideActivityProgress();

                        if (listener != null) {
                            listener.onDataRefreshed(false);
                        }
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        controller.hideActivityProgress();

                        if (listener != null) {
                            // Reaching this means the server call succeeded but the local rows
                            // stayed, so local data can still show the group until a later
                            // refresh.
                            listener.onDataRefreshed(true);
                        }
                    }
                });


            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                controller.hideActivityProgress();
                // Only a server failure shows an error message; the Realm error branch above
                // reports through the listener alone.
                controller.showError(null, Tools.getCommonErrorString(errorCode));

                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        }, false);
    }

    /**
     * Unlike deleteGroup, no progress indicator is shown. Memberships are requested only after the
     * group list arrives, for the user currently held by ARSStorage.
     */
    public void refresh(MainController controller, final OnDataRefreshedListener listener) {
        GetGroupsCommand command = new GetGroupsCommand(controller);
        command.execute(new ASyncServerResponseHandler<List<Group>>() {
            @Override
            public void onSuccess(final List<Group> response) {
                // A null or empty group list ends with success and skips the membership request
                // and the sync, so local groups are left exactly as they were.
                if (response != null && response.size() > 0) {
                    GetAdminGroupsCommand getAdminGroupsCommand = new GetAdminGroupsCommand(controller, ARSStorage.getInstance().getUser().id);
                    getAdminGroupsCommand.execute(new ASyncServerResponseHandler<List<UserGroup>>() {
                        @Override
                        public void onSuccess(List<UserGroup> groupsAdmin) {
                            syncGroups(response, groupsAdmin, listener);
                        }

                        @Override
                        public void onFailure(Throwable e, int errorCode) {
                            // If the membership request fails, the group list already received is
                            // dropped and nothing is written.
                            if (listener != null)
                                listener.onDataRefreshed(true);
                        }
                    }, false);
                } else {
                    if (listener != null)
                        listener.onDataRefreshed(false);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        }, false);
    }

    /**
     * Works in two passes inside one transaction. The first walks the server group list and
     * decides for each group whether to insert, overwrite or delete it. The second walks the
     * memberships, adding groups missing from the list and adjusting the editable flag. Both
     * passes and the feed rebuild commit together or not at all.
     */
    private void syncGroups(final List<Group> groups, final List<UserGroup> groupsAdmin, final OnDataRefreshedListener listener) {
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for (Group group : groups) {

                    GroupRealm groupRealm = realm.where(GroupRealm.class).equalTo("id", group.id).findFirst();

                    Tools.log("group name: " + group.name + ", deleted: " + group.whenDeleted);
                    // isAdmin ends true if any membership for this group is admin and not deleted;
                    // a later deleted membership for the same group does not reset it. Example:
                    // two memberships for group g, one admin with whenDeleted 5 and one admin with
                    // whenDeleted 0, give true.
                    boolean isAdmin = false;
                    if (groupsAdmin != null && groupsAdmin.size() > 0) {
                        for (UserGroup userGroup : groupsAdmin) {
                            if (userGroup.group.id.equals(group.id)) {
                                if (userGroup.admin && userGroup.whenDeleted == 0)
                                    isAdmin = true;
                            }
                        }
                    }

                    // Four cases: stored and deleted on the server is removed; stored and live is
                    // overwritten; not stored and live is inserted; not stored and deleted is
                    // ignored.
                    if (groupRealm != null) {
                        if (group.whenDeleted > 0) {
                            groupRealm.deleteFromRealm();
                        } else {
                            realm.copyToRealmOrUpdate(GroupRealm.build(group, isAdmin, realm, true));
                        }
                    } else {
                        if (group.whenDeleted == 0)
                            realm.copyToRealmOrUpdate(GroupRealm.build(group, isAdmin, realm, true));
                    }
                }

                if (groupsAdmin != null && groupsAdmin.size() > 0) {
                    for (UserGroup userGroup : groupsAdmin) {
                        // Memberships of a deleted group are skipped, so this pass cannot bring
                        // back a group the first pass just removed.
                        if (userGroup.group.whenDeleted > 0)
                            continue;

                        GroupRealm groupRealm = realm.where(GroupRealm.class).equalTo("id", userGroup.group.id).findFirst();
                        // A live membership inserts its group if still missing, using the
                        // membership's admin flag. For a stored group it can only switch editing
                        // on, never off.
                        if (userGroup.whenDeleted == 0) {
                            if (groupRealm == null) {
                                realm.copyToRealmOrUpdate(GroupRealm.build(userGroup.group, userGroup.admin, realm, true));
                            } else {
                                if (userGroup.admin)
                                    groupRealm.setEditableByUser(true);
                            }
                        } else if (userGroup.whenDeleted > 0) {
                            if (groupRealm != null) {
                                RealmResults<MerchantRealm> merchantRealms = realm.where(MerchantRealm.class).equalTo("group.id", groupRealm.getId()).findAll();
                                if (merchantRealms.size() == 0) {
                                    groupRealm.deleteFromRealm();
                                } else {
                                    groupRealm.setEditableByUser(false);
                                }
                            }
                        }
                    }
                }


                // Runs inside the same transaction so it sees the groups just written; an
                // exception thrown here cancels the whole transaction and goes to the error
                // callback below.
                FeedManager.getInstance().buildChatGroupMerchantFeed(realm);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (listener != null)
                    listener.onDataRefreshed(false);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        });
    }

    /**
     * Writes locally only and takes no listener, so the caller is not told when the write
     * completes or fails.
     */
    public void createNoneGroup() {
        final String user_id = ARSStorage.getInstance().getUser().id;

        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Checking and inserting within one transaction means repeated calls leave a
                // single row with this fixed id.
                GroupRealm groupRealm = realm.where(GroupRealm.class).equalTo("id", "id_none_group").findFirst();
                if (groupRealm == null) {
                    //create a group 'None'
                    groupRealm = new GroupRealm();
                    groupRealm.setId("id_none_group");
                    // The name is read from the string resource once, at creation, and the row is
                    // not rewritten later.
                    groupRealm.setName(Tools.getString(R.string.group_none));
                    groupRealm.setUserID(user_id);
                    groupRealm.setWhenCreated(Long.MAX_VALUE);
                    groupRealm.setWhenUpdated(Long.MAX_VALUE);
                    realm.copyToRealm(groupRealm);
                }

            }
        });
    }

    /**
     * No server call is made; copyToRealmOrUpdate replaces a stored group with the same id.
     */
    public void addGroup(final Group group, final Boolean editableByUser, final OnDataRefreshedListener listener) {
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                realm.copyToRealmOrUpdate(GroupRealm.build(group, editableByUser, realm, true));

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (listener != null)
                    listener.onDataRefreshed(false);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        });

    }


    public static GroupsManager getInstance() {
        return ourInstance;
    }

    private GroupsManager() {
    }
}
