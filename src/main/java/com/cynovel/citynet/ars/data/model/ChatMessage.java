/*
 * A chat message with its sender and an admin flag; the TYPE_ constants are the values defined
 * here for the inherited type field.
 */
package com.cynovel.citynet.ars.data.model;

public class ChatMessage extends BaseChatMessage {
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_GIFT = "GIFT";
    public static final String TYPE_TRANSFER = "TRANSFER";
    public static final String TYPE_INVITE = "INVITE";

    public User user;
    public boolean admin;
}
