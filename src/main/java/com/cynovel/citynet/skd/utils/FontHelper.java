package com.cynovel.citynet.skd.utils;

import android.graphics.Typeface;

import com.cynovel.commons.utils.CommonsTools;

/**
 * The font of sums and balances. It has the sign of the app's own bonus currency, "cupid" (a cup),
 * besides the money signs.
 */
public class FontHelper {

    private static final String FONT_CUPID = "fonts/cupid.ttf";
    /**
     * The cupid currency's sign in the cupid font.
     */
    private static final String CUPID = "\u2615";

    private static final FontHelper ourInstance = new FontHelper();

    private Typeface fontCupid = null;

    private FontHelper() {
    }

    public static FontHelper getInstance() {
        return ourInstance;
    }

    /**
     * Loaded from the assets on first use.
     */
    public Typeface getFontCupid() {
        if (fontCupid == null) {
            fontCupid = Typeface.createFromAsset(CommonsTools.getApplicationContext().getAssets(), FONT_CUPID);
        }
        return fontCupid;
    }

    public String getCupid() {
        return CUPID;
    }
}
