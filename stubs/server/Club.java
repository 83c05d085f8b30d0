// Part of the stand-in for the app's servers (see SkdServer): the customer's side of SKD (CLUB):
// operations, leaving a merchant, transfers between customers and their answers, answers to
// merchant gifts, the customer's partner aliases, a session joining a till, and the client-session
// websocket (/session/socket), which tells an app that its session's balance changed.
package server;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.data.model.Client;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.data.model.PostTransfer;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.MAPPER;
import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.list;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Club implements SkdServer.Area {
    final SkdServer server;
    /**
     * The open websockets of each client session, by session id (the app sends it first).
     */
    final Map<String, List<WebSocket>> sockets = new HashMap<>();

    Club(SkdServer server) {
        this.server = server;
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        if (c.is("GET", "session/socket")) return new MockResponse().withWebSocketUpgrade(new Socket());
        if (c.is("POST", "checkout/*/merchant/*/client/*")) {
            // The customer's app joins a till's checkout with its session at that merchant.
            CheckoutSession checkout = server.skd.checkouts.get(c.arg(0));
            ClientSession session = session(c.arg(1), c.arg(2));
            if (checkout == null || session == null) return status(404);
            if (checkout.merchant != null && !checkout.merchant.id.equals(c.arg(1))) return status(409);
            checkout.clientSession = session;
            return done();
        }
        boolean mine = c.is("GET", "auth/user/operations") || c.is("DELETE", "auth/user/merchant/client/*")
                || c.is("POST", "client/*/session/*/transfer") || c.is("POST", "transfer/*/status/*")
                || c.is("POST", "merchant/gift/*/status/*") || c.is("GET", "client/*/session/*/alias")
                || c.is("POST", "alias/*/agent/*");
        if (!mine) return null;
        User me = server.ars.user(c);
        if (me == null) return refused(c);

        if (c.is("GET", "client/*/session/*/alias")) {
            // The customer's own partner alias at the merchant, made on first asking.
            ClientSession session = session(c.arg(0), c.arg(1));
            if (session == null || !isOwn(session, me)) return status(404);
            Map<String, Alias> aliases = Cashier.of(server).aliases;
            for (Alias a : aliases.values()) {
                if (a.merchant == session.merchant && session.id.equals(a.agent)) return json(a);
            }
            Alias alias = new Alias();
            alias.id = newId();
            alias.alias = alias.id.substring(0, 8);
            alias.merchant = session.merchant;
            alias.agent = session.id;
            aliases.put(alias.alias, alias);
            return json(alias);
        }
        if (c.is("POST", "alias/*/agent/*")) {
            // A free sticker becomes the customer's: it leads to the session's merchant, with the
            // customer as the agent of whoever joins by it.
            ClientSession session = null;
            for (ClientSession s : server.skd.sessions) {
                if (s.id.equals(c.arg(1)) && isOwn(s, me)) session = s;
            }
            if (session == null) return status(404);
            Map<String, Alias> aliases = Cashier.of(server).aliases;
            Alias alias = aliases.get(c.arg(0));
            if (alias != null && (alias.merchant != null && alias.merchant != session.merchant
                    || alias.agent != null && !alias.agent.equals(session.id))) return status(409);
            if (alias == null) {
                alias = new Alias();
                alias.id = newId();
                alias.alias = c.arg(0);
                aliases.put(alias.alias, alias);
            }
            alias.merchant = session.merchant;
            alias.agent = session.id;
            alias.whenDeleted = 0;
            return json(alias);
        }
        if (c.is("GET", "auth/user/operations")) {
            List<CustomerOperation> own = new ArrayList<>();
            for (CustomerOperation op : server.skd.operations) {
                if (op.merchantClient != null && isOwn(op.merchantClient, me)) own.add(op);
            }
            return list(c, own);
        }
        if (c.is("DELETE", "auth/user/merchant/client/*")) {
            // The customer leaves a merchant: the session goes, and the user's other apps drop it.
            ClientSession session = null;
            for (ClientSession s : server.skd.sessions) {
                if (s.id.equals(c.arg(0)) && isOwn(s, me)) session = s;
            }
            if (session == null) return status(404);
            server.skd.sessions.remove(session);
            Map<String, String> data = new HashMap<>();
            data.put("change", "merchantClient");
            data.put("merchantClientID", session.id);
            server.push(me.id, data, null);
            return done();
        }
        if (c.is("POST", "client/*/session/*/transfer")) {
            // Bonuses (or, with 0, an invitation) for another SKD user, found by phone. The sum
            // leaves the sender's balance now and comes back if the transfer is declined.
            ClientSession from = session(c.arg(0), c.arg(1));
            PostTransfer post = c.body(PostTransfer.class);
            if (from == null || !isOwn(from, me)) return status(404);
            if (post == null || post.phone == null || post.balanceChange < 0) return status(400);
            if (post.balanceChange > from.balance) return status(409);
            Client to = null;
            for (Client known : server.skd.clients.values()) {
                if (post.phone.equals(known.phone)) to = known;
            }
            if (to == null) return status(404);
            if (to.arsID != null && to.arsID.equals(me.id)) return status(409);
            TransferMerchantClientBalance t = new TransferMerchantClientBalance();
            t.id = newId();
            t.whenCreated = t.whenUpdated = now();
            t.sender = from;
            t.recipient = to;
            t.balanceChange = t.finalBalanceChange = post.balanceChange;
            t.senderName = me.name;
            server.skd.transfers.add(t);
            if (t.balanceChange > 0) change(from, CustomerOperation.TRANSFER, -t.balanceChange);
            if (to.arsID != null) push(to.arsID, "transfer", "recipient", from.merchant.id);
            return json(t);
        }
        if (c.is("POST", "transfer/*/status/*")) {
            TransferMerchantClientBalance t = null;
            for (TransferMerchantClientBalance known : server.skd.transfers) {
                if (known.id.equals(c.arg(0))) t = known;
            }
            if (t == null) return status(404);
            String answer = c.arg(1);
            boolean recipient = me.id.equals(t.recipient.arsID);
            boolean sender = isOwn(t.sender, me);
            boolean allowed = TransferMerchantClientBalance.STATUS_CANCELED.equals(answer) ? sender
                    : recipient && (TransferMerchantClientBalance.STATUS_ACCEPTED.equals(answer)
                    || TransferMerchantClientBalance.STATUS_DECLINED.equals(answer));
            if (!allowed) return status(sender || recipient ? 400 : 404);
            // Answered already: nothing changes.
            if (t.status != null) return status(304);
            t.status = answer;
            t.whenUpdated = now();
            if (TransferMerchantClientBalance.STATUS_ACCEPTED.equals(answer)) {
                change(sessionOf(t.recipient, t.sender), CustomerOperation.TRANSFER, t.finalBalanceChange);
            } else if (t.balanceChange > 0) {
                change(t.sender, CustomerOperation.TRANSFER, t.balanceChange);
            }
            push(t.sender.client.arsID, "transfer", "sender", t.sender.merchant.id);
            return json(t);
        }
        if (c.is("POST", "merchant/gift/*/status/*")) {
            // The customer takes or declines a merchant's gift; taken, its sum joins the balance.
            MerchantGift gift = null;
            for (MerchantGift known : server.skd.gifts) {
                if (known.id.equals(c.arg(0))) gift = known;
            }
            if (gift == null || gift.recipient == null || !isOwn(gift.recipient, me)) return status(404);
            String answer = c.arg(1);
            if (!TransferMerchantClientBalance.STATUS_ACCEPTED.equals(answer)
                    && !TransferMerchantClientBalance.STATUS_DECLINED.equals(answer)) return status(400);
            if (gift.status != null) return status(304);
            gift.status = answer;
            gift.whenUpdated = now();
            for (SkdServer.Area area : server.areas) {
                if (area instanceof MerchantAdmin) ((MerchantAdmin) area).giftAnswered(gift);
            }
            Cashier.of(server).groupBalance(gift.recipient);
            String merchantId = gift.recipient.merchant.id;
            for (Skd.Staff s : server.skd.staff) {
                if (s.link.merchant != null && merchantId.equals(s.link.merchant.id)) {
                    push(s.userID, "gift", "sender", merchantId);
                }
            }
            return json(gift);
        }
        return null;
    }

    /**
     * Tells each websocket of this session that its balance changed.
     */
    void balanceChanged(ClientSession session) {
        List<WebSocket> open = sockets.get(session.id);
        if (open == null) return;
        for (WebSocket ws : open) {
            ws.send("{\"type\":\"balanceChanges\",\"balance\":" + session.balance + "}");
        }
    }

    /**
     * One websocket: the first frame names the session ({"Authorization":"<session_id>"}).
     */
    private class Socket extends WebSocketListener {
        private String sessionId;

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (server) {
                if (sessionId != null) return;
                try {
                    JsonNode auth = MAPPER.readTree(text).get("Authorization");
                    if (auth == null) return;
                    sessionId = auth.asText();
                } catch (IOException e) {
                    ws.close(1003, "not JSON");
                    return;
                }
                List<WebSocket> open = sockets.get(sessionId);
                if (open == null) sockets.put(sessionId, open = new ArrayList<>());
                open.add(ws);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            drop(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            drop(ws);
        }

        private void drop(WebSocket ws) {
            synchronized (server) {
                List<WebSocket> open = sessionId == null ? null : sockets.get(sessionId);
                if (open != null) open.remove(ws);
            }
        }
    }

    /**
     * Adds the sum to the session's balance, records the operation (its balanceChange unsigned, as
     * the cashier's are) and tells the session's websockets.
     */
    private void change(ClientSession s, String type, long sum) {
        Cashier cashier = Cashier.of(server);
        CustomerOperation op = new CustomerOperation();
        op.id = newId();
        op.type = type;
        op.scope = sum < 0 ? CustomerOperation.SPEND : CustomerOperation.ACCUMULATE;
        op.whenCreated = op.whenUpdated = now();
        op.balanceChange = Math.abs(sum);
        op.initialBalance = s.balance;
        op.initialGroupBalance = cashier.groupBalance(s).groupBalance;
        s.balance += sum;
        s.whenUpdated = op.whenCreated;
        op.finalBalance = s.balance;
        op.finalGroupBalance = cashier.groupBalance(s).groupBalance;
        op.merchantClient = s;
        server.skd.operations.add(op);
        server.skd.balanceChanged(s);
    }

    /**
     * The client's session at the merchant of the other session, made when it has none.
     */
    private ClientSession sessionOf(Client client, ClientSession other) {
        for (ClientSession s : server.skd.sessions) {
            if (s.merchant == other.merchant && s.client == client) return s;
        }
        ClientSession session = new ClientSession();
        session.merchant = other.merchant;
        session.client = client;
        return Skd.newSession(session, server.skd.sessions);
    }

    private ClientSession session(String merchantId, String sessionId) {
        for (ClientSession s : server.skd.sessions) {
            if (s.id.equals(sessionId) && s.merchant != null && s.merchant.id.equals(merchantId)) return s;
        }
        return null;
    }

    private static boolean isOwn(ClientSession s, User me) {
        return s.client != null && me.id.equals(s.client.arsID);
    }

    private void push(String userId, String change, String role, String merchantId) {
        Map<String, String> data = new HashMap<>();
        data.put("change", change);
        data.put("role", role);
        data.put("merchantID", merchantId);
        server.push(userId, data, null);
    }
}
