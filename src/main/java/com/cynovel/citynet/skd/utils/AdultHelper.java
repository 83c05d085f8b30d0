/*
 * Gates navigation to screens for excise-marked goods behind a one-time age confirmation.
 * showScreen checks a stored boolean preference. When that preference is unset and an excise value
 * is given, a confirmation dialog appears, and only acceptance saves the flag and opens the
 * screen, so later calls go straight through.
 */
package com.cynovel.citynet.skd.utils;

import android.os.Bundle;

import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.dialog.ExiseConfirmDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.utils.CommonsTools;

public class AdultHelper {

    /**
     * True for a null excise or for either of the two listed excise values; any other value gives
     * false.
     */
    public static boolean needToAddByExise(String exise) {
        return (exise == null || exise.equals(Params.EXISE_TOBACCO) || exise.equals(Params.EXISE_ALCOHOL));
    }

    public static void showScreen(final MainController controller, String exise, int screen, Bundle args) {
        // Any non-empty excise triggers the check here, not only the values that needToAddByExise
        // accepts.
        if (!CommonsTools.isStringEmpty(exise)) {
            if (!Prefs.get().getBoolean(Params.PREF_ADULT, false)) {
                // Copied into final locals so the anonymous listener can capture them.
                final int finalScreen = screen;
                final Bundle finalArgs = args;
                new ExiseConfirmDialog()
                        .exise(exise)
                        .listener(new YesNoDialog.YesNoDialogListener() {
                            @Override
                            public void onButtonClicked(int which, boolean doUpdate) {
                                // Declining leaves the preference unset and does not navigate, so
                                // the dialog appears again on the next call.
                                if (doUpdate) {
                                    Prefs.get().edit().putBoolean(Params.PREF_ADULT, true).commit();
                                    controller.showScreen(finalScreen, finalArgs);
                                }
                            }
                        })
                        .show(controller.getAppCompatActivity());
            } else {
                controller.showScreen(screen, args);
            }
        } else {
            controller.showScreen(screen, args);
        }
    }
}
