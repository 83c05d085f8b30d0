/*
 * Binds the shared appearance screen to the description element. It reads and writes
 * descriptionAppearanceSettings on the in-memory front and reads the stored description record. It
 * uses the non-header grid of the top two rows, with background editing off and no disabled
 * positions.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

import java.util.HashSet;

public class DescriptionAppearanceFragment extends AppearanceSettingsFragment {

    @Override
    protected AppearanceSettingsRealm getAppearanceSettingsRealm() {
        MerchantRealm merchantRealm = getMerchantRealm();
        return merchantRealm.getDescriptionAppearanceSettings();
    }

    @Override
    protected AppearanceSettings getAppearanceSettings() {
        return Storage.getInstance().getMerchantFront().descriptionAppearanceSettings;
    }

    @Override
    protected void onComplete(AppearanceSettings appearanceSettings) {
        Storage.getInstance().getMerchantFront().descriptionAppearanceSettings = appearanceSettings;
    }

    @Override
    protected boolean isElementInHeader() {
        // False selects the top two rows of the position grid; the bottom row stays invisible.
        return false;
    }

    @Override
    protected String getDefaultBackgroundHtml() {
        // Background defaults only reach the working copy when no stored record exists. Because
        // background editing is off, they are never shown in a swatch or passed to the picker.
        return "";
    }

    @Override
    protected int getDefaultBackground() {
        return -1;
    }

    @Override
    protected String getDefaultColorHtml() {
        return "#FFFFFF";
    }

    @Override
    protected int getDefaultColor() {
        return R.color.front_text_base;
    }

    @Override
    protected boolean isBackgroundEnabled() {
        // Hides the background button, skips the background swatch, and keeps the stored record's
        // background out of the working settings.
        return false;
    }

    @Override
    protected String getDefaultPosition() {
        return "centerTop";
    }

    @Override
    protected int getDefaultSize() {
        return 16;
    }

    @Override
    protected HashSet<String> getDisabledPositions() {
        // A null set means every visible position box starts enabled.
        return null;
    }
}
