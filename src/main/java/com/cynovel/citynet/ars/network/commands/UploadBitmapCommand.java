/*
 * Uploads an in-memory Bitmap as a JPEG file and returns the server's Id for it. Encoding happens
 * inside getObservable, so the bitmap must still be usable when the request is built, not only at
 * construction.
 */
package com.cynovel.citynet.ars.network.commands;

import android.graphics.Bitmap;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class UploadBitmapCommand extends BaseAuthCommand<Id> {

    public UploadBitmapCommand(MainController controller, Bitmap bitmap) {
        super(controller, null);
        asyncServerCommand = new UploadBitmapInner(bitmap);
    }

    private class UploadBitmapInner extends ASyncServerCommand<Id> {

        private Bitmap bitmap;

        public UploadBitmapInner(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Observable<Id> getObservable() {
            MediaType mediaType = MediaType.parse("image/jpeg");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 70 of 100 gives a lossy JPEG; the bitmap is always sent as JPEG whatever its
            // source format, matching the image/jpeg type above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            RequestBody body = RequestBody.create(mediaType, stream.toByteArray());
            return ARSStorage.getInstance().getArsRestAPI().uploadFile(body);
        }
    }

}
