/*
 * Mirrors chat sources into position-ordered feed rows stored in Realm. Each build method walks
 * its sorted source (client sessions, merchantless chats, or groups followed by staff merchants).
 * It gives the first COUNT items a row at consecutive positions, reusing an existing row or
 * creating one. It flags the last row written with hasMore when the source holds more than COUNT
 * items, then deletes every row of that type not refreshed in this pass. Each build ends by adding
 * or removing a single footer row for its table. All methods change managed objects, so callers
 * must run them inside a write transaction on the given Realm.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

public class FeedManager {
    /**
     * Caps each feed section at two rows: loops stop once position reaches its start value plus
     * COUNT, and the hasMore flag depends on the source size exceeding COUNT.
     */
    private static final long COUNT = 2;

    ////////////CHAT CLIENT
    public void buildChatClientMerchantFeed(Realm realm, String fieldNameSessions) {
        // Writes type 1 rows in ChatClientSessionRealm for client sessions sorted newest first by
        // the caller-given field name.
        final Integer PRO_TYPE = 1;

        // Holds only the ids that got a row in this pass, so the sweep below also drops rows for
        // sessions beyond the COUNT cut, not just vanished ones.
        HashSet<String> realmIDSessions = new HashSet<>();

        RealmResults<ClientSessionRealm> sessions = realm.where(ClientSessionRealm.class).sort(fieldNameSessions, Sort.DESCENDING).findAll();
        // Base 1000 places these rows after the club rows (which start at 10) and before the
        // footer at 10000 when ordered by position.
        long position = 1000;

        long total = 0;
        // Declared outside the loop so that afterwards it references the last row written, the one
        // that may receive hasMore.
        ChatClientSessionRealm chatConversationRealm = null;
        if (sessions != null && sessions.size() > 0) {
            total += sessions.size();
            for (ClientSessionRealm item : sessions) {
                realmIDSessions.add(item.getId());

                chatConversationRealm = realm.where(ChatClientSessionRealm.class)
                        .equalTo("type", PRO_TYPE).equalTo("session.id", item.getId()).findFirst();
                if (chatConversationRealm != null) {
                    // Only writes when the value actually differs, so unchanged rows are left
                    // untouched.
                    if (chatConversationRealm.getPosition() != position) chatConversationRealm.setPosition(position);
                    // Any earlier flag is cleared here; only the final row of this pass can get it
                    // back below.
                    if (chatConversationRealm.isHasMore()) chatConversationRealm.setHasMore(false);
                } else {
                    chatConversationRealm = new ChatClientSessionRealm();
                    chatConversationRealm.setId(java.util.UUID.randomUUID().toString());
                    chatConversationRealm.setSession(item);
                    chatConversationRealm.setPosition(position);
                    chatConversationRealm.setType(1);
                    chatConversationRealm.setHasMore(false);
                    // Reassigned to the managed copy returned by Realm so a later setHasMore acts
                    // on the stored row rather than the detached object.
                    chatConversationRealm = realm.copyToRealmOrUpdate(chatConversationRealm);
                }
                position++;
                // Example: sessions A, B, C give A position 1000 and B 1001, then position is 1002
                // and the loop stops; total 3 exceeds 2, so B gets hasMore and any row for C is
                // deleted by the sweep.
                if (position >= 1000+COUNT) break;
            }
        }

        // With total at most COUNT every source item already has a row, so no row is flagged.
        if (chatConversationRealm != null && total > COUNT) {
            chatConversationRealm.setHasMore(true);
        }

        RealmResults<ChatClientSessionRealm> feedsMerchant = realm.where(ChatClientSessionRealm.class)
                .equalTo("type", PRO_TYPE).findAll();
        if (feedsMerchant != null && feedsMerchant.size() > 0) {
            for (ChatClientSessionRealm item : feedsMerchant) {
                // A row whose session link is null (the session was deleted) is removed as well.
                if (item.getSession() == null || !realmIDSessions.contains(item.getSession().getId())) {
                    item.deleteFromRealm();
                }
            }
        }

        // Client session rows and club rows share the ChatClientSessionRealm table, so both
        // builders finish with the same footer step.
        setFooterInClub(realm);
    }


    ////////////CHAT CLUB
    public void buildChatClubFeed(Realm realm) {
        // Same pass as the client session feed, for chats with no merchant sorted by whenUpdated
        // newest first, written as type 0 rows at positions 10 and 11.
        final Integer CLUB_TYPE = 0;

        HashSet<String> realmIDConversations = new HashSet<>();

        RealmResults<ChatRealm> chats = realm.where(ChatRealm.class).isNull("merchant")
                .sort("whenUpdated", Sort.DESCENDING).findAll();
        long position = 10;

        long total = 0;
        ChatClientSessionRealm chatConversationRealm = null;
        if (chats != null && chats.size() > 0) {
            total += chats.size();
            for (ChatRealm item : chats) {
                realmIDConversations.add(item.getId());

                chatConversationRealm = realm.where(ChatClientSessionRealm.class)
                        .equalTo("type", CLUB_TYPE).equalTo("chat.id", item.getId()).findFirst();
                if (chatConversationRealm != null) {
                    if (chatConversationRealm.getPosition() != position) chatConversationRealm.setPosition(position);
                    if (chatConversationRealm.isHasMore()) chatConversationRealm.setHasMore(false);
                } else {
                    chatConversationRealm = new ChatClientSessionRealm();
                    chatConversationRealm.setId(java.util.UUID.randomUUID().toString());
                    chatConversationRealm.setChat(item);
                    chatConversationRealm.setPosition(position);
                    chatConversationRealm.setType(0);
                    chatConversationRealm.setHasMore(false);
                    chatConversationRealm = realm.copyToRealmOrUpdate(chatConversationRealm);
                }
                position++;
                if (position >= 10+COUNT) break;
            }
        }

        if (chatConversationRealm != null && total > COUNT) {
            chatConversationRealm.setHasMore(true);
        }

        RealmResults<ChatClientSessionRealm> feeds = realm.where(ChatClientSessionRealm.class)
                .equalTo("type", CLUB_TYPE).findAll();
        if (feeds != null && feeds.size() > 0) {
            for (ChatClientSessionRealm item : feeds) {
                if (item.getChat() == null || !realmIDConversations.contains(item.getChat().getId())) {
                    item.deleteFromRealm();
                }
            }
        }

        setFooterInClub(realm);
    }

    /**
     * Keeps exactly one footer row (type 3, position 10000) while any non-footer row exists in
     * ChatClientSessionRealm, and deletes it once none remain. The lookup is by position only, so
     * any row at 10000 counts as the footer.
     */
    private void setFooterInClub(Realm realm) {
        ChatClientSessionRealm footerChat = realm.where(ChatClientSessionRealm.class)
                .equalTo("position", 10000).findFirst();

        RealmResults<ChatClientSessionRealm> feeds1 = realm.where(ChatClientSessionRealm.class)
                .notEqualTo("type", 3).findAll();
        if (feeds1 != null && feeds1.size() > 0) {
            if (footerChat == null) {
                footerChat = new ChatClientSessionRealm();
                footerChat.setType(3);
                footerChat.setPosition(10000);
                footerChat.setId(java.util.UUID.randomUUID().toString());
                // Result is not kept because the footer is not modified again in this call.
                realm.copyToRealmOrUpdate(footerChat);
            }
        } else {
            if (footerChat != null) {
                footerChat.deleteFromRealm();
            }
        }
    }

    /**
     * Same steps as buildChatClubFeed over the same merchantless chats, but the type 0 rows go
     * into ChatGroupMerchantRealm and the footer step uses that table.
     */
    public void buildChatProFeed(Realm realm) {
        final Integer MERCHANT_TYPE = 0;

        HashSet<String> realmIDConversations = new HashSet<>();

        RealmResults<ChatRealm> chats = realm.where(ChatRealm.class).isNull("merchant")
                .sort("whenUpdated", Sort.DESCENDING).findAll();
        long position = 10;

        long total = 0;
        ChatGroupMerchantRealm chatConversationRealm = null;
        if (chats != null && chats.size() > 0) {
            total += chats.size();
            for (ChatRealm item : chats) {
                realmIDConversations.add(item.getId());

                chatConversationRealm = realm.where(ChatGroupMerchantRealm.class)
                        .equalTo("type", MERCHANT_TYPE).equalTo("chat.id", item.getId()).findFirst();
                if (chatConversationRealm != null) {
                    if (chatConversationRealm.getPosition() != position) chatConversationRealm.setPosition(position);
                    if (chatConversationRealm.isHasMore()) chatConversationRealm.setHasMore(false);
                } else {
                    chatConversationRealm = new ChatGroupMerchantRealm();
                    chatConversationRealm.setId(java.util.UUID.randomUUID().toString());
                    chatConversationRealm.setChat(item);
                    chatConversationRealm.setPosition(position);
                    chatConversationRealm.setType(0);
                    chatConversationRealm.setHasMore(false);
                    chatConversationRealm = realm.copyToRealmOrUpdate(chatConversationRealm);
                }
                position++;
                if (position >= 10+COUNT) break;
            }
        }

        if (chatConversationRealm != null && total > COUNT) {
            chatConversationRealm.setHasMore(true);
        }

        RealmResults<ChatGroupMerchantRealm> feeds = realm.where(ChatGroupMerchantRealm.class)
                .equalTo("type", MERCHANT_TYPE).findAll();
        if (feeds != null && feeds.size() > 0) {
            for (ChatGroupMerchantRealm item : feeds) {
                if (item.getChat() == null || !realmIDConversations.contains(item.getChat().getId())) {
                    item.deleteFromRealm();
                }
            }
        }

        setFooterInPro(realm);
    }

    /**
     * Counterpart of setFooterInClub for ChatGroupMerchantRealm, with the same type 3, position
     * 10000 footer rule.
     */
    private void setFooterInPro(Realm realm) {
        ChatGroupMerchantRealm footerChat = realm.where(ChatGroupMerchantRealm.class)
                .equalTo("position", 10000).findFirst();

        RealmResults<ChatGroupMerchantRealm> feeds1 = realm.where(ChatGroupMerchantRealm.class)
                .notEqualTo("type", 3).findAll();
        if (feeds1 != null && feeds1.size() > 0) {
            if (footerChat == null) {
                footerChat = new ChatGroupMerchantRealm();
                footerChat.setType(3);
                footerChat.setPosition(10000);
                footerChat.setId(java.util.UUID.randomUUID().toString());
                realm.copyToRealmOrUpdate(footerChat);
            }
        } else {
            if (footerChat != null) {
                footerChat.deleteFromRealm();
            }
        }
    }


    ////////////CHAT PRO

    public void buildChatGroupMerchantFeed(Realm realm) {
        // Groups and staff merchants share one two-slot budget starting at position 1000: groups
        // fill it first, and merchants only take the slots that remain.
        final Integer GROUP_TYPE = 1;
        final Integer MERCHANT_TYPE = 2;

        HashSet<String> realmIDGroups = new HashSet<>();

        RealmResults<GroupRealm> groups = realm.where(GroupRealm.class)
                .notEqualTo("id", "id_none_group")
                .sort("whenUpdated", Sort.DESCENDING).findAll();
        long position = 1000;

        long total = 0;
        ChatGroupMerchantRealm chatConversationRealm = null;
        if (groups != null && groups.size() > 0) {
            total += groups.size();
            for (GroupRealm item : groups) {
                realmIDGroups.add(item.getId());

                chatConversationRealm = realm.where(ChatGroupMerchantRealm.class)
                        .equalTo("type", GROUP_TYPE).equalTo("group.id", item.getId()).findFirst();
                if (chatConversationRealm != null) {
                    // Unlike the other builders, position and flag are written even when they
                    // already match.
                    chatConversationRealm.setPosition(position);
                    chatConversationRealm.setHasMore(false);
                } else {
                    chatConversationRealm = new ChatGroupMerchantRealm();
                    chatConversationRealm.setId(java.util.UUID.randomUUID().toString());
                    chatConversationRealm.setGroup(item);
                    chatConversationRealm.setPosition(position);
                    chatConversationRealm.setType(1);
                    chatConversationRealm.setHasMore(false);
                    chatConversationRealm = realm.copyToRealmOrUpdate(chatConversationRealm);
                }
                position++;
                if (position >= 1000+COUNT) break;
            }
        }

        RealmResults<ChatGroupMerchantRealm> feedsGroup = realm.where(ChatGroupMerchantRealm.class)
                .equalTo("type", GROUP_TYPE).findAll();
        if (feedsGroup != null && feedsGroup.size() > 0) {
            for (ChatGroupMerchantRealm item : feedsGroup) {
                if (item.getGroup() == null || !realmIDGroups.contains(item.getGroup().getId())) {
                    item.deleteFromRealm();
                }
            }
        }
        // The group ids are not used again once the group sweep is done.
        realmIDGroups.clear();

        HashSet<String> realmIDMerchant = new HashSet<>();

        // Only staff merchants with no group are listed, newest first by whenUpdated.
        RealmResults<MerchantRealm> merchants = realm.where(MerchantRealm.class).isNull("group")
                .equalTo("isStaff", true).sort("whenUpdated", Sort.DESCENDING).findAll();
        if (merchants != null) {
            // Merchants are counted even when no slot is left for them, so hasMore reflects groups
            // plus merchants combined.
            total += merchants.size();
        }
        // Skipped when groups already took both positions; realmIDMerchant then stays empty and
        // the sweep below deletes every type 2 row. Example: one group takes 1000, the first
        // merchant 1001, and the loop stops at 1002.
        if (position < 1000+COUNT && merchants != null && merchants.size() > 0) {
            for (MerchantRealm item : merchants) {
                realmIDMerchant.add(item.getId());

                chatConversationRealm = realm.where(ChatGroupMerchantRealm.class)
                        .equalTo("type", MERCHANT_TYPE).equalTo("merchant.id", item.getId()).findFirst();
                if (chatConversationRealm != null) {
                    chatConversationRealm.setPosition(position);
                    chatConversationRealm.setHasMore(false);
                } else {
                    chatConversationRealm = new ChatGroupMerchantRealm();
                    chatConversationRealm.setId(java.util.UUID.randomUUID().toString());
                    chatConversationRealm.setMerchant(item);
                    chatConversationRealm.setPosition(position);
                    chatConversationRealm.setType(2);
                    chatConversationRealm.setHasMore(false);
                    chatConversationRealm = realm.copyToRealmOrUpdate(chatConversationRealm);
                }
                position++;
                if (position >= 1000+COUNT) break;
            }
        }
        // The flagged row is the last one written by whichever loop ran last, which is a group row
        // when the merchant loop was skipped.
        if (chatConversationRealm != null && total > COUNT) {
            chatConversationRealm.setHasMore(true);
        }

        RealmResults<ChatGroupMerchantRealm> feedsMerchant = realm.where(ChatGroupMerchantRealm.class)
                .equalTo("type", MERCHANT_TYPE).findAll();
        if (feedsMerchant != null && feedsMerchant.size() > 0) {
            for (ChatGroupMerchantRealm item : feedsMerchant) {
                if (item.getMerchant() == null || !realmIDMerchant.contains(item.getMerchant().getId())) {
                    item.deleteFromRealm();
                }
            }
        }

        // Both the club-style chat rows and the group/merchant rows live in
        // ChatGroupMerchantRealm, so they share this footer.
        setFooterInPro(realm);
    }

    ///////// singleton
    public static FeedManager getInstance() {return ourInstance; }
    /**
     * Private constructor: the only instance is the eagerly created field below, returned by
     * getInstance.
     */
    private FeedManager() { }
    private static final FeedManager ourInstance = new FeedManager();
}
