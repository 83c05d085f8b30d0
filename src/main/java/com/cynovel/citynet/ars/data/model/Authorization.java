/*
 * Access and refresh tokens, an access TTL value and the owning user.
 */
package com.cynovel.citynet.ars.data.model;

public class Authorization {
    public String accessToken;
    public String refreshToken;
    public long accessTTL;
    public User user;
}
