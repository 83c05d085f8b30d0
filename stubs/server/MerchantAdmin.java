// Part of the stand-in for the app's servers (see SkdServer): SKD's merchant administration, in
// memory: edit and delete a merchant (with the `merchant` push to its staff), keep-alives, the
// balance-cache counters, assistants, the merchant's balance with its Robokassa top-ups (the
// payment page stands in for the payment service and ends unpaid), its clients and their gifts.
package server;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.Assistants;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantBalanceOperation;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.data.model.MerchantUser;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.data.model.PostRobokassaPayment;
import com.cynovel.citynet.skd.data.model.RobokassaPayment;
import com.cynovel.citynet.skd.data.model.UserMerchant;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.MAPPER;
import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.list;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class MerchantAdmin implements SkdServer.Area {
    /**
     * The ARS role of the support staff, who serve as merchants' assistants.
     */
    static final String ASSISTANT_ROLE = "CHAT_ADMIN";
    private static final String[] PERIODS = {"day", "week", "month", "year"};

    private final SkdServer server;
    final List<MerchantBalanceOperation> balanceOperations = new ArrayList<>();
    /**
     * Robokassa payments by invoice number.
     */
    final Map<Long, Payment> payments = new LinkedHashMap<>();
    private long lastInvoice = 0;

    static class Payment {
        RobokassaPayment payment;
        String merchantId;
        boolean paid;
    }

    MerchantAdmin(SkdServer server) {
        this.server = server;
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        // the payment service's side: the page and where it ends, with no user
        if (c.is("GET", "payment/robokassa/page/*")) {
            Payment p = payments.get(number(c.arg(0)));
            if (p == null) return status(404);
            // Unlike Robokassa's real page, where the user pays, this one takes no input: it
            // answers at once with a 302 redirect to the fail address, or to the success address
            // if a result notice has already marked the invoice paid.
            String end = p.paid ? "success" : "fail";
            HttpUrl to = c.url.newBuilder().encodedPath("/payment/robokassa/" + end).query(null)
                    .addQueryParameter("InvId", String.valueOf(p.payment.invID))
                    .addQueryParameter("OutSum", String.valueOf(p.payment.outSumm)).build();
            return status(302).setHeader("Location", to.toString());
        }
        if (c.is("GET", "payment/robokassa/success") || c.is("GET", "payment/robokassa/fail")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body>" + c.segs.get(2) + "</body></html>");
        }
        if (c.is("POST", "payment/robokassa/result")) {
            // The payment service's notice that an invoice was paid.
            String form = new String(c.bytes(), "UTF-8");
            Payment p = payments.get(number(HttpUrl.parse("http://x/?" + form).queryParameter("InvId")));
            if (p == null) return status(404);
            if (!p.paid) paid(p);
            return new MockResponse().setBody("OK" + p.payment.invID);
        }

        if (!isServed(c)) return null;
        User me = server.ars.user(c);
        if (me == null) return refused(c);
        Skd skd = server.skd;

        if (c.is("GET", "merchant/assistants")) {
            Assistants a = new Assistants();
            a.assistants = new ArrayList<>();
            for (User u : server.ars.users.values()) {
                if (u.hasRole(ASSISTANT_ROLE)) a.assistants.add(u.id);
            }
            return json(a);
        }
        if (c.is("POST", "merchant/client/*/gift")) {
            ClientSession session = null;
            for (ClientSession s : skd.sessions) {
                if (s.id.equals(c.arg(0))) session = s;
            }
            if (session == null) return status(404);
            Skd.Staff admin = link(me.id, session.merchant.id);
            if (admin == null || !admin.link.admin) return status(403);
            PostBalance post = c.body(PostBalance.class);
            if (post == null || post.balanceChange <= 0) return status(400);
            MerchantGift gift = new MerchantGift();
            gift.id = newId();
            gift.balanceChange = post.balanceChange;
            gift.whenCreated = gift.whenUpdated = now();
            gift.sender = admin.link;
            gift.recipient = session;
            gift.senderName = me.name;
            skd.gifts.add(gift);
            // the merchant's balance pays for it
            MerchantBalanceOperation op = balanceOperation(session.merchant, MerchantBalanceOperation.TYPE_GIFT_AUTH,
                    -post.balanceChange, me.id);
            op.merchantClientOperation = operation(session, CustomerOperation.MERCHANT_GIFT, post.balanceChange, me.id);
            changed(session.merchant);
            if (session.client != null && session.client.arsID != null) {
                Map<String, String> data = pushData("gift", session.merchant.id);
                data.put("role", "recipient");
                server.push(session.client.arsID, data, null);
            }
            return done();
        }

        Merchant merchant = skd.merchants.get(c.arg(0));
        if (merchant == null) return status(404);
        Skd.Staff mine = link(me.id, merchant.id);
        if (mine == null) return status(403);
        if (c.is("POST", "merchant/*/user/keepalive")) {
            mine.lastSeen = now();
            return done();
        }
        if (c.is("GET", "merchant/*/operator/client/balance/cache")) {
            return list(c, counters(merchant, true));
        }
        if (c.is("GET", "merchant/*/users")) {
            // the current assistant (the staff area lists the staff, the removed ones included)
            List<MerchantUser> found = new ArrayList<>();
            for (Skd.Staff s : skd.staff) {
                if (s.assistant && s.link.merchant == merchant && s.link.whenDeleted == 0) found.add(user(s));
            }
            return list(c, found);
        }

        // the rest is the admins'
        if (!mine.link.admin) return status(403);
        if (c.is("PATCH", "merchant/*")) {
            // Only the fields that the body carries change (PostMerchant or MerchantFront).
            MAPPER.readerForUpdating(merchant).readValue(withIds(MAPPER.readTree(c.bytes())));
            merchant.id = c.arg(0);
            changed(merchant);
            return json(merchant);
        }
        if (c.is("DELETE", "merchant/*")) {
            Set<String> team = team(merchant.id);
            skd.merchants.remove(merchant.id);
            merchant.whenDeleted = now();
            // the staff's links stay, marked deleted, so their apps learn it
            for (Skd.Staff s : skd.staff) {
                if (s.link.merchant == merchant && s.link.whenDeleted == 0) s.link.whenDeleted = now();
            }
            for (String userId : team) {
                server.push(userId, pushData("merchant", merchant.id), null);
            }
            return done();
        }
        if (c.is("GET", "merchant/*/client/balance/cache")) {
            return list(c, counters(merchant, false));
        }
        if (c.is("POST", "merchant/*/assistant/*")) {
            User assistant = server.ars.users.get(c.arg(1));
            if (assistant == null || !assistant.hasRole(ASSISTANT_ROLE)) return status(404);
            Skd.Staff s = link(assistant.id, merchant.id);
            if (s == null) {
                s = new Skd.Staff();
                s.userID = assistant.id;
                s.link = new UserMerchant();
                s.link.whenCreated = s.link.whenUpdated = now();
                s.link.merchant = merchant;
                skd.staff.add(s);
            }
            s.link.admin = true;
            s.assistant = true;
            return done();
        }
        if (c.is("DELETE", "merchant/*/assistants")) {
            for (Skd.Staff s : skd.staff) {
                if (s.assistant && s.link.merchant == merchant && s.link.whenDeleted == 0) s.link.whenDeleted = now();
            }
            return done();
        }
        if (c.is("GET", "merchant/*/balance/operations")) {
            List<MerchantBalanceOperation> found = new ArrayList<>();
            for (MerchantBalanceOperation op : balanceOperations) {
                if (merchant.id.equals(op.merchant)) found.add(op);
            }
            return list(c, found);
        }
        if (c.is("GET", "merchant/*/clients")) {
            // the sessions that got or spent bonuses here
            Set<ClientSession> found = new LinkedHashSet<>();
            for (CustomerOperation op : skd.operations) {
                if (op.merchantClient != null && op.merchantClient.merchant == merchant) found.add(op.merchantClient);
            }
            return list(c, found);
        }
        if (c.is("POST", "payment/robokassa/merchant/*/request")) {
            PostRobokassaPayment post = c.body(PostRobokassaPayment.class);
            if (post == null || post.outSumm <= 0) return status(400);
            Payment p = new Payment();
            p.merchantId = merchant.id;
            p.payment = new RobokassaPayment();
            p.payment.id = newId();
            p.payment.whenCreated = p.payment.whenUpdated = now();
            p.payment.userID = me.id;
            p.payment.invID = ++lastInvoice;
            p.payment.outSumm = post.outSumm;
            p.payment.outSumCurrency = merchant.commissionCurrency != null ? merchant.commissionCurrency : "RUB";
            p.payment.paymentUrl = c.url.newBuilder().encodedPath("/payment/robokassa/page/" + p.payment.invID)
                    .query(null).build().toString();
            payments.put(p.payment.invID, p);
            return json(p.payment);
        }
        return null;
    }

    /**
     * The body as this type, each language string in it given an id as it is stored (the app keeps
     * them by id).
     */
    static <T> T withIds(Req c, Class<T> type) throws IOException {
        return c.bytes().length == 0 ? null : MAPPER.treeToValue(withIds(MAPPER.readTree(c.bytes())), type);
    }

    private static JsonNode withIds(JsonNode node) {
        if (node.isObject() && node.has("language") && !node.hasNonNull("id")) {
            ((ObjectNode) node).put("id", newId());
        }
        for (JsonNode child : node) withIds(child);
        return node;
    }

    /**
     * The paths served here that need a signed-in user.
     */
    private static boolean isServed(Req c) {
        return c.is("GET", "merchant/assistants") || c.is("POST", "merchant/client/*/gift")
                || c.is("POST", "merchant/*/user/keepalive") || c.is("GET", "merchant/*/operator/client/balance/cache")
                || (c.is("GET", "merchant/*/users") && "true".equals(c.q("filter_assistant")))
                || c.is("PATCH", "merchant/*") || c.is("DELETE", "merchant/*")
                || c.is("GET", "merchant/*/client/balance/cache") || c.is("POST", "merchant/*/assistant/*")
                || c.is("DELETE", "merchant/*/assistants") || c.is("GET", "merchant/*/balance/operations")
                || c.is("GET", "merchant/*/clients") || c.is("POST", "payment/robokassa/merchant/*/request");
    }

    /**
     * A gift takes effect when its recipient answers (S POST merchant/gift/{id}/status/{status}):
     * accepted, the bonuses reach the client's balance (a MERCHANT_GIFT operation); declined, the
     * merchant's balance gets them back.
     */
    void giftAnswered(MerchantGift gift) {
        ClientSession session = gift.recipient;
        if ("accepted".equals(gift.status)) {
            CustomerOperation op = operation(session, CustomerOperation.MERCHANT_GIFT, gift.balanceChange,
                    gift.sender == null ? null : findUser(gift.sender));
            session.balance += gift.balanceChange;
            session.whenUpdated = now();
            op.finalBalance = session.balance;
            server.skd.operations.add(op);
            server.skd.balanceChanged(session);
        } else if ("declined".equals(gift.status)) {
            balanceOperation(session.merchant, MerchantBalanceOperation.TYPE_GIFT_AUTH_DECLINE, gift.balanceChange,
                    session.client == null ? null : session.client.arsID);
            changed(session.merchant);
        }
    }

    private String findUser(UserMerchant link) {
        for (Skd.Staff s : server.skd.staff) {
            if (s.link == link) return s.userID;
        }
        return null;
    }

    /**
     * A paid invoice tops the merchant's balance up by its sum.
     */
    private void paid(Payment p) {
        p.paid = true;
        Merchant merchant = server.skd.merchants.get(p.merchantId);
        if (merchant == null) return;
        MerchantBalanceOperation op = balanceOperation(merchant, MerchantBalanceOperation.TYPE_TOPUP,
                p.payment.outSumm, p.payment.userID);
        op.topUpChannel = MerchantBalanceOperation.CHANNEL_ROBOKASSA;
        op.robokassaPayment = p.payment;
        changed(merchant);
    }

    private MerchantBalanceOperation balanceOperation(Merchant merchant, String type, long change, String userId) {
        MerchantBalanceOperation op = new MerchantBalanceOperation();
        op.id = newId();
        op.type = type;
        op.whenCreated = op.whenUpdated = now();
        op.initialBalance = merchant.merchantBalance;
        op.balanceChange = Math.abs(change);
        op.userID = userId;
        op.merchant = merchant.id;
        merchant.merchantBalance += change;
        balanceOperations.add(op);
        return op;
    }

    private CustomerOperation operation(ClientSession session, String type, long change, String operatorId) {
        CustomerOperation op = new CustomerOperation();
        op.id = newId();
        op.type = type;
        op.whenCreated = op.whenUpdated = now();
        op.initialBalance = session.balance;
        op.balanceChange = change;
        op.finalBalance = session.balance;
        op.operatorID = operatorId;
        op.merchantClient = session;
        return op;
    }

    /**
     * Marks the merchant changed and tells its staff (the `merchant` push).
     */
    void changed(Merchant merchant) {
        merchant.whenUpdated = now();
        for (String userId : team(merchant.id)) {
            server.push(userId, pushData("merchant", merchant.id), null);
        }
    }

    static Map<String, String> pushData(String change, String merchantId) {
        Map<String, String> data = new HashMap<>();
        data.put("change", change);
        data.put("merchantID", merchantId);
        return data;
    }

    /**
     * The users who work for the merchant.
     */
    Set<String> team(String merchantId) {
        Set<String> users = new LinkedHashSet<>();
        for (Skd.Staff s : server.skd.staff) {
            if (s.link.merchant != null && s.link.whenDeleted == 0 && merchantId.equals(s.link.merchant.id)) users.add(s.userID);
        }
        return users;
    }

    Skd.Staff link(String userId, String merchantId) {
        for (Skd.Staff s : server.skd.staff) {
            if (userId.equals(s.userID) && s.link.whenDeleted == 0 && s.link.merchant != null
                    && merchantId.equals(s.link.merchant.id)) return s;
        }
        return null;
    }

    private static MerchantUser user(Skd.Staff s) {
        MerchantUser u = new MerchantUser();
        u.id = s.link.merchant.id + ":" + s.userID;
        u.userID = s.userID;
        u.admin = s.link.admin;
        u.assistant = s.assistant;
        u.lastSeen = s.lastSeen;
        return u;
    }

    /**
     * The accumulate and spend totals of the merchant's operations per period (day, week, month,
     * year, starting at midnight in the merchant's time zone), per operator when asked.
     */
    private List<ObjectNode> counters(Merchant merchant, boolean perOperator) {
        Map<String, ObjectNode> rows = new LinkedHashMap<>();
        TimeZone zone = merchant.timeZone != null ? TimeZone.getTimeZone(merchant.timeZone) : TimeZone.getDefault();
        for (CustomerOperation op : server.skd.operations) {
            if (op.merchantClient == null || op.merchantClient.merchant != merchant) continue;
            boolean accumulate = CustomerOperation.ACCUMULATE.equals(op.type);
            if (!accumulate && !CustomerOperation.SPEND.equals(op.type)) continue;
            for (String period : PERIODS) {
                long start = periodStart(op.whenCreated, period, zone);
                String key = period + start + (perOperator ? "/" + op.operatorID : "");
                ObjectNode row = rows.get(key);
                if (row == null) {
                    row = MAPPER.createObjectNode();
                    row.put("periodType", period);
                    row.put("timeStart", start);
                    if (perOperator) row.put("operatorID", op.operatorID);
                    row.put("accumulateSum", 0L).put("spendSum", 0L).put("accumulateCnt", 0L).put("spendCnt", 0L);
                    rows.put(key, row);
                }
                String kind = accumulate ? "accumulate" : "spend";
                row.put(kind + "Sum", row.get(kind + "Sum").asLong() + Math.abs(op.balanceChange));
                row.put(kind + "Cnt", row.get(kind + "Cnt").asLong() + 1);
            }
        }
        return new ArrayList<>(rows.values());
    }

    static long periodStart(long time, String period, TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (period.equals("week")) {
            calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (period.equals("month")) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else if (period.equals("year")) {
            calendar.set(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
