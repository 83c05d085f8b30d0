/*
 * A temporary user id together with a ttl value.
 */
package com.cynovel.citynet.ars.data.model;

public class TempUser {
    public String tempUserId;
    public long ttl;
}
