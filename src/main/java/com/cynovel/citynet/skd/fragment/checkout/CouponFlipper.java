/*
 * Fills one coupon card's views from a Coupon once, at construction: an optional photo, a type
 * icon, the formatted value and the description. It also decides whether the card's ViewFlipper
 * cycles. Every field is assigned before init runs, and nothing updates the views later, so
 * showing another coupon needs a new instance.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.manager.CouponsManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

public class CouponFlipper {
    private MainController controller;
    private String couponType;
    private ViewFlipper flipper;
    private Coupon coupon;
    private TextView tvValue;
    private TextView tvDescr;
    private ImageView photo;
    private ImageView icon;
    /**
     * Passed to CouponsManager together with couponType to choose this card's icon.
     */
    private int index = 0;
    private String currency;

    public CouponFlipper(MainController controller, int index, String couponType, String currency, Coupon coupon, ViewFlipper flipper, ImageView icon, ImageView photo, TextView tvValue, TextView tvDescr) {
        this.controller = controller;
        this.coupon = coupon;
        this.flipper = flipper;
        this.photo = photo;
        this.icon = icon;
        this.index = index;
        this.couponType = couponType;
        this.tvValue = tvValue;
        this.tvDescr = tvDescr;
        this.currency = currency;
        // Only the value text gets the custom font; the description keeps its layout font.
        tvValue.setTypeface(FontHelper.getInstance().getFontCupid());
        init();
    }

    private void init() {
        if (!CommonsTools.isStringEmpty(coupon.image)) {
            Tools.loadSKDImage(controller.getAppCompatActivity(), coupon.image, photo, 0);
            photo.setVisibility(View.VISIBLE);
        } else {
            photo.setVisibility(View.GONE);
        }
        CouponsManager.getInstance().setupImageView(icon, couponType, index);
        // coupon.value is scaled by 100 with a long literal, so the product is computed in long
        // arithmetic before getSumm formats it with the currency.
        tvValue.setText(Tools.getSumm(coupon.value * 100L, currency));
        tvDescr.setText(LanguageString.getString(coupon.description));
        // Flipping runs only when a photo exists. Stopping first resets any earlier cycle before
        // it restarts. Without a photo, the flipper stays on its current child.
        if (!CommonsTools.isStringEmpty(coupon.image)) {
            flipper.stopFlipping();
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }
}
