/*
 * Runs a wrapped server command and recovers from a 403 by refreshing the access token, then
 * resending the command. ARSStorage's refreshing flag is shared between instances. The first
 * command to see a 403 sets it and calls refresh. Any other command that gets a 403 meanwhile
 * polls every 100 ms through Refresher and reruns itself once the flag clears. A success that is a
 * Retrofit Response with a status outside 200–304 is treated as a failure with that status.
 */
package com.cynovel.citynet.ars.network;

import android.os.Handler;
import android.os.Looper;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.citynet.ars.data.model.RefreshRequest;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.RestService;

import retrofit2.Response;

import rx.Observable;

public class BaseAuthCommand<T> extends BaseCommand<T> {
    /**
     * Delay between checks of the shared refreshing flag while another command's refresh is in
     * flight.
     */
    private static final long MSEC_TO_WAIT_REFRESH = 100;

    /**
     * Bound to the main looper, so Refresher runs on the main thread whichever thread reported the
     * 403.
     */
    private Handler handler = null;
    /**
     * Created lazily and reused, so removeCallbacks in Refresher finds the pending post.
     */
    private Refresher refresher = null;
    private MainController controller;

    public BaseAuthCommand(MainController controller, ASyncServerCommand<T> asyncServerCommand) {
        this.controller = controller;
        this.asyncServerCommand = asyncServerCommand;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void execute(ASyncServerResponseHandler<T> responseHandler) {
        this.responseHandler = responseHandler;
        asyncServerCommand.execute(new ASyncServerResponseHandler<T>() {
            @Override
            public void onSuccess(T result) {
                if (result instanceof Response) {
                    int code = ((Response)result).code();
                    if (code < 200 || code > 304) {
                        // Calls this handler's own onFailure, so a 403 wrapped in a Response also
                        // takes the refresh path.
                        onFailure(null, code);
                        return;
                    }
                }

                responseHandler.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, int code) {
                if (code == 403) {
                    if (ARSStorage.getInstance().isRefreshing()) {
                        if (refresher == null) {
                            refresher = new Refresher();
                        }
                        handler.postDelayed(refresher, MSEC_TO_WAIT_REFRESH);
                    } else {
                        // Set before the refresh starts, so commands that hit 403 meanwhile wait
                        // instead of refreshing too.
                        ARSStorage.getInstance().setRefreshing(true);
                        new RefreshCommand().execute(new ASyncServerResponseHandler<Authorization>() {
                            @Override
                            public void onSuccess(Authorization auth) {
                                ARSStorage.getInstance().setRefreshing(false);
                                // Stored before the resend, so the request interceptor attaches
                                // the new access token to it.
                                ARSStorage.getInstance().setAuth(auth);
                                // The repeat reports to the caller's handler without 403 handling,
                                // so a second 403 does not start another refresh.
                                asyncServerCommand.execute(new ASyncServerResponseHandler<T>() {
                                    @Override
                                    public void onSuccess(T result) {
                                        if (result instanceof Response) {
                                            int status = ((Response)result).code();
                                            if (status < 200 || status > 304) {
                                                responseHandler.onFailure(null, status);
                                                return;
                                            }
                                        }
                                        responseHandler.onSuccess(result);
                                    }

                                    @Override
                                    public void onFailure(Throwable e, int code) {
                                        responseHandler.onFailure(e, code);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, int code) {
                                // Cleared on every failure so waiting Refreshers stop polling;
                                // each then reruns or reports 401 depending on isLogined.
                                ARSStorage.getInstance().setRefreshing(false);
                                // In this branch the caller's handler is not called: ARSStorage
                                // and the client data provider are logged out and the login screen
                                // is shown. Without a controller, a 401 goes to the caller.
                                if (code == 401 && controller != null) {
                                    ARSStorage.getInstance().logout();
                                    RestService.getInstance().getClientDataProvider().logout();
                                    if (controller != null) {
                                        controller.hideActivityProgress();
                                        controller.showLoginFragment();
                                    }
                                } else {
                                    responseHandler.onFailure(e, code);
                                }
                            }
                        });
                    }
                } else {
                    responseHandler.onFailure(e, code);
                }
            }
        });
    }

    private class RefreshCommand extends ASyncServerCommand<Authorization> {

        @Override
        protected Observable<Authorization> getObservable() {
            Authorization auth = ARSStorage.getInstance().getAuth();
            RefreshRequest request = new RefreshRequest();
            request.refreshToken = auth.refreshToken;
            return ARSStorage.getInstance().getArsRestAPI().refresh(request);
        }
    }

    private class Refresher implements Runnable {

        @Override
        public void run() {
            if (ARSStorage.getInstance().isRefreshing()) {
                // Any pending post is removed before reposting, so at most one Refresher is queued
                // per command.
                handler.removeCallbacks(refresher);
                handler.postDelayed(refresher, MSEC_TO_WAIT_REFRESH);
            } else {
                if (ARSStorage.getInstance().isLogined()) {
                    // Reruns the whole command, including 403 handling, so a token still rejected
                    // can start a new refresh.
                    execute(responseHandler);
                } else {
                    // Once the refresh has ended and no one is logged in, the caller gets a 401
                    // with no exception.
                    responseHandler.onFailure(null, 401);
                }

            }
        }
    }

}
