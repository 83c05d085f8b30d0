/*
 * Groups contact strings: email, www, phone and four social network fields.
 */
package com.cynovel.citynet.skd.data.model;

public class Contacts {

    public String email;
    public String www;
    public String vk;
    public String instagram;
    public String facebook;
    public String youtube;
    public String phone;

}
