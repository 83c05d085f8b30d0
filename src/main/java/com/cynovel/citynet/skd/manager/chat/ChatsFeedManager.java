/*
 * Keeps the per-merchant chat feed rows (ChatFeedRealm) in Realm in step with the stored chats.
 * Club chats fill one section and web chats another. Each section holds up to COUNT rows for the
 * newest chats, with consecutive positions from a fixed base, a header on its first row and
 * hasMore on its last row when more chats exist. Rows for chats outside the kept set are deleted.
 * buildCompanyChat adds a single type 0 row once per merchant. Every method writes to the Realm it
 * is given, so callers must already be inside a write transaction.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.utils.Tools;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashSet;
import java.util.UUID;

public class ChatsFeedManager {

    /**
     * Maximum number of feed rows kept per section; the loop stops once this many chats have been
     * placed.
     */
    private static final long COUNT = 2;
    // appKey of chats that come from the club app
    public static final String CLUB_APP_KEY = "7230aee8a9a5aa2fd8404c48f11efa0b";
    private static final ChatsFeedManager ourInstance = new ChatsFeedManager();

    /**
     * Assumes chatRealms is sorted newest first. Example: 5 club chats from base 100 give rows at
     * positions 100 and 101, with the header on 100 and hasMore on 101. The other three chats get
     * no row, and any old rows for them are deleted.
     */
    private void buildChatFeed(Realm realm, String merchant_id, long position, RealmResults<ChatRealm> chatRealms, int type, String type_string) {

        ChatFeedRealm feedRealm = null;
        HashSet<String> ids = new HashSet<>();
        long position_now = position;
        boolean first = true;
        long total = 0;

        if (chatRealms != null && chatRealms.size() > 0) {

            total += chatRealms.size();

            for (ChatRealm chatRealm : chatRealms) {

                ids.add(chatRealm.getId());

                // An existing row for this chat is reused and only its position, header and
                // hasMore are rewritten, so there is never more than one row per chat in a
                // section.
                feedRealm = realm.where(ChatFeedRealm.class).equalTo("merchant", merchant_id).equalTo("type", type).equalTo("chat.id", chatRealm.getId()).findFirst();

                if (feedRealm != null) {

                    if (feedRealm.getPosition() != position_now) {
                        feedRealm.setPosition(position_now);
                    }

                    // hasMore is cleared on every row and then set again only on the final row
                    // after the loop.
                    if (feedRealm.isHasMore()) {
                        feedRealm.setHasMore(false);
                    }

                    // Only the first row carries the header; a row that was first before but has
                    // moved down loses it.
                    if (first) {
                        if (feedRealm.getHeader() == null) {
                            feedRealm.setHeader(type_string);
                        }
                    } else {
                        if (feedRealm.getHeader() != null) {
                            feedRealm.setHeader(null);
                        }
                    }
                } else {
                    feedRealm = new ChatFeedRealm();
                    feedRealm.setId(UUID.randomUUID().toString());
                    feedRealm.setChat(chatRealm);
                    feedRealm.setPosition(position_now);
                    feedRealm.setType(type);
                    feedRealm.setHasMore(false);
                    feedRealm.setMerchant(merchant_id);

                    if (first) {
                        feedRealm.setHeader(type_string);
                    }

                    // The managed copy is kept so that setHasMore after the loop writes to the
                    // stored object, not the detached one.
                    feedRealm = realm.copyToRealmOrUpdate(feedRealm);
                }

                position_now++;

                if (first) {
                    first = false;
                }

                // Ids are added before this check, so the ids set holds exactly the chats that got
                // rows.
                if (position_now >= position + COUNT) {
                    break;
                }
            }
        }

        // total is the full chat count, so hasMore is set only when chats were left out beyond
        // COUNT.
        if (feedRealm != null && total > COUNT) {
            feedRealm.setHasMore(true);
        }

        RealmResults<ChatFeedRealm> allFeedRealms = realm.where(ChatFeedRealm.class).equalTo("merchant", merchant_id).equalTo("type", type).findAll();

        if (allFeedRealms != null && allFeedRealms.size() > 0) {

            for (ChatFeedRealm realmI : allFeedRealms) {

                // Deletes rows whose linked chat is gone (null) or fell outside the kept set; an
                // empty chat list clears the whole section.
                if (realmI.getChat() == null || !ids.contains(realmI.getChat().getId())) {
                    realmI.deleteFromRealm();
                }
            }
        }
    }

    /**
     * Only creates a row when none exists; an existing type 0 row keeps its old chat and is never
     * updated here.
     */
    public void buildCompanyChat(Realm realm, ChatRealm chatRealm) {
        ChatFeedRealm feedRealm = realm.where(ChatFeedRealm.class).equalTo("merchant", chatRealm.getMerchant()).equalTo("type", 0).findFirst();

        if (feedRealm == null) {
            feedRealm = new ChatFeedRealm();
            feedRealm.setId(UUID.randomUUID().toString());
            feedRealm.setHasMore(false);
            feedRealm.setChat(chatRealm);
            feedRealm.setMerchant(chatRealm.getMerchant());
            feedRealm.setType(0);
            feedRealm.setPosition(10);
            feedRealm.setHeader(Tools.getString(R.string.chat_merchant));

            realm.copyToRealmOrUpdate(feedRealm);
        }
    }

    public void buildClubFeed(Realm realm, String merchant_id) {
        // Club section: chats with the club appKey, newest whenUpdated first, placed from position
        // 100.
        RealmResults<ChatRealm> chatRealms = realm.where(ChatRealm.class).equalTo("merchant", merchant_id).equalTo("appKey", CLUB_APP_KEY).sort("whenUpdated", Sort.DESCENDING).findAll();
        buildChatFeed(realm, merchant_id, 100, chatRealms, 1, Tools.getString(R.string.chats_club));
    }

    public void buildWebFeed(Realm realm, String merchant_id) {
        // Web section: any non-null appKey other than the club one, placed from position 1000;
        // chats with a null appKey appear in neither section.
        RealmResults<ChatRealm> chatRealms = realm.where(ChatRealm.class).equalTo("merchant", merchant_id).isNotNull("appKey").notEqualTo("appKey", CLUB_APP_KEY).sort("whenUpdated", Sort.DESCENDING).findAll();
        buildChatFeed(realm, merchant_id, 1000, chatRealms, 2, Tools.getString(R.string.chats_web));
    }

    public static ChatsFeedManager getInstance() {
        return ourInstance;
    }

    private ChatsFeedManager() {
    }
}
