/*
 * Shared base for server commands, acting as RxJava Observers. It holds the RestService singleton,
 * runs the subclass's executeRequest only while online and turns errors into integer codes.
 * Subclasses may override suppressAllErrors and handledErrors.
 */
package com.cynovel.commons.network;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public abstract class BaseServerCommand<T> implements Observer<T> {

    /**
     * Sentinel codes far outside the HTTP status range, so they cannot be confused with real
     * statuses in onFailure.
     */
    public static int NO_CONNECTIVITY = 9999991;
    public static int UNKNOWN_ERROR_CODE = 9999999;
    protected final RestService service;

    public BaseServerCommand() {
        service = RestService.getInstance();
    }

    public void execute() {
        if (service.isOnline()) {
            executeRequest();
        }
    }

    protected abstract void executeRequest();

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.d("BaseServerCommand", "SG EXCEPTION: " + e.getMessage());
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            int code = getCode(e);

            shouldDisplayError(code);
        }
    }

    /**
     * An HttpException with status 404 gives 404; any other throwable, such as an IOException,
     * gives 9999999.
     */
    protected int getCode(Throwable e) {
        int code = UNKNOWN_ERROR_CODE;
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
        }
        return code;
    }

    protected boolean suppressAllErrors() {
        return false;
    }

    /**
     * Only the keys of handledErrors matter here, not their Boolean values; an unlisted code gives
     * true unless suppressAllErrors returns true.
     */
    private boolean shouldDisplayError(Integer code) {
        if (handledErrors().containsKey(code)) {
            return false;
        }
        return !suppressAllErrors();
    }

    protected Map<Integer, Boolean> handledErrors() {
        Map<Integer, Boolean> errors = new HashMap<>();
        return errors;
    }
}
