/*
 * Base for category editor screens. It binds the name, position and image views, and lets the user
 * pick an image, asking for storage and camera permissions first; the picked file's path goes to
 * screen 137. When saving, any bitmap held in Storage is uploaded before the subclass's postData
 * runs. The returned id is kept in icon, so a save repeated after a successful upload skips the
 * upload. onResume shows the stored bitmap and re-checks the fields.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.network.commands.UploadBitmapCommand;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.bumptech.glide.Glide;

public abstract class CatalogEditorCategoryBaseFragment extends CatalogEditorElementBaseFragment {

    /**
     * Request code for the permission request; onRequestPermissionsResult matches it to know the
     * answer belongs to the image picker.
     */
    private static final int IMAGE_READ_WRITE_PERMISSIONS = 12;
    protected EditText edName;
    protected ImageView image;
    protected View buttonImage;
    protected EditText edPos;

    /**
     * Server id of the uploaded image. It is null until an upload succeeds, and subclasses put it
     * into the category they send.
     */
    protected String icon = null;

    /**
     * Uploads only when Storage holds a bitmap and icon is still null. If an earlier attempt
     * already uploaded the bitmap, postData runs straight away. On success the progress indicator
     * is left showing, so postData's own request continues under it.
     */
    @Override
    protected void saveChanges() {

        // check image
        if (Storage.getInstance().getBitmapCatalogEditor() != null && icon == null){
            getMainController().showActivityProgress();
            UploadBitmapCommand command = new UploadBitmapCommand(getMainController(), Storage.getInstance().getBitmapCatalogEditor());
            command.execute(new ASyncServerResponseHandler<Id>() {
                @Override
                public void onSuccess(Id id) {
                    icon = id.id;
                    postData();
                }

                @Override
                public void onFailure(Throwable t, int errorCode) {
                    // Progress is hidden before the isAdded check, so the indicator is not left on
                    // screen when the fragment has been detached; the error is shown only while
                    // the fragment is still attached.
                    getMainController().hideActivityProgress();
                    if (!isAdded())
                        return;
                    getMainController().showError(null, Tools.getCommonErrorString(errorCode));
                }
            });
        } else {
           postData();
        }
    }

    /**
     * Sends the category to the server. When a bitmap was uploaded, icon is already set by the
     * time this is called.
     */
    protected abstract void postData();


    /**
     * Both text fields share the base textWatcher, so every keystroke re-runs checkFields and
     * refreshes the done button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edName = (EditText) view.findViewById(R.id.ed_name);
        buttonImage = view.findViewById(R.id.button_image);
        image = (ImageView) view.findViewById(R.id.image);
        edPos = (EditText) view.findViewById(R.id.ed_pos);

        buttonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePhotoClicked();
            }
        });

        edName.addTextChangedListener(textWatcher);
        edPos.addTextChangedListener(textWatcher);
    }

    /**
     * With permissions granted, this opens the picker with request code 1150, which
     * onActivityResult checks for. Otherwise it requests all three permissions, and a full grant
     * calls this method again.
     */
    public void handlePhotoClicked() {
        if (PickupImageHelper.readPickupPhotoPermissionsGranted()) {
            Intent pickPhoto = PickupImageHelper.pickUpImage();
            startActivityForResult(pickPhoto, 1150);
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    IMAGE_READ_WRITE_PERMISSIONS
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case IMAGE_READ_WRITE_PERMISSIONS:
                // An empty result array, which the platform returns when the request is
                // interrupted, is ignored.
                if (grantResults.length > 0) {
                    boolean allGranted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }
                    // The picker is retried only when every permission was granted; a single
                    // denial leaves the screen unchanged.
                    if (allGranted) {
                        handlePhotoClicked();
                    }
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tools.log("Register onActivityResult fragment");
        // 1150 is the request code used when starting the picker in handlePhotoClicked.
        if (requestCode == 1150){
            PickupImageHelper.onPickupImageResult(requestCode, resultCode, data, getMainController(), new PickupImageHelper.OnPickupImageListener() {
                @Override
                public void onPickupImage(String path) {
                    if (path != null) {
                        getMainController().showScreen(137, Args.createUrlBundle("file://" + path));
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When Storage holds a bitmap, it is shown instead of leaving the view as it was.
        if (Storage.getInstance().getBitmapCatalogEditor() != null){
            Glide.with(getContext()).load(Storage.getInstance().getBitmapCatalogEditor()).into(image);
        }

        // Re-checked here because whether a bitmap is present can change whether saving is
        // allowed.
        checkFields();
    }

    @Override
    public String getTitle() {
        return getString(R.string.editor_category);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalog_editor_category;
    }
}
