/*
 * Minimal user reference for chats, holding only an id and a name.
 */
package com.cynovel.citynet.ars.data.model;

public class ChatUser {
    public String id;
    public String name;
}
