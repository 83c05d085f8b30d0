/*
 * Type, data and service info of a message, without the ids or timestamps found in
 * BaseChatMessage.
 */
package com.cynovel.citynet.ars.data.model;

public class PostMessage {
    public String type;
    public String data;
    public String serviceInfo;
}
