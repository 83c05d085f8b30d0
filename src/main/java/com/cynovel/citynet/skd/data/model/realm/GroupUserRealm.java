/*
 * Holds one membership of a user in a group, built from a server UserGroup entry. groupID comes
 * from the caller and is indexed so a group's members can be queried by it.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.UserGroup;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class GroupUserRealm extends RealmObject {

    @PrimaryKey
    private String id;
    private String userID;
    private boolean admin;
    private boolean synced;
    @Index
    private String groupID;
    /**
     * build doesn't set this link, so it stays null until setUser is called; until then userID
     * alone identifies the member.
     */
    private UserRealm user;

    public GroupUserRealm() {}

    /**
     * groupID is taken as a parameter, not read from userGroup.
     */
    public static GroupUserRealm build(UserGroup userGroup, String groupID) {
        GroupUserRealm groupUserRealm = new GroupUserRealm();
        groupUserRealm.setId(userGroup.id);
        groupUserRealm.setUserID(userGroup.userID);
        groupUserRealm.setAdmin(userGroup.admin);
        // Every instance built from server data is marked synced; only setSynced can clear the
        // flag.
        groupUserRealm.setSynced(true);
        groupUserRealm.setGroupID(groupID);
        return groupUserRealm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public UserRealm getUser() {
        return user;
    }

    public void setUser(UserRealm user) {
        this.user = user;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
}
