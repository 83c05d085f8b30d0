// Part of the stand-in for the app's servers (see SkdServer): SKD's cashier side, in memory. A
// merchant's staff confirm a client by an SMS code, accumulate and spend the client's bonuses at the
// merchant's own rates, bind a client's shown session QR to their merchant, and link QR stickers
// (aliases) to the merchant. Like sign-in, the SMS code goes to System.out.
package server;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostBalance;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.code6;
import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Cashier implements SkdServer.Area {
    /**
     * Milliseconds an SMS confirmation code lives.
     */
    static final long CODE_TTL = 5 * 60 * 1000;
    /**
     * Milliseconds a temporary session's QR code stays valid after it was made or last updated
     * (S POST auth/user/session/{session_id}/update sets its whenUpdated and answers 300 s).
     */
    static final long TEMP_TTL = 300 * 1000;

    final SkdServer server;
    /**
     * QR stickers by alias; other areas read them through Cashier.of(server).
     */
    final Map<String, Alias> aliases = new LinkedHashMap<>();
    /**
     * Session id to the SMS code sent for it (GET .../auth), until confirmed.
     */
    private final Map<String, Code> codes = new HashMap<>();
    /**
     * "merchantId/shownSessionId" to the client's session at that merchant, for the session QR
     * codes (skd://session/<id>) that a merchant has scanned.
     */
    private final Map<String, ClientSession> bound = new HashMap<>();

    private static class Code {
        String code;
        long expires;
    }

    Cashier(SkdServer server) {
        this.server = server;
    }

    static Cashier of(SkdServer server) {
        for (SkdServer.Area area : server.areas) {
            if (area instanceof Cashier) return (Cashier) area;
        }
        return null;
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        boolean served = c.is("POST", "client/*/session/*/balance/accumulate")
                || c.is("POST", "client/*/session/*/balance/spend") || c.is("GET", "client/*/session/*/auth")
                || c.is("GET", "client/*/temp/session/*") || c.is("GET", "alias/*")
                || c.is("POST", "alias/*/merchant/*") || c.is("DELETE", "alias/*");
        if (!served) return null;
        User me = server.ars.user(c);
        if (me == null) return refused(c);
        Skd skd = server.skd;

        if (c.is("GET", "alias/*")) {
            // A sticker nobody has linked yet reads as a free alias.
            Alias alias = aliases.get(c.arg(0));
            if (alias == null) {
                alias = new Alias();
                alias.alias = c.arg(0);
            }
            return json(Collections.singletonList(alias));
        }
        if (c.is("POST", "alias/*/merchant/*")) {
            Merchant merchant = skd.merchants.get(c.arg(1));
            if (merchant == null) return status(404);
            if (!isAdmin(me.id, merchant.id)) return status(402);
            Alias alias = aliases.get(c.arg(0));
            if (alias != null && alias.merchant != null && alias.merchant != merchant) return status(409);
            if (alias == null) {
                alias = new Alias();
                alias.id = newId();
                alias.alias = c.arg(0);
                aliases.put(alias.alias, alias);
            }
            alias.merchant = merchant;
            alias.whenDeleted = 0;
            return json(alias);
        }
        if (c.is("DELETE", "alias/*")) {
            // The merchant's admin frees the sticker; the agent (a client session of the sticker's
            // merchant) only drops itself from it.
            Alias alias = aliases.get(c.arg(0));
            if (alias == null || alias.merchant == null) return status(404);
            if (isAdmin(me.id, alias.merchant.id)) {
                alias.merchant = null;
                alias.agent = null;
                alias.whenDeleted = now();
                return done();
            }
            ClientSession agent = alias.agent == null ? null : find(alias.merchant.id, alias.agent);
            if (agent == null || agent.client == null || !me.id.equals(agent.client.arsID)) return status(402);
            alias.agent = null;
            return done();
        }

        Merchant merchant = skd.merchants.get(c.arg(0));
        if (merchant == null) return status(404);
        if (!skd.isStaff(me.id, merchant.id)) return status(402);

        if (c.is("GET", "client/*/temp/session/*")) {
            // The code that the client's app shows (skd://session/<id>): its temporary session, or
            // its last session at any merchant. It gets the client's session at this merchant.
            ClientSession shown = null;
            for (ClientSession s : skd.tempSessions) {
                if (s.id.equals(c.arg(1))) shown = s;
            }
            if (shown != null && shown.whenUpdated + TEMP_TTL < now()) return status(424);
            for (ClientSession s : skd.sessions) {
                if (shown == null && s.id.equals(c.arg(1))) shown = s;
            }
            if (shown == null || shown.client == null) return status(404);
            if (shown.whenDeleted != 0) return status(424);
            ClientSession session = null;
            for (ClientSession s : skd.sessions) {
                if (s.merchant == merchant && s.whenDeleted == 0 && sameClient(s, shown)) session = s;
            }
            if (session == null) {
                session = new ClientSession();
                session.merchant = merchant;
                session.client = shown.client;
                Skd.newSession(session, skd.sessions);
                welcome(session);
            }
            bound.put(merchant.id + "/" + shown.id, session);
            if (shown.client.arsID != null) {
                Map<String, String> data = new HashMap<>();
                data.put("change", "session");
                data.put("merchantID", merchant.id);
                data.put("sessionID", shown.id);
                server.push(shown.client.arsID, data, null);
            }
            return json(session);
        }

        ClientSession session = find(merchant.id, c.arg(1));
        if (session == null) return status(404);
        if (session.whenDeleted != 0) return status(424);

        if (c.is("GET", "client/*/session/*/auth")) {
            // Sends the client an SMS code, once while it lives (304 after that).
            Code sent = codes.get(session.id);
            if (sent != null && sent.expires > now()) return status(304);
            Code code = new Code();
            code.code = code6();
            code.expires = now() + CODE_TTL;
            codes.put(session.id, code);
            server.ars.codes.put(session.client.phone, code.code);
            System.out.println("SMS code for " + session.client.phone + ": " + code.code);
            return done();
        }

        PostBalance post = c.body(PostBalance.class);
        if (post == null) return status(400);
        if (post.otp != null) {
            // The client's code confirms the client (the SMS screen sends it with no change).
            Code sent = codes.get(session.id);
            if (sent == null || sent.expires < now()) return status(417);
            if (!sent.code.equals(post.otp)) return status(422);
            codes.remove(session.id);
            server.ars.codes.remove(session.client.phone);
            session.client.authed = true;
            welcome(session);
        }
        if (post.balanceChange == 0 && post.checkAmount == null) return json(groupBalance(session));
        if (!session.client.authed) return status(412);

        boolean accumulate = c.is("POST", "client/*/session/*/balance/accumulate");
        CustomerOperation op = new CustomerOperation();
        op.operatorID = me.id;
        op.mrn = post.mrn;
        op.receipt = post.receipt;
        op.checkAmount = post.checkAmount;
        long change;
        if (accumulate) {
            // The merchant's rate is in hundredths of a percent and sums are in hundredths.
            change = post.checkAmount != null ? merchant.cashBackRate * post.checkAmount / 10000 : post.balanceChange;
            if (change <= 0) return status(422);
            op.cacheBackRate = merchant.cashBackRate;
            merchant.accumulateSum += change;
            merchant.accumulateCnt++;
            merchant.merchantBalance -= change * merchant.accumulateCommissionRate / 10000;
        } else {
            change = post.balanceChange;
            if (post.coupon != null) {
                if (merchant.coupons != null) {
                    for (Coupon coupon : merchant.coupons) {
                        if (post.coupon.equals(coupon.id)) op.coupon = coupon;
                    }
                }
                if (op.coupon == null) return status(404);
                op.originalCouponID = op.coupon.id;
                change = op.coupon.value * 100;
            }
            if (change <= 0) return status(422);
            if (change > groupBalance(session).groupBalance) return status(412);
            merchant.spendSum += change;
            merchant.spendCnt++;
            merchant.merchantBalance -= change * merchant.spendCommissionRate / 10000;
        }
        record(session, accumulate ? CustomerOperation.ACCUMULATE : CustomerOperation.SPEND, accumulate ? change : -change, op);
        return json(session);
    }

    /**
     * The merchant's welcome bonus, once, for a confirmed client's session at the merchant.
     */
    void welcome(ClientSession session) {
        if (session.merchant.welcomeBonus <= 0 || session.client == null || !session.client.authed) return;
        for (CustomerOperation op : server.skd.operations) {
            if (op.merchantClient == session && CustomerOperation.IDENTIFICATION.equals(op.type)) return;
        }
        CustomerOperation op = new CustomerOperation();
        record(session, CustomerOperation.IDENTIFICATION, session.merchant.welcomeBonus, op);
    }

    /**
     * Changes the session's balance (a spend beyond it takes the rest from the client's other
     * sessions in the merchant's group), numbers and stores the operation, and tells the session.
     */
    private void record(ClientSession session, String type, long change, CustomerOperation op) {
        long before = groupBalance(session).groupBalance;
        op.initialBalance = session.balance;
        op.initialGroupBalance = before;
        long rest = change;
        if (change < 0 && session.balance < -change) {
            rest = -session.balance;
            long left = -change - session.balance;
            for (ClientSession s : server.skd.sessions) {
                if (left > 0 && s != session && s.balance > 0 && inGroup(s, session)) {
                    long take = Math.min(left, s.balance);
                    s.balance -= take;
                    left -= take;
                    s.whenUpdated = now();
                    server.skd.balanceChanged(s);
                }
            }
        }
        session.balance += rest;
        session.whenUpdated = now();
        op.id = newId();
        op.type = type;
        op.scope = change < 0 ? CustomerOperation.SPEND : CustomerOperation.ACCUMULATE;
        op.whenCreated = op.whenUpdated = now();
        op.balanceChange = Math.abs(change);
        op.finalBalance = session.balance;
        for (ClientSession s : server.skd.sessions) {
            if (inGroup(s, session)) groupBalance(s);
        }
        op.finalGroupBalance = groupBalance(session).groupBalance;
        op.mon = ++session.merchant.mon;
        op.merchantClient = session;
        server.skd.operations.add(op);
        server.skd.balanceChanged(session);
    }

    /**
     * Sets the session's groupBalance: its balance with the client's balances at the other
     * merchants of its merchant's group.
     */
    ClientSession groupBalance(ClientSession session) {
        long sum = session.balance;
        for (ClientSession s : server.skd.sessions) {
            if (s != session && inGroup(s, session)) sum += s.balance;
        }
        session.groupBalance = sum;
        return session;
    }

    private static boolean inGroup(ClientSession s, ClientSession session) {
        return s.whenDeleted == 0 && session.merchant.group != null && s.merchant.group != null
                && session.merchant.group.id != null && session.merchant.group.id.equals(s.merchant.group.id)
                && sameClient(s, session);
    }

    private static boolean sameClient(ClientSession a, ClientSession b) {
        return a.client == b.client || (a.client != null && b.client != null && a.client.phone != null
                && a.client.phone.equals(b.client.phone));
    }

    /**
     * The session at the merchant with this id, or the one a scanned session QR code was bound to.
     */
    private ClientSession find(String merchantId, String sessionId) {
        for (ClientSession s : server.skd.sessions) {
            if (s.id.equals(sessionId) && s.merchant.id.equals(merchantId)) return s;
        }
        return bound.get(merchantId + "/" + sessionId);
    }

    private boolean isAdmin(String userId, String merchantId) {
        for (Skd.Staff s : server.skd.staff) {
            if (userId.equals(s.userID) && s.link.admin && s.link.merchant != null
                    && merchantId.equals(s.link.merchant.id)) return true;
        }
        return false;
    }
}
