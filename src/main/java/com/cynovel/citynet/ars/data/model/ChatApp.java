/*
 * Id, name and status of the app that a ChatAdmin refers to.
 */
package com.cynovel.citynet.ars.data.model;

public class ChatApp {
    public String id;
    public String name;
    public String status;
}
