/*
 * Lets a merchant edit the look of their storefront page. It draws the merchant's stored data
 * together with the pending appearance held in Storage's shared MerchantFront. Taps on each area
 * open dialogs, colour pickers or other screens, and the result is saved to the server.
 * onViewCreated binds the views once, and onResume calls fillControls to redraw from Storage and
 * the realm record. Every edit writes into the shared MerchantFront or the pending bitmaps, then
 * calls checkChecker, which enables the toolbar checker whenever isFrontEqual sees a difference.
 * editFront saves by uploading a pending banner bitmap, then a pending background bitmap, then the
 * whole front, calling itself again after each upload; allowBackPressed intercepts leaving with
 * unsaved changes.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.FourButtonsDialog;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.CouponsManager;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.network.commands.EditFrontCommand;
import com.cynovel.citynet.skd.network.commands.UploadBitmapCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.RatingView;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;
import com.azeesoft.lib.colorpicker.ColorPickerDialog;
import com.bumptech.glide.Glide;

/**
 * Holds the realm record of the current merchant and a reference to every editable view. It also
 * keeps a little edit state: which image slot the picker feeds, whether each pending bitmap has
 * already been uploaded during the current save, and a modified flag for changes that the
 * appearance comparison does not see.
 */
public class MerchantFrontLegacyFragment extends BackButtonToolbarFragment {

    /**
     * Set once the pending banner bitmap has been uploaded inside editFront, so the recursive call
     * moves on to the next step instead of uploading it again. Cleared when a new banner file is
     * picked and after a successful save.
     */
    private boolean bannerUploaded = false;
    /**
     * Same role as bannerUploaded, for the pending background bitmap.
     */
    private boolean bgUploaded = false;

    /**
     * Values for chooseImageMode; onActivityResult switches on them to decide which screen
     * receives the picked file.
     */
    private static final int MODE_BANER = 1;
    private static final int MODE_BG = 2;

    /**
     * Which slot the next picked image is for. The dialog handlers set it before the picker opens,
     * and it is read back when the picker result arrives.
     */
    private int chooseImageMode = MODE_BANER;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int IMAGE_READ_WRITE_PERMISSIONS = 12;

    /**
     * Merchant record looked up by the merchant id kept in Storage. It stays null when no record
     * matches; in that case no view below is bound, which is why onResume returns early. It is
     * reloaded after a save that stays on this screen.
     */
    private MerchantRealm merchantRealm;

    private View layoutMain;
    private View layoutInfo;
    private View layoutdigits;
    private View layoutBanner;
    private View layoutCouponsDescription;
    private TextView tvButton;
    private TextView tvCashback;
    private TextView tvTitle;
    private TextView tvContacts;

    /**
     * Coupon values for the non-bar display mode. The 50/100/200/500 suffixes name slots, not
     * amounts: slot 50 shows the first coupon's value and slot 500 the fourth.
     */
    private TextView monet50;
    private TextView monet100;
    private TextView monet200;
    private TextView monet500;

    /**
     * Container and images for the non-bar display mode; CouponsManager sets up each image from
     * the display type and a slot index from 0 to 3.
     */
    private View layoutMonets;
    private ImageView coupon50;
    private ImageView coupon100;
    private ImageView coupon200;
    private ImageView coupon500;

    /**
     * Per-slot views for the bar display mode and for the coupon descriptions: digits text,
     * description row with tinted icon, the bar itself and its coloured background shape. They use
     * the same slot naming as above, indexes 0 to 3.
     */
    private TextView tv50;
    private TextView tv50Descr;
    private View layout50Descr;
    private ImageView image50Descr;
    private View bar50;
    private View bgBar50;
    private TextView tv100;
    private TextView tv100Descr;
    private View layout100Descr;
    private ImageView image100Descr;
    private View bar100;
    private View bgBar100;
    private TextView tv200;
    private TextView tv200Descr;
    private View layout200Descr;
    private ImageView image200Descr;
    private View bar200;
    private View bgBar200;
    private TextView tv500;
    private TextView tv500Descr;
    private View layout500Descr;
    private ImageView image500Descr;
    private View bar500;
    private View bgBar500;

    private TextView tvDescr;
    private TextView tvBalance;
    private ImageView imageCatalog;
    private ImageView imageBg;
    private TextView tvCatalog;
    private View buttonCatalog;

    private ImageView imageBanner;
    private RatingView viewRating;

    /**
     * Header view above the description; fillControls hides it when the description is positioned
     * at the top.
     */
    private View viewDescrHeader;
    /**
     * Marks edits that isFrontEqual cannot detect by comparing appearance settings, such as hex
     * colours, picked images and deletions. The colour picker wrapper, image deletion and image
     * picking set it; view creation and a save that stays on screen clear it.
     */
    private boolean modified = false;

    /**
     * Looks up the merchant, binds the views and wires each tappable area to its editing action,
     * leaving all drawing to onResume. It ends with modified cleared and the checker disabled,
     * because nothing has been edited yet.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Realm query on the stored merchant id; findFirst yields null when no record matches.
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();

        // Without a merchant there is nothing to edit, so control passes to screen 68. The method
        // returns before any view is bound.
        if (merchantRealm == null) {
            getMainController().showScreen(68, null);
            return;
        }

        layoutCouponsDescription = view.findViewById(R.id.layout_coupon_descriptions);
        tv50Descr = view.findViewById(R.id.tv_50_descr);
        image50Descr = view.findViewById(R.id.img_50_descr);
        layout50Descr = view.findViewById(R.id.layout_50_descr);
        tv100Descr = view.findViewById(R.id.tv_100_descr);
        image100Descr = view.findViewById(R.id.img_100_descr);
        layout100Descr = view.findViewById(R.id.layout_100_descr);
        tv200Descr = view.findViewById(R.id.tv_200_descr);
        image200Descr = view.findViewById(R.id.img_200_descr);
        layout200Descr = view.findViewById(R.id.layout_200_descr);
        tv500Descr = view.findViewById(R.id.tv_500_descr);
        image500Descr = view.findViewById(R.id.img_500_descr);
        layout500Descr = view.findViewById(R.id.layout_500_descr);

        // MULTIPLY tints each description icon with its slot colour, the same colour fillControls
        // uses to tint that slot's bar background.
        image50Descr.setColorFilter(Tools.getColor(R.color.front_discount_50), PorterDuff.Mode.MULTIPLY);
        image100Descr.setColorFilter(Tools.getColor(R.color.front_discount_100), PorterDuff.Mode.MULTIPLY);
        image200Descr.setColorFilter(Tools.getColor(R.color.front_discount_200), PorterDuff.Mode.MULTIPLY);
        image500Descr.setColorFilter(Tools.getColor(R.color.front_discount_500), PorterDuff.Mode.MULTIPLY);

        // Rating, cashback, catalog and title taps each open a separate screen (101, 99, 128, 98)
        // rather than a dialog.
        viewRating = view.findViewById(R.id.layout_rating);
        viewRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(101, null);
            }
        });

        tvCashback = view.findViewById(R.id.tv_cash_back);
        tvCashback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(99, null);
            }
        });

        imageBanner = view.findViewById(R.id.img_banner);

        imageBg = view.findViewById(R.id.img_bg);

        tvCatalog = view.findViewById(R.id.tv_catalog);
        imageCatalog = view.findViewById(R.id.img_catalog);
        buttonCatalog = view.findViewById(R.id.button_catalog);
        buttonCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(128, null);
            }
        });


        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(98, null);
            }
        });

        // The action button and the contacts block each open a two-option dialog for text colour
        // or background colour.
        tvButton = view.findViewById(R.id.tv_button);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked();
            }
        });

        tvContacts = view.findViewById(R.id.tv_contacts);
        tvContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContactsClicked();
            }
        });

        layoutdigits = view.findViewById(R.id.layout_digits);

        tv50 = view.findViewById(R.id.tv_50);
        tv100 = view.findViewById(R.id.tv_100);
        tv200 = view.findViewById(R.id.tv_200);
        tv500 = view.findViewById(R.id.tv_500);

        bar50 = view.findViewById(R.id.bar_50);
        bar100 = view.findViewById(R.id.bar_100);
        bar200 = view.findViewById(R.id.bar_200);
        bar500 = view.findViewById(R.id.bar_500);
        bgBar50 = view.findViewById(R.id.bg_bar_50);
        bgBar100 = view.findViewById(R.id.bg_bar_100);
        bgBar200 = view.findViewById(R.id.bg_bar_200);
        bgBar500 = view.findViewById(R.id.bg_bar_500);

        // One tap on the digits area opens a single colour picker that recolours all four digit
        // texts together.
        layoutdigits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDigitsTextColor();
            }
        });

        tvBalance = view.findViewById(R.id.tv_balance);
        // The Cupid font is set here and set again in fillControls together with the bold or
        // normal style.
        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
        viewDescrHeader = view.findViewById(R.id.view_descr_header);
        tvDescr = view.findViewById(R.id.tv_descr);

        // The balance line and the coupon descriptions share the main text settings, so both call
        // onTextClicked(true). The description text has its own settings and uses
        // onTextClicked(false).
        tvBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTextClicked(true);
            }
        });
        // Same view id as layoutCouponsDescription, looked up a second time.
        view.findViewById(R.id.layout_coupon_descriptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTextClicked(true);
            }
        });
        tvDescr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTextClicked(false);
            }
        });

        // Banner, main layout and info area all open the same four-option page dialog, which
        // offers the banner image, the wallpaper image or the background colour.
        layoutBanner = view.findViewById(R.id.layout_banner);
        layoutBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.log("onBannerImageClicked()");
                onBgClicked();
            }
        });

        layoutMain = view.findViewById(R.id.layout_main);
        layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBgClicked();
            }
        });

        layoutInfo = view.findViewById(R.id.layout_info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBgClicked();
            }
        });


        monet50 = view.findViewById(R.id.monet_50);
        monet100 = view.findViewById((R.id.monet_100));
        monet200 = view.findViewById(R.id.monet_200);
        monet500 = view.findViewById((R.id.monet_500));

        layoutMonets = view.findViewById(R.id.layout_monets);

        coupon50 = view.findViewById(R.id.coupon50);
        coupon100 = view.findViewById(R.id.coupon100);
        coupon200 = view.findViewById(R.id.coupon200);
        coupon500 = view.findViewById(R.id.coupon500);

        // A freshly bound view starts unmodified with the checker off; onResume then recomputes
        // the checker from the real comparison.
        modified = false;
        setCheckerEnable(false);
    }

    /**
     * Redraws everything from whatever Storage and the realm record hold at that moment each time
     * the fragment resumes, then recomputes the checker state.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Guard for the case where onViewCreated found no merchant and bound no views;
        // fillControls would otherwise dereference null fields.
        if (merchantRealm == null) {
            return;
        }
        fillControls();

        checkChecker();
    }

    /**
     * Enables the checker exactly when isFrontEqual reports a difference. Every edit path calls
     * this after changing state.
     */
    public void checkChecker() {
        boolean enabled = !isFrontEqual();
        setCheckerEnable(enabled);
    }

    /**
     * Dirty check. It returns true only when modified is false, no banner or background bitmap is
     * pending, and each of the six appearance settings groups in the edited MerchantFront equals
     * its counterpart on the merchant record. Hex colour fields such as button, contacts or digits
     * colours are not compared here; changes to them count only through modified, which the colour
     * picker wrapper sets. The check is evaluated left to right and stops at the first difference.
     */
    public boolean isFrontEqual() {
        MerchantFront front = Storage.getInstance().getMerchantFront();
        return !modified &&
                Storage.getInstance().getBitmapFrontBg() == null &&
                Storage.getInstance().getBitmapFrontBaner() == null &&
                FrontHelper.isAppearanceEqual(front.catalogSettings, merchantRealm.getCatalogSettings()) &&
                FrontHelper.isAppearanceEqual(front.nameAppearanceSettings, merchantRealm.getNameAppearanceSettings()) &&
                FrontHelper.isAppearanceEqual(front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings()) &&
                FrontHelper.isAppearanceEqual(front.descriptionAppearanceSettings, merchantRealm.getDescriptionAppearanceSettings()) &&
                FrontHelper.isAppearanceEqual(front.ratingAppearanceSettings, merchantRealm.getRatingAppearanceSettings()) &&
                FrontHelper.isAppearanceEqual(front.textAppearanceSettings, merchantRealm.getTextAppearanceSettings());
    }

    /**
     * Lets back proceed only when nothing differs. Otherwise it returns false and asks the user.
     * Yes saves through editFront(true), which navigates to screen 74 only after the save and
     * refresh succeed. No goes to screen 74 without calling editFront.
     */
    @Override
    public boolean allowBackPressed() {
        if(isFrontEqual()) {
            return true;
        } else {
            new YesNoDialog().descr(getString(R.string.dialog_edit_merchant)).listener(new YesNoDialog.YesNoDialogListener() {
                @Override
                public void onButtonClicked(int id, boolean positive) {
                    if (positive) {
                        editFront(true);
                    } else {
                        getMainController().showScreen(74, null);
                    }
                }
            }).show(this);
        }

        return false;
    }

    /**
     * Goes straight to the picker when there is no pending bitmap and the banner reference is
     * empty. Otherwise it offers change (button 1, the picker) or delete (button 2). Delete clears
     * the pending bitmap and the stored reference, shows the ic_fake placeholder, and marks the
     * front modified so the checker turns on.
     */
    private void onBannerImageClicked() {

        // Set again here, so the picker result goes to the banner screen whichever dialog led to
        // this method.
        chooseImageMode = MODE_BANER;
        if (Storage.getInstance().getBitmapFrontBaner() == null && CommonsTools.isStringEmpty(Storage.getInstance().getMerchantFront().banner)) {
            handlePhotoClicked();
        } else {
            new ThreeButtonsDialog().title(getString(R.string.front_baner)).descr(getString(R.string.front_logo_change)).positive(getString(R.string.common_words_change)).negative(getString(R.string.common_words_delete)).listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                @Override
                public void onButtonClicked(int id, int button) {
                    switch (button) {
                        case 1:
                            handlePhotoClicked();
                            break;
                        case 2:
                            Storage.getInstance().setBitmapFrontBaner(null);
                            // An empty string is what fillControls treats as no banner, drawing
                            // the placeholder in that case.
                            Storage.getInstance().getMerchantFront().banner = "";
                            imageBanner.setImageResource(R.drawable.ic_fake);
                            modified = true;
                            checkChecker();
                            break;
                    }
                }
            }).show(this);
        }
    }

    /**
     * Same flow as the banner version, for the wallpaper. It does not set chooseImageMode itself;
     * onBgClicked sets MODE_BG before scheduling it. Delete clears the image view instead of
     * showing a placeholder, which matches fillControls, where an empty background reference has
     * no fallback branch.
     */
    private void onBgImageClicked() {
        if (Storage.getInstance().getBitmapFrontBg() == null && CommonsTools.isStringEmpty(Storage.getInstance().getMerchantFront().background)) {
            handlePhotoClicked();
        } else {
            new ThreeButtonsDialog().title(getString(R.string.front_bg)).descr(getString(R.string.front_logo_change)).positive(getString(R.string.common_words_change)).negative(getString(R.string.common_words_delete)).listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                @Override
                public void onButtonClicked(int id, int button) {
                    switch (button) {
                        case 1:
                            handlePhotoClicked();
                            break;
                        case 2:
                            Storage.getInstance().setBitmapFrontBg(null);
                            Storage.getInstance().getMerchantFront().background = "";
                            imageBg.setImageBitmap(null);
                            modified = true;
                            checkChecker();
                            break;
                    }
                }
            }).show(this);
        }
    }

    /**
     * Starts the image picker with request code 1150 when PickupImageHelper reports the
     * permissions as granted. Otherwise it requests storage read, storage write and camera
     * permissions. onRequestPermissionsResult calls back into this method once all of them are
     * granted.
     */
    public void handlePhotoClicked() {
        if (PickupImageHelper.readPickupPhotoPermissionsGranted()) {
            Intent pickupIntent = PickupImageHelper.pickUpImage();
            startActivityForResult(pickupIntent, 1150);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, IMAGE_READ_WRITE_PERMISSIONS);
        }
    }

    /**
     * An empty result array, which Android delivers when a permission request is interrupted, is
     * ignored. Every entry must equal PERMISSION_GRANTED; the first denial leaves the loop and
     * nothing further happens. When all pass, handlePhotoClicked runs again and this time reaches
     * the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case IMAGE_READ_WRITE_PERMISSIONS: {
                if (grantResults.length <= 0) {
                    break;
                }
                boolean allGranded = true;
                for (int res : grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        allGranded = false;
                        break;
                    }
                }
                if (allGranded) {
                    handlePhotoClicked();
                }
                break;
            }
            default:
                break;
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
                    if (filePath != null) {
                        switch (chooseImageMode) {
                            case MODE_BANER:
                                Tools.log("filepath: " + filePath);
                                bannerUploaded = false;
                                getMainController().showScreen(94, Args.createUrlBundle("file://" + filePath));
                                break;
                            case MODE_BG:
                                bgUploaded = false;
                                getMainController().showScreen(95, Args.createUrlBundle("file://" + filePath));
                                break;
                        }

                        // Marked modified here so the checker turns on as soon as a file is
                        // chosen.
                        modified = true;
                        checkChecker();
                    }
                }
            });

        }
    }

    /**
     * Adds the checker menu on top of the menu built by the base class.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.checker, menu);
    }

    /**
     * Draws every view from two sources: the edited MerchantFront in Storage and the merchant
     * record. Most FrontHelper calls take a default value plus both settings objects and resolve
     * the shown value, position or visibility from them. Plain colour fields go through
     * Tools.getColorFromHtml, with a resource colour passed as the fallback. Called from onResume,
     * so it must leave every view in a complete state on each run.
     */
    private void fillControls() {
        MerchantFront front = Storage.getInstance().getMerchantFront();

        //---init general properties------------------------------------------------------------------------------------
        FrontHelper.setViewToPositionAndVisibility(tvCashback, "leftBottom", front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings(), true);
        tvCashback.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback), front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings()), PorterDuff.Mode.MULTIPLY);
        FrontHelper.setTextViewStyle(tvCashback, true, 16, Tools.getColor(R.color.font_dark), front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings());
        // Integer division on a long drops the fraction: a stored rate of 1250 shows 12, and any
        // rate below 100 shows 0.
        long cashback = merchantRealm.getCashBackRate() / 100l;
        String cashbackString = String.format(getString(R.string.front_cash_back), cashback);
        tvCashback.setText(cashbackString);

        tvTitle.setText(LangStringRealm.getString(merchantRealm.getName()));

        tvDescr.setText(LangStringRealm.getString(merchantRealm.getDescription()));

        // The contacts text is the first phone number plus a line break, followed by the address.
        // With no phones, only the address remains.
        String contactsText = "";
        if (merchantRealm.getPhones().size() > 0) {
            contactsText += merchantRealm.getPhones().first() + "\n";
        }
        contactsText += LangStringRealm.getString(merchantRealm.getAddress());
        tvContacts.setText(contactsText);

        // The rating value comes from the fixed arguments 45 and 33L. Its text style, position,
        // colour and gravity come from the rating settings, with rightBottom as the default
        // position.
        viewRating.setRating(45, 33L);
        FrontHelper.setTextViewStyle(viewRating.getTvRating(), true, 16, Tools.getColor(R.color.front_text_base), front.ratingAppearanceSettings, merchantRealm.getRatingAppearanceSettings());
        FrontHelper.setViewToPositionAndVisibility(viewRating, "rightBottom", front.ratingAppearanceSettings, merchantRealm.getRatingAppearanceSettings(), true);
        viewRating.setColor(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), front.ratingAppearanceSettings, merchantRealm.getRatingAppearanceSettings()));
        FrontHelper.setTextViewGravity(viewRating.getTvRating(), "rightBottom", front.ratingAppearanceSettings, merchantRealm.getRatingAppearanceSettings());

        FrontHelper.setViewToPositionAndVisibility(tvTitle, false, "center", front.nameAppearanceSettings, merchantRealm.getNameAppearanceSettings(), true);
        FrontHelper.setTextViewStyle(tvTitle, true, 16, Tools.getColor(R.color.front_text_base), front.nameAppearanceSettings, merchantRealm.getNameAppearanceSettings());


        // Catalog type not_selected hides the button but keeps its space (INVISIBLE, not GONE).
        // Any other value, including null, shows the button with the display name and icon from
        // CatalogTypesManager, tinted and positioned by the catalog settings.
        if (merchantRealm.getCatalogType() != null && merchantRealm.getCatalogType().equals("not_selected")) {
            buttonCatalog.setVisibility(View.INVISIBLE);
        } else {
            buttonCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(CatalogTypesManager.getInstance().getDisplayName(merchantRealm.getCatalogType()));
            FrontHelper.setViewToPositionAndVisibility(buttonCatalog, "rightTop", front.catalogSettings, merchantRealm.getCatalogSettings(), true);
            FrontHelper.setTextViewStyle(tvCatalog, true, 16, Tools.getColor(R.color.front_text_base), front.catalogSettings, merchantRealm.getCatalogSettings());
            imageCatalog.setColorFilter(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), front.catalogSettings, merchantRealm.getCatalogSettings()), PorterDuff.Mode.MULTIPLY);
            imageCatalog.setImageResource(CatalogTypesManager.getInstance().getIcon(merchantRealm.getCatalogType()));
            buttonCatalog.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.font_dark), front.catalogSettings, merchantRealm.getCatalogSettings()), PorterDuff.Mode.MULTIPLY);
        }

        FrontHelper.setTextViewStyle(tvDescr, true, 16, Tools.getColor(R.color.front_text_base), front.descriptionAppearanceSettings, merchantRealm.getDescriptionAppearanceSettings());
        FrontHelper.setViewToVisibility(tvDescr, true, front.descriptionAppearanceSettings, merchantRealm.getDescriptionAppearanceSettings(), true);
        FrontHelper.setTextViewGravity(tvDescr, "centerTop", front.descriptionAppearanceSettings, merchantRealm.getDescriptionAppearanceSettings());
        // The resolved description position decides the header. Any position containing Top, such
        // as the default centerTop, hides the header, while a position such as center keeps it
        // visible. The check is case-sensitive.
        String descriptionPosition = FrontHelper.getPosition("centerTop", front.descriptionAppearanceSettings, merchantRealm.getDescriptionAppearanceSettings());
        if (descriptionPosition.contains("Top")) {
            viewDescrHeader.setVisibility(View.GONE);
        } else {
            viewDescrHeader.setVisibility(View.VISIBLE);
        }

        // Button colours come from the hex strings in MerchantFront. front_text_button is the text
        // fallback and front_text_base the background fallback, applied as a MULTIPLY tint on the
        // button drawable.
        tvButton.setTextColor(Tools.getColorFromHtml(front.buttonsTextColor, Tools.getColor(R.color.front_text_button)));
        tvButton.getBackground().setColorFilter(Tools.getColorFromHtml(front.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)), PorterDuff.Mode.MULTIPLY);

        // Contacts use their own text and background hex colours, falling back to front_text_base
        // and front_bg_contacts.
        tvContacts.setTextColor(Tools.getColorFromHtml(front.contactsTextColor, Tools.getColor(R.color.front_text_base)));
        tvContacts.setBackgroundColor(Tools.getColorFromHtml(front.contactsBackground, Tools.getColor(R.color.front_bg_contacts)));

        // All four digit slots share the single digitsColor field.
        tv50.setTextColor(Tools.getColorFromHtml(front.digitsColor, Tools.getColor(R.color.front_text_base)));
        tv100.setTextColor(Tools.getColorFromHtml(front.digitsColor, Tools.getColor(R.color.front_text_base)));
        tv200.setTextColor(Tools.getColorFromHtml(front.digitsColor, Tools.getColor(R.color.front_text_base)));
        tv500.setTextColor(Tools.getColorFromHtml(front.digitsColor, Tools.getColor(R.color.front_text_base)));

        // coupons
        if(merchantRealm.getDiscountDisplayType() != null && merchantRealm.getDiscountDisplayType().equals("bar")) {
            layoutMonets.setVisibility(View.GONE);
            layoutdigits.setVisibility(View.VISIBLE);
            // Layout depends on the coupon count, and the background shapes make the visible bars
            // read as one rounded strip. One coupon gets a fully rounded shape; two get
            // left-rounded and right-rounded; three get left, rectangle and right; four get left,
            // two rectangles and right. With zero coupons this switch changes no view, so the bars
            // keep their previous state.
            switch (merchantRealm.getCoupons().size()) {
                case 0:
                    break;
                case 1:
                    tv50.setText(String.valueOf(merchantRealm.getCoupons().get(0).getValue()));
                    bar50.setVisibility(View.VISIBLE);
                    bgBar50.setBackgroundResource(R.drawable.bg_front_discount_bar_round);
                    // Each tint is applied after setBackgroundResource, so it lands on the newly
                    // set drawable rather than the old one.
                    bgBar50.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_50), PorterDuff.Mode.MULTIPLY);
                    bar100.setVisibility(View.GONE);
                    bar200.setVisibility(View.GONE);
                    bar500.setVisibility(View.GONE);
                    break;
                case 2:
                    tv50.setText(String.valueOf(merchantRealm.getCoupons().get(0).getValue()));
                    bar50.setVisibility(View.VISIBLE);
                    bgBar50.setBackgroundResource(R.drawable.bg_front_discount_bar_round_left);
                    bgBar50.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_50), PorterDuff.Mode.MULTIPLY);
                    tv100.setText(String.valueOf(merchantRealm.getCoupons().get(1).getValue()));
                    bar100.setVisibility(View.VISIBLE);
                    bgBar100.setBackgroundResource(R.drawable.bg_front_discount_bar_round_right);
                    bgBar100.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_100), PorterDuff.Mode.MULTIPLY);
                    bar200.setVisibility(View.GONE);
                    bar500.setVisibility(View.GONE);
                    break;
                case 3:
                    tv50.setText(String.valueOf(merchantRealm.getCoupons().get(0).getValue()));
                    bar50.setVisibility(View.VISIBLE);
                    bgBar50.setBackgroundResource(R.drawable.bg_front_discount_bar_round_left);
                    bgBar50.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_50), PorterDuff.Mode.MULTIPLY);
                    tv100.setText(String.valueOf(merchantRealm.getCoupons().get(1).getValue()));
                    bar100.setVisibility(View.VISIBLE);
                    bgBar100.setBackgroundResource(R.drawable.bg_front_discount_bar_rectangle);
                    bgBar100.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_100), PorterDuff.Mode.MULTIPLY);
                    tv200.setText(String.valueOf(merchantRealm.getCoupons().get(2).getValue()));
                    bar200.setVisibility(View.VISIBLE);
                    bgBar200.setBackgroundResource(R.drawable.bg_front_discount_bar_round_right);
                    bgBar200.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_200), PorterDuff.Mode.MULTIPLY);
                    bar500.setVisibility(View.GONE);
                    break;
                // Four or more coupons land here; only indexes 0 to 3 are shown, and any further
                // coupons are not displayed.
                default:
                    tv50.setText(String.valueOf(merchantRealm.getCoupons().get(0).getValue()));
                    bar50.setVisibility(View.VISIBLE);
                    bgBar50.setBackgroundResource(R.drawable.bg_front_discount_bar_round_left);
                    bgBar50.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_50), PorterDuff.Mode.MULTIPLY);
                    tv100.setText(String.valueOf(merchantRealm.getCoupons().get(1).getValue()));
                    bar100.setVisibility(View.VISIBLE);
                    bgBar100.setBackgroundResource(R.drawable.bg_front_discount_bar_rectangle);
                    bgBar100.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_100), PorterDuff.Mode.MULTIPLY);
                    tv200.setText(String.valueOf(merchantRealm.getCoupons().get(2).getValue()));
                    bar200.setVisibility(View.VISIBLE);
                    bgBar200.setBackgroundResource(R.drawable.bg_front_discount_bar_rectangle);
                    bgBar200.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_200), PorterDuff.Mode.MULTIPLY);
                    tv500.setText(String.valueOf(merchantRealm.getCoupons().get(3).getValue()));
                    bar500.setVisibility(View.VISIBLE);
                    bgBar500.setBackgroundResource(R.drawable.bg_front_discount_bar_round_right);
                    bgBar500.getBackground().setColorFilter(Tools.getColor(R.color.front_discount_500), PorterDuff.Mode.MULTIPLY);
                    break;
            }
        }
        else {
            // Non-bar mode: the digits row is hidden and the coin row shown.
            layoutdigits.setVisibility(View.GONE);
            layoutMonets.setVisibility(View.VISIBLE);
            // All four images are set up first; the count switch below then decides which of them
            // stay visible.
            CouponsManager.getInstance().setupImageView(coupon50, merchantRealm.getDiscountDisplayType(), 0);
            CouponsManager.getInstance().setupImageView(coupon100, merchantRealm.getDiscountDisplayType(), 1);
            CouponsManager.getInstance().setupImageView(coupon200, merchantRealm.getDiscountDisplayType(), 2);
            CouponsManager.getInstance().setupImageView(coupon500, merchantRealm.getDiscountDisplayType(), 3);
            // Same count rule as the bar mode: slots past the coupon count are GONE. Zero coupons
            // changes no view.
            switch (merchantRealm.getCoupons().size()) {
                case 0:
                    break;
                case 1:
                    monet50.setText(String.valueOf(merchantRealm.getCoupons().get(0).getValue()));
                    monet50.setVisibility(View.VISIBLE);
                    monet100.setVisibility(View.GONE);
                    monet200.setVisibility(View.GONE);
                    monet500.setVisibility(View.GONE);
                    coupon50.setVisibility(View.VISIBLE);
                    coupon100.setVisibility(View.GONE);
                    coupon200.setVisibility(View.GONE);
                    coupon500.setVisibility(View.GONE);
                    break;
                case 2:
                    monet50.setText(String.valueOf(merchantRealm.getCoupons().get(0).getValue()));
                    monet50.setVisibility(View.VISIBLE);
                    monet100.setText(String.valueOf(merchantRealm.getCoupons().get(1).getValue()));
                    monet100.setVisibility(View.VISIBLE);
                    monet200.setVisibility(View.GONE);
                    monet500.setVisibility(View.GONE);
                    coupon50.setVisibility(View.VISIBLE);
                    coupon100.setVisibility(View.VISIBLE);
                    coupon200.setVisibility(View.GONE);
                    coupon500.setVisibility(View.GONE);
                    break;
                case 3:
                    monet50.setText(String.valueOf(merchantRealm.getCoupons().get(0).getValue()));
                    monet50.setVisibility(View.VISIBLE);
                    monet100.setText(String.valueOf(merchantRealm.getCoupons().get(1).getValue()));
                    monet100.setVisibility(View.VISIBLE);
                    monet200.setText(String.valueOf(merchantRealm.getCoupons().get(2).getValue()));
                    monet200.setVisibility(View.VISIBLE);
                    monet500.setVisibility(View.GONE);
                    coupon50.setVisibility(View.VISIBLE);
                    coupon100.setVisibility(View.VISIBLE);
                    coupon200.setVisibility(View.VISIBLE);
                    coupon500.setVisibility(View.GONE);
                    break;
                default:
                    monet50.setText(String.valueOf(merchantRealm.getCoupons().get(0).getValue()));
                    monet50.setVisibility(View.VISIBLE);
                    monet100.setText(String.valueOf(merchantRealm.getCoupons().get(1).getValue()));
                    monet100.setVisibility(View.VISIBLE);
                    monet200.setText(String.valueOf(merchantRealm.getCoupons().get(2).getValue()));
                    monet200.setVisibility(View.VISIBLE);
                    monet500.setText(String.valueOf(merchantRealm.getCoupons().get(3).getValue()));
                    monet500.setVisibility(View.VISIBLE);
                    coupon50.setVisibility(View.VISIBLE);
                    coupon100.setVisibility(View.VISIBLE);
                    coupon200.setVisibility(View.VISIBLE);
                    coupon500.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // With no coupons the whole description block is hidden. Otherwise each slot row is shown
        // only when a coupon exists at that index and its localized description is not empty.
        // Example: two coupons where only the second has text leave rows 50, 200 and 500 GONE and
        // row 100 visible.
        if(merchantRealm.getCoupons().size() == 0) {
            layoutCouponsDescription.setVisibility(View.GONE);
        }
        else {
            layoutCouponsDescription.setVisibility(View.VISIBLE);
            if(merchantRealm.getCoupons().size() >= 1 && !CommonsTools.isStringEmpty(LangStringRealm.getString(merchantRealm.getCoupons().get(0).getDescription()))) {
                layout50Descr.setVisibility(View.VISIBLE);
                tv50Descr.setText(LangStringRealm.getString(merchantRealm.getCoupons().get(0).getDescription()));
            }
            else {
                layout50Descr.setVisibility(View.GONE);
            }
            if(merchantRealm.getCoupons().size() >= 2 && !CommonsTools.isStringEmpty(LangStringRealm.getString(merchantRealm.getCoupons().get(1).getDescription()))) {
                layout100Descr.setVisibility(View.VISIBLE);
                tv100Descr.setText(LangStringRealm.getString(merchantRealm.getCoupons().get(1).getDescription()));
            }
            else {
                layout100Descr.setVisibility(View.GONE);
            }
            if(merchantRealm.getCoupons().size() >= 3 && !CommonsTools.isStringEmpty(LangStringRealm.getString(merchantRealm.getCoupons().get(2).getDescription()))) {
                layout200Descr.setVisibility(View.VISIBLE);
                tv200Descr.setText(LangStringRealm.getString(merchantRealm.getCoupons().get(2).getDescription()));
            }
            else {
                layout200Descr.setVisibility(View.GONE);
            }
            if(merchantRealm.getCoupons().size() >= 4 && !CommonsTools.isStringEmpty(LangStringRealm.getString(merchantRealm.getCoupons().get(3).getDescription()))) {
                layout500Descr.setVisibility(View.VISIBLE);
                tv500Descr.setText(LangStringRealm.getString(merchantRealm.getCoupons().get(3).getDescription()));
            }
            else {
                layout500Descr.setVisibility(View.GONE);
            }
        }


        // The coupon descriptions and the balance share one colour and one bold or normal style
        // from textAppearanceSettings; true is the default passed to isBold.
        int tColor = FrontHelper.getColor(Tools.getColor(R.color.front_text_base), front.textAppearanceSettings, merchantRealm.getTextAppearanceSettings());
        tv50Descr.setTextColor(tColor);
        tv100Descr.setTextColor(tColor);
        tv200Descr.setTextColor(tColor);
        tv500Descr.setTextColor(tColor);
        tvBalance.setTextColor(tColor);

        int textStyle = FrontHelper.isBold(true, front.textAppearanceSettings, merchantRealm.getTextAppearanceSettings()) ? Typeface.BOLD : Typeface.NORMAL;
        tv50Descr.setTypeface(null, textStyle);
        tv100Descr.setTypeface(null, textStyle);
        tv200Descr.setTypeface(null, textStyle);
        tv500Descr.setTypeface(null, textStyle);
        // Passing the Cupid font keeps tvBalance's font while applying the style. The description
        // texts pass null, which uses the default family with that style.
        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid(), textStyle);

        // The balance is formatted from the fixed amount 15000 in the merchant's currency,
        // prefixed with the merchant_balance string.
        tvBalance.setText(Tools.getString(R.string.merchant_balance) + " " + Tools.getSumm(15000, merchantRealm.getMerchantCurrency()));
        // The page background comes from backgroundColor, with front_bg as the fallback.
        layoutMain.setBackgroundColor(Tools.getColorFromHtml(front.backgroundColor, Tools.getColor(R.color.front_bg)));

        // Banner sources in order of priority. A pending bitmap is loaded with Glide. Otherwise
        // the stored reference is used: default maps to the bundled default_banner, and anything
        // else is loaded through Tools.loadSKDImage. With neither, the ic_fake placeholder is
        // shown.
        if (Storage.getInstance().getBitmapFrontBaner() != null) {
            Glide.with(getContext()).load(Storage.getInstance().getBitmapFrontBaner()).into(imageBanner);
        } else if (!CommonsTools.isStringEmpty(front.banner)) {
            if (front.banner.equals("default")) {
                imageBanner.setImageResource(R.drawable.default_banner);
            } else {
                Tools.loadSKDImage(getContext(), front.banner, imageBanner, 0);
            }
        } else {
            imageBanner.setImageResource(R.drawable.ic_fake);
        }

        // The background follows the same order without the placeholder step. When neither a
        // bitmap nor a reference exists, imageBg is left as it was.
        if (Storage.getInstance().getBitmapFrontBg() != null) {
            Glide.with(getContext()).load(Storage.getInstance().getBitmapFrontBg()).into(imageBg);
        } else if (!CommonsTools.isStringEmpty(front.background)) {
            if (front.background.equals("default")) {
                imageBg.setImageResource(R.drawable.default_wallpaper);
            } else {
                Tools.loadSKDImage(getContext(), front.background, imageBg, 0);
            }
        }
    }

    /**
     * Two-option banner dialog. Button 1 sets MODE_BANER and opens onBannerImageClicked after 500
     * ms; button 2 opens the banner colour picker.
     */
    private void onBanerClicked() {
        new ThreeButtonsDialog().title(getString(R.string.front_baner)).descr(getString(R.string.front_baner_descr)).positive(getString(R.string.front_baner_image)).negative(getString(R.string.front_baner_color)).listener(new ThreeButtonsDialog.ThreeButtonsListener() {
            @Override
            public void onButtonClicked(int id, int button) {
                switch (button) {
                    case 1:
                        chooseImageMode = MODE_BANER;
                        CommonsTools.handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBannerImageClicked();
                            }
                        }, 500);
                        break;
                    case 2:
                        changeBanerColor();
                        break;
                }
            }
        }).show(this);
    }

    /**
     * Four-option page dialog: 1 banner image, 2 wallpaper image, 3 background colour. The image
     * choices set chooseImageMode first and open their own dialog 500 ms later through
     * CommonsTools.handler(), so the follow-up starts after this callback has returned. Other
     * button ids do nothing.
     */
    private void onBgClicked() {
        new FourButtonsDialog().title(getString(R.string.front_page)).descr(getString(R.string.front_baner_descr)).button_1(getString(R.string.front_baner)).button_2(getString(R.string.front_wallpaper)).button_3(getString(R.string.front_baner_color)).listener(new FourButtonsDialog.FourButtonsListener() {
            @Override
            public void onButtonClicked(int id, int button) {
                switch (button) {
                    case 1:
                        chooseImageMode = MODE_BANER;
                        CommonsTools.handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBannerImageClicked();
                            }
                        }, 500);
                        break;
                    case 2:
                        chooseImageMode = MODE_BG;
                        CommonsTools.handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBgImageClicked();
                            }
                        }, 500);
                        break;
                    case 3:
                        changeBgColor();
                        break;
                }
            }
        }).show(this);
    }

    /**
     * Button 1 recolours the contacts text and button 2 the contacts background; other button ids
     * do nothing.
     */
    private void onContactsClicked() {
        new ThreeButtonsDialog().title(getString(R.string.front_contacts)).descr(getString(R.string.front_button_descr)).positive(getString(R.string.front_button_color_text)).negative(getString(R.string.front_button_color_bg)).listener(new ThreeButtonsDialog.ThreeButtonsListener() {
            @Override
            public void onButtonClicked(int id, int button) {
                switch (button) {
                    case 1:
                        changeContactsTextColor();
                        break;
                    case 2:
                        changeContactsBgColor();
                        break;
                }
            }
        }).show(this);
    }

    /**
     * Same two-option pattern for the action button: text colour or background tint.
     */
    private void onButtonClicked() {
        new ThreeButtonsDialog().title(getString(R.string.front_button)).descr(getString(R.string.front_button_descr)).positive(getString(R.string.front_button_color_text)).negative(getString(R.string.front_button_color_bg)).listener(new ThreeButtonsDialog.ThreeButtonsListener() {
            @Override
            public void onButtonClicked(int id, int button) {
                switch (button) {
                    case 1:
                        changeButtonTextColor();
                        break;
                    case 2:
                        changeButtonBgColor();
                        break;
                }
            }
        }).show(this);
    }

    /**
     * main picks which text screen opens on button 1: true (balance and coupon descriptions) opens
     * screen 110, and false (description) opens screen 100. Button 2 reopens the page dialog after
     * 500 ms.
     */
    private void onTextClicked(final boolean main) {
        new ThreeButtonsDialog().title(null).descr(getString(R.string.front_baner_descr)).positive(getString(R.string.front_bg_text)).negative(getString(R.string.front_bg)).listener(new ThreeButtonsDialog.ThreeButtonsListener() {
            @Override
            public void onButtonClicked(int id, int button) {
                switch (button) {
                    case 1:
                        if (main) {
                            changeTextColor();
                        } else {
                            changeDescrTextColor();
                        }
                        break;
                    case 2:
                        CommonsTools.handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBgClicked();
                            }
                        }, 500);
                        break;
                }
            }
        }).show(this);
    }

    /**
     * Each colour-change listener updates its view at once and writes the picked hex value into
     * the shared MerchantFront. It does not touch modified itself; the wrapper in
     * showColorPickerDialog marks the front modified and refreshes the checker after the listener
     * returns.
     */
    private void changeBgColor() {
        showColorPickerDialog(Storage.getInstance().getMerchantFront().backgroundColor, R.color.front_bg, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                layoutMain.setBackgroundColor(pickedColor);
                Storage.getInstance().getMerchantFront().backgroundColor = hexVal;
                Tools.log("hexVal " + hexVal);
            }
        });
    }

    /**
     * The picked colour fills the banner layout background; front_bg_banner is the fallback when
     * bannerColor is empty or unusable.
     */
    private void changeBanerColor() {
        showColorPickerDialog(Storage.getInstance().getMerchantFront().bannerColor, R.color.front_bg_banner, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                layoutBanner.setBackgroundColor(pickedColor);
                Storage.getInstance().getMerchantFront().bannerColor = hexVal;
                Tools.log("hexVal " + hexVal);
            }
        });
    }

    /**
     * Text colours for the main text and the description are edited on their own screens (110 and
     * 100) rather than in a picker.
     */
    private void changeTextColor() {
        getMainController().showScreen(110, null);
    }

    private void changeDescrTextColor() {
        getMainController().showScreen(100, null);
    }

    /**
     * Contacts text colour, starting from the current hex value or front_text_base.
     */
    private void changeContactsTextColor() {
        showColorPickerDialog(Storage.getInstance().getMerchantFront().contactsTextColor, R.color.front_text_base, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                tvContacts.setTextColor(pickedColor);
                Storage.getInstance().getMerchantFront().contactsTextColor = hexVal;
                Tools.log("hexVal " + hexVal);
            }
        });
    }

    /**
     * Contacts background colour, starting from the current hex value or front_bg_contacts.
     */
    private void changeContactsBgColor() {
        showColorPickerDialog(Storage.getInstance().getMerchantFront().contactsBackground, R.color.front_bg_contacts, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                tvContacts.setBackgroundColor(pickedColor);
                Storage.getInstance().getMerchantFront().contactsBackground = hexVal;
                Tools.log("hexVal " + hexVal);
            }
        });
    }

    /**
     * Button text colour, starting from the current hex value or front_text_button, the same
     * fallback fillControls uses.
     */
    private void changeButtonTextColor() {
        showColorPickerDialog(Storage.getInstance().getMerchantFront().buttonsTextColor, R.color.front_text_button, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                tvButton.setTextColor(pickedColor);
                Tools.log("hexVal " + hexVal);
                Storage.getInstance().getMerchantFront().buttonsTextColor = hexVal;
            }
        });
    }

    /**
     * The background is applied as a MULTIPLY tint, matching fillControls, so the colour combines
     * with the button drawable.
     */
    private void changeButtonBgColor() {
        showColorPickerDialog(Storage.getInstance().getMerchantFront().buttonsBackgroundColor, R.color.front_text_base, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                tvButton.getBackground().setColorFilter(pickedColor, PorterDuff.Mode.MULTIPLY);
                Storage.getInstance().getMerchantFront().buttonsBackgroundColor = hexVal;
                Tools.log("hexVal " + hexVal);
            }
        });
    }

    /**
     * One pick recolours all four digit slots and stores a single shared digitsColor.
     */
    private void changeDigitsTextColor() {
        showColorPickerDialog(Storage.getInstance().getMerchantFront().digitsColor, R.color.front_text_base, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                tv50.setTextColor(pickedColor);
                tv100.setTextColor(pickedColor);
                tv200.setTextColor(pickedColor);
                tv500.setTextColor(pickedColor);
                Storage.getInstance().getMerchantFront().digitsColor = hexVal;
                Tools.log("hexVal " + hexVal);
            }
        });
    }

    /**
     * Writes the title colour into headerTextColor and applies it to tvTitle.
     */
    private void changeHeaderTextColor() {
        showColorPickerDialog(Storage.getInstance().getMerchantFront().headerTextColor, R.color.front_text_base, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                tvTitle.setTextColor(pickedColor);
                Tools.log("hexVal " + hexVal);
                Storage.getInstance().getMerchantFront().headerTextColor = hexVal;
            }
        });
    }

    /**
     * Saves in up to three passes, recursing after each upload. The first pass uploads a pending
     * banner bitmap not yet uploaded, the second a pending background bitmap, and the last sends
     * EditFrontCommand with the whole MerchantFront. Each upload stores the returned id into
     * banner or background, so the final command sends the reference. Example: with both bitmaps
     * pending, pass one uploads the banner, pass two the background, and pass three sends the
     * front. needBack is carried through every pass.
     */
    public void editFront(final boolean needBack) {
        getMainController().showActivityProgress();

        if (Storage.getInstance().getBitmapFrontBaner() != null && !bannerUploaded) {
            new UploadBitmapCommand(getMainController(), Storage.getInstance().getBitmapFrontBaner()).execute(new ASyncServerResponseHandler<Id>() {
                @Override
                public void onSuccess(Id response) {
                    bannerUploaded = true;
                    Storage.getInstance().getMerchantFront().banner = response.id;
                    editFront(needBack);
                }

                @Override
                public void onFailure(Throwable error, int status) {
                    getMainController().hideActivityProgress();
                    // Upload failures skip the error message when the fragment is no longer
                    // attached; the progress indicator is hidden either way.
                    if (!isAdded()) {
                        return;
                    }
                    getMainController().showError(null, Tools.getCommonErrorString(status));
                }
            });
        } else if (Storage.getInstance().getBitmapFrontBg() != null && !bgUploaded) {
            new UploadBitmapCommand(getMainController(), Storage.getInstance().getBitmapFrontBg()).execute(new ASyncServerResponseHandler<Id>() {
                @Override
                public void onSuccess(Id response) {
                    bgUploaded = true;
                    Storage.getInstance().getMerchantFront().background = response.id;
                    editFront(needBack);
                }

                @Override
                public void onFailure(Throwable error, int status) {
                    getMainController().hideActivityProgress();
                    if (!isAdded()) {
                        return;
                    }
                    getMainController().showError(null, Tools.getCommonErrorString(status));
                }
            });
        } else {
            new EditFrontCommand(getMainController(), Storage.getInstance().getMerchantId(), Storage.getInstance().getMerchantFront()).execute(new ASyncServerResponseHandler<Merchant>() {
                @Override
                public void onSuccess(Merchant item) {

                    // The returned merchant is handed to MerchantsManager, and everything after
                    // the save waits for its refresh callback.
                    MerchantsManager.getInstance().addMerchant(item, false, false, new OnDataRefreshedListener() {
                        @Override
                        public void onDataRefreshed(boolean error) {
                            getMainController().hideActivityProgress();
                            getMainController().showError(null, getString(R.string.front_done));
                            // Pending bitmaps are dropped because their ids are now stored in the
                            // front.
                            Storage.getInstance().resetBitmapsFront();
                            // new images picked after this save have to be uploaded again
                            bannerUploaded = false;
                            bgUploaded = false;
                            // With needBack the screen is left for screen 74, the same target as
                            // the back dialog.
                            if (needBack) {
                                getMainController().showScreen(74, null);
                            } else {
                                // Staying on screen: modified is cleared, the merchant record is
                                // reloaded, and MerchantFront is rebuilt from it. isFrontEqual
                                // then compares the new stored state with a fresh copy, and the
                                // checker turns off.
                                modified = false;
                                merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
                                Storage.getInstance().setMerchantFront(MerchantFront.build(merchantRealm));
                                checkChecker();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable error, int status) {
                    // On failure the pending bitmaps and uploaded flags stay as they are, so a
                    // retry skips images that already have an id and only resends the front.
                    getMainController().hideActivityProgress();
                    getMainController().showError(null, Tools.getCommonErrorString(status));
                }
            }, false);
        }
    }

    /**
     * Toolbar checker: after confirmation the front is saved while staying on this screen
     * (editFront(false)); answering no does nothing.
     */
    @Override
    public void onCheckerClicked() {
        new YesNoDialog().descr(getString(R.string.dialog_edit_merchant)).listener(new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onButtonClicked(int id, boolean positive) {
                if (positive) {
                    editFront(false);
                }
            }
        }).show(this);
    }

    /**
     * Opens the picker at the given hex colour, or at defaultColorRes when Tools.getColorFromHtml
     * falls back. The wrapping listener calls the caller's listener first (null is allowed), then
     * marks the front modified and calls checkChecker. Every picked colour therefore enables the
     * checker, even when the compared appearance settings are unchanged.
     */
    private void showColorPickerDialog(String color, int defaultColorRes, final ColorPickerDialog.OnColorPickedListener listener) {
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.createColorPickerDialog(getContext());
        colorPickerDialog.setInitialColor(Tools.getColorFromHtml(color, Tools.getColor(defaultColorRes)));
        colorPickerDialog.hideColorComponentsInfo();
        colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int pickedColor, String hexVal) {
                if (listener != null) {
                    listener.onColorPicked(pickedColor, hexVal);
                }
                modified = true;
                checkChecker();
            }
        });
        colorPickerDialog.show();
    }


    /**
     * Layout inflated for this fragment by the base class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchant_front_legacy;
    }

    /**
     * Toolbar title taken from the button_front string.
     */
    @Override
    public String getTitle() {
        return getString(R.string.button_front);
    }

    /**
     * Id of the done action item, reported to the BackButtonToolbarFragment base.
     */
    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    /**
     * Id of the toolbar view in this fragment's layout.
     */
    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }
}
