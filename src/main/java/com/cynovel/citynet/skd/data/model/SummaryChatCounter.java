/*
 * Totals messages, read messages and chats, both overall and for merchant chats, all starting at
 * 0.
 */
package com.cynovel.citynet.skd.data.model;

public class SummaryChatCounter {

    public long totalMessages = 0;
    public long read = 0;
    public long chats = 0;
    public long merchantChats = 0;
    public long merchantTotalMessages = 0;
    public long merchantRead = 0;

}
