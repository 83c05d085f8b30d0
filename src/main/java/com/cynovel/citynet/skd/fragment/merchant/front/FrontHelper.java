/*
 * Resolves appearance values for storefront elements and applies them to Android views. Each
 * getter takes a default plus two optional sources: a pending AppearanceSettings object and a
 * stored AppearanceSettingsRealm copy. For color and background, the pending object is checked
 * first and the stored copy second, and the string found is parsed through Tools.getColorFromHtml
 * with the default as fallback. The setView methods turn a resolved position name into
 * RelativeLayout rules and a visibility flag into alpha or View visibility, so the target view
 * must sit inside a RelativeLayout.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.utils.Tools;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_END;
import static android.widget.RelativeLayout.ALIGN_PARENT_START;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;

public class FrontHelper {

    /**
     * Default drawable resource ids for the banner, the small banner and the wallpaper.
     */
    public static final int RES_BANNER = R.drawable.default_banner;
    public static final int RES_BANNER_SMALL = R.drawable.default_banner_small;
    public static final int RES_WALLPAPER = R.drawable.default_wallpaper;
    public static final String DEFAULT_IMAGE = "default";

    /**
     * Null-aware equality: two nulls match and a single null never matches. Otherwise
     * String.equals decides, so the final line is reached only with both strings non-null.
     */
    public static boolean isStringsEqual(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }

        if (s1 == null && s2 != null) {
            return false;
        }

        if (s1 != null && s2 == null) {
            return false;
        }

        return s1.equals(s2);
    }

    /**
     * Only color and background are compared. A null settings object equals only a null realm
     * object. For example, both colors "#FF0000" with both backgrounds null gives true, while
     * differing backgrounds give false even if the colors match.
     */
    public static boolean isAppearanceEqual(AppearanceSettings new_, AppearanceSettingsRealm realm) {
        if (new_ == null && realm == null) {
            return true;
        }

        if (new_ == null && realm != null) {
            return false;
        }

        if (new_ != null && realm == null) {
            return false;
        }

        if (!isStringsEqual(new_.color, realm.getColor())) {
            return false;
        }

        if (!isStringsEqual(new_.background, realm.getBackground())) {
            return false;
        }

        return true;
    }

    /**
     * The result depends only on defValue; new_ and realm are accepted but not read.
     */
    public static boolean isVisible(boolean defValue, AppearanceSettings new_, AppearanceSettingsRealm realm) {
        return defValue;
    }

    /**
     * Pending settings take priority over the stored realm copy. For example, new_.color "#00FF00"
     * wins even if the realm holds "#FF0000". Once a non-null pending string is found, only it is
     * parsed, so the realm value is never tried as a second fallback.
     */
    public static int getColor(int defValue, AppearanceSettings new_, AppearanceSettingsRealm realm) {
        if (new_ != null && new_.color != null) {
            return Tools.getColorFromHtml(new_.color, defValue);
        }

        if (realm != null && realm.getColor() != null) {
            return Tools.getColorFromHtml(realm.getColor(), defValue);
        }

        return defValue;
    }

    /**
     * Same precedence as getColor, but reading the background fields of both sources.
     */
    public static int getBackground(int defValue, AppearanceSettings new_, AppearanceSettingsRealm realm) {
        if (new_ != null && new_.background != null) {
            return Tools.getColorFromHtml(new_.background, defValue);
        }

        if (realm != null && realm.getBackground() != null) {
            return Tools.getColorFromHtml(realm.getBackground(), defValue);
        }

        return defValue;
    }

    /**
     * Returns defValue unchanged, so the resolved position is always the caller's default name.
     */
    public static String getPosition(String defValue, AppearanceSettings new_, AppearanceSettingsRealm realm) {
        return defValue;
    }

    /**
     * Like getPosition, the size and bold results depend only on the default argument.
     */
    public static int getSize(int defValue, AppearanceSettings new_, AppearanceSettingsRealm realm) {
        return defValue;
    }

    public static boolean isBold(boolean defValue, AppearanceSettings new_, AppearanceSettingsRealm realm) {
        return defValue;
    }

    /**
     * Overload that passes true as the default visibility.
     */
    public static void setViewToPositionAndVisibility(View view, String defPosition, AppearanceSettings new_, AppearanceSettingsRealm realm, boolean animate) {
        String position = getPosition(defPosition, new_, realm);
        setViewToPosition(position, view);

        setViewToVisibility(view, true, new_, realm, animate);
    }

    public static void setViewToPositionAndVisibility(View view, boolean defVisibility, String defPosition, AppearanceSettings new_, AppearanceSettingsRealm realm, boolean animate) {
        String position = getPosition(defPosition, new_, realm);
        setViewToPosition(position, view);

        setViewToVisibility(view, defVisibility, new_, realm, animate);
    }

    /**
     * With animate set, the view stays VISIBLE and a hidden state is shown as 0.4 alpha, so it
     * stays on screen and keeps receiving touches. Without animate, alpha is reset to 1 so an
     * earlier dimmed state does not persist, and hidden means INVISIBLE, which keeps the view's
     * layout space.
     */
    public static void setViewToVisibility(View view, boolean defVisibility, AppearanceSettings new_, AppearanceSettingsRealm realm, boolean animate) {
        boolean isVisible = isVisible(defVisibility, new_, realm);
        if (animate) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(isVisible ? 1f : 0.4f);
        } else {
            view.setAlpha(1f);
            view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only the text color is applied; defBold and defSize are accepted but not used here.
     */
    public static void setTextViewStyle(TextView textView, boolean defBold, int defSize, int defColor, AppearanceSettings new_, AppearanceSettingsRealm realm) {
        textView.setTextColor(getColor(defColor, new_, realm));
    }

    /**
     * Maps the horizontal part of a position name to gravity, e.g. "rightCenter" becomes END. An
     * unknown name leaves the existing gravity unchanged, and a null resolved position throws
     * NullPointerException.
     */
    public static void setTextViewGravity(TextView textView, String defPosition, AppearanceSettings new_, AppearanceSettingsRealm realm) {
        String position = FrontHelper.getPosition(defPosition, new_, realm);
        if (position.equals("leftBottom") || position.equals("leftCenter") || position.equals("leftTop")) {
            textView.setGravity(Gravity.START);
        } else if (position.equals("rightBottom") || position.equals("rightCenter") || position.equals("rightTop")) {
            textView.setGravity(Gravity.END);
        } else if (position.equals("centerBottom") || position.equals("center") || position.equals("centerTop")) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * The cast requires the view's parent to be a RelativeLayout, or a ClassCastException follows.
     * setLayoutParams is called again so the changed rules take effect on the next layout.
     */
    private static void addOrRemoveProperty(View view, int rule, boolean add) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (add) {
            params.addRule(rule);
        } else {
            params.removeRule(rule);
        }
        view.setLayoutParams(params);
    }

    /**
     * Rules from an earlier position remain on the shared LayoutParams, so each branch first
     * removes the conflicting ones. For example, leftBottom drops CENTER_IN_PARENT,
     * ALIGN_PARENT_END and ALIGN_PARENT_TOP before adding ALIGN_PARENT_START and
     * ALIGN_PARENT_BOTTOM. Names outside the five handled ones change nothing, and a null position
     * throws.
     */
    public static void setViewToPosition(String position, View view) {
        if (position.equals("leftBottom")) {
            addOrRemoveProperty(view, CENTER_IN_PARENT, false);
            addOrRemoveProperty(view, ALIGN_PARENT_END, false);
            addOrRemoveProperty(view, ALIGN_PARENT_TOP, false);

            addOrRemoveProperty(view, ALIGN_PARENT_START, true);
            addOrRemoveProperty(view, ALIGN_PARENT_BOTTOM, true);
        } else if (position.equals("leftTop")) {
            addOrRemoveProperty(view, CENTER_IN_PARENT, false);
            addOrRemoveProperty(view, ALIGN_PARENT_BOTTOM, false);
            addOrRemoveProperty(view, ALIGN_PARENT_END, false);

            addOrRemoveProperty(view, ALIGN_PARENT_TOP, true);
            addOrRemoveProperty(view, ALIGN_PARENT_START, true);
        } else if (position.equals("rightTop")) {
            addOrRemoveProperty(view, CENTER_IN_PARENT, false);
            addOrRemoveProperty(view, ALIGN_PARENT_START, false);
            addOrRemoveProperty(view, ALIGN_PARENT_BOTTOM, false);

            addOrRemoveProperty(view, ALIGN_PARENT_TOP, true);
            addOrRemoveProperty(view, ALIGN_PARENT_END, true);
        } else if (position.equals("rightBottom")) {
            addOrRemoveProperty(view, CENTER_IN_PARENT, false);
            addOrRemoveProperty(view, ALIGN_PARENT_START, false);
            addOrRemoveProperty(view, ALIGN_PARENT_TOP, false);

            addOrRemoveProperty(view, ALIGN_PARENT_END, true);
            addOrRemoveProperty(view, ALIGN_PARENT_BOTTOM, true);
        } else if (position.equals("center")) {
            addOrRemoveProperty(view, ALIGN_PARENT_END, false);
            addOrRemoveProperty(view, ALIGN_PARENT_START, false);
            addOrRemoveProperty(view, ALIGN_PARENT_BOTTOM, false);
            addOrRemoveProperty(view, ALIGN_PARENT_TOP, false);

            addOrRemoveProperty(view, CENTER_IN_PARENT, true);
        }
    }
}
