/*
 * Editor screen for one coupon, with Russian and English name fields, a price field and an image,
 * shared by the create and settings screens. Any text change calls the subclass's checkChecker,
 * which decides whether the done item shows. Saving goes through onCheckerClicked: a bitmap held
 * in Storage is uploaded first and its returned id is passed to createNewCoupon, otherwise null is
 * passed. The force flag is shared by back handling and saving, and lets back pass once a save or
 * discard has started. A toolbar toggle shows one name field at a time, following lang.
 */
package com.cynovel.citynet.skd.fragment.merchant.coupon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.network.commands.UploadBitmapCommand;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public abstract class BaseCouponFragment extends BackButtonToolbarFragment {
    /**
     * Request code matched in onRequestPermissionsResult; kept apart from 1150, the activity
     * request code for the picker.
     */
    private static final int IMAGE_READ_WRITE_PERMISSIONS = 12;

    protected EditText edNameRu;
    protected EditText edNameEn;

    protected EditText edPrice;
    protected ImageView image;

    protected MenuItem menuChecker;

    protected View buttonImage;

    /**
     * Language of the visible name field; only "ru" shows the Russian field, and any other value
     * shows the English one.
     */
    private String lang = "ru";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_editor;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    /**
     * When true, allowBackPressed lets back through without asking; it is set when the dialog
     * opens or a save starts, and reset on upload or save failure and in onViewCreated.
     */
    protected boolean force = false;

    @Override
    public boolean allowBackPressed() {
        if (force) return true;

        // Only valid input per canModify triggers the prompt; invalid or empty input is discarded
        // silently.
        if (canModify()) {
            // Set before the dialog so the doBack from a "no" answer is not intercepted again and
            // does not reopen the same dialog.
            force = true;
            YesNoDialog dialog = new YesNoDialog();
            dialog.descr(getString(R.string.dialog_edit_merchant))
                    .listener(new YesNoDialog.YesNoDialogListener() {

                        @Override
                        public void onButtonClicked(int buttonId, boolean confirmed) {
                            if (confirmed) {
                                onCheckerClicked();
                            } else {
                                getMainController().doBack();
                            }
                        }
                    })
                    .show(this);

            // Keeps the screen open while the dialog decides.
            return false;
        }

        return true;
    }

    @Override
    public void onCheckerClicked() {
        force = true;
        // The picked bitmap lives in the Storage singleton, not in this fragment, so it outlives
        // screen changes until the list screen's add button clears it.
        if (Storage.getInstance().getBitmapCoupon() != null) {
            getMainController().showActivityProgress();
            UploadBitmapCommand command = new UploadBitmapCommand(getMainController(), Storage.getInstance().getBitmapCoupon());
            command.execute(new ASyncServerResponseHandler<Id>() {
                @Override
                public void onSuccess(Id response) {
                    // createNewCoupon runs before this hide, so a subclass that shows its own
                    // progress keeps the indicator up.
                    createNewCoupon(response.id);
                    getMainController().hideActivityProgress();
                }

                @Override
                public void onFailure(Throwable error, int errorType) {

                    getMainController().hideActivityProgress();
                    // Progress is hidden even when detached; resetting force and showing the error
                    // are skipped then.
                    if (!isAdded()) return;
                    // The coupon was not saved, so back must ask again.
                    force = false;
                    getMainController().showError(null, Tools.getCommonErrorString(errorType));
                }
            });
        } else {
            createNewCoupon(null);
        }
    }

    protected abstract void createNewCoupon(String image);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset because the view can be recreated while the fragment instance is reused.
        force = false;
        edNameRu = view.findViewById(R.id.ed_name_ru);
        edNameEn = view.findViewById(R.id.ed_name_en);
        image = view.findViewById(R.id.image);
        buttonImage = view.findViewById(R.id.button_image);

        edPrice = view.findViewById(R.id.ed_price);

        // All three fields share one watcher, so any edit re-evaluates the done item.
        edPrice.addTextChangedListener(textWatcher);
        edNameEn.addTextChangedListener(textWatcher);
        edNameRu.addTextChangedListener(textWatcher);

        buttonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePhotoClicked();
            }
        });

    }

    protected abstract void setupImage();

    protected abstract boolean canModify();

    /**
     * Builds a fresh Coupon from the fields; both language entries share one random key, and empty
     * names are left out. Example: ru "Кофе", en empty, price "50" gives one ru entry and value
     * 50. With both names empty the description list is empty.
     */
    protected Coupon createCoupon(String image) {
        Coupon coupon = new Coupon();

        String descriptionKey = UUID.randomUUID().toString();

        coupon.description = new ArrayList<>();
        if (!CommonsTools.isStringEmpty(edNameRu.getText().toString())) {
            LanguageString string = new LanguageString();
            string.key = descriptionKey;
            string.language = "ru";
            string.value = edNameRu.getText().toString();
            coupon.description.add(string);
        }

        if (!CommonsTools.isStringEmpty(edNameEn.getText().toString())) {
            LanguageString string = new LanguageString();
            string.key = descriptionKey;
            string.language = "en";
            string.value = edNameEn.getText().toString();
            coupon.description.add(string);
        }

        coupon.value = getPrice();

        coupon.image = image;

        return coupon;
    }

    /**
     * Empty, non-numeric or out-of-range text yields 0, which canModify treats as invalid.
     * Example: "12a" gives 0, "-5" gives -5.
     */
    protected long getPrice() {
        String price = edPrice.getText().toString();
        long result = 0;
        try {
            result = Long.parseLong(price);
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Only onTextChanged acts; the other two callbacks are required by the interface.
     */
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkChecker();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * With permissions already granted the picker opens directly; otherwise three permissions are
     * requested, and onRequestPermissionsResult calls this again after a grant.
     */
    public void handlePhotoClicked() {
        if (PickupImageHelper.readPickupPhotoPermissionsGranted()) {
            startActivityForResult(PickupImageHelper.pickUpImage(), 1150);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, IMAGE_READ_WRITE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every requested permission must be granted; one denial, or an empty result from a
        // cancelled request, leaves the picker closed with no message.
        if (requestCode == IMAGE_READ_WRITE_PERMISSIONS && grantResults.length > 0) {
            boolean granted = true;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                handlePhotoClicked();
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
                public void onPickupImage(String filepath) {

                    if (filepath != null) {
                        getMainController().showScreen(107, Args.createUrlBundle("file://" + filepath));
                    }

                }
            });
        }
    }

    /**
     * Done runs the same save as confirming the dialog. The lang item toggles between ru and en,
     * and any other value moves to "ru"; for example "de" becomes "ru".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item != null && item.getItemId() == R.id.action_done) {
            onCheckerClicked();

            return true;
        }

        if(item != null && item.getItemId() == R.id.action_lang){
            if(lang.equals("ru")){
                switchLang("en");
            }else{
                switchLang("ru");
            }
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Does nothing when the language is unchanged. If the toolbar menu or its lang item is
     * missing, lang is restored, so a later call after the menu inflates can still apply the
     * language.
     */
    private void switchLang(String newLang) {
        Tools.log("switchLang " + newLang);
        if(lang.equals(newLang)) return;

        String exLang = lang;
        lang = newLang;

        if(!switchLang()){
            lang = exLang;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before applying the device language, and show the Russian field to match. If the
        // device language is "ru", the early return in switchLang keeps that. For "de", lang
        // becomes "de" and the English field is shown.
        lang = "ru";
        switchLang();
        switchLang(Locale.getDefault().getLanguage());
        // The placeholder goes first so a previous picture never lingers; a picked bitmap takes
        // precedence over the subclass's stored image.
        image.setImageResource(R.drawable.placeholder_gifts);

        if(Storage.getInstance().getBitmapCoupon() != null){
            Glide.with(getContext()).load(Storage.getInstance().getBitmapCoupon()).into(image);
        }else {
            setupImage();
        }
    }

    /**
     * Returns false until the menu with the lang item exists; otherwise sets the icon and swaps
     * field visibility. The hidden field keeps its text, and createCoupon still reads both fields.
     */
    private boolean switchLang() {
        Menu menu = toolbar.getMenu();
        if (menu == null) return false;

        MenuItem menuItem = menu.findItem(R.id.action_lang);
        if (menuItem == null) return false;

        if (lang.equals("ru")) {
            menuItem.setIcon(R.drawable.ic_lang_ru);
            edNameRu.setVisibility(View.VISIBLE);
            edNameEn.setVisibility(View.GONE);
        } else {
            menuItem.setIcon(R.drawable.ic_lang_en);
            edNameRu.setVisibility(View.GONE);
            edNameEn.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.coupon_editor, menu);

        // Hidden at first; checkChecker shows it once canModify passes.
        menuChecker = menu.findItem(R.id.action_done);
        if (menuChecker != null) {
            menuChecker.setVisible(false);
        }

        checkChecker();

        // Applies the device language now that the lang item exists, in case the call from
        // onResume ran before the menu was inflated.
        switchLang(Locale.getDefault().getLanguage());

    }

    protected abstract void checkChecker();

    @Override
    public String getTitle() {
        return getString(R.string.merchant_coupon);
    }
}
