/*
 * Carries a user id with a name and an avatar string.
 */
package com.cynovel.citynet.skd.data.model;

public class ClientInfo {

    public String userID;
    public String name;
    public String avatar;
}
