/*
 * Base for appearance screens of header elements, which share the header with three other
 * elements. getDisabledPositions asks the subclass hook for each of those three elements'
 * positions. It reads the in-memory MerchantFront from Storage and the merchant realm, and gathers
 * the results into a set of positions this element cannot take.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

import java.util.HashSet;

public abstract class HeadersAppearanceFragment extends AppearanceSettingsFragment {

    /**
     * Cached set; null until the first call to getDisabledPositions.
     */
    private HashSet<String> positions = null;

    @Override
    protected boolean isElementInHeader() {
        return true;
    }

    @Override
    protected HashSet<String> getDisabledPositions() {
        // Built once per instance, so later changes to the other elements' settings are not
        // reflected. Equal positions collapse into one set entry.
        if (positions == null) {
            positions = new HashSet<>();
            MerchantRealm merchantRealm = getMerchantRealm();
            MerchantFront front = Storage.getInstance().getMerchantFront();
            positions.add(getDisabledPosition(0, front, merchantRealm));
            positions.add(getDisabledPosition(1, front, merchantRealm));
            positions.add(getDisabledPosition(2, front, merchantRealm));
        }
        return positions;
    }

    protected abstract String getDisabledPosition(int i, MerchantFront front, MerchantRealm merchantRealm);
}
