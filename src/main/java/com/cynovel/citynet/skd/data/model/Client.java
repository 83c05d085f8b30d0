/*
 * Describes a client: id, auth flag, arsID, phone, language and a nested ClientInfo.
 */
package com.cynovel.citynet.skd.data.model;

public class Client {

    public String id;
    public boolean authed;
    public String arsID;
    public String phone;
    public ClientInfo info;
    public String language;
}
