/*
 * Carries a refresh token, such as the one held in Authorization.
 */
package com.cynovel.citynet.ars.data.model;

public class RefreshRequest {
    public String refreshToken;
}
