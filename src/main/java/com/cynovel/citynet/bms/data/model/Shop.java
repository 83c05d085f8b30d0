/*
 * A shop with its name, external id, beacon identifiers, welcome message and organization.
 */
package com.cynovel.citynet.bms.data.model;

public class Shop {
    public String id;
    public String name;
    public String externalID;
    public String beacon;
    public int beaconMajor;
    public int beaconMinor;
    public String welcomeMessage;
    public OrganizationObject organizationObject;

}
