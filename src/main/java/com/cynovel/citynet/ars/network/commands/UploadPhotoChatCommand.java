/*
 * Prepares a picked photo for a chat message and uploads it to the public upload endpoint. The
 * photo is decoded within a size bound and turned upright, then its final width and height are
 * written onto the local ChatMessageRealm matched by local_id before the bytes are sent.
 */
package com.cynovel.citynet.ars.network.commands;

import android.graphics.Bitmap;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class UploadPhotoChatCommand extends BaseAuthCommand<Id> {
    public UploadPhotoChatCommand(MainController controller, String filePath, String local_id) {
        super(controller, null);
        asyncServerCommand = new UploadPhotoInner(filePath, local_id);
    }

    private class UploadPhotoInner extends ASyncServerCommand<Id> {

        private String filePath;
        private String local_id;

        private static final int MAX_PHOTO_SIZE = 1920;

        public UploadPhotoInner(String filePath, String local_id) {
            this.filePath = filePath;
            this.local_id = local_id;
        }

        @Override
        protected Observable<Id> getObservable() {
            Bitmap bitmap = PickupImageHelper.decodeFileToBitmap(filePath, MAX_PHOTO_SIZE);
            // Rotation comes before measuring, so the stored width and height match the uploaded
            // pixels; a 1920x1080 image turned a quarter turn is stored as 1080x1920.
            bitmap = PickupImageHelper.autoRotateImage(filePath, bitmap);
            if (bitmap != null) {
                Realm realm = Storage.getInstance().getRealm();
                realm.beginTransaction();
                // Only the first message with this local_id is updated; if none exists the
                // transaction commits with no change.
                ChatMessageRealm chatMessageRealm = realm.where(ChatMessageRealm.class)
                        .equalTo("local_id", local_id).findFirst();
                if (chatMessageRealm != null) {
                    chatMessageRealm.setWidth(bitmap.getWidth());
                    chatMessageRealm.setHeight(bitmap.getHeight());
                }
                realm.commitTransaction();

                // Lowercasing makes "IMG.PNG" count as PNG; every other name, such as "a.jpg" or
                // "a.webp", is sent as JPEG.
                boolean isPNG = filePath.toLowerCase().endsWith(".png");
                MediaType mediaType = MediaType.parse(isPNG ? "image/png" : "image/jpeg");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The quality value 70 applies to JPEG; Android's PNG encoding is lossless and
                // ignores it.
                bitmap.compress(isPNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 70, stream);
                RequestBody body = RequestBody.create(mediaType, stream.toByteArray());
                return ARSStorage.getInstance().getArsRestAPI().uploadFilePublic(body);
            }
            // Reached when decoding or rotation yields no bitmap; nothing is written to Realm and
            // no request is built.
            return null;
        }

    }
}
