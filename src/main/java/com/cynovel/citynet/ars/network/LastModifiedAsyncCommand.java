/*
 * Runs a command whose result is a Retrofit Response through the permission check, then unwraps it
 * for a caller that wants only the body. A null Response becomes failure code 0. Otherwise any
 * Last-Modified header is saved under the request URL, and OkHttpClientFactory sends it back as
 * If-Modified-Since on the next request to that exact URL.
 */
package com.cynovel.citynet.ars.network;

import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.RestService;

import retrofit2.Response;

public class LastModifiedAsyncCommand<T> extends BaseCheckPermissionCommand<Response<T>> {

    public LastModifiedAsyncCommand(MainController controller, ASyncServerCommand<Response<T>> asyncServerCommand) {
        super(controller, asyncServerCommand);
    }

    public void executeLastModified(final ASyncServerResponseHandler<T> responseHandler,
                                    boolean show) {

        execute(new ASyncServerResponseHandler<Response<T>>() {
            @Override
            public void onSuccess(Response<T> result) {
                if (result == null) {
                    responseHandler.onFailure(null, 0);
                    return;
                }

                int code = result.code();
                // For example, 304 passes this check and is delivered as success with
                // result.body(), while 305 fails with code 305.
                if (code < 200 || code >= 305) {
                    responseHandler.onFailure(null, code);
                } else {
                    String lastModified = result.headers().get("Last-Modified");
                    if (lastModified != null) {
                        RestService.getInstance().getClientDataProvider()
                                .saveLastModified(result.raw().request().url().toString(), lastModified);
                    }
                    responseHandler.onSuccess(result.body());
                }
            }

            @Override
            public void onFailure(Throwable e, int code) {
                responseHandler.onFailure(e, code);
            }
        }, show);
    }
}
