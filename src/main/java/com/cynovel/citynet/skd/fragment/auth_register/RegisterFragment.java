/*
 * Collects a name, a phone and an optional photo, registers a new user, then logs in with the same
 * phone through the inherited login. The register button is enabled only while checkFields finds a
 * valid phone and a non-empty name. It is rechecked on every name edit and every phone callback.
 * Picking a photo first obtains storage and camera permissions, then starts a pick intent. Its
 * result goes to PickupImageHelper and then to screen 96 as a file URL, and any avatar bitmap
 * found in Storage on resume is shown in the photo view.
 */
package com.cynovel.citynet.skd.fragment.auth_register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.PostCreateUser;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.RegisterAppCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RegisterFragment extends LoginRegisterBaseFragment implements PhoneNumber.OnPhoneNumberEntered {
    View buttonPhoto;
    EditText editTextName = null;
    View buttonRegister = null;
    CircleImageView imgPhoto = null;
    RegisterFieldsWatcher registerFieldsWatcher = null;

    private static final String ARG_PHONE_NUMBER  = "ARG_PHONE_NUMBER";

    /**
     * Stores only the phone; onViewCreated reads it back to prefill the widget.
     */
    public static Bundle createBundle(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHONE_NUMBER, phone);
        return bundle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonPhoto = view.findViewById(R.id.button_photo);
        buttonPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePhotoClicked();
            }
        });

        imgPhoto = (CircleImageView)view.findViewById(R.id.img_photo);
        editTextName  = (EditText)view.findViewById(R.id.edit_text_name);
        phoneNumber = (PhoneNumber) view.findViewById(R.id.phone_number);
        phoneNumber.init(getMainController(), this);

        buttonRegister = view.findViewById(R.id.button_register);
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        registerFieldsWatcher = new RegisterFieldsWatcher();
        editTextName.addTextChangedListener(registerFieldsWatcher);
        // Sets the starting button state before any phone from the arguments is applied.
        checkFields();

        Bundle args = getCurrentArguments();
        if (args != null) {
            String phone = args.getString(ARG_PHONE_NUMBER, null);
            // A missing phone argument leaves the widget as the layout created it.
            if (phone != null) {
                phoneNumber.setPhone(phone);
            }
        }
    }

    @Override
    public void onResume() {
        // Reads the avatar on each resume, so a bitmap stored while another screen was shown
        // appears on return. A null avatar leaves the current image in place.
        super.onResume();
        // check for possible avatar
        Bitmap avatar = Storage.getInstance().getBitmapAvatar();
        if (avatar != null) {
            imgPhoto.setImageBitmap(avatar);
        }
    }

    private static final int IMAGE_READ_WRITE_PERMISSIONS = 1;
    /**
     * If pick permissions are granted, starts the picker with request code 1150, the code
     * onActivityResult checks. Otherwise it requests storage and camera permissions and lets
     * onRequestPermissionsResult call back here.
     */
    public void handlePhotoClicked() {
        if (PickupImageHelper.readPickupPhotoPermissionsGranted()) {
            Intent intent = PickupImageHelper.pickUpImage();
            startActivityForResult(intent, 1150);
        } else {
            // request permissions
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, IMAGE_READ_WRITE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == IMAGE_READ_WRITE_PERMISSIONS) {
            // An empty result array, as when the request is interrupted, is ignored.
            if (grantResults.length > 0) {
                boolean granted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                // Retries only if every permission was granted; any denial leaves the user to tap
                // again.
                if (granted) {
                    handlePhotoClicked(); // now we have permissions
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tools.log("Register onActivityResult fragment");

        if (requestCode == 1150) {
            PickupImageHelper.onPickupImageResult(requestCode, resultCode, data, getMainController(), new PickupImageHelper.OnPickupImageListener() {
                @Override
                public void onPickupImage(String filePath) {
                    // Skips the result if the photo view is not bound.
                    if(imgPhoto == null) return;

                    // An empty path opens nothing; otherwise the path is prefixed into a file URL
                    // for screen 96.
                    if(!CommonsTools.isStringEmpty(filePath)){
                        getMainController().showScreen(96, Args.createUrlBundle("file://" + filePath));
                    }
                }
            });
        }
    }

    @Override
    public void onPhoneNumberEntered(String phone) {
        checkFields();
    }

    private class RegisterFieldsWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkFields();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Example: with a valid phone and an empty name the button stays off, and typing one name
     * character turns it on.
     */
    private void checkFields(){
        boolean enabled = phoneNumber.isRightPhone() && !CommonsTools.isStringEmpty(editTextName.getText().toString());
        buttonRegister.setEnabled(enabled);
    }

    private void register(){
        final String name = editTextName.getText().toString();
        // Rechecked here, using the same rule that drives the button state.
        if (CommonsTools.isStringEmpty(name) || !phoneNumber.isRightPhone()){
            getMainController().showError(null, Tools.getString(R.string.error_fields_empty));
            return;
        }

        // Passes true only when no avatar bitmap is stored.
        Storage.getInstance().logout(Storage.getInstance().getBitmapAvatar() == null);

        PostCreateUser user = new PostCreateUser();
        user.name = name;
        user.phone = phoneNumber.getPhone();
        // Sent as an empty list rather than null.
        user.properties = new ArrayList<>();

        getMainController().showActivityProgress();
        new RegisterAppCommand(user).execute(new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(User model) {
                // Stores the created user, then runs the inherited login, which requests an SMS
                // code for the phone in the same widget.
                ARSStorage.getInstance().setUser(model);
                login();
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode) {
                getMainController().hideActivityProgress();
                // A 409 maps to the account-exists message, and every other failure gets the
                // general one.
                if (statusCode == 409) {
                    getMainController().showError(null, Tools.getString(R.string.error_login_exists));
                } else {
                    getMainController().showError(null, Tools.getString(R.string.error_general));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }
}
