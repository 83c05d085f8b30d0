/*
 * Carries only a read count, the same field that ChatCounter holds.
 */
package com.cynovel.citynet.ars.data.model;

public class PostChatCounter {
    public long read;
}
