// Part of the stand-in for the app's servers (see SkdServer): SKD, the cashback server (SKD users,
// merchants and their staff, groups, chats, client sessions, transfers, gifts, checkouts), in
// memory. Users are ARS users: requests carry the ARS access token.
package server;

import com.cynovel.citynet.ars.data.model.Role;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.data.model.Client;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Configuration;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.SummaryChatCounter;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.data.model.UserGroup;
import com.cynovel.citynet.skd.data.model.UserMerchant;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.MAPPER;
import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.list;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Skd {
    final SkdServer server;
    /**
     * SKD users, by ARS user id.
     */
    final Map<String, Client> clients = new HashMap<>();
    final Map<String, Merchant> merchants = new LinkedHashMap<>();
    /**
     * Who works for which merchant (owner, admins, staff).
     */
    final List<Staff> staff = new ArrayList<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<UserGroup> groupAdmins = new ArrayList<>();
    final List<SkdChat> chats = new ArrayList<>();
    /**
     * A customer's account at a merchant (client.arsID is the customer).
     */
    final List<ClientSession> sessions = new ArrayList<>();
    /**
     * Sessions made by POST /auth/user/temp/session, not tied to a merchant.
     */
    final List<ClientSession> tempSessions = new ArrayList<>();
    final List<TransferMerchantClientBalance> transfers = new ArrayList<>();
    final List<MerchantGift> gifts = new ArrayList<>();
    final Map<String, CheckoutSession> checkouts = new LinkedHashMap<>();
    /**
     * Checkout id to the id of the till's app that made it.
     */
    final Map<String, String> checkoutApps = new HashMap<>();
    /**
     * Every balance change of a client session (accumulate, spend, gift, transfer...), oldest
     * first: the customer's operations and the merchant's reports read it.
     */
    final List<CustomerOperation> operations = new ArrayList<>();

    static class Staff {
        String userID;
        UserMerchant link;
        /**
         * The last keep-alive (S POST merchant/{id}/user/keepalive), and whether the user is the
         * merchant's assistant (S POST merchant/{id}/assistant/{ars_id}).
         */
        long lastSeen;
        boolean assistant;
    }

    Skd(SkdServer server) {
        this.server = server;
    }

    MockResponse handle(Req c) throws IOException {
        if (c.is("POST", "checkout")) {
            // A till that nobody has signed in to yet: it needs a registered app (401 makes the
            // app register one).
            if (!server.ars.appKnown(c)) return status(401);
            CheckoutSession checkout = new CheckoutSession();
            checkout.id = newId();
            checkouts.put(checkout.id, checkout);
            checkoutApps.put(checkout.id, c.header("X-OE-UAPP-KEY"));
            return json(checkout);
        }
        if (c.is("GET", "app/configuration")) {
            Configuration configuration = new Configuration();
            configuration.availableCurrencies = Arrays.asList(Merchant.CURRENCY_CUPID, Merchant.CURRENCY_RUB,
                    Merchant.CURRENCY_DOLLAR, Merchant.CURRENCY_EURO);
            return json(configuration);
        }

        // everything below needs a signed-in user
        User me = server.ars.user(c);
        if (c.is("GET", "file/*")) return server.getFile(c, c.arg(0), me);
        // a web session by phone (F POST client/{merchant_id}/session) comes without a user
        if (me == null && !c.is("POST", "client/*/session")) return isServed(c) ? refused(c) : null;

        if (c.is("PUT", "file")) {
            return server.putFile(c, me);
        }
        if (c.is("POST", "auth/user/create")) {
            // Makes the signed-in ARS user an SKD user (found by role SKD_MERCHANT from then on).
            PostCreateSession post = c.body(PostCreateSession.class);
            Client client = clients.get(me.id);
            if (client == null) {
                client = new Client();
                client.id = newId();
                client.arsID = me.id;
                clients.put(me.id, client);
            }
            client.authed = true;
            client.phone = post != null && post.phone != null ? post.phone : me.authPhones.get(0).number;
            if (post != null && post.language != null) client.language = post.language;
            server.ars.grantRole(me.id, Role.SKD_MERCHANT);
            return done();
        }

        // chats
        if (c.is("GET", "chats/counters/summary")) {
            SummaryChatCounter summary = new SummaryChatCounter();
            for (SkdChat chat : chats) {
                if (chat.users == null || !chat.users.contains(me.id)) continue;
                long read = SkdServer.read(chat.counters, me.id);
                if (chat.merchant == null) {
                    summary.chats++;
                    summary.totalMessages += chat.totalMessages;
                    summary.read += read;
                } else {
                    summary.merchantChats++;
                    summary.merchantTotalMessages += chat.totalMessages;
                    summary.merchantRead += read;
                }
            }
            return json(summary);
        }
        if (c.is("PATCH", "auth/user/chats/self")) {
            // The user's chats with merchants are from now on with this app (CLUB sends it).
            String appKey = c.header("X-OE-APP-KEY");
            for (SkdChat chat : chats) {
                if (chat.merchant != null && chat.users != null && chat.users.contains(me.id)) {
                    chat.appKey = appKey;
                }
            }
            return done();
        }
        if (c.is("GET", "auth/user/chats/private")) {
            List<SkdChat> own = new ArrayList<>();
            for (SkdChat chat : chats) {
                if (chat.merchant == null && chat.users != null && chat.users.contains(me.id)) own.add(chat);
            }
            return list(c, own);
        }

        // merchants and groups
        if (c.is("GET", "user/merchants")) {
            List<ObjectNode> links = new ArrayList<>();
            for (Staff s : staff) {
                // the signed-in user's own links, the ones they were removed from included
                if (!me.id.equals(s.userID)) continue;
                ObjectNode node = MAPPER.valueToTree(s.link);
                node.put("userID", s.userID);
                links.add(node);
            }
            return list(c, links);
        }
        if (c.is("GET", "merchant/groups")) {
            // The groups of the user that filter_userID names: made by them (deleted ones too), ever
            // administered by them, or holding a merchant they work for.
            String userId = c.q("filter_userID") != null ? c.q("filter_userID") : me.id;
            List<Group> found = new ArrayList<>();
            for (Group g : groups.values()) {
                boolean theirs = userId.equals(g.userID);
                for (UserGroup a : groupAdmins) theirs |= a.group == g && userId.equals(a.userID);
                for (Staff s : staff) {
                    theirs |= userId.equals(s.userID) && s.link.whenDeleted == 0 && s.link.merchant.group != null
                            && g.id.equals(s.link.merchant.group.id);
                }
                if (theirs) found.add(g);
            }
            return json(found);
        }
        if (c.is("GET", "merchant/group/admin/*/groups")) {
            List<UserGroup> found = new ArrayList<>();
            for (UserGroup g : groupAdmins) {
                if (c.arg(0).equals(g.userID)) found.add(g);
            }
            return list(c, found);
        }
        if (c.is("GET", "merchant/*")) {
            Merchant merchant = merchants.get(c.arg(0));
            return merchant == null ? status(404) : json(merchant);
        }
        if (c.is("POST", "merchant")) {
            // The body is a PostMerchant, whose fields all are Merchant's; the maker owns it.
            Merchant merchant = MerchantAdmin.withIds(c, Merchant.class);
            if (merchant == null) return status(400);
            merchant.id = newId();
            merchant.userID = me.id;
            merchant.whenCreated = merchant.whenUpdated = now();
            Storefront.giveIds(merchant.coupons);
            // A catalog type with a catalog gets its shop in BMS.
            if (!"not_selected".equals(merchant.catalogType)) merchant.bmsShopId = newId();
            if (merchant.coupons == null) merchant.coupons = new ArrayList<>();
            merchants.put(merchant.id, merchant);
            Staff owner = new Staff();
            owner.userID = me.id;
            owner.link = new UserMerchant();
            owner.link.admin = true;
            owner.link.merchant = merchant;
            staff.add(owner);
            return json(merchant);
        }
        if (c.is("GET", "auth/user/merchants")) {
            List<ClientSession> own = new ArrayList<>();
            for (ClientSession s : sessions) {
                if (s.client != null && me.id.equals(s.client.arsID)) own.add(s);
            }
            return list(c, own);
        }

        // client sessions
        if (c.is("POST", "client/*/session")) {
            // One session per phone at a merchant: asking again gets the same one back.
            Merchant merchant = merchants.get(c.arg(0));
            PostCreateSession post = c.body(PostCreateSession.class);
            if (merchant == null) return status(404);
            if (post == null || post.phone == null) return status(400);
            for (ClientSession s : sessions) {
                if (s.merchant == merchant && post.phone.equals(s.client.phone)) return json(s);
            }
            ClientSession session = new ClientSession();
            session.merchant = merchant;
            for (Client known : clients.values()) {
                if (post.phone.equals(known.phone)) session.client = known;
            }
            if (session.client == null) {
                session.client = new Client();
                session.client.id = newId();
                session.client.phone = post.phone;
            }
            newSession(session, sessions);
            Cashier.of(server).welcome(session);
            return json(session);
        }
        if (c.is("GET", "client/*/session/*")) {
            // The customer's own session, or one at a merchant the user works for.
            for (ClientSession s : sessions) {
                if (s.id.equals(c.arg(1)) && s.merchant.id.equals(c.arg(0))
                        && (me.id.equals(s.client.arsID) || isStaff(me.id, s.merchant.id))) return json(s);
            }
            return status(404);
        }
        if (c.is("POST", "auth/user/temp/session")) {
            // The signed-in SKD user's, with no merchant until one scans its QR code.
            ClientSession session = new ClientSession();
            session.client = clients.get(me.id);
            return session.client == null ? status(404) : json(newSession(session, tempSessions));
        }

        // transfers and gifts
        if (c.is("GET", "auth/user/transfers/in")) {
            List<TransferMerchantClientBalance> found = new ArrayList<>();
            for (TransferMerchantClientBalance t : transfers) {
                if (t.recipient != null && me.id.equals(t.recipient.arsID)) found.add(t);
            }
            return list(c, found);
        }
        if (c.is("GET", "auth/user/transfers/out")) {
            List<TransferMerchantClientBalance> found = new ArrayList<>();
            for (TransferMerchantClientBalance t : transfers) {
                if (t.sender != null && t.sender.client != null && me.id.equals(t.sender.client.arsID)) found.add(t);
            }
            return list(c, found);
        }
        if (c.is("GET", "auth/user/gifts")) {
            List<MerchantGift> found = new ArrayList<>();
            for (MerchantGift g : gifts) {
                if (g.recipient != null && g.recipient.client != null && me.id.equals(g.recipient.client.arsID)) {
                    found.add(g);
                }
            }
            return list(c, found);
        }
        if (c.is("GET", "merchant/user/gifts")) {
            // Gifts sent from the merchants the user works for.
            List<MerchantGift> found = new ArrayList<>();
            for (MerchantGift g : gifts) {
                if (g.sender != null && g.sender.merchant != null && isStaff(me.id, g.sender.merchant.id)) {
                    found.add(g);
                }
            }
            return list(c, found);
        }

        // checkouts
        if (c.is("GET", "checkout/*")) {
            CheckoutSession checkout = checkouts.get(c.arg(0));
            return checkout == null ? status(404) : json(checkout);
        }
        if (c.is("DELETE", "checkout/*")) {
            return checkouts.remove(c.arg(0)) == null ? status(404) : done();
        }
        if (c.is("POST", "checkout/*/reset")) {
            CheckoutSession checkout = checkouts.get(c.arg(0));
            if (checkout == null) return status(404);
            checkout.clientSession = null;
            return json(checkout);
        }
        return null;
    }

    /**
     * Whether the path (with a user) is one this class serves, so a request without a user gets
     * 401/403 there and "not served" elsewhere.
     */
    boolean isServed(Req c) {
        for (String path : new String[]{"auth/user/create", "checkout/*/reset", "merchant", "client/*/session",
                "auth/user/temp/session"}) {
            if (c.is("POST", path)) return true;
        }
        for (String path : new String[]{"chats/counters/summary", "auth/user/chats/private", "user/merchants",
                "merchant/groups", "merchant/group/admin/*/groups", "merchant/*", "auth/user/merchants",
                "auth/user/transfers/in", "auth/user/transfers/out", "auth/user/gifts", "merchant/user/gifts",
                "checkout/*", "client/*/session/*"}) {
            if (c.is("GET", path)) return true;
        }
        return c.is("PATCH", "auth/user/chats/self") || c.is("DELETE", "checkout/*") || c.is("PUT", "file");
    }

    /**
     * Called after a session's balance changed, so that the session's websocket can tell its app.
     */
    void balanceChanged(ClientSession session) {
        for (SkdServer.Area area : server.areas) {
            if (area instanceof Club) ((Club) area).balanceChanged(session);
        }
    }

    /**
     * Gives the session an id and its times and adds it to the list.
     */
    static ClientSession newSession(ClientSession session, List<ClientSession> list) {
        session.id = newId();
        session.whenCreated = session.whenUpdated = now();
        list.add(session);
        return session;
    }

    boolean isStaff(String userId, String merchantId) {
        for (Staff s : staff) {
            if (userId.equals(s.userID) && s.link.whenDeleted == 0 && s.link.merchant != null
                    && merchantId.equals(s.link.merchant.id)) {
                return true;
            }
        }
        return false;
    }
}
