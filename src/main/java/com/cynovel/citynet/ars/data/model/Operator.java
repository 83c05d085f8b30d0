/*
 * An operator listed for a user, with its status, approval flag and backend URL.
 */
package com.cynovel.citynet.ars.data.model;

public class Operator {
    public String id;
    public String name;
    public String status;
    public boolean approved;
    public String backendURL;
}
