/*
 * Abstract base fragment for a merchant settings screen: it binds the shared form views, tints the
 * contact icons, parses money fields and switches between Russian and English name and description
 * fields. Nearly every text edit, checkbox change and dialog choice ends in the abstract
 * checkChecker, so a subclass can recompute the done menu item from the current form state. The
 * lang field is the shared state for the language toggle; onResume resets it, applies the device
 * language, and only then lets the subclass fill the form and refresh icons and checker.
 * Subclasses supply the permission hooks, back-press handling, photo upload completion and form
 * filling.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.Contacts;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.CatalogTypeDialog;
import com.cynovel.citynet.skd.dialog.CurrencyDialog;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.utils.ContactsMerchantHelper;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import java.util.Locale;

public abstract class BaseMerchantFragment extends BackButtonToolbarFragment {

    /**
     * Request code used for the permission prompt in handlePhotoClicked and matched in
     * onRequestPermissionsResult; results for any other request code fall through the switch and
     * are ignored.
     */
    private static final int IMAGE_READ_WRITE_PERMISSIONS = 12;

    /**
     * Contact fields. Each one has a ContactsWatcher that tints the icon next to it, and their
     * text is read at click time by the icon handlers, by isContactsNeeded and by buildContacts.
     */
    protected EditText edPhone;
    protected EditText edEmail;
    protected EditText edWWW;
    protected EditText edInstagram;
    protected EditText edFacebook;
    protected EditText edYoutube;
    protected EditText edVk;
    protected EditText edCashBack;

    /**
     * Referral money and rate fields. All three are parsed in cents through getSummFromEditText,
     * so "1.5" is read as 150.
     */
    protected EditText edRefWelcomeBonus;
    protected EditText edRefOneReward;
    protected EditText edRefCommissionRate;
    protected EditText edMaxDelay;
    /**
     * Shown only while swReferral is checked, through the listener set in onViewCreated.
     */
    protected View layoutReferral;
    protected CheckBox swReferral;
    protected TextView tvRefWelcomeBonus;
    protected TextView tvRefOneReward;
    protected TextView tvRefDeadline;

    protected EditText edWelcomeBonus;
    protected CheckBox swRequestRN;
    protected CheckBox swScanAmount;

    /**
     * Per-language name and description pairs. switchLang() shows only one pair at a time, but
     * both keep their text and stay readable from code; allowBackPressed checks both names.
     */
    protected EditText edDescrRu;
    protected EditText edDescrEn;
    protected EditText edNameRu;
    protected EditText edNameEn;

    /**
     * Contact icons: the active tint is used when the matching field has text, the inactive tint
     * when it is empty.
     */
    protected ImageView imgPhone;
    protected ImageView imgEmail;
    protected ImageView imgWWW;
    protected ImageView imgInstagram;
    protected ImageView imgFacebook;
    protected ImageView imgYoutube;
    protected ImageView imgVK;

    /**
     * Either "ru" or whatever switchLang(String) last applied successfully; any value other than
     * "ru" shows the English fields.
     */
    private String lang = "ru";
    /**
     * Null until the user picks a value in the currency or catalog dialog; the dialog callbacks
     * store the chosen code here.
     */
    protected String currency = null;
    protected String catalogType = null;
    protected String discountType = null;

    protected View layoutDesigner;
    protected View buttonDesigner;

    protected TextView tvCatalog;
    protected ImageView imgCatalog;
    protected View buttonCatalogEdit;

    /**
     * Assigned only in onCreateOptionsMenu, so they are null before the options menu is created;
     * menuChecker starts hidden there.
     */
    protected MenuItem menuStaff;
    protected MenuItem menuChecker;

    protected TextView buttonCurrency;
    protected View buttonCatalog;

    protected View layoutDeposit;
    protected TextView tvDepositTitle;

    protected TextView tvWelcomeBonus;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The icons must be looked up before the ContactsWatcher instances are built further down,
        // because each watcher keeps the ImageView reference it receives at construction; a null
        // there would leave that icon untinted.
        imgPhone = (ImageView) view.findViewById(R.id.ic_phone);
        imgEmail = (ImageView) view.findViewById(R.id.ic_email);
        imgWWW = (ImageView) view.findViewById(R.id.ic_www);
        imgInstagram = (ImageView) view.findViewById(R.id.ic_instagram);
        imgFacebook = (ImageView) view.findViewById(R.id.ic_facebook);
        imgYoutube = (ImageView) view.findViewById(R.id.ic_youtube);
        imgVK = (ImageView) view.findViewById(R.id.ic_vk);

        // The handler reads edPhone when clicked, so it does not matter that the field is assigned
        // only further down. Phone and email hand the fragment to the helper, while the other
        // links use the main controller.
        view.findViewById(R.id.ic_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsMerchantHelper.openPhone(BaseMerchantFragment.this, edPhone.getText().toString());
            }
        });

        view.findViewById(R.id.ic_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsMerchantHelper.openEmail(BaseMerchantFragment.this, edEmail.getText().toString());
            }
        });

        view.findViewById(R.id.ic_www).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsMerchantHelper.openUrl(getMainController(), edWWW.getText().toString());
            }
        });

        view.findViewById(R.id.ic_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsMerchantHelper.openInstagram(getMainController(), edInstagram.getText().toString());
            }
        });

        view.findViewById(R.id.ic_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsMerchantHelper.openFacebook(getMainController(), edFacebook.getText().toString());
            }
        });

        view.findViewById(R.id.ic_youtube).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // YouTube goes through the generic openUrl, like the website field, instead of a
                // dedicated helper.
                ContactsMerchantHelper.openUrl(getMainController(), edYoutube.getText().toString());
            }
        });

        view.findViewById(R.id.ic_vk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsMerchantHelper.openVk(getMainController(), edVk.getText().toString());
            }
        });

        layoutDesigner = view.findViewById(R.id.layout_designer);
        buttonDesigner = view.findViewById(R.id.button_designer);

        tvCatalog = (TextView) view.findViewById(R.id.tv_catalog_type);
        imgCatalog = (ImageView) view.findViewById(R.id.img_catalog);
        buttonCatalogEdit = view.findViewById(R.id.button_catalog_edit);
        // The catalog icon starts with the active tint; onCatalogClicked later decides whether it
        // is shown at all.
        imgCatalog.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);

        edPhone = (EditText) view.findViewById(R.id.ed_phone);
        edEmail = (EditText) view.findViewById(R.id.ed_email);
        edWWW = (EditText) view.findViewById(R.id.ed_www);
        edInstagram = (EditText) view.findViewById(R.id.ed_instagram);
        edFacebook = (EditText) view.findViewById(R.id.ed_facebook);
        edYoutube = (EditText) view.findViewById(R.id.ed_youtube);
        edVk = (EditText) view.findViewById(R.id.ed_vk);

        // A separate watcher per field, so that typing in one field re-tints only its own icon;
        // each keystroke also re-runs checkChecker.
        edPhone.addTextChangedListener(new ContactsWatcher(imgPhone));
        edEmail.addTextChangedListener(new ContactsWatcher(imgEmail));
        edWWW.addTextChangedListener(new ContactsWatcher(imgWWW));
        edInstagram.addTextChangedListener(new ContactsWatcher(imgInstagram));
        edFacebook.addTextChangedListener(new ContactsWatcher(imgFacebook));
        edYoutube.addTextChangedListener(new ContactsWatcher(imgYoutube));
        edVk.addTextChangedListener(new ContactsWatcher(imgVK));

        layoutReferral = view.findViewById(R.id.layout_referral);

        tvRefWelcomeBonus = (TextView) view.findViewById(R.id.tv_ref_welcome_bonus);
        tvRefOneReward = (TextView) view.findViewById(R.id.tv_ref_one_reward);
        tvRefWelcomeBonus.setTypeface(FontHelper.getInstance().getFontCupid());
        tvRefOneReward.setTypeface(FontHelper.getInstance().getFontCupid());

        tvRefDeadline = (TextView) view.findViewById(R.id.tv_referral_deadline);
        swReferral = (CheckBox) view.findViewById(R.id.sw_referral);

        // Only reacts to later changes of the checked state. Unlike the two checkboxes below, it
        // does not call checkChecker.
        swReferral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layoutReferral.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        edRefWelcomeBonus = (EditText) view.findViewById(R.id.ed_ref_welcome_bonus);
        edRefOneReward = (EditText) view.findViewById(R.id.ed_ref_one_reward);
        edRefCommissionRate = (EditText) view.findViewById(R.id.ed_ref_rate);
        edMaxDelay = (EditText) view.findViewById(R.id.ed_ref_deadline);
        // The deadline field is read-only here and gets no watcher, so its text never triggers
        // checkChecker.
        edMaxDelay.setEnabled(false);

        // textWatcher is declared lower in the class, but instance field initializers run at
        // construction, so it is already set by the time onViewCreated runs.
        edRefWelcomeBonus.addTextChangedListener(textWatcher);
        edRefOneReward.addTextChangedListener(textWatcher);
        edRefCommissionRate.addTextChangedListener(textWatcher);

        tvWelcomeBonus = (TextView) view.findViewById(R.id.tv_welcome_bonus);
        tvWelcomeBonus.setTypeface(FontHelper.getInstance().getFontCupid());
        edWelcomeBonus = (EditText) view.findViewById(R.id.ed_welcome_bonus);
        swRequestRN = (CheckBox) view.findViewById(R.id.sw_request_rn);
        swScanAmount = (CheckBox) view.findViewById(R.id.sw_scan_amount);

        // Toggling either checkbox only asks the subclass to re-evaluate the form; neither one
        // changes any visibility here.
        swScanAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkChecker();
            }
        });

        swRequestRN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkChecker();
            }
        });

        edWelcomeBonus.addTextChangedListener(textWatcher);

        edDescrRu = (EditText) view.findViewById(R.id.ed_descr_ru);
        edDescrEn = (EditText) view.findViewById(R.id.ed_descr_en);
        edNameRu = (EditText) view.findViewById(R.id.ed_name_ru);
        edNameEn = (EditText) view.findViewById(R.id.ed_name_en);

        // Cash back is watched for changes, but no getter for it exists in this class.
        edCashBack = (EditText) view.findViewById(R.id.ed_cash_back);

        edDescrRu.addTextChangedListener(textWatcher);
        edDescrEn.addTextChangedListener(textWatcher);
        edNameRu.addTextChangedListener(textWatcher);
        edNameEn.addTextChangedListener(textWatcher);
        edCashBack.addTextChangedListener(textWatcher);

        buttonCurrency = (TextView) view.findViewById(R.id.button_currency);
        buttonCurrency.setTypeface(FontHelper.getInstance().getFontCupid());
        buttonCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When canModifyCurrency is false the click does nothing and no dialog opens.
                if (canModifyCurrency()) {
                    new CurrencyDialog().listener(new CurrencyDialog.CurrencyListener() {
                        @Override
                        public void onCurrencyChoosed(String code) {
                            // Store the code first, then relabel the three bonus titles and the
                            // button with the display form of the currency, and re-run
                            // checkChecker last, so that the check sees the new currency.
                            currency = code;
                            setupWelcomeBonusTitle(code);
                            buttonCurrency.setText(MerchantRealm.getCurrencyDisplayString(code));
                            checkChecker();
                        }
                    }).show(BaseMerchantFragment.this);
                }
            }
        });

        buttonCatalog = view.findViewById(R.id.button_catalog_type);
        buttonCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCatalogClicked();
            }
        });

        // Only bound here; showing and filling the deposit views is left to subclasses.
        tvDepositTitle = (TextView) view.findViewById(R.id.tv_deposit_title);
        layoutDeposit = view.findViewById(R.id.layout_deposit);

    }

    /**
     * Controls whether the staff and group menu items are visible in onCreateOptionsMenu.
     */
    protected abstract boolean isPersonalEnable();

    /**
     * Keeps one contact icon in step with its field: empty text gives the inactive tint, anything
     * else the active tint.
     */
    private class ContactsWatcher implements TextWatcher {

        private ImageView img = null;

        public ContactsWatcher(ImageView img) {
            this.img = img;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke, before the tint is changed; the emptiness test uses the
            // untrimmed text.
            checkChecker();
            if (img != null) {
                if (CommonsTools.isStringEmpty(s.toString())) {
                    img.setColorFilter(Tools.getColor(R.color.bottom_menu_none_active), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    img.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Applies the same tint rule as ContactsWatcher to all seven fields at once. onResume calls it
     * after fillControlContext, which also covers fields left empty, since their watchers never
     * fire.
     */
    protected void checkContacts() {
        if (!CommonsTools.isStringEmpty(edPhone.getText().toString())) {
            imgPhone.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgPhone.setColorFilter(Tools.getColor(R.color.bottom_menu_none_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (!CommonsTools.isStringEmpty(edEmail.getText().toString())) {
            imgEmail.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgEmail.setColorFilter(Tools.getColor(R.color.bottom_menu_none_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (!CommonsTools.isStringEmpty(edWWW.getText().toString())) {
            imgWWW.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgWWW.setColorFilter(Tools.getColor(R.color.bottom_menu_none_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (!CommonsTools.isStringEmpty(edInstagram.getText().toString())) {
            imgInstagram.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgInstagram.setColorFilter(Tools.getColor(R.color.bottom_menu_none_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (!CommonsTools.isStringEmpty(edFacebook.getText().toString())) {
            imgFacebook.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgFacebook.setColorFilter(Tools.getColor(R.color.bottom_menu_none_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (!CommonsTools.isStringEmpty(edYoutube.getText().toString())) {
            imgYoutube.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgYoutube.setColorFilter(Tools.getColor(R.color.bottom_menu_none_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (!CommonsTools.isStringEmpty(edVk.getText().toString())) {
            imgVK.setColorFilter(Tools.getColor(R.color.bottom_menu_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgVK.setColorFilter(Tools.getColor(R.color.bottom_menu_none_active), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Checks the fields in order and returns true at the first non-empty one; all seven empty
     * gives false.
     */
    protected boolean isContactsNeeded() {
        if (!CommonsTools.isStringEmpty(edPhone.getText().toString())) {
            return true;
        }
        if (!CommonsTools.isStringEmpty(edEmail.getText().toString())) {
            return true;
        }
        if (!CommonsTools.isStringEmpty(edWWW.getText().toString())) {
            return true;
        }
        if (!CommonsTools.isStringEmpty(edInstagram.getText().toString())) {
            return true;
        }
        if (!CommonsTools.isStringEmpty(edFacebook.getText().toString())) {
            return true;
        }
        if (!CommonsTools.isStringEmpty(edYoutube.getText().toString())) {
            return true;
        }
        return !CommonsTools.isStringEmpty(edVk.getText().toString());
    }

    /**
     * Each field has three outcomes: trimmed text when the field has text; an empty string when
     * the field is empty but the stored merchant has a value, which marks that value for clearing;
     * otherwise the field is left untouched in the new Contacts. With a null realm, empty fields
     * are never set to "". Example: edPhone empty while realm.getPhone() is not empty gives
     * cont.phone = "".
     */
    protected Contacts buildContacts(MerchantRealm realm) {

        Contacts cont = new Contacts();
        if (!CommonsTools.isStringEmpty(edPhone.getText().toString())) {
            cont.phone = edPhone.getText().toString().trim();
        } else {
            if (realm != null && !CommonsTools.isStringEmpty(realm.getPhone())) {
                cont.phone = "";
            }
        }
        if (!CommonsTools.isStringEmpty(edEmail.getText().toString())) {
            cont.email = edEmail.getText().toString().trim();
        } else {
            if (realm != null && !CommonsTools.isStringEmpty(realm.getEmail())) {
                cont.email = "";
            }
        }
        if (!CommonsTools.isStringEmpty(edWWW.getText().toString())) {
            cont.www = edWWW.getText().toString().trim();
        } else {
            if (realm != null && !CommonsTools.isStringEmpty(realm.getWww())) {
                cont.www = "";
            }
        }
        if (!CommonsTools.isStringEmpty(edInstagram.getText().toString())) {
            cont.instagram = edInstagram.getText().toString().trim();
        } else {
            if (realm != null && !CommonsTools.isStringEmpty(realm.getInstagram())) {
                cont.instagram = "";
            }
        }
        if (!CommonsTools.isStringEmpty(edFacebook.getText().toString())) {
            cont.facebook = edFacebook.getText().toString().trim();
        } else {
            if (realm != null && !CommonsTools.isStringEmpty(realm.getFacebook())) {
                cont.facebook = "";
            }
        }
        if (!CommonsTools.isStringEmpty(edYoutube.getText().toString())) {
            cont.youtube = edYoutube.getText().toString().trim();
        } else {
            if (realm != null && !CommonsTools.isStringEmpty(realm.getYoutube())) {
                cont.youtube = "";
            }
        }
        if (!CommonsTools.isStringEmpty(edVk.getText().toString())) {
            cont.vk = edVk.getText().toString().trim();
        } else {
            if (realm != null && !CommonsTools.isStringEmpty(realm.getVk())) {
                cont.vk = "";
            }
        }

        return cont;
    }

    /**
     * Does no upload of its own: it shows the activity progress and passes the same flag straight
     * on to onCouponsPhotoUploaded.
     */
    protected void uploadCouponsPhoto(boolean fromOnResume) {
        getMainController().showActivityProgress();
        onCouponsPhotoUploaded(fromOnResume);
    }

    protected abstract void onCouponsPhotoUploaded(boolean fromOnResume);

    /**
     * Each title becomes the localized label followed by the currency's display string in
     * parentheses, for example "<welcome_bonus> (<display of code>)".
     */
    protected void setupWelcomeBonusTitle(String code) {
        tvWelcomeBonus.setText(getString(R.string.welcome_bonus) + " (" + MerchantRealm.getCurrencyDisplayString(code) + ")");
        tvRefWelcomeBonus.setText(getString(R.string.referral_welcome_bonus) + " (" + MerchantRealm.getCurrencyDisplayString(code) + ")");
        tvRefOneReward.setText(getString(R.string.referral_one_reward) + " (" + MerchantRealm.getCurrencyDisplayString(code) + ")");
    }

    /**
     * Parses a money or rate field as float. Unparsable, empty, zero or negative input all give 0.
     * With cent set, the value is scaled by 100 and rounded to the nearest cent: "12.5" gives 1250
     * and "0.019" gives 2. Without cent, "12.9" gives 12.
     */
    protected long getSummFromEditText(EditText editText, boolean cent) {
        String str = editText.getText().toString();
        float val = 0;
        try {
            val = Float.parseFloat(str);
        } catch (Exception e) {
            return 0;
        }
        if (val <= 0) {
            return 0;
        }
        if (!cent) {
            return (long) val;
        } else {
            return Math.round(val * 100.0);
        }
    }

    /**
     * Each getter reads its field in cents, for example "5" gives 500 and "2.5" gives 250; empty
     * or invalid text gives 0.
     */
    protected long getRefOneReward() {
        return getSummFromEditText(edRefOneReward, true);
    }

    protected long getRefComissionRate() {
        return getSummFromEditText(edRefCommissionRate, true);
    }

    protected long getRefWelcomeBonus() {
        return getSummFromEditText(edRefWelcomeBonus, true);
    }

    protected long getWelcomeBonus() {
        return getSummFromEditText(edWelcomeBonus, true);
    }

    /**
     * True when any of the three referral values is positive after cent rounding. For example, a
     * commission of "0.004" rounds to 0 and does not count, while "0.01" gives 1 and enables the
     * program.
     */
    protected boolean isPartnerProgramEnabled() {
        return getRefWelcomeBonus() > 0 || getRefOneReward() > 0 || getRefComissionRate() > 0;
    }

    /**
     * Shared watcher for the name, description, bonus, cash back and referral fields; its only job
     * is to re-run checkChecker on each change.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            checkChecker();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Called from the watchers, the checkbox listeners, the dialog callbacks, onResume and
     * onCreateOptionsMenu. menuChecker is set only in onCreateOptionsMenu, so calls made before
     * that see it as null.
     */
    protected abstract void checkChecker();

    protected boolean isYoutubeCorrect() {
        String ytb = edYoutube.getText().toString().toLowerCase();
        if (!CommonsTools.isStringEmpty(ytb)) {
            if (!ytb.contains("youtube.com") && !ytb.contains("youtu.be")) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, getString(R.string.youtube_not_correct));
                return false;
            }
        }
        return true;
    }

    /**
     * When PickupImageHelper reports the permissions as granted, it starts the picker intent with
     * request code 1150. Otherwise it asks for storage and camera access, and
     * onRequestPermissionsResult calls this method again once everything is granted.
     */
    public void handlePhotoClicked() {
        if (PickupImageHelper.readPickupPhotoPermissionsGranted()) {
            startActivityForResult(PickupImageHelper.pickUpImage(), 1150);
        } else {
            requestPermissions(new String[] {"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, IMAGE_READ_WRITE_PERMISSIONS);
        }
    }

    /**
     * An empty grantResults array, as for a cancelled prompt, and any single denial both leave the
     * photo flow stopped without a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case IMAGE_READ_WRITE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    boolean allGranted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }
                    if (allGranted) {
                        handlePhotoClicked();
                    }
                }
            }
        }
    }

    /**
     * Decides whether the catalog edit button is shown after a catalog type is chosen.
     */
    protected abstract boolean canEditCatalog();

    protected abstract boolean canModifyCurrency();

    /**
     * A form whose two names are both empty can always be left. Once either name has text, for
     * example nameRu "Cafe" with nameEn empty, the decision goes to the subclass.
     */
    @Override
    public boolean allowBackPressed() {
        if (CommonsTools.isStringEmpty(edNameRu.getText().toString()) && CommonsTools.isStringEmpty(edNameEn.getText().toString())) {
            return true;
        }
        return allowBackPressedContext();
    }

    protected abstract boolean allowBackPressedContext();

    /**
     * The code "not_selected" hides the icon and the edit button. Any other code shows its icon,
     * and shows the edit button only when canEditCatalog is true. checkChecker runs last in both
     * branches.
     */
    private void onCatalogClicked() {

        new CatalogTypeDialog().listener(new CatalogTypeDialog.CatalogTypeListener() {
            @Override
            public void onCatalogTypeChoosed(String code) {
                catalogType = code;
                tvCatalog.setText(CatalogTypesManager.getInstance().getDisplayName(code));
                if (!"not_selected".equals(code)) {
                    imgCatalog.setImageResource(CatalogTypesManager.getInstance().getIcon(code));
                    imgCatalog.setVisibility(View.VISIBLE);
                    if (canEditCatalog()) {
                        buttonCatalogEdit.setVisibility(View.VISIBLE);
                    }
                } else {
                    imgCatalog.setVisibility(View.GONE);
                    buttonCatalogEdit.setVisibility(View.GONE);
                }
                checkChecker();
            }
        }).show(this);

    }

    /**
     * The language action flips between the two languages; any current value other than "ru", such
     * as a device language of "de", switches to "ru". The staff and group actions open screens 84
     * and 89 with no arguments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == R.id.action_done) {
                onCheckerClicked();
                return true;
            }
            if (item.getItemId() == R.id.action_staff) {
                getMainController().showScreen(84, null);
                return true;
            }
            if (item.getItemId() == R.id.action_group) {
                getMainController().showScreen(89, null);
                return true;
            }
            if (item.getItemId() == R.id.action_lang) {
                if (lang.equals("ru")) {
                    switchLang("en");
                } else {
                    switchLang("ru");
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing for the language already in use. Otherwise it sets lang first, because
     * switchLang() reads it, and restores the old value when the menu or the language item is
     * missing, so lang always matches the fields on screen.
     */
    private void switchLang(String newLang) {

        Tools.log("switchLang " + newLang);

        if (lang.equals(newLang)) {
            return;
        }
        String oldLang = lang;
        lang = newLang;
        if (!switchLang()) {
            lang = oldLang;
        }
    }

    /**
     * Switches to the Russian fields and then to the device language. Any other language shows
     * the English fields. The fields are filled before the icon tints and the checker are
     * recomputed from their text.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Forcing "ru" and applying it means the device language call below is not skipped as
        // unchanged. It also drops any toggle the user made before the fragment was paused.
        lang = "ru";
        switchLang();
        switchLang(Locale.getDefault().getLanguage());
        fillControlContext();
        checkContacts();
        checkChecker();
    }

    protected abstract void fillControlContext();

    /**
     * Returns false and leaves every view unchanged when the toolbar menu or its language item
     * does not exist yet; otherwise it updates the icon and the field visibility and returns true.
     */
    private boolean switchLang() {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_lang);
            if (item != null) {
                if (lang.equals("ru")) {
                    item.setIcon(R.drawable.ic_lang_ru);
                    edDescrRu.setVisibility(View.VISIBLE);
                    edNameRu.setVisibility(View.VISIBLE);
                    edDescrEn.setVisibility(View.GONE);
                    edNameEn.setVisibility(View.GONE);
                } else {
                    item.setIcon(R.drawable.ic_lang_en);
                    edDescrRu.setVisibility(View.GONE);
                    edNameRu.setVisibility(View.GONE);
                    edDescrEn.setVisibility(View.VISIBLE);
                    edNameEn.setVisibility(View.VISIBLE);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Order: inflate, set staff and group visibility from isPersonalEnable, hide the done
        // item, let checkChecker decide whether to show it, then apply the device language now
        // that the language item can be found.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.locale_toolbar, menu);
        menuStaff = menu.findItem(R.id.action_staff);
        if (menuStaff != null) {
            menuStaff.setVisible(isPersonalEnable());
        }
        menuChecker = menu.findItem(R.id.action_done);
        if (menuChecker != null) {
            menuChecker.setVisible(false);
        }
        MenuItem groups = menu.findItem(R.id.action_group);
        if (groups != null) {
            groups.setVisible(isPersonalEnable());
        }
        checkChecker();
        switchLang(Locale.getDefault().getLanguage());
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        // Every view id looked up in onViewCreated must exist in this layout, because the results
        // are used without null checks, for example imgCatalog.setColorFilter right after its
        // lookup.
        return R.layout.fragment_merchant_settings;
    }

}
