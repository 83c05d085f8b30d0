/*
 * Read count recorded for one user in a chat, with its update time.
 */
package com.cynovel.citynet.ars.data.model;

public class ChatCounter {
    public String id;
    public String userID;
    public long read;
    public long whenUpdated = 0;
}
