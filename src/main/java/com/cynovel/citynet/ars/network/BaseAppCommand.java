/*
 * Runs a wrapped server command only after the app registration held in ARSStorage has an id,
 * creating one through createApp when it is missing. The created App is stored before the main
 * request is sent, so the request interceptor reads its id. A 401 on the main request leads to one
 * new app and a resend of the request.
 */
package com.cynovel.citynet.ars.network;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.commons.network.ASyncServerCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import rx.Observable;

public abstract class BaseAppCommand<T> extends BaseCommand<T> {

    private boolean appCreated;

    public BaseAppCommand(ASyncServerCommand<T> asyncServerCommand) {
        this.asyncServerCommand = asyncServerCommand;
    }

    public void execute(ASyncServerResponseHandler<T> responseHandler) {
        this.responseHandler = responseHandler;
        // Reset on each call, so a reused command can again recover from one 401.
        appCreated = false;

        App app = ARSStorage.getInstance().getApp();
        if (app == null || app.id == null) {
            sendAppRequest();
        } else {
            sendMainRequest();
        }
    }

    private void sendAppRequest() {
        // Set before the request, so a 401 that follows this creation goes to the caller instead
        // of looping.
        appCreated = true;
        new CreateAppCommand().execute(new ASyncServerResponseHandler<App>() {
            @Override
            public void onSuccess(App result) {
                ARSStorage.getInstance().setApp(result);
                sendMainRequest();
            }

            @Override
            public void onFailure(Throwable e, int code) {
                responseHandler.onFailure(e, code);
            }
        });
    }

    private void sendMainRequest() {
        asyncServerCommand.execute(new ASyncServerResponseHandler<T>() {
            @Override
            public void onSuccess(T result) {
                responseHandler.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, int code) {
                // A 401 creates a new app and resends the main request, unless an app was already
                // created for this execution. Every other failure goes to the caller.
                if (code == 401 && !appCreated) {
                    sendAppRequest();
                } else {
                    responseHandler.onFailure(e, code);
                }
            }
        });

    }

    private class CreateAppCommand extends ASyncServerCommand<App> {
        private App app = App.build();

        @Override
        protected Observable<App> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().createApp(app);
        }
    }
}
