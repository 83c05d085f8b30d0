/*
 * Uploads a file from disk with a caller-given media type and returns the server's Id. Unlike its
 * neighbours it extends ASyncServerCommand directly, with no controller-based wrapper.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.commons.network.ASyncServerCommand;
import com.cynovel.commons.utils.CommonsTools;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class UploadFileCommand extends ASyncServerCommand<Id> {

    private String mineType;
    private String filePath;

    public UploadFileCommand(String mineType, String filePath) {
        this.mineType = mineType;
        this.filePath = filePath;
    }

    @Override
    protected Observable<Id> getObservable() {
        File file = new File(filePath);
        // The whole file is read into a byte array here, so memory use grows with file size, and
        // the file must exist when this runs rather than at construction.
        RequestBody body = RequestBody.create(MediaType.parse(mineType), CommonsTools.fullyReadFileToBytes(file));
        return ARSStorage.getInstance().getArsRestAPI().uploadFile(body);
    }
}
