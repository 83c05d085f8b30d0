/*
 * Pair of message counts, total and read, both starting at zero.
 */
package com.cynovel.citynet.ars.data.model;

public class AllMessages {
    public long allMessages = 0;
    public long readMessages = 0;
}
