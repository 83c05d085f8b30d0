/*
 * A phone number tied to a user, with its approval flag.
 */
package com.cynovel.citynet.ars.data.model;

public class AuthPhone {
    public String number;
    public boolean approved;
}
