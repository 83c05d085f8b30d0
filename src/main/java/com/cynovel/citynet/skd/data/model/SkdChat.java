/*
 * Describes a chat: owner, app key, users, merchant, status, last message and supporter, message
 * total, and a list of ChatCounter entries from the ars package. whenDeleted and totalMessages
 * start at 0, and counters starts as null.
 */
package com.cynovel.citynet.skd.data.model;

import com.cynovel.citynet.ars.data.model.ChatCounter;

import java.util.List;

public class SkdChat {

    public String id;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
    public String owner;
    public String appKey;
    public SkdChatMessage lastMessage;
    public long totalMessages = 0;
    public String lastSupporter;
    public String merchant;
    public String status;
    public List<ChatCounter> counters = null;
    public List<String> users;

}
