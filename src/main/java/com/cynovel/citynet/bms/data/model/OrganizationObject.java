/*
 * Name, contact, address, phone and id of an organization.
 */
package com.cynovel.citynet.bms.data.model;

public class OrganizationObject {
    public String name;
    public String contact;
    public String address;
    public String phone;
    public String id;
}
