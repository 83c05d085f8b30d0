/*
 * Checks that MerchantGroupChatCounterRealm.build(id, counters) sums the all-messages and
 * read-messages counts of a group's chats under the given id.
 */
package com.cynovel.citynet.skd.data.model.realm;

import static org.junit.Assert.assertEquals;

import com.cynovel.citynet.skd.data.model.MerchantChatCounter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MerchantGroupChatCounterRealmTest {

    private static MerchantChatCounter counter(long all, long read) {
        MerchantChatCounter c = new MerchantChatCounter();
        c.allMessages = all;
        c.readMessages = read;
        return c;
    }

    @Test
    public void countsAreSummedOverTheGroupsChats() {
        List<MerchantChatCounter> counters = new ArrayList<>();
        counters.add(counter(5, 3));
        counters.add(counter(2, 2));

        // All messages are 5 + 2 = 7 and read messages are 3 + 2 = 5.
        MerchantGroupChatCounterRealm built = MerchantGroupChatCounterRealm.build("g1", counters);

        assertEquals("g1", built.getId());
        assertEquals(7, built.getAllMessages());
        assertEquals(5, built.getReadMessages());
        // A null list gives a zero total, not an exception.
        assertEquals(0, MerchantGroupChatCounterRealm.build("g1", null).getAllMessages());
    }
}
