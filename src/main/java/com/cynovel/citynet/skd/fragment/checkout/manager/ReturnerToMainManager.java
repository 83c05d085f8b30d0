/*
 * Singleton inactivity timer that sends the app to screen 68. restart and restartQR schedule one
 * shared Runnable on CommonsTools' handler after 60 or 120 seconds, and stop cancels it. Every
 * schedule first removes the pending run, so at most one is queued and each call resets the
 * countdown.
 */
package com.cynovel.citynet.skd.fragment.checkout.manager;

import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

public class ReturnerToMainManager {
    private static final ReturnerToMainManager ourInstance = new ReturnerToMainManager();
    /**
     * Set through setController; the Runnable reads it at fire time, not at schedule time.
     */
    private MainController controller = null;
    private static final long MSECS_TO_RETURN = 60 * 1000;
    private static final long MSECS_QR_TO_RETURN = 120 * 1000;

    private Runnable timerReturn = new Runnable() {
        @Override
        public void run() {
            // With no controller set, the timer fires and does nothing.
            if (controller != null) controller.showScreen(68, null);
        }
    };

    public static ReturnerToMainManager getInstance() {
        return ourInstance;
    }

    private ReturnerToMainManager() {
    }

    public void restart() {
        CommonsTools.handler().removeCallbacks(timerReturn);
        CommonsTools.handler().postDelayed(timerReturn, MSECS_TO_RETURN);
    }

    public void restartQR() {
        CommonsTools.handler().removeCallbacks(timerReturn);
        CommonsTools.handler().postDelayed(timerReturn, MSECS_QR_TO_RETURN);
    }

    public void stop() {
        CommonsTools.handler().removeCallbacks(timerReturn);
    }

    public MainController getController() {
        return controller;
    }

    public void setController(MainController controller) {
        this.controller = controller;
    }
}
