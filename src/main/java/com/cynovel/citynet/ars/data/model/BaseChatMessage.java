/*
 * Fields shared by chat messages: chat, type, status, payload and timestamps; whenDeleted starts
 * at zero.
 */
package com.cynovel.citynet.ars.data.model;

public class BaseChatMessage {
    public String id;
    public String chat;
    public String type;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
    public String data;
    public String status;
    public String serviceInfo;
}
