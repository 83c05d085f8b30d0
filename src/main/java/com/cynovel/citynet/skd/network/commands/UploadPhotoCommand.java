/*
 * Decodes a photo file, rotates it, records its final size on a matching chat message in Realm
 * when a local id is given, then compresses and uploads it, yielding the returned Id. All of this
 * runs in getObservable of the inner ASyncServerCommand. A non-null local id triggers the Realm
 * update and also sends the bytes to uploadFilePublic instead of uploadImage.
 */
package com.cynovel.citynet.skd.network.commands;

import android.graphics.Bitmap;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class UploadPhotoCommand extends BaseAuthCommand<Id> {

    public UploadPhotoCommand(MainController mainController, String filePath, String localId) {
        super(mainController, null);
        asyncServerCommand = new UploadPhotoInner(filePath, localId);
    }

    private class UploadPhotoInner extends ASyncServerCommand<Id> {
        private static final int MAX_PHOTO_SIZE = 1920;
        private String filePath;
        private String local_id;

        public UploadPhotoInner(String filePath, String local_id) {
           this.filePath = filePath;
           this.local_id = local_id;
        }

        @Override protected Observable<Id> getObservable() {
            // autoRotateImage receives both the path and the already decoded bitmap, so the width
            // and height stored below describe the rotated image.
            Bitmap bitmap = PickupImageHelper.autoRotateImage(
                    filePath,
                    PickupImageHelper.decodeFileToBitmap(filePath, MAX_PHOTO_SIZE)
            );
            if (bitmap != null) {
                if (local_id != null) { //if this file uploaded from chat
                    Realm realm = Storage.getInstance().getRealm();
                    // Realm changes managed objects only inside a write transaction, so the
                    // transaction opens before the lookup. It is committed even when no message
                    // matches.
                    realm.beginTransaction();
                    ChatMessageRealm cmr =
                            realm.where(ChatMessageRealm.class)
                                    .equalTo("local_id", local_id)
                                    .findFirst();
                    if (cmr != null) {
                        cmr.setWidth(bitmap.getWidth());
                        cmr.setHeight(bitmap.getHeight());
                    }
                    realm.commitTransaction();
                }

                // The check ignores case, so photo.PNG counts as PNG. Any other extension, or
                // none, is sent as JPEG.
                boolean isPng = filePath.toLowerCase().endsWith(".png");
                okhttp3.MediaType mediaType = okhttp3.MediaType.parse(isPng ? "image/png" : "image/jpeg");

                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                // The quality of 70 has no effect on PNG, which is lossless, and applies only to
                // JPEG.
                bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 70, stream);
                byte[] byteArray = stream.toByteArray();

                RequestBody file = RequestBody.create(mediaType, byteArray);

                if (local_id != null) { //if this file uploaded from chat
                    return SKDRestService.getInstance().getSKDRestAPI().uploadFilePublic(file);
                } else {
                    return SKDRestService.getInstance().getSKDRestAPI().uploadImage(file);
                }
            }
            // When no bitmap is produced, nothing is written to Realm and null is returned instead
            // of an Observable.
            return null;
        }
    }
}
