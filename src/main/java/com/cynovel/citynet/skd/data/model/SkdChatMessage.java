/*
 * Extends BaseChatMessage with a sender user id and a sender name.
 */
package com.cynovel.citynet.skd.data.model;

import com.cynovel.citynet.ars.data.model.BaseChatMessage;

public class SkdChatMessage extends BaseChatMessage {

    public String userID;
    public String senderName;
}
