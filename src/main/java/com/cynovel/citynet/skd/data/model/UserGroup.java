/*
 * Links a user id to a Group with an admin flag and creation, update and deletion times.
 */
package com.cynovel.citynet.skd.data.model;

public class UserGroup {

    public String id;
    public String userID;
    public Group group;
    public boolean admin;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
}
