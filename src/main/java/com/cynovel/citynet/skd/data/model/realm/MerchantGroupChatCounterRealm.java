/*
 * Holds the total and read message counts for one group, summing the per-chat counters the server
 * reports. Its id is the group id, and GroupRealm.build carries an existing instance over when a
 * group is rebuilt.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.MerchantChatCounter;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class MerchantGroupChatCounterRealm extends RealmObject {

    @PrimaryKey
    private String id;
    private long allMessages;
    private long readMessages;

    public MerchantGroupChatCounterRealm() {
        this.allMessages = 0;
        this.readMessages = 0;
    }

    /**
     * Null or empty chatCounters leave both totals at 0. For example, counters (all 10, read 4)
     * and (all 5, read 5) give allMessages 15 and readMessages 9.
     */
    public static MerchantGroupChatCounterRealm build(String groupID, List<MerchantChatCounter> chatCounters) {
        MerchantGroupChatCounterRealm groupChatCounterRealm = new MerchantGroupChatCounterRealm();
        groupChatCounterRealm.setId(groupID);
        if (chatCounters != null && chatCounters.size() > 0) {
            long totalAllMessages = 0;
            long totalReadMessages = 0;
            // Each entry must be non-null; its counts are added without any check.
            for (MerchantChatCounter counter : chatCounters) {
                totalAllMessages += counter.allMessages;
                totalReadMessages += counter.readMessages;
            }
            groupChatCounterRealm.setAllMessages(totalAllMessages);
            groupChatCounterRealm.setReadMessages(totalReadMessages);
        }
        return groupChatCounterRealm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getAllMessages() {
        return allMessages;
    }

    public void setAllMessages(long allMessages) {
        this.allMessages = allMessages;
    }

    public long getReadMessages() {
        return readMessages;
    }

    public void setReadMessages(long readMessages) {
        this.readMessages = readMessages;
    }
}
