/*
 * Stores a group locally as a Realm object and builds it from a server Group, merging in values
 * the Group doesn't carry from the copy already stored under the same id. build copies the id,
 * timestamps, owner and name, then fills the chat counter, staff flag and editability from its
 * arguments or from that stored row. The result is a fresh unmanaged instance, and nothing is
 * written to the Realm here.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.Group;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class GroupRealm extends RealmObject {

    public static final String ID_NONE = "id_none_group";

    @PrimaryKey
    private String id;
    @Index private long whenUpdated;
    private long whenCreated;
    private String userID;
    @Index private boolean isStaff;
    private boolean editableByUser;
    private String name;
    private MerchantGroupChatCounterRealm chatCounter;

    public GroupRealm() {}

    /**
     * localRealm may be null; then no stored copy is read, the chat counter stays null and the
     * staff flag stays false even when isStaff is true.
     */
    public static GroupRealm build(Group group, Boolean editable, Realm localRealm, boolean isStaff) {
        GroupRealm groupRealm = new GroupRealm();
        groupRealm.setId(group.id);
        groupRealm.setWhenUpdated(group.whenUpdated);
        groupRealm.setWhenCreated(group.whenCreated);
        groupRealm.setUserID(group.userID);
        groupRealm.setName(group.name);
        GroupRealm localGroupRealm = null;
        if (localRealm != null) {
            localGroupRealm = localRealm.where(GroupRealm.class).equalTo("id", group.id).findFirst();
            if (localGroupRealm != null) {
                groupRealm.setChatCounter(localGroupRealm.getChatCounter());
            }
            // The caller can raise the staff flag but never clear it here: isStaff true wins,
            // otherwise the stored flag is kept. For example, a stored true with isStaff false
            // still yields true.
            if (isStaff) {
                groupRealm.setStaff(true);
            } else if (localGroupRealm != null) {
                groupRealm.setStaff(localGroupRealm.getStaff());
            } else {
                groupRealm.setStaff(isStaff);
            }
        }
        // A non-null editable always overrides. Null keeps the stored flag, and with no Realm or
        // no stored row the group is not editable.
        if (editable != null) {
            groupRealm.setEditableByUser(editable);
        } else {
            if (localRealm != null) {
                if (localGroupRealm != null) {
                    groupRealm.setEditableByUser(localGroupRealm.isEditableByUser());
                } else {
                    groupRealm.setEditableByUser(false);
                }
            } else {
                groupRealm.setEditableByUser(false);
            }
        }
        return groupRealm;
    }

    public MerchantGroupChatCounterRealm getChatCounter() {
        return chatCounter;
    }

    public void setChatCounter(MerchantGroupChatCounterRealm chatCounter) {
        this.chatCounter = chatCounter;
    }

    /**
     * Returns the same value as isStaff(); build reads the stored flag through this one.
     */
    public boolean getStaff() {
        return isStaff;
    }

    public boolean isStaff() {
        return isStaff;
    }

    public void setStaff(boolean staff) {
        isStaff = staff;
    }

    public boolean isEditableByUser() {
        return editableByUser;
    }

    public void setEditableByUser(boolean editableByUser) {
        this.editableByUser = editableByUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getWhenUpdated() {
        return whenUpdated;
    }

    public void setWhenUpdated(long whenUpdated) {
        this.whenUpdated = whenUpdated;
    }

    public long getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(long whenCreated) {
        this.whenCreated = whenCreated;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
