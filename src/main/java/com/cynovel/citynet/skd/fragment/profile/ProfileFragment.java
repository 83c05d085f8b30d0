/*
 * Shows the signed-in user's profile (first auth phone, avatar and an editable name) and sends
 * edits to the server. onViewCreated wires the views, then initEdits fills them from the user held
 * in ARSStorage, and a text watcher keeps the change button enabled only while the name is
 * non-empty. A save runs the avatar upload chain only when Storage marks a picked avatar as
 * changed; otherwise it sends just the profile fields. Picking a photo first asks for storage and
 * camera permissions, then opens the picker and passes the chosen file as a URL to another screen.
 * Leaving with unsaved edits asks whether to save first.
 */
package com.cynovel.citynet.skd.fragment.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.data.model.Property;
import com.cynovel.citynet.ars.data.model.PropertyType;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.DeleteFileCommand;
import com.cynovel.citynet.ars.network.commands.ModifyUserAuthCommand;
import com.cynovel.citynet.ars.network.commands.UploadBitmapCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ProfileFragment extends BackButtonToolbarFragment {
    CircleImageView imgPhoto;
    View buttonPhoto;
    private EditText editTextName = null;
    private TextView tvPhone;
    protected View buttonChange = null;
    private View progress = null;

    private ProfileFieldsWatcher profileFieldsWatcher = null;
    /**
     * Gates the photo button's listener and whether the name field is enabled. It is only assigned
     * here.
     */
    private boolean isModeEdit = true;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public String getTitle() {
        return Tools.getString(R.string.profile_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCurrentArguments();

        view.findViewById(R.id.button_phones).setVisibility(View.GONE);
        view.findViewById(R.id.button_skip).setVisibility(View.GONE);
        view.findViewById(R.id.button_phones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(90, null);
            }
        });

        tvPhone = (TextView)view.findViewById(R.id.text_view_phone);

        buttonPhoto = view.findViewById(R.id.button_photo);
        if (isModeEdit)
            buttonPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePhotoClicked();
                }
            });
        imgPhoto = (CircleImageView)view.findViewById(R.id.img_photo);
        editTextName = (EditText)view.findViewById(R.id.edit_text_name);
        editTextName.setEnabled(isModeEdit);

        progress = view.findViewById(R.id.progress);

        buttonChange = view.findViewById(R.id.button_change);
        buttonChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleModifyClicked();
            }
        });
        buttonChange.setVisibility(View.GONE);

        initEdits();

        profileFieldsWatcher = new ProfileFieldsWatcher();
        editTextName.addTextChangedListener(profileFieldsWatcher);
        // Must run after initEdits, which enables the change button unconditionally. This call
        // disables it again when the loaded name is empty.
        checkFields();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A bitmap kept in Storage is preferred, so an avatar picked but not yet saved survives a
        // return to this screen. Without one, the user's own avatar is loaded with a placeholder
        // drawable.
        Bitmap bmp = Storage.getInstance().getBitmapAvatar();
        if (bmp != null)
            imgPhoto.setImageBitmap(bmp);
        else
            Tools.loadSelfAvatar(getContext(), imgPhoto, R.drawable.chat_avatar);
    }

    @Override
    public void refresh() {
        // When this runs the watcher is already attached, so setText fires checkFields before
        // initEdits re-enables the button. The explicit checkFields afterwards restores the right
        // state.
        initEdits();
        checkFields();
    }

    private void initEdits()
    {
        User user = ARSStorage.getInstance().getUser();
        // Without a stored user there is nothing to edit. The session is logged out, navigation
        // moves away, and the views are left untouched.
        if (user == null)
        {
            getMainController().showError(null, Tools.getString(R.string.error_general));
            Storage.getInstance().logout(true);
            getMainController().showScreen(65, null);
            return;
        }
        // Only the first auth phone is shown. With no phones, the phone text keeps whatever it
        // held before.
        if (user.authPhones != null && user.authPhones.size() > 0) {
            String sPhone;
            // The two-argument formatNumber (API 21+) formats for the country ISO code kept in
            // Storage. Older devices use the single-argument form.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                String isoCode = Storage.getInstance().getIso_code();
                sPhone = PhoneNumberUtils.formatNumber(user.authPhones.get(0).number, isoCode);
            }else{
                sPhone = PhoneNumberUtils.formatNumber(user.authPhones.get(0).number);
            }
            tvPhone.setText(sPhone);
        }
        editTextName.setText(user.name);
        Tools.setCursorToEnd(editTextName);
        editTextName.setEnabled(isModeEdit);
        buttonChange.setEnabled(true);
    }

    private void handleModifyClicked()
    {
        String name = editTextName.getText().toString();
        if (CommonsTools.isStringEmpty(name))
        {
            getMainController().showError(null, Tools.getString(R.string.error_fields_empty));
            return;
        }

        // Both the flag and a bitmap are required. If the flag is set but the bitmap is null, only
        // the profile is sent.
        if (Storage.getInstance().isAvatarChanged() && Storage.getInstance().getBitmapAvatar() != null)
            modifyAvatar();
        else
            modifyProfile();
    }

    /**
     * The chain runs in order: upload the bitmap, put the new file id into the stored user's
     * AVATAR property (created if missing), send the whole stored user, save the id in prefs once
     * the server accepts it, then call modifyProfile. The progress shown here stays up until a failure handler or
     * modifyProfile's handler hides it.
     */
    private void modifyAvatar()
    {
        getMainController().showActivityProgress();
        final Bitmap bmp = Storage.getInstance().getBitmapAvatar();
        UploadBitmapCommand command = new UploadBitmapCommand(getMainController(), bmp);
        command.execute(new ASyncServerResponseHandler<Id>() {
            @Override
            public void onSuccess(Id id) {
                // The stored user object is changed in place here, before the server accepts it.
                // The user sent next is this whole object.
                User user = ARSStorage.getInstance().getUser();
                Property prop = user.getProperty(Property.AVATAR);
                if (prop == null)
                {
                    prop = new Property();
                    prop.property = new PropertyType();
                    prop.property.name = Property.AVATAR;
                    prop.value = id.id;
                    user.properties.add(prop);
                }
                else
                {
                    prop.value = id.id;
                }

                // The previous avatar file id is read before the preference is overwritten below,
                // so that file can be removed after the new one is accepted.
                final String prevAvatar = Prefs.get().getString(Params.PREF_AVATAR, null);

                ModifyUserAuthCommand command = new ModifyUserAuthCommand(getMainController(), user);
                command.execute(new ASyncServerResponseHandler<User>() {
                    @Override
                    public void onSuccess(User user) {
                        ARSStorage.getInstance().setUser(user);
                        // commit writes the preference synchronously, before the old file's delete
                        // request is started.
                        Prefs.get().edit().putString(Params.PREF_AVATAR, id.id).commit();

                        // modifyProfile shows progress again and hides it in its own handlers. It
                        // also finishes navigation or error reporting for the whole chain.
                        modifyProfile();

                        if (prevAvatar != null)
                        {
                            // Started without a handler, so any failure to delete the old file
                            // goes unnoticed.
                            DeleteFileCommand delCommand = new DeleteFileCommand(prevAvatar);
                            delCommand.execute();
                        }
                        // Runs right after modifyProfile's request is started, not after it
                        // completes. A later save then sends only the profile unless a new avatar
                        // is picked.
                        Storage.getInstance().setAvatarChanged(false);
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode) {
                        getMainController().hideActivityProgress();
                        getMainController().showError(null, Tools.getString(R.string.error_general));
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getString(R.string.error_general));
            }
        });
    }

    private void modifyProfile()
    {
        String name = editTextName.getText().toString();

        // A fresh User is sent rather than the stored one. It carries only id, name and the AVATAR
        // and ORGANIZATION properties when present, so no other stored properties go in this
        // request.
        User user = new User();
        user.id = ARSStorage.getInstance().getUser().id;
        user.name = name;
        user.properties = new ArrayList<>();

        Property prop = ARSStorage.getInstance().getUser().getProperty(Property.AVATAR);
        if (prop != null)
            user.properties.add(prop);

        prop = ARSStorage.getInstance().getUser().getProperty(Property.ORGANIZATION);
        if (prop != null)
            user.properties.add(prop);

        getMainController().showActivityProgress();
        ModifyUserAuthCommand command = new ModifyUserAuthCommand(getMainController(), user);
        command.execute(new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(User user) {
                getMainController().hideActivityProgress();
                // The server's returned user replaces the stored one, so later screens and the
                // back-press comparison use the saved name.
                ARSStorage.getInstance().setUser(user);
                getMainController().showError(null, Tools.getString(R.string.profile_change_success));
                getMainController().showScreen(68, null);
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getString(R.string.error_general));
                // Refills the name from the still-unchanged stored user, so the typed name is
                // discarded after a failed save.
                initEdits();
            }
        });

    }

    @Override
    public boolean allowBackPressed()
    {
        String name = editTextName.getText().toString();
        // An empty name counts as nothing to save, so back is allowed without a prompt.
        if (CommonsTools.isStringEmpty(name)) {
            return true;
        }

        // Back is also allowed when the name equals the stored user's name and no avatar was
        // picked. For example, "Ann" typed over "Ann" with no new photo leaves at once.
        if (editTextName.getText().toString().equals(ARSStorage.getInstance().getUser().name) &&
                !Storage.getInstance().isAvatarChanged())
        {
            return true;
        }

        YesNoDialog dialog = new YesNoDialog().descr(getString(R.string.dialog_edit_merchant)).listener(new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onButtonClicked(int idBtn, boolean yesBtn) {
                // Yes starts the normal save, whose success handler navigates away. No drops the
                // picked bitmap and the changed flag so they do not carry over, then navigates
                // away.
                if(yesBtn) {
                    handleModifyClicked();
                }else{
                    Storage.getInstance().setBitmapAvatar(null);
                    Storage.getInstance().setAvatarChanged(false);
                    getMainController().showScreen(68, null);
                }
            }
        });
        dialog.show(this);

        // Returning false blocks the back action; the dialog's choice decides where to go next.
        return false;
    }

    private void checkFields()
    {
        String name = editTextName.getText().toString();
        if (CommonsTools.isStringEmpty(name))
        {
            buttonChange.setEnabled(false);
        }
        else
        {
            buttonChange.setEnabled(true);
        }
    }

    /**
     * Re-evaluates the change button on every edit of the name. The other two callbacks are left
     * empty.
     */
    private class ProfileFieldsWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {checkFields();
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    }

    /**
     * Request code for the permission prompt below. The picker uses the separate code 1150, which
     * onActivityResult matches.
     */
    private static final int IMAGE_READ_WRITE_PERMISSIONS = 1;
    public void handlePhotoClicked()
    {
        if (!PickupImageHelper.readPickupPhotoPermissionsGranted()) {
            // All three permissions are asked for together. The result comes back in
            // onRequestPermissionsResult under this request code.
            requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                            },
                    IMAGE_READ_WRITE_PERMISSIONS);
        } else {
            startActivityForResult(PickupImageHelper.pickUpImage(), 1150);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case IMAGE_READ_WRITE_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    boolean granted = true;
                    // Any single denial blocks the retry. For example, storage granted but camera
                    // denied leaves granted false, and nothing more happens.
                    for (int i : grantResults)
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }

                    if (granted) {
                        // Re-entering handlePhotoClicked checks the permissions again, and this
                        // time opens the picker.
                        handlePhotoClicked();
                    }
                }

                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tools.log("Register onActivityResult fragment");
        switch (requestCode) {
            case 1150: {
                // The helper turns the picker result into a file path. An empty path is ignored,
                // so cancelling the picker changes nothing.
                PickupImageHelper.onPickupImageResult(requestCode, resultCode, data, getMainController(), new PickupImageHelper.OnPickupImageListener() {
                    @Override
                    public void onPickupImage(String path) {
                        if (!CommonsTools.isStringEmpty(path)){
                            Bundle blackCircle;
                            blackCircle = Args.createUrlBundle("file://" + path);
                            getMainController().showScreen(96, blackCircle);
                        }


                    }
                });
            }
        }
    }
}
