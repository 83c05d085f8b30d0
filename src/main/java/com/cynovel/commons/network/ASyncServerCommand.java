/*
 * Base for asynchronous requests. execute stores the response handler and reports NO_CONNECTIVITY
 * right away when offline. BaseServerCommand.execute then calls executeRequest only when online,
 * and executeRequest subscribes this command to the subclass's Observable on the io scheduler,
 * with results delivered on the Android main thread. Each emitted item goes to onSuccess. An error
 * is logged by the base class first; a 426 then triggers apiIncorrect instead of onFailure, and
 * any other error reaches onFailure with its HTTP code or UNKNOWN_ERROR_CODE.
 */
package com.cynovel.commons.network;

import android.os.Handler;

import com.cynovel.commons.utils.CommonsTools;

import java.net.HttpURLConnection;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ASyncServerCommand<T> extends BaseServerCommand<T> {

    private static final int MAX_TRIES = 1;
    private static final long MSECS_TO_RETRY = 2 * 1000;

    protected ASyncServerResponseHandler<T> responseHandler = null;
    private Handler handler = null;

    protected Subscription subscription;

    public ASyncServerCommand() {
        super();
        handler = CommonsTools.handler();
    }

    public void execute(ASyncServerResponseHandler<T> responseHandler) {
        // Passing null keeps the handler from an earlier call, so a command can be re-executed
        // with null and still report to it.
        if (responseHandler != null) {
            this.responseHandler = responseHandler;
        }

        // Offline, the handler gets onFailure(null, NO_CONNECTIVITY) on the calling thread, and
        // super.execute then skips the request because it checks isOnline again.
        if (!service.isOnline()) {
            if (this.responseHandler != null) {
                this.responseHandler.onFailure(null, NO_CONNECTIVITY);
            }
        }
        super.execute();
    }

    @Override
    protected void executeRequest() {
        // The subscription kept here is what onCompleted and onError unsubscribe.
        subscription =
                getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    private boolean isNoConnectionCode(int code) {
        if (code == HttpURLConnection.HTTP_BAD_GATEWAY) {
            return true;
        }

        if ((code == UNKNOWN_ERROR_CODE) || (code == NO_CONNECTIVITY)) {
            return true;
        }

        return false;
    }

    protected abstract Observable<T> getObservable();

    @Override
    public void onCompleted() {
        subscription.unsubscribe();
        super.onCompleted();
    }

    @Override
    public void onNext(T data) {
        if (hasHandler())
            responseHandler.onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        subscription.unsubscribe();

        super.onError(e);

        final int code = getCode(e);

        if (code == HttpCodes.HTTP_426_WRONG_API) {
            // Posted through the Handler from CommonsTools, which runs on the looper of the thread
            // that called CommonsTools.initialize.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RestService.getInstance().getClientDataProvider().apiIncorrect();
                }
            });

            return;
        }

        if (hasHandler()) {
            responseHandler.onFailure(e, code);
        }
    }

    private boolean hasHandler() {
        return (responseHandler != null);
    }
}
