/*
 * Sends a keep-alive request for the stored merchant on a shared handler while running is set.
 * start sends once at once, and every answer, success or failure, calls restart, which schedules
 * the next send MSECS later. restart always clears the pending post before adding one, so at most
 * one run is waiting at a time. initCurrentDay and getCurrentDayStart hold a day-start time that
 * the keep-alive runs do not touch.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.network.commands.SendKeepAliveCommand;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class KeepAliveManager {
    /**
     * 120000 ms, two minutes, counted from when an answer arrives, so time spent on the network
     * adds to the gap between sends.
     */
    private static final long MSECS = 120000;
    private static final KeepAliveManager ourInstance = new KeepAliveManager();
    private long currentDayStart = 0;
    private KeepAliveProcessor keepAliveProcessor = new KeepAliveProcessor();
    /**
     * stop clears this so a response that arrives after stopping does not schedule another run.
     */
    private volatile boolean running = false;

    private KeepAliveManager() {
    }

    private class KeepAliveProcessor implements Runnable {
        @Override
        public void run() {
            String merchant_id = Storage.getInstance().getMerchantId();
            // Without a merchant id no request is sent and the check is repeated after MSECS.
            if (merchant_id != null) {
                SendKeepAliveCommand command = new SendKeepAliveCommand(null, merchant_id);
                command.execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        if (running) {
                            restart();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                        if (running) {
                            restart();
                        }
                    }
                }, false);
            } else {
                restart();
            }
        }
    }

    public void initCurrentDay() {
        // Only set by this call; nothing in this class refreshes it when the day changes.
        this.currentDayStart = TimeHelper.getCurrentDayBegin();
    }

    public long getCurrentDayStart() {
        return this.currentDayStart;
    }

    public void start() {
        running = true;
        // Dropping any waiting post first keeps an immediate run and a delayed one from both
        // happening.
        CommonsTools.handler().removeCallbacks(keepAliveProcessor);
        keepAliveProcessor.run();
    }

    public void restart() {
        // Calling restart again only pushes the next run further out by MSECS.
        CommonsTools.handler().removeCallbacks(keepAliveProcessor);
        CommonsTools.handler().postDelayed(keepAliveProcessor, MSECS);

    }

    public void stop() {
        running = false;
        CommonsTools.handler().removeCallbacks(keepAliveProcessor);
    }

    public static KeepAliveManager getInstance() {
        return ourInstance;
    }

}
