/*
 * Names a group tied to a user id, with creation, update and deletion times; whenDeleted starts at
 * 0.
 */
package com.cynovel.citynet.skd.data.model;

public class Group {

    public String id;
    public String userID;
    public String name;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;

}
