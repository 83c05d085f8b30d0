/*
 * The login and password pair sent to sign in.
 */
package com.cynovel.citynet.ars.data.model;

public class LoginRequest {
    public String login;
    public String password;
}
