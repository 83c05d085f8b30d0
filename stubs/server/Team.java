// Part of the stand-in for the app's servers (see SkdServer): a merchant's staff and admins, groups
// of merchants and their admins, the customers' ratings and the merchant's reports, in SKD's state,
// with the staff and group-admin pushes.
package server;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantUser;
import com.cynovel.citynet.skd.data.model.PostGroup;
import com.cynovel.citynet.skd.data.model.PostRating;
import com.cynovel.citynet.skd.data.model.UserGroup;
import com.cynovel.citynet.skd.data.model.UserMerchant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.list;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Team implements SkdServer.Area {
    private final SkdServer server;
    private final Skd skd;

    Team(SkdServer server) {
        this.server = server;
        this.skd = server.skd;
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        if (!isServed(c)) return null;
        User me = server.ars.user(c);
        if (me == null) return refused(c);

        if (c.is("GET", "users/role/*")) {
            // ARS: the users with this role (the app filters by filter_authPhones.number).
            List<User> found = new ArrayList<>();
            for (User u : server.ars.users.values()) {
                if (u.hasRole(c.arg(0))) found.add(u);
            }
            return list(c, found);
        }

        // ratings
        if (c.is("POST", "client/*/session/*/rating")) {
            // The customer rates the merchant of their own session, from 10 to 50 (tenths of a cup).
            ClientSession session = null;
            for (ClientSession s : skd.sessions) {
                if (s.id.equals(c.arg(1)) && s.merchant != null && s.merchant.id.equals(c.arg(0))) session = s;
            }
            if (session == null) return status(404);
            if (session.client == null || !me.id.equals(session.client.arsID)) return status(403);
            PostRating post = c.body(PostRating.class);
            if (post == null || post.rating < 10 || post.rating > 50) return status(400);
            session.rating = post.rating;
            session.review = post.review;
            session.lastRatingTm = session.whenUpdated = now();
            long sum = 0;
            long count = 0;
            for (ClientSession s : skd.sessions) {
                if (s.merchant == session.merchant && s.rating > 0) {
                    sum += s.rating;
                    count++;
                }
            }
            session.merchant.averageRating = sum / count;
            session.merchant.ratingCnt = count;
            return json(session);
        }

        // groups
        if (c.is("POST", "merchant/group")) {
            PostGroup post = c.body(PostGroup.class);
            if (post == null || post.name == null || post.name.trim().isEmpty()) return status(400);
            Group group = new Group();
            group.id = newId();
            group.userID = me.id;
            group.name = post.name;
            group.whenCreated = group.whenUpdated = now();
            skd.groups.put(group.id, group);
            // the maker is its first admin
            UserGroup owner = new UserGroup();
            owner.id = newId();
            owner.userID = me.id;
            owner.group = group;
            owner.admin = true;
            owner.whenCreated = owner.whenUpdated = now();
            skd.groupAdmins.add(owner);
            return json(group);
        }
        if (c.segs.get(1).equals("group")) {
            Group group = skd.groups.get(c.segs.get(2));
            if (group == null || group.whenDeleted > 0) return status(404);
            if (!isGroupAdmin(me.id, group)) return status(403);
            if (c.is("PATCH", "merchant/group/*")) {
                PostGroup post = c.body(PostGroup.class);
                if (post == null || post.name == null || post.name.trim().isEmpty()) return status(400);
                group.name = post.name;
                group.whenUpdated = now();
                return json(group);
            }
            if (c.is("DELETE", "merchant/group/*")) {
                // Only its maker deletes it; its merchants stay, without a group.
                if (!me.id.equals(group.userID)) return status(403);
                group.whenDeleted = group.whenUpdated = now();
                for (Merchant m : skd.merchants.values()) {
                    if (m.group != null && group.id.equals(m.group.id)) m.group = null;
                }
                for (UserGroup g : skd.groupAdmins) {
                    if (g.group == group && g.whenDeleted == 0) g.whenDeleted = group.whenDeleted;
                }
                return done();
            }
            if (c.is("GET", "merchant/group/*/admins")) {
                List<UserGroup> found = new ArrayList<>();
                for (UserGroup g : skd.groupAdmins) {
                    if (g.group == group) found.add(g);
                }
                return list(c, found);
            }
            // merchant/group/*/user/*/admin
            String userId = c.segs.get(4);
            UserGroup admin = groupAdmin(userId, group);
            if (c.verb.equals("POST")) {
                if (!server.ars.users.containsKey(userId)) return status(404);
                if (admin != null) return status(409);
                admin = new UserGroup();
                admin.id = newId();
                admin.userID = userId;
                admin.group = group;
                admin.admin = true;
                admin.whenCreated = now();
                skd.groupAdmins.add(admin);
            } else {
                if (admin == null) return status(404);
                if (admin.userID.equals(group.userID)) return status(403);
                admin.whenDeleted = now();
            }
            admin.whenUpdated = now();
            Map<String, String> data = new HashMap<>();
            data.put("change", c.verb.equals("POST") ? "addAdminToMerchantGroup" : "removeAdminFromMerchantGroup");
            data.put("groupID", group.id);
            server.push(admin.userID, data, null);
            return done();
        }

        // merchant/*/...
        Merchant merchant = skd.merchants.get(c.segs.get(1));
        String other = c.segs.size() > 3 ? c.segs.get(3) : null;
        if (merchant == null) return status(404);
        if (c.is("POST", "merchant/*/group/*") || c.is("DELETE", "merchant/*/group/*")) {
            // The merchant's admin puts it in a group of their own, or takes it out of its group.
            Group group = skd.groups.get(other);
            if (group == null || group.whenDeleted > 0) return status(404);
            if (!isAdmin(me.id, merchant.id)) return status(403);
            if (c.verb.equals("POST")) {
                if (!me.id.equals(group.userID)) return status(403);
                merchant.group = group;
            } else {
                if (merchant.group == null || !group.id.equals(merchant.group.id)) return status(404);
                merchant.group = null;
            }
            merchant.whenUpdated = now();
            return done();
        }

        // staff and reports: the merchant's staff only
        Skd.Staff mine = staff(me.id, merchant.id);
        if (mine == null) return status(403);
        if (c.is("GET", "merchant/*/users")) {
            List<MerchantUser> found = new ArrayList<>();
            for (Skd.Staff s : skd.staff) {
                if (s.link.merchant == merchant) found.add(user(s));
            }
            return list(c, found);
        }
        if (c.is("GET", "merchant/*/ratings")) {
            List<ClientSession> found = new ArrayList<>();
            for (ClientSession s : skd.sessions) {
                if (s.merchant == merchant && s.rating > 0) found.add(s);
            }
            return list(c, found);
        }
        if (c.is("GET", "merchant/*/operations")) {
            List<CustomerOperation> found = new ArrayList<>();
            for (CustomerOperation op : skd.operations) {
                if (op.merchantClient != null && op.merchantClient.merchant == merchant) found.add(op);
            }
            return list(c, found);
        }

        Skd.Staff target = null;
        for (Skd.Staff s : skd.staff) {
            if (s.userID.equals(other) && s.link.merchant == merchant) target = s;
        }
        boolean active = target != null && target.link.whenDeleted == 0;
        String change;
        if (c.is("DELETE", "merchant/*/user/*") && mine == target) {
            // leaving: anyone but the owner
            if (me.id.equals(merchant.userID)) return status(403);
            change = "removeUserFromMerchant";
        } else {
            if (!mine.link.admin) return status(403);
            if (c.is("POST", "merchant/*/user/*")) {
                if (!server.ars.users.containsKey(other)) return status(404);
                if (active) return status(409);
                if (target == null) {
                    target = new Skd.Staff();
                    target.userID = other;
                    target.link = new UserMerchant();
                    target.link.merchant = merchant;
                    target.link.whenCreated = now();
                    skd.staff.add(target);
                }
                target.link.whenDeleted = 0;
                target.link.admin = false;
                change = "addUserToMerchant";
            } else if (!active) {
                return status(404);
            } else if (target == mine || target.userID.equals(merchant.userID)) {
                // nobody changes themselves or the owner
                return status(403);
            } else if (c.is("DELETE", "merchant/*/user/*")) {
                // an admin is made an employee first (an assistant goes at once)
                if (target.link.admin && !target.assistant) return status(403);
                change = "removeUserFromMerchant";
            } else {
                target.link.admin = c.verb.equals("POST");
                change = target.link.admin ? "addAdminToMerchant" : "removeAdminFromMerchant";
            }
        }
        if (change.equals("removeUserFromMerchant")) {
            target.link.admin = false;
            target.link.whenDeleted = now();
        }
        target.link.whenUpdated = now();
        Map<String, String> data = new HashMap<>();
        data.put("change", change);
        data.put("merchantID", merchant.id);
        server.push(target.userID, data, change.startsWith("add") ? name(merchant) : null);
        return done();
    }

    private boolean isServed(Req c) {
        return c.is("GET", "users/role/*") || c.is("POST", "client/*/session/*/rating")
                || c.is("POST", "merchant/group") || c.is("PATCH", "merchant/group/*")
                || c.is("DELETE", "merchant/group/*") || c.is("GET", "merchant/group/*/admins")
                || c.is("POST", "merchant/group/*/user/*/admin") || c.is("DELETE", "merchant/group/*/user/*/admin")
                || c.is("POST", "merchant/*/group/*") || c.is("DELETE", "merchant/*/group/*")
                || c.is("GET", "merchant/*/users") || c.is("GET", "merchant/*/ratings")
                || c.is("GET", "merchant/*/operations")
                || c.is("POST", "merchant/*/user/*") || c.is("DELETE", "merchant/*/user/*")
                || c.is("POST", "merchant/*/user/*/admin") || c.is("DELETE", "merchant/*/user/*/admin");
    }

    /**
     * The user's link to the merchant while they work there, else null.
     */
    private Skd.Staff staff(String userId, String merchantId) {
        for (Skd.Staff s : skd.staff) {
            if (userId.equals(s.userID) && s.link.whenDeleted == 0 && s.link.merchant != null
                    && merchantId.equals(s.link.merchant.id)) return s;
        }
        return null;
    }

    private boolean isAdmin(String userId, String merchantId) {
        Skd.Staff s = staff(userId, merchantId);
        return s != null && s.link.admin;
    }

    /**
     * The group's admin link of this user (its maker has one too), else null.
     */
    private UserGroup groupAdmin(String userId, Group group) {
        for (UserGroup g : skd.groupAdmins) {
            if (userId.equals(g.userID) && g.admin && g.whenDeleted == 0 && g.group == group) return g;
        }
        return null;
    }

    private boolean isGroupAdmin(String userId, Group group) {
        return userId.equals(group.userID) || groupAdmin(userId, group) != null;
    }

    /**
     * A staff row: the operations that they made at the merchant are counted as theirs.
     */
    private MerchantUser user(Skd.Staff s) {
        MerchantUser u = new MerchantUser();
        u.id = s.link.merchant.id + ":" + s.userID;
        u.userID = s.userID;
        u.admin = s.link.admin;
        u.assistant = s.assistant;
        u.whenDeleted = s.link.whenDeleted;
        u.lastSeen = s.lastSeen;
        for (CustomerOperation op : skd.operations) {
            if (!s.userID.equals(op.operatorID) || op.merchantClient == null
                    || op.merchantClient.merchant != s.link.merchant) continue;
            if (CustomerOperation.ACCUMULATE.equals(op.type)) {
                u.accumulateSum += Math.abs(op.balanceChange);
                u.accumulateCnt++;
            } else if (CustomerOperation.SPEND.equals(op.type)) {
                u.spendSum += Math.abs(op.balanceChange);
                u.spendCnt++;
            }
        }
        return u;
    }

    private static String name(Merchant merchant) {
        String name = merchant.name != null && !merchant.name.isEmpty() ? merchant.name.get(0).value : "";
        return "You are on the staff of " + name;
    }
}
