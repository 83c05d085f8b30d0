/*
 * Describes one appearance entry (id, color, background) and carries position, size and color
 * constants alongside it. build turns a stored AppearanceSettingsRealm into this plain object, and
 * MerchantFront.build calls it for each appearance setting its Realm record holds.
 */
package com.cynovel.citynet.skd.data.model;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;

public class AppearanceSettings {

    /**
     * Nine position keys covering a three-by-three grid: left, center and right, each with top,
     * center and bottom.
     */
    public static final String LEFT_TOP = "leftTop";
    public static final String LEFT_CENTER = "leftCenter";
    public static final String LEFT_BOTTOM = "leftBottom";
    public static final String CENTER_TOP = "centerTop";
    public static final String CENTER = "center";
    public static final String CENTER_BOTTOM = "centerBottom";
    public static final String RIGHT_TOP = "rightTop";
    public static final String RIGHT_CENTER = "rightCenter";
    public static final String RIGHT_BOTTOM = "rightBottom";

    /**
     * Four int size steps in rising order: 12, 16, 20, 25.
     */
    public static final int SIZE_SMALL = 12;
    public static final int SIZE_NORMAL = 16;
    public static final int SIZE_LARGE = 20;
    public static final int SIZE_XXL = 25;

    /**
     * These are Android resource ids from the generated R class, not color values, so they need a
     * resource lookup before use.
     */
    public static final int COLOR_HEADER_PHONE_DESCR = R.color.front_text_base;
    public static final int COLOR_CASHBACK = R.color.font_dark;
    public static final int BACKGROUND_CASHBACK = R.color.front_bg_cashback;
    public static final int BACKGROUND_CATALOG = R.color.font_dark;

    /**
     * Literal hex color strings kept beside the resource ids, for places that take a color string
     * rather than a resource.
     */
    public static final String HTML_COLOR_HEADER_PHONE_DESCR = "#FFFFFF";
    public static final String HTML_COLOR_CASHBACK = "#000000";
    public static final String HTML_BACKGROUND_CASHBACK = "#ffff41";
    public static final String HTML_BACKGROUND_CATALOG = "#000000";
    public String id;
    public String color;
    public String background;

    /**
     * as must be non-null because it is read at once; MerchantFront checks each setting for null
     * before calling this.
     */
    public static AppearanceSettings build(AppearanceSettingsRealm as) {

        AppearanceSettings result = new AppearanceSettings();
        result.id = as.getId();
        result.color = as.getColor();
        result.background = as.getBackground();

        return result;
    }
}
