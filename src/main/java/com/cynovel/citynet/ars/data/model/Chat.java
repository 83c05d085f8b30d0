/*
 * A chat with its status, timestamps, message total and per-user read counters; the STATUS_
 * constants name the status strings this code knows.
 */
package com.cynovel.citynet.ars.data.model;

import java.util.List;

public class Chat {
    public static String STATUS_CLOSED = "CLOSED";
    public static String STATUS_RESOLVED = "RESOLVED";
    public static String STATUS_USER = "USER";

    public String id;
    public String status;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
    public long totalMessages = 0;
    public List<ChatCounter> counters = null;
}
