/*
 * Converts a Coupon into a Realm-storable object that holds its id, value, image and per-language
 * description. build copies the plain fields, then turns each LanguageString into a
 * LangStringRealm in list order.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CouponRealm extends RealmObject {

    @PrimaryKey
    private String id;
    private long value;
    private String image;
    private RealmList<LangStringRealm> description;

    /**
     * value is 0 unless build or setValue sets it.
     */
    public CouponRealm() {
        this.value = 0l;
    }

    /**
     * Needs a non-null coupon and always makes a new object; no stored coupon with the same id is
     * looked up.
     */
    public static CouponRealm build(final Coupon coupon) {
        CouponRealm couponRealm = new CouponRealm();
        couponRealm.setId(coupon.id);
        couponRealm.setValue(coupon.value);
        couponRealm.setImage(coupon.image);
        // A null or empty description list leaves description null instead of an empty RealmList,
        // so readers must check for null.
        if (coupon.description != null && coupon.description.size() > 0) {
            RealmList<LangStringRealm> descriptions = new RealmList<>();
            for (LanguageString ls : coupon.description) {
                descriptions.add(LangStringRealm.build(ls));
            }
            couponRealm.setDescription(descriptions);
        }
        return couponRealm;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public RealmList<LangStringRealm> getDescription() {
        return description;
    }

    public void setDescription(RealmList<LangStringRealm> description) {
        this.description = description;
    }
}
