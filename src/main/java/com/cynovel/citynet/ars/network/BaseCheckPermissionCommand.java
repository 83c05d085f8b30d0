/*
 * Runs a wrapped command through a new BaseAuthCommand, so token refresh on 403 happens first,
 * then handles a 402. When showNoPermission is true and a controller is set, a 402 hides the
 * progress indicator and shows the permission-denied screen without calling the caller's handler.
 * Every other failure is passed on.
 */
package com.cynovel.citynet.ars.network;

import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import retrofit2.Response;

public class BaseCheckPermissionCommand<T> extends BaseCommand<T> {
    protected MainController controller = null;

    public BaseCheckPermissionCommand(MainController controller, ASyncServerCommand<T> asyncServerCommand) {
        this.controller = controller;
        this.asyncServerCommand = asyncServerCommand;
    }

    public void execute(ASyncServerResponseHandler<T> responseHandler, boolean showNoPermission) {
        this.responseHandler = responseHandler;
        new BaseAuthCommand<T>(controller, asyncServerCommand).execute(new ASyncServerResponseHandler<T>() {
            @Override
            public void onSuccess(T result) {
                if (result instanceof Response) {
                    int code = ((Response)result).code();
                    if (code < 200 || code > 304) {
                        // A Response with a status outside 200–304 becomes a failure here, so a
                        // wrapped 402 still reaches the check below.
                        onFailure(null, code);
                        return;
                    }
                }

                responseHandler.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, int code) {
                if (code == 402 && showNoPermission && controller != null) {
                    controller.hideActivityProgress();
                    controller.showPermissionDeniedFragment();
                } else {
                    responseHandler.onFailure(e, code);
                }
            }
        });
    }
}
