/*
 * Downloads a file by id from the ARS REST API as a plain async server command. It yields the raw
 * OkHttp ResponseBody rather than a parsed model.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.commons.network.ASyncServerCommand;

import okhttp3.ResponseBody;

import rx.Observable;

public class DownloadFileCommand extends ASyncServerCommand<ResponseBody> {
    private String id;

    public DownloadFileCommand(String id) {
        this.id = id;
    }

    @Override
    protected Observable<ResponseBody> getObservable() {
        return ARSStorage.getInstance().getArsRestAPI().downloadFile(id);
    }
}
