/*
 * Compresses an in-memory Bitmap to JPEG and uploads it through uploadImage, yielding the Id the
 * call returns. It extends BaseAuthCommand, not BaseCheckPermissionCommand. The constructor keeps
 * the bitmap in an inner ASyncServerCommand, stored in the inherited asyncServerCommand field, and
 * all encoding happens in getObservable.
 */
package com.cynovel.citynet.skd.network.commands;

import android.graphics.Bitmap;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class UploadBitmapCommand extends BaseAuthCommand<Id> {

    public UploadBitmapCommand(MainController mainController, Bitmap bitmap) {
        super(mainController, null);
        asyncServerCommand = new UploadBitmapInner(bitmap);
    }

    private class UploadBitmapInner extends ASyncServerCommand<Id> {
        private Bitmap bitmap;

        public UploadBitmapInner(Bitmap bitmap) {
           this.bitmap = bitmap;
        }

        @Override
        protected Observable<Id> getObservable() {
                // Encoding runs each time the Observable is built, so the bitmap must still be
                // usable then. JPEG quality is 70, and the body is labelled image/jpg.
                okhttp3.MediaType mediaType = okhttp3.MediaType.parse("image/jpg");

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byte[] byteArray = stream.toByteArray();

                RequestBody file = RequestBody.create(mediaType, byteArray);

                return SKDRestService.getInstance().getSKDRestAPI().uploadImage(file);
        }
    }
}
