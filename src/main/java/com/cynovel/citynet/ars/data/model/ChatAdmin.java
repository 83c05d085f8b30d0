/*
 * A detailed chat view: its app, the last supporter and last message, member users, the message
 * total and read counters.
 */
package com.cynovel.citynet.ars.data.model;

import java.util.List;

public class ChatAdmin {
    public String id;
    public ChatApp app;
    public String lastSupporter;
    public String status;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
    public ChatMessage lastMessage;
    public List<User> users;
    public long totalMessages = 0;
    public List<ChatCounter> counters = null;
}
