package com.cynovel.commons.network;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Blocks the calling thread, so it must not run on the Android main thread.
 */
public abstract class SyncServerCommand<T> extends BaseServerCommand<T> {

    private Response<T> response;

    @Override
    protected void executeRequest() {
        try {
            // On IOException response is set to null. When offline it keeps its earlier value.
            response = getCall().execute();
        } catch (IOException e) {
            response = null;
            e.printStackTrace();
        }
    }

    public Response<T> getResponse() {
        return response;
    }

    protected abstract Call<T> getCall();
}
