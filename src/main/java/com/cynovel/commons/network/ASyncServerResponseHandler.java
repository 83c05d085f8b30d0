/*
 * Callbacks for ASyncServerCommand; onFailure gets a null throwable when offline.
 */
package com.cynovel.commons.network;

public interface ASyncServerResponseHandler<T> {
    void onSuccess(T data);
    void onFailure(Throwable throwable, int errorCode);
}
