/*
 * Registers the coupon kinds the app can show, each a type key with a label and a filled and an
 * empty drawable, and sets up image views from them. init fills a map for lookup by key and a list
 * that keeps registration order. It must run once before lookups, since until then every key falls
 * back to the defaults. Views are tinted by one of four color tiers chosen by index. The deposit
 * overload switches between filled and empty icons depending on whether the deposit covers the
 * coupon cost.
 */
package com.cynovel.citynet.skd.manager;

import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.CouponDisplay;
import com.cynovel.citynet.skd.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponsManager {

    //CONST
    public static final String COUPON_BAR = "bar";

    public static final String COUPON_WINE = "wineglass";
    public static final String COUPON_COFFE = "coffecap";
    public static final String COUPON_BOTTLE = "bottle";
    public static final String COUPON_CROISSANT = "croissant";

    /**
     * The label and drawables registered for this type are the same ones that getDisplayName,
     * getIcon and getIconEmpty return for null or unknown types.
     */
    public static final String COUPON_COINS = "coins";

    /**
     * Color tier indices read by getColor; 3 and any value outside 0 to 3 all map to the 500 tier
     * color.
     */
    public static final int IDX_50  = 0;
    public static final int IDX_100 = 1;
    public static final int IDX_200 = 2;
    public static final int IDX_500 = 3;

    public static final String COUPON_FOOD = "food";
    public static final String COUPON_DOMESTIC_TECHNIQUE = "domestic_technique";
    public static final String COUPON_HOME_DEPOT = "home_depot";
    public static final String COUPON_TRAVEL_ACCESSORIES = "travel_accessories";
    public static final String COUPON_SETS_AND_MENU = "sets_and_menu";
    public static final String COUPON_COSMETIC = "cosmetic";
    public static final String COUPON_BARBER_SHOP = "barber_shop";
    public static final String COUPON_PET_PRODUCTS = "pet_products";
    public static final String COUPON_BEAUTY_SALON = "beauty_salon";
    public static final String COUPON_BEAUTY_AND_HEALTH = "beauty_and_health";
    public static final String COUPON_SHOES = "shoes";
    public static final String COUPON_FASHION = "fashion";
    public static final String COUPON_CHILDREN_GOODS = "children_goods";
    public static final String COUPON_KITCHEN = "kitchen";
    public static final String COUPON_PIZZA = "pizza";
    public static final String COUPON_ELECTRONICS = "electronics";
    public static final String COUPON_SERVICE = "service";

    //FIELDS

    private HashMap<String, CouponDisplay> mapCoupons = new HashMap<>();
    /**
     * Both collections are filled only by addCoupon: the map serves lookups by type key, and the
     * list keeps insertion order for getCouponTypes.
     */
    private ArrayList<CouponDisplay> arrayCoupons = new ArrayList<>();

    //LIFE CYCLE

    private CouponsManager() {
    }

    private static final CouponsManager ourInstance = new CouponsManager();

    //PUBLIC METHODS

    public static CouponsManager getInstance() {
        return ourInstance;
    }

    /**
     * Label text is resolved through Tools.getString at call time. Calling init a second time
     * appends every type to the list again, while the map entries are just replaced.
     */
    public void init() {
        // не менять порядок добавления полей! Порядок добавления - порядок в getCouponTypes().
        addCoupon(COUPON_BAR, Tools.getString(R.string.create_merchant_coint_box_bar), R.drawable.coupon_bar, R.drawable.coupon_bar_empty);
        addCoupon(COUPON_COINS, Tools.getString(R.string.create_merchant_coint_box_buttons), R.drawable.bg_round_white, R.drawable.coupon_button_empty);
        addCoupon(COUPON_WINE, Tools.getString(R.string.create_merchant_coint_box_wineglass), R.drawable.wineglass, R.drawable.wineglass_empty);
        addCoupon(COUPON_COFFE, Tools.getString(R.string.create_merchant_coint_box_coffecap), R.drawable.coffecap, R.drawable.coffecap_empty);
        addCoupon(COUPON_BOTTLE, Tools.getString(R.string.create_merchant_coint_box_bottle), R.drawable.bottle, R.drawable.bottle_empty);
        addCoupon(COUPON_CROISSANT, Tools.getString(R.string.create_merchant_coint_box_croissant), R.drawable.croissant, R.drawable.croissant_empty);
        addCoupon(COUPON_PIZZA, Tools.getString(R.string.coupon_pizza), R.drawable.coupon_pizza, R.drawable.coupon_pizza_empty);
        addCoupon(COUPON_SHOES, Tools.getString(R.string.coupon_shoes), R.drawable.coupon_shoes, R.drawable.coupon_shoes_empty);
        addCoupon(COUPON_HOME_DEPOT, Tools.getString(R.string.coupon_home_depot), R.drawable.coupon_home_depot, R.drawable.coupon_home_depot_empty);
        addCoupon(COUPON_FASHION, Tools.getString(R.string.coupon_fashion), R.drawable.coupon_fashion, R.drawable.coupon_fashion_empty);
        addCoupon(COUPON_SERVICE, Tools.getString(R.string.coupon_service), R.drawable.coupon_service, R.drawable.coupon_service_empty);
        addCoupon(COUPON_DOMESTIC_TECHNIQUE, Tools.getString(R.string.coupon_domestic_technique), R.drawable.coupon_domestic_technique, R.drawable.coupon_domestic_technique_empty);
        addCoupon(COUPON_KITCHEN, Tools.getString(R.string.coupon_kitchen), R.drawable.coupon_kitchen, R.drawable.coupon_kitchen_empty);
        addCoupon(COUPON_COSMETIC, Tools.getString(R.string.coupon_cosmetic), R.drawable.coupon_cosmetic, R.drawable.coupon_cosmetic_empty);
        addCoupon(COUPON_SETS_AND_MENU, Tools.getString(R.string.coupon_sets_and_menu), R.drawable.coupon_sets_and_menu, R.drawable.coupon_sets_and_menu_empty);
        addCoupon(COUPON_FOOD, Tools.getString(R.string.coupon_food), R.drawable.coupon_food, R.drawable.coupon_food_empty);
        addCoupon(COUPON_BEAUTY_SALON, Tools.getString(R.string.coupon_beauty_salon), R.drawable.coupon_beauty_salon, R.drawable.coupon_beauty_salon_empty);
        addCoupon(COUPON_BARBER_SHOP, Tools.getString(R.string.coupon_barber_shop), R.drawable.coupon_barber_shop, R.drawable.coupon_barber_shop_empty);
        addCoupon(COUPON_BEAUTY_AND_HEALTH, Tools.getString(R.string.coupon_beauty_and_health), R.drawable.coupon_beauty_and_health, R.drawable.coupon_beauty_and_health_empty);
        addCoupon(COUPON_ELECTRONICS, Tools.getString(R.string.coupon_electronics), R.drawable.coupon_electronics, R.drawable.coupon_electronics_empty);
        addCoupon(COUPON_CHILDREN_GOODS, Tools.getString(R.string.coupon_children_goods), R.drawable.coupon_children_goods, R.drawable.coupon_children_goods_empty);
        addCoupon(COUPON_TRAVEL_ACCESSORIES, Tools.getString(R.string.coupon_travel_accessories), R.drawable.coupon_travel_accessories, R.drawable.coupon_travel_accessories_empty);
        addCoupon(COUPON_PET_PRODUCTS, Tools.getString(R.string.coupon_pet_products), R.drawable.coupon_pet_products, R.drawable.coupon_pet_products_empty);
    }

    /**
     * A repeated type key replaces its map entry but adds a second list entry, so map and list
     * agree only while keys are unique.
     */
    public void addCoupon(String couponType, String name, int resIcon, int resIconEmpty) {
        CouponDisplay couponDisplay = new CouponDisplay();
        couponDisplay.couponType = couponType;
        couponDisplay.name = name;
        couponDisplay.resIcon = resIcon;
        couponDisplay.resIconEmpty = resIconEmpty;

        mapCoupons.put(couponType, couponDisplay);
        arrayCoupons.add(couponDisplay);
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter the registry order seen
     * by everyone.
     */
    public ArrayList<CouponDisplay> getCouponTypes() {
        return arrayCoupons;
    }

    /**
     * A null key and an unregistered key are treated alike and both get the label of the "coins"
     * entry.
     */
    public String getDisplayName(String couponType) {
        if (couponType == null) {
            return Tools.getString(R.string.create_merchant_coint_box_buttons);
        }

        CouponDisplay couponDisplay = mapCoupons.get(couponType);
        if (couponDisplay != null) {
            return couponDisplay.name;
        }

        return Tools.getString(R.string.create_merchant_coint_box_buttons);
    }

    /**
     * The icon's pixels are multiplied by the tier color, so white areas take the tier color
     * exactly and dark areas stay dark.
     */
    public void setupImageView(ImageView imageView, String couponType, int colorIdx) {
        imageView.setImageResource(getIcon(couponType));
        imageView.setColorFilter(getColor(colorIdx), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The filled look needs a deposit of at least 100 times the coupon cost. Example: cost 5 needs
     * a deposit of 500 or more, so 499 shows the empty icon.
     */
    public void setupImageView(ImageView imageView, String couponType, int colorIdx, long deposit, long couponCost, TextView tvDeposit) {
        if (deposit >= couponCost * 100L) {
            imageView.setImageResource(getIcon(couponType));
            imageView.setColorFilter(getColor(colorIdx), PorterDuff.Mode.MULTIPLY);
            // In the filled state the text turns light, while in the empty state it takes the tier
            // color, so the two states differ in both icon and text.
            tvDeposit.setTextColor(Tools.getColor(R.color.font_light));
        } else {
            imageView.setImageResource(getIconEmpty(couponType));
            imageView.setColorFilter(getColor(colorIdx), PorterDuff.Mode.MULTIPLY);
            tvDeposit.setTextColor(getColor(colorIdx));
        }
    }

    /**
     * Example: index 1 gives front_discount_100, while 3, 4 or -1 all reach the default and give
     * front_discount_500.
     */
    public int getColor(int colorIdx) {
        switch (colorIdx) {
            case IDX_50: {
                return Tools.getColor(R.color.front_discount_50);
            }

            case IDX_100: {
                return Tools.getColor(R.color.front_discount_100);
            }

            case IDX_200: {
                return Tools.getColor(R.color.front_discount_200);
            }

            default: {
                return Tools.getColor(R.color.front_discount_500);
            }
        }
    }

    public int getIcon(String couponType) {
        if (couponType == null) {
            return R.drawable.bg_round_white;
        }

        CouponDisplay couponDisplay = mapCoupons.get(couponType);
        if (couponDisplay != null) {
            return couponDisplay.resIcon;
        }

        return R.drawable.bg_round_white;
    }

    /**
     * Mirrors getIcon but returns the empty drawable, falling back to coupon_button_empty for null
     * or unknown keys.
     */
    public int getIconEmpty(String couponType) {
        if (couponType == null) {
            return R.drawable.coupon_button_empty;
        }

        CouponDisplay couponDisplay = mapCoupons.get(couponType);

        if (couponDisplay != null) {
            return couponDisplay.resIconEmpty;
        }

        return R.drawable.coupon_button_empty;
    }

}
