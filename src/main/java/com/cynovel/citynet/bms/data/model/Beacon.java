/*
 * A beacon record; whenDeleted stays 0 unless the server sends a value.
 */
package com.cynovel.citynet.bms.data.model;

public class Beacon {
    public String id;
    public String beaconID;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
}
