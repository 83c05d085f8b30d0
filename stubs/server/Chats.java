// Part of the stand-in for the app's servers (see SkdServer): the chats, in memory. ARS's support
// chats (the supporters' queue, messages, read counters, the `chat` push) and SKD's personal,
// merchant (club and web), and staff chats with their messages and counters (the `skdChat` push).
package server;

import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.data.model.ChatAdmin;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.data.model.PostChatCounter;
import com.cynovel.citynet.ars.data.model.PostMessage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantChatCounter;
import com.cynovel.citynet.skd.data.model.PostCreateChat;
import com.cynovel.citynet.skd.data.model.PostMerchantsChatCounter;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;
import com.cynovel.citynet.skd.manager.chat.ChatsFeedManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.json;
import static server.SkdServer.list;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Chats implements SkdServer.Area {
    static final String MESSAGE_SENT = "SENT";

    final SkdServer server;
    /**
     * SKD chat messages by chat id, oldest first.
     */
    final Map<String, List<SkdChatMessage>> messages = new HashMap<>();

    Chats(SkdServer server) {
        this.server = server;
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        boolean ars = !c.segs.isEmpty() && c.segs.get(0).equals("ars");
        if (!(ars ? isSupport(c) : isSkd(c))) return null;
        User me = server.ars.user(c);
        if (me == null) return refused(c);
        return ars ? support(c, me) : skd(c, me);
    }

    // ---- ARS: support chats

    private boolean isSupport(Req c) {
        return c.is("GET", "ars/chats/queue") || c.is("POST", "ars/message/*") || c.is("POST", "ars/chat/*/counter");
    }

    private MockResponse support(Req c, User me) throws IOException {
        if (c.is("GET", "ars/chats/queue")) {
            // Supporters only: every chat that has messages, with its user and last message.
            if (!me.isChatAdmin()) return status(402);
            List<ChatAdmin> queue = new ArrayList<>();
            for (Ars.SupportChat s : server.ars.chats) {
                if (s.messages.isEmpty()) continue;
                ChatAdmin a = new ChatAdmin();
                a.id = s.chat.id;
                a.app = s.app;
                a.status = s.chat.status;
                a.lastSupporter = s.lastSupporter;
                a.whenCreated = s.chat.whenCreated;
                a.whenUpdated = s.chat.whenUpdated;
                a.totalMessages = s.chat.totalMessages;
                a.counters = s.chat.counters;
                a.lastMessage = s.messages.get(s.messages.size() - 1);
                a.users = Collections.singletonList(server.ars.users.get(s.owner));
                queue.add(a);
            }
            return list(c, queue);
        }
        Ars.SupportChat s = server.ars.chat(c.segs.get(2));
        // The owner and the supporters see a chat.
        if (s == null || !(me.isChatAdmin() || s.owner.equals(me.id))) return status(404);
        if (c.is("POST", "ars/chat/*/counter")) {
            PostChatCounter post = c.body(PostChatCounter.class);
            if (post == null) return status(400);
            setRead(s.chat.counters, me.id, Math.min(post.read, s.chat.totalMessages));
            return json(s.chat);
        }
        PostMessage post = c.body(PostMessage.class);
        if (post == null || post.data == null || post.data.trim().isEmpty()) return status(400);
        ChatMessage m = new ChatMessage();
        fill(m, s.chat.id, post);
        m.user = me;
        m.admin = !s.owner.equals(me.id);
        s.messages.add(m);
        s.chat.totalMessages++;
        s.chat.whenUpdated = m.whenUpdated;
        s.chat.status = m.admin ? Chat.STATUS_RESOLVED : Chat.STATUS_USER;
        if (m.admin) s.lastSupporter = me.id;
        setRead(s.chat.counters, me.id, s.chat.totalMessages);
        // A user's message goes to the supporters, a supporter's answer to the user.
        Map<String, String> data = new HashMap<>();
        data.put("change", "chat");
        data.put("chatID", s.chat.id);
        for (User u : new ArrayList<>(server.ars.users.values())) {
            if (!u.id.equals(me.id) && (m.admin ? u.id.equals(s.owner) : u.isChatAdmin())) {
                server.push(u.id, data, pushText(me, m.type, m.data));
            }
        }
        return json(m);
    }

    // ---- SKD: personal, merchant and staff chats

    private boolean isSkd(Req c) {
        for (String path : new String[]{"auth/user/chats", "auth/user/merchant/chats", "auth/user/merchant/*/chat",
                "merchant/*/chats/club", "merchant/*/chats/other", "merchant/*/chat", "chat/*", "messages/*"}) {
            if (c.is("GET", path)) return true;
        }
        for (String path : new String[]{"auth/user/chat/private", "chat/*/counter", "message/*",
                "merchant/chats/counters/filtered"}) {
            if (c.is("POST", path)) return true;
        }
        return false;
    }

    private MockResponse skd(Req c, User me) throws IOException {
        List<SkdChat> chats = server.skd.chats;
        if (c.is("GET", "auth/user/chats") || c.is("GET", "auth/user/merchant/chats")) {
            // The user's own chats: personal ones and those with merchants as a customer.
            boolean all = c.is("GET", "auth/user/chats");
            List<SkdChat> own = new ArrayList<>();
            for (SkdChat chat : chats) {
                if ((all || chat.merchant != null) && chat.users != null && chat.users.contains(me.id)) own.add(chat);
            }
            return list(c, own);
        }
        if (c.is("POST", "auth/user/chat/private")) {
            PostCreateChat post = c.body(PostCreateChat.class);
            if (post == null || post.users == null || post.users.isEmpty()) return status(400);
            Set<String> users = new LinkedHashSet<>();
            users.add(me.id);
            for (String id : post.users) {
                if (!server.ars.users.containsKey(id)) return status(404);
                users.add(id);
            }
            // The same people get the same chat back.
            for (SkdChat chat : chats) {
                if (chat.merchant == null && chat.users != null && new HashSet<>(chat.users).equals(users)) return json(chat);
            }
            return json(newChat(me.id, new ArrayList<>(users), null, c.header("X-OE-APP-KEY")));
        }
        if (c.is("GET", "auth/user/merchant/*/chat")) {
            // The customer's chat with a merchant, made on first ask.
            String mid = c.arg(0);
            if (gone(mid)) return status(404);
            for (SkdChat chat : chats) {
                if (mid.equals(chat.merchant) && me.id.equals(chat.owner) && !isStaffChat(chat)) return json(chat);
            }
            return json(newChat(me.id, new ArrayList<>(Collections.singletonList(me.id)), mid, c.header("X-OE-APP-KEY")));
        }
        if (c.is("POST", "merchant/chats/counters/filtered")) {
            PostMerchantsChatCounter post = c.body(PostMerchantsChatCounter.class);
            List<MerchantChatCounter> counters = new ArrayList<>();
            if (post != null && post.merchants != null) {
                for (String mid : post.merchants) {
                    if (server.skd.isStaff(me.id, mid)) counters.add(counter(mid, me.id));
                }
            }
            return json(counters);
        }
        if (c.is("GET", "merchant/*/chat") || c.is("GET", "merchant/*/chats/club") || c.is("GET", "merchant/*/chats/other")) {
            String mid = c.arg(0);
            if (gone(mid)) return status(404);
            if (!server.skd.isStaff(me.id, mid)) return status(402);
            if (c.is("GET", "merchant/*/chat")) return json(staffChat(mid));
            boolean club = c.is("GET", "merchant/*/chats/club");
            List<SkdChat> found = new ArrayList<>();
            for (SkdChat chat : chats) {
                if (mid.equals(chat.merchant) && !isStaffChat(chat)
                        && club == ChatsFeedManager.CLUB_APP_KEY.equals(chat.appKey)) found.add(chat);
            }
            return list(c, found);
        }

        // one chat, seen by its users, and a merchant chat also by the merchant's staff
        SkdChat chat = find(c.segs.get(1));
        if (chat == null || !sees(me.id, chat)) return status(404);
        if (c.is("GET", "chat/*")) return json(chat);
        if (c.is("POST", "chat/*/counter")) {
            PostChatCounter post = c.body(PostChatCounter.class);
            if (post == null) return status(400);
            setRead(chat.counters, me.id, Math.min(post.read, chat.totalMessages));
            return json(chat);
        }
        List<SkdChatMessage> all = messages(chat.id);
        if (c.is("GET", "messages/*")) {
            // The staff chat shows a member the messages from the time the member joined.
            long since = isStaffChat(chat) ? joined(me.id, chat.merchant) : 0;
            List<SkdChatMessage> shown = new ArrayList<>();
            for (SkdChatMessage m : all) {
                if (m.whenCreated >= since) shown.add(m);
            }
            return list(c, shown);
        }
        // 412: the merchant of the chat is gone.
        if (chat.merchant != null && gone(chat.merchant)) return status(412);
        PostMessage post = c.body(PostMessage.class);
        if (post == null || post.data == null || post.data.trim().isEmpty()) return status(400);
        SkdChatMessage m = new SkdChatMessage();
        fill(m, chat.id, post);
        m.userID = me.id;
        m.senderName = me.name;
        all.add(m);
        chat.totalMessages++;
        chat.lastMessage = m;
        chat.whenUpdated = m.whenUpdated;
        setRead(chat.counters, me.id, chat.totalMessages);
        Set<String> to = new LinkedHashSet<>();
        if (chat.users != null) to.addAll(chat.users);
        if (chat.owner != null) to.add(chat.owner);
        if (chat.merchant != null) {
            for (Skd.Staff s : server.skd.staff) {
                if (s.link.merchant != null && chat.merchant.equals(s.link.merchant.id)) to.add(s.userID);
            }
        }
        to.remove(me.id);
        Map<String, String> data = new HashMap<>();
        data.put("change", "skdChat");
        data.put("chatID", chat.id);
        for (String userId : to) {
            server.push(userId, data, pushText(me, m.type, m.data));
        }
        return json(m);
    }

    private SkdChat newChat(String owner, List<String> users, String merchant, String appKey) {
        SkdChat chat = new SkdChat();
        chat.id = newId();
        chat.owner = owner;
        chat.users = users;
        chat.merchant = merchant;
        chat.appKey = appKey;
        chat.status = "ACTIVE";
        chat.counters = new ArrayList<>();
        chat.whenCreated = chat.whenUpdated = now();
        server.skd.chats.add(chat);
        return chat;
    }

    /**
     * The merchant's one staff chat (no users: every staff member is in it), made on first ask.
     */
    private SkdChat staffChat(String mid) {
        for (SkdChat chat : server.skd.chats) {
            if (mid.equals(chat.merchant) && isStaffChat(chat)) return chat;
        }
        return newChat(server.skd.merchants.get(mid).userID, new ArrayList<String>(), mid, null);
    }

    /**
     * A merchant's unread count for a staff member: its club, web and staff chats, the staff chat
     * counted from the time the member joined.
     */
    private MerchantChatCounter counter(String mid, String userId) {
        MerchantChatCounter counter = new MerchantChatCounter();
        counter.merchantID = mid;
        for (SkdChat chat : server.skd.chats) {
            if (!mid.equals(chat.merchant)) continue;
            long before = 0;
            if (isStaffChat(chat)) {
                long since = joined(userId, mid);
                for (SkdChatMessage m : messages(chat.id)) {
                    if (m.whenCreated < since) before++;
                }
            }
            counter.allMessages += chat.totalMessages - before;
            counter.readMessages += Math.max(0, SkdServer.read(chat.counters, userId) - before);
        }
        return counter;
    }

    boolean sees(String userId, SkdChat chat) {
        if (chat.users != null && chat.users.contains(userId)) return true;
        return chat.merchant != null && server.skd.isStaff(userId, chat.merchant);
    }

    static boolean isStaffChat(SkdChat chat) {
        return chat.merchant != null && (chat.users == null || chat.users.isEmpty());
    }

    /**
     * When the user joined the merchant's staff (0 for the owner and for a link with no time).
     */
    long joined(String userId, String mid) {
        for (Skd.Staff s : server.skd.staff) {
            if (userId.equals(s.userID) && s.link.merchant != null && mid.equals(s.link.merchant.id)) {
                return s.link.whenCreated;
            }
        }
        return 0;
    }

    boolean gone(String mid) {
        Merchant merchant = server.skd.merchants.get(mid);
        return merchant == null || merchant.whenDeleted > 0;
    }

    SkdChat find(String id) {
        for (SkdChat chat : server.skd.chats) {
            if (chat.id.equals(id)) return chat;
        }
        return null;
    }

    List<SkdChatMessage> messages(String chatId) {
        List<SkdChatMessage> list = messages.get(chatId);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(chatId, list);
        }
        return list;
    }

    private static void fill(com.cynovel.citynet.ars.data.model.BaseChatMessage m, String chatId, PostMessage post) {
        m.id = newId();
        m.chat = chatId;
        m.type = post.type == null ? ChatMessage.TYPE_TEXT : post.type;
        m.data = post.data;
        m.serviceInfo = post.serviceInfo;
        m.status = MESSAGE_SENT;
        m.whenCreated = m.whenUpdated = now();
    }

    /**
     * The user's read count in the counters, the counter made on first use.
     */
    static void setRead(List<ChatCounter> counters, String userId, long read) {
        for (ChatCounter counter : counters) {
            if (userId.equals(counter.userID)) {
                counter.read = read;
                counter.whenUpdated = now();
                return;
            }
        }
        ChatCounter counter = new ChatCounter();
        counter.id = newId();
        counter.userID = userId;
        counter.read = read;
        counter.whenUpdated = now();
        counters.add(counter);
    }

    /**
     * The notification's text: the sender and the message, or "Image" for a picture.
     */
    static String pushText(User from, String type, String data) {
        return from.name + ": " + (ChatMessage.TYPE_IMAGE.equals(type) ? "Image" : data);
    }
}
