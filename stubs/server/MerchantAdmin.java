// Part of the stand-in for the app's servers (see SkdServer): SKD's merchant administration (edit and
// delete a merchant, with the `merchant` push to its staff), in memory.
package server;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.Merchant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.MAPPER;
import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class MerchantAdmin implements SkdServer.Area {
    private final SkdServer server;

    MerchantAdmin(SkdServer server) {
        this.server = server;
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        boolean edit = c.is("PATCH", "merchant/*");
        if (!edit && !c.is("DELETE", "merchant/*")) return null;
        User me = server.ars.user(c);
        if (me == null) return refused(c);
        Skd skd = server.skd;
        Merchant merchant = skd.merchants.get(c.arg(0));
        if (merchant == null) return status(404);
        if (!isAdmin(me.id, merchant.id)) return status(403);
        Set<String> team = team(merchant.id);
        if (edit) {
            // Only the fields that the body carries change (PostMerchant or MerchantFront).
            String id = merchant.id;
            MAPPER.readerForUpdating(merchant).readValue(c.bytes());
            merchant.id = id;
            merchant.whenUpdated = now();
        } else {
            skd.merchants.remove(merchant.id);
            merchant.whenDeleted = now();
            for (Iterator<Skd.Staff> it = skd.staff.iterator(); it.hasNext(); ) {
                Skd.Staff s = it.next();
                if (s.link.merchant == merchant) it.remove();
            }
        }
        for (String userId : team) {
            server.push(userId, pushData("merchant", merchant.id), null);
        }
        return edit ? json(merchant) : done();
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
            if (s.link.merchant != null && merchantId.equals(s.link.merchant.id)) users.add(s.userID);
        }
        return users;
    }

    boolean isAdmin(String userId, String merchantId) {
        for (Skd.Staff s : server.skd.staff) {
            if (userId.equals(s.userID) && s.link.admin && s.link.merchant != null
                    && merchantId.equals(s.link.merchant.id)) return true;
        }
        return false;
    }
}
