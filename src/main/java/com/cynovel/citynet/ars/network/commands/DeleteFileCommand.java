/*
 * Deletes a file by id through the ARS REST API as a plain async server command, with no auth or
 * permission base class around it.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteFileCommand extends ASyncServerCommand<Void> {
    private String id;

    public DeleteFileCommand(String id) {
        this.id = id;
    }

    @Override
    protected Observable<Void> getObservable() {
        return ARSStorage.getInstance().getArsRestAPI().deleteFile(id);
    }
}
