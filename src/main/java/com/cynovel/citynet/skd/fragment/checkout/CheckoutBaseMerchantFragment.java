/*
 * Fills the merchant card of the checkout screen from the merchant in the storage's checkout
 * session. onViewCreated looks up every view, hides the client panel, the front panel and the
 * phone header, then runs setupMerchant for colours, images, cashback, rating and title, and
 * setupCoupons for up to four coupon slots. Both setup methods return early when there is no
 * checkout session, so the views keep their inflated defaults. normalizeQR and
 * setupCouponClientFlipper are left for other callers. They need the view to exist, and
 * normalizeQR also needs the QR image to be measured.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.manager.UserDataManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.RatingView;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.utils.CommonsTools;

import java.util.Collections;
import java.util.Comparator;

public class CheckoutBaseMerchantFragment extends BaseFragment {
    protected View layoutMerchant;
    protected ImageView imgBgLarge;
    protected ImageView imgQR;
    protected ImageView imgQRLogo;
    protected ImageView imgBg;
    protected TextView tvTitle;
    protected RatingView rating;
    protected TextView tvCashback;
    protected ImageView imgBanner;
    protected TextView tvGifts;
    protected View layoutClient;
    protected ImageView imgAvatar;
    protected TextView tvName;
    protected TextView tvPhone;
    protected TextView tvBalance;

    protected TextView tvPhoneHeader;

    protected View layoutFront;
    protected View buttonEarn;
    protected View buttonClose;
    protected TextView tvBalanceFront;

    /**
     * Each flipper stays null unless setupCoupons finds a coupon for its slot, so any code reading
     * these fields must check for null first.
     */
    protected CouponFlipper couponFlipper1 = null;
    protected CouponFlipper couponFlipper2 = null;
    protected CouponFlipper couponFlipper3 = null;
    protected CouponFlipper couponFlipper4 = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout_merchant;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvPhoneHeader = view.findViewById(R.id.tv_phone_header);

        layoutMerchant = view.findViewById(R.id.layout_merchant);
        imgQR = view.findViewById(R.id.img_qr);
        imgQRLogo = view.findViewById(R.id.img_qr_logo);
        imgBg = view.findViewById(R.id.img_bg);
        imgBgLarge = view.findViewById(R.id.img_bg_large);
        tvTitle = view.findViewById(R.id.tv_title);
        rating = view.findViewById(R.id.layout_rating);
        tvCashback = view.findViewById(R.id.tv_cash_back);
        imgBanner = view.findViewById(R.id.img_banner);
        tvGifts = view.findViewById(R.id.tv_gift);

        layoutClient = view.findViewById(R.id.layout_client);
        imgAvatar = view.findViewById(R.id.avatar);
        tvName = view.findViewById(R.id.tv_name);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvBalance = view.findViewById(R.id.tv_balance);
        // The balance labels on the client panel and the front panel both use the Cupid font.
        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());

        layoutFront = view.findViewById(R.id.layout_front);
        buttonEarn = view.findViewById(R.id.button_earn);
        buttonClose = view.findViewById(R.id.button_close);
        tvBalanceFront = view.findViewById(R.id.tv_balance_front);
        tvBalanceFront.setTypeface(FontHelper.getInstance().getFontCupid());

        view.findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // The client and front panels start hidden, so the merchant card shows alone until other
        // code reveals them.
        layoutClient.setVisibility(View.GONE);
        layoutFront.setVisibility(View.GONE);

        tvPhoneHeader.setVisibility(View.GONE);

        // Both setup methods read the session again on their own, so they do not depend on each
        // other's results.
        setupMerchant();
        setupCoupons();
    }

    protected void setupMerchant() {

        // With no checkout session, nothing is styled and every view keeps the look it was
        // inflated with.
        if (Storage.getInstance().getCheckoutSession() == null)
            return;

        Merchant merchant = Storage.getInstance().getCheckoutSession().merchant;

            if (merchant == null)
                return;

            // The colour comes from the merchant's HTML colour string, with front_bg passed as the
            // fallback. It is applied to the large background image too, so the colour shows
            // behind that image while it loads or where it is transparent.
            layoutMerchant.setBackgroundColor(Tools.getColorFromHtml(
                    merchant.backgroundColor, Tools.getColor(R.color.front_bg)
            ));

            imgBgLarge.setBackgroundColor(Tools.getColorFromHtml(
                    merchant.backgroundColor, Tools.getColor(R.color.front_bg)
            ));

            // The value "default" selects the bundled wallpaper; any other non-empty value is
            // loaded as an image into both backgrounds. An empty value hides only imgBg, so
            // imgBgLarge keeps just the background colour.
            if (!CommonsTools.isStringEmpty(merchant.background)) {
                if (merchant.background.equals("default")) {
                    imgBg.setImageResource(R.drawable.default_wallpaper);
                    imgBgLarge.setImageResource(R.drawable.default_wallpaper);
                } else {
                    Tools.loadSKDImage(getContext(), merchant.background, imgBg, 0);
                    Tools.loadSKDImage(getContext(), merchant.background, imgBgLarge, 0);
                }
                imgBg.setVisibility(View.VISIBLE);
            } else {
                imgBg.setVisibility(View.GONE);
            }

            // The banner follows the same "default" rule, but an empty value shows the ic_fake
            // drawable instead of hiding the banner.
            if (!CommonsTools.isStringEmpty(merchant.banner)) {
                if (merchant.banner.equals("default")) {
                    imgBanner.setImageResource(R.drawable.default_banner);
                } else {
                    Tools.loadSKDImage(getContext(), merchant.banner, imgBanner, 0);
                }
            } else {
                imgBanner.setImageResource(R.drawable.ic_fake);
            }

            FrontHelper.setViewToPositionAndVisibility(tvCashback, "leftBottom", merchant.cashbackAppearanceSettings, null, false);
            // The label's background drawable is tinted with MULTIPLY, using a colour worked out
            // from the cashback appearance settings with front_bg_cashback as the base.
            tvCashback.getBackground()
                    .setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback), merchant.cashbackAppearanceSettings, null), PorterDuff.Mode.MULTIPLY);
            FrontHelper.setTextViewStyle(tvCashback, true, 16, Tools.getColor(R.color.font_dark), merchant.cashbackAppearanceSettings, null);

            // The gifts label takes its tint and text style from the cashback settings too. Its
            // position and text are not set here.
            tvGifts.getBackground()
                    .setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback), merchant.cashbackAppearanceSettings, null), PorterDuff.Mode.MULTIPLY);
            FrontHelper.setTextViewStyle(tvGifts, true, 16, Tools.getColor(R.color.font_dark), merchant.cashbackAppearanceSettings, null);

            // The rate is stored in hundredths, and integer division drops the fraction: 550
            // becomes 5, and 99 becomes 0.
            long cashBack = merchant.cashBackRate / 100;
            String cbRate = String.format(getString(R.string.front_cash_back), cashBack);
            tvCashback.setText(cbRate);

            // The rating view shows only when the average is above zero; a zero average hides it.
            if (merchant.averageRating > 0) {
                rating.setVisibility(View.VISIBLE);
                rating.setRating(merchant.averageRating, null);
                FrontHelper.setTextViewStyle(rating.getTvRating(), true, 16, Tools.getColor(R.color.front_text_base), merchant.ratingAppearanceSettings, null);
                FrontHelper.setViewToPositionAndVisibility(rating, "rightBottom", merchant.ratingAppearanceSettings, null, false);
                rating.setColor(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.ratingAppearanceSettings, null));
                FrontHelper.setTextViewGravity(rating.getTvRating(), "rightBottom", merchant.ratingAppearanceSettings, null);
            } else {
                rating.setVisibility(View.GONE);
            }

            FrontHelper.setViewToPositionAndVisibility(tvTitle, false, "center", merchant.nameAppearanceSettings, null, false);
            FrontHelper.setTextViewStyle(tvTitle, false, 16, Tools.getColor(R.color.front_text_base), merchant.nameAppearanceSettings, null);
            // The title text is the merchant name passed through LanguageString.getString.
            tvTitle.setText(LanguageString.getString(merchant.name));
    }

    protected void setupCoupons() {

        if (Storage.getInstance().getCheckoutSession() == null)
            return;

        Merchant merchant = Storage.getInstance().getCheckoutSession().merchant;

        // Sorts the coupon list in place by value, lowest first. The session's own list is
        // reordered, so later index lookups such as setupCouponClientFlipper see the same order.
        // For example, values 500, 100 and 300 become 100, 300, 500, and slot 1 shows 100.
        if (merchant != null && merchant.coupons != null) {
            Collections.sort(merchant.coupons, new Comparator<Coupon>() {
                @Override
                public int compare (Coupon c1, Coupon c2){
                    Long value1 = c1.value;
                    Long value2 = c2.value;
                    return ((Long) value1).compareTo(value2);
                }
            });
        }

        // With no coupons, all four slots become INVISIBLE rather than GONE, so they still take up
        // their layout space.
        if (merchant == null || merchant.coupons == null || merchant.coupons.size() == 0) {
            getView().findViewById(R.id.flipper_1).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.flipper_2).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.flipper_3).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.flipper_4).setVisibility(View.INVISIBLE);
            return;
        }

        // Для 1го купона
        couponFlipper1 = new CouponFlipper(getMainController(), 0, merchant.discountDisplayType, merchant.merchantCurrency, merchant.coupons.get(0),
                (ViewFlipper) getView().findViewById(R.id.flipper_1),
                (ImageView) getView().findViewById(R.id.img_coupon_icon_1),
                (ImageView) getView().findViewById(R.id.img_coupon_photo_1),
                (TextView) getView().findViewById(R.id.tv_coupon_value_1),
                (TextView) getView().findViewById(R.id.tv_coupon_descr_1)
        );
        // Slot 1 always gets the lowest-valued coupon here, because the list is known to be
        // non-empty at this point.
        getView().findViewById(R.id.flipper_1).setVisibility(View.VISIBLE);

        // Для 2го купона
        if (merchant.coupons.size() > 1) {
            // Each later slot is filled only when the list reaches that index. Only the four
            // lowest-valued coupons are ever shown; a fifth or later coupon gets no slot.
            couponFlipper2 = new CouponFlipper(getMainController(), 1, merchant.discountDisplayType, merchant.merchantCurrency, merchant.coupons.get(1),
                    (ViewFlipper) getView().findViewById(R.id.flipper_2),
                    (ImageView) getView().findViewById(R.id.img_coupon_icon_2),
                    (ImageView) getView().findViewById(R.id.img_coupon_photo_2),
                    (TextView) getView().findViewById(R.id.tv_coupon_value_2),
                    (TextView) getView().findViewById(R.id.tv_coupon_descr_2)
            );
            getView().findViewById(R.id.flipper_2).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.flipper_2).setVisibility(View.INVISIBLE);
        }

        // Для 3го купона
        if (merchant.coupons.size() > 2) {
            couponFlipper3 = new CouponFlipper(getMainController(), 2, merchant.discountDisplayType, merchant.merchantCurrency, merchant.coupons.get(2),
                    (ViewFlipper) getView().findViewById(R.id.flipper_3),
                    (ImageView) getView().findViewById(R.id.img_coupon_icon_3),
                    (ImageView) getView().findViewById(R.id.img_coupon_photo_3),
                    (TextView) getView().findViewById(R.id.tv_coupon_value_3),
                    (TextView) getView().findViewById(R.id.tv_coupon_descr_3)
            );
            getView().findViewById(R.id.flipper_3).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.flipper_3).setVisibility(View.INVISIBLE);
        }

        // Для 4го купона
        if (merchant.coupons.size() > 3) {
            couponFlipper4 = new CouponFlipper(getMainController(), 3, merchant.discountDisplayType, merchant.merchantCurrency, merchant.coupons.get(3),
                    (ViewFlipper) getView().findViewById(R.id.flipper_4),
                    (ImageView) getView().findViewById(R.id.img_coupon_icon_4),
                    (ImageView) getView().findViewById(R.id.img_coupon_photo_4),
                    (TextView) getView().findViewById(R.id.tv_coupon_value_4),
                    (TextView) getView().findViewById(R.id.tv_coupon_descr_4)
            );
            getView().findViewById(R.id.flipper_4).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.flipper_4).setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Makes the QR image square, using the shorter of its measured sides. Before layout both sizes
     * are 0, so the method returns without showing the QR; it must be called after the view has
     * been measured.
     */
    protected void normalizeQR() {
        int width = imgQR.getWidth();
        int height = imgQR.getHeight();
        if (width == 0 || height == 0)
            return;
        int side;
        if (width < height) {
            side = width;
        } else {
            side = height;
        }
        // A 400x300 view becomes 300x300, centred in its parent. The new params replace the old
        // ones completely, so the parent must be a RelativeLayout. A view that is already square
        // keeps its params.
        if (width != height) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(side, side);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imgQR.setLayoutParams(params);
        }
        imgQR.setVisibility(View.VISIBLE);
        imgQRLogo.setVisibility(View.VISIBLE);
    }

    /**
     * couponNo is a zero-based index into the sorted coupons, and m.coupons must not be null. The
     * slot shows only when that coupon exists and groupBalance is at least coupon.value times 100.
     * For example, a value of 50 needs a balance of 5000, so 4999 hides the slot.
     */
    protected void setupCouponClientFlipper(Merchant m, long groupBalance, int couponNo, int flipperResId) {

        View v = getView().findViewById(flipperResId);

        if (m.coupons.size() >= (couponNo + 1)) {
            Coupon coupon = m.coupons.get(couponNo);
            if (groupBalance >= (coupon.value * 100)) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the yes button logs the checkout out; choosing no just closes the dialog.
     */
    private void logout() {
        new YesNoDialog()
                .descr(Tools.getString(R.string.dialog_logout))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int i, boolean buttonYes) {
                        if (buttonYes) {
                            UserDataManager.getInstance().logoutCheckout(getMainController());
                        }
                    }
                })
                .show(this);
    }

}
