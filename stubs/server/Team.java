// Part of the stand-in for the app's servers (see SkdServer): a merchant's staff and admins, groups
// of merchants and their admins, the customers' ratings and the merchant's reports, in SKD's state.
package server;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostGroup;
import com.cynovel.citynet.skd.data.model.PostRating;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.done;
import static server.SkdServer.json;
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
            return json(group);
        }
        if (c.is("POST", "merchant/*/group/*") || c.is("DELETE", "merchant/*/group/*")) {
            // The merchant's admin links it to a group that the user owns or administers.
            Merchant merchant = skd.merchants.get(c.arg(0));
            Group group = skd.groups.get(c.arg(1));
            if (merchant == null || group == null || group.whenDeleted > 0) return status(404);
            if (!isMerchantAdmin(me.id, merchant.id) || !isGroupAdmin(me.id, group)) return status(403);
            if (c.verb.equals("POST")) {
                merchant.group = group;
            } else {
                if (merchant.group == null || !group.id.equals(merchant.group.id)) return status(404);
                merchant.group = null;
            }
            merchant.whenUpdated = now();
            return done();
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
        return null;
    }

    private boolean isServed(Req c) {
        return c.is("POST", "merchant/group") || c.is("POST", "merchant/*/group/*")
                || c.is("DELETE", "merchant/*/group/*") || c.is("POST", "client/*/session/*/rating");
    }

    boolean isMerchantAdmin(String userId, String merchantId) {
        for (Skd.Staff s : skd.staff) {
            if (userId.equals(s.userID) && s.link.admin && s.link.whenDeleted == 0 && s.link.merchant != null
                    && merchantId.equals(s.link.merchant.id)) return true;
        }
        return false;
    }

    /**
     * The group's owner or one of its admins.
     */
    boolean isGroupAdmin(String userId, Group group) {
        if (userId.equals(group.userID)) return true;
        for (com.cynovel.citynet.skd.data.model.UserGroup g : skd.groupAdmins) {
            if (userId.equals(g.userID) && g.admin && g.whenDeleted == 0 && g.group != null
                    && group.id.equals(g.group.id)) return true;
        }
        return false;
    }
}
