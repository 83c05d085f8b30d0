// Part of the stand-in for the app's servers (see SkdServer): SKD's merchant coupons (add, edit and
// delete one; the coupons that come with a new merchant get their ids here), in memory.
package server;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.Merchant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Storefront implements SkdServer.Area {
    private final SkdServer server;
    private final MerchantAdmin admins;

    Storefront(SkdServer server) {
        this.server = server;
        admins = new MerchantAdmin(server);
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        boolean add = c.is("POST", "merchant/*/coupon");
        boolean edit = !add && c.is("PATCH", "merchant/coupon/*");
        if (!add && !edit && !c.is("DELETE", "merchant/coupon/*")) return null;
        User me = server.ars.user(c);
        if (me == null) return refused(c);
        Merchant merchant = add ? server.skd.merchants.get(c.arg(0)) : ownerOf(c.arg(0));
        if (merchant == null) return status(404);
        Skd.Staff mine = admins.link(me.id, merchant.id);
        if (mine == null || !mine.link.admin) return status(403);
        Coupon coupon = add ? null : find(merchant.coupons, c.arg(0));
        if (edit || add) {
            Coupon post = MerchantAdmin.withIds(c, Coupon.class);
            if (post == null || post.value <= 0) return status(400);
            if (add) {
                coupon = post;
                coupon.id = newId();
                if (merchant.coupons == null) merchant.coupons = new ArrayList<>();
                merchant.coupons.add(coupon);
            } else {
                // the image stays unless a new one comes
                coupon.value = post.value;
                coupon.description = post.description;
                if (post.image != null) coupon.image = post.image;
            }
        } else {
            merchant.coupons.remove(coupon);
        }
        merchant.whenUpdated = now();
        return edit || add ? json(coupon) : done();
    }

    /**
     * Gives each coupon without an id a new one (the coupons of a new merchant come without).
     */
    static void giveIds(List<Coupon> coupons) {
        if (coupons == null) return;
        for (Coupon coupon : coupons) {
            if (coupon.id == null) coupon.id = newId();
        }
    }

    private Merchant ownerOf(String couponId) {
        for (Merchant merchant : server.skd.merchants.values()) {
            if (find(merchant.coupons, couponId) != null) return merchant;
        }
        return null;
    }

    private static Coupon find(List<Coupon> coupons, String id) {
        if (coupons == null) return null;
        for (Coupon coupon : coupons) {
            if (id.equals(coupon.id)) return coupon;
        }
        return null;
    }
}
