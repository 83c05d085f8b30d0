/*
 * One message in a catalog basket's thread, with its user, type, payload text and an admin marker.
 */
package com.cynovel.citynet.bms.data.model;

public class CatalogBasketMessage {
    public String id;
    public String basketID;
    public String status;
    public long whenCreated;
    public long whenUpdated;
    public boolean admin;
    public String type;
    public String data;
    public String serviceInfo;
    public String userID;
}
