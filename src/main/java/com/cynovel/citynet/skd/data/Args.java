package com.cynovel.citynet.skd.data;

import android.os.Bundle;

/**
 * Builds the argument bundles passed to showScreen. The keys are the strings the fragments read
 * back with getString/getBoolean/getInt/getLong.
 */
public class Args {
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_ID_PREV = "ARG_ID_PREV";
    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_AGENT = "ARG_AGENT";
    private static final String ARG_MODE = "ARG_MODE";
    private static final String ARG_MODE_2 = "ARG_MODE_2";
    private static final String ARG_POSITION = "ARG_POSITION";

    private static final String ARG_TYPE = "ARG_TYPE";
    private static final String ARG_COUPON = "ARG_COUPON";
    private static final String ARG_AMOUNT = "ARG_AMOUNT";
    private static final String ARG_BALANCE_CHANGE = "ARG_BALANCE_CHANGE";
    private static final String ARG_BALANCE_BEFORE = "ARG_BALANCE_BEFORE";
    private static final String ARG_BALANCE_AFTER = "ARG_BALANCE_AFTER";
    private static final String ARG_CHECK_DATA = "ARG_CHECK_DATA";

    public static Bundle createIdBundle(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, id);
        return bundle;
    }

    /**
     * id is the category shown, idPrev the one back returns to (may be null).
     */
    public static Bundle createIdPrevBundle(String id, String idPrev) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, id);
        bundle.putString(ARG_ID_PREV, idPrev);
        return bundle;
    }

    /**
     * Client session id plus the agent (referrer) that came with an alias, which may be null.
     */
    public static Bundle createIdAgentBundle(String id, String agent) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, id);
        bundle.putString(ARG_AGENT, agent);
        return bundle;
    }

    public static Bundle createUrlBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        return bundle;
    }

    public static Bundle createModeBooleanBundle(boolean mode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_MODE, mode);
        return bundle;
    }

    public static Bundle createMode2BooleanBundle(boolean mode, boolean mode2) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_MODE, mode);
        bundle.putBoolean(ARG_MODE_2, mode2);
        return bundle;
    }

    public static Bundle createPositionBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        return bundle;
    }

    /**
     * Receipt of an accumulate or spend operation. type is "accumulate" or "spend"; sums are in
     * minor units; checkData is the scanned receipt text, or null.
     */
    public static Bundle createOperationBundle(String type, String coupon, long amount, long balanceChange,
                                               long balanceBefore, long balanceAfter, String checkData) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, type);
        bundle.putString(ARG_COUPON, coupon);
        bundle.putLong(ARG_AMOUNT, amount);
        bundle.putLong(ARG_BALANCE_CHANGE, balanceChange);
        bundle.putLong(ARG_BALANCE_BEFORE, balanceBefore);
        bundle.putLong(ARG_BALANCE_AFTER, balanceAfter);
        bundle.putString(ARG_CHECK_DATA, checkData);
        return bundle;
    }
}
