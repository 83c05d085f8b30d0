/*
 * Lets a merchant restyle a live preview of its front page: banner, wallpaper, page background,
 * contrast layer, and the text and background colors of the catalog, cashback, gift, card, contact
 * and button elements. Every edit is written straight into the shared MerchantFront that Storage
 * holds, and most color picks re-run setupMerchant, which can also rebind the RecyclerView of
 * header, coupon cards and footer. isFrontEqual compares that edited front with the saved
 * MerchantRealm, together with a modified flag and any pending banner or wallpaper bitmaps, to
 * decide whether the toolbar checker is enabled and whether leaving needs a confirmation.
 * editFront saves in a fixed order: the pending banner bitmap, then the wallpaper bitmap, then the
 * front itself, after which the merchant is stored again and the edited front is rebuilt from it.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.FiveButtonsDialog;
import com.cynovel.citynet.skd.dialog.FourButtonsDialog;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.network.commands.EditFrontCommand;
import com.cynovel.citynet.skd.network.commands.UploadBitmapCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;
import com.azeesoft.lib.colorpicker.ColorPickerDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Each handler here, dialog callback, holder bind or server callback, reads and writes the single
 * MerchantFront from Storage rather than a local copy, so a change made by one handler is seen at
 * once by the others.
 */
public class MerchantFrontFragment extends BackButtonToolbarFragment {

    /**
     * Request code for the storage and camera permission request. onRequestPermissionsResult
     * matches on it and retries handlePhotoClicked once every permission is granted.
     */
    private static final int IMAGE_READ_WRITE_PERMISSIONS = 12;

    /**
     * Saved merchant record for Storage's current merchant id, looked up in Realm. It supplies the
     * name, coupons, contacts and cashback rate, and it is the baseline that isFrontEqual compares
     * the edited front against. While it is null, setupMerchant sends the user to screen 68 and
     * isFrontEqual reports that nothing has changed.
     */
    private MerchantRealm merchantRealm = null;
    private Adapter adapter = null;
    private RecyclerView list = null;
    private View layoutMain;
    private TextView tvCatalog;
    private TextView tvGifts;
    private View contrast;
    private TextView tvCashback;
    private View buttonCatalog;
    private View buttonGifts;
    private View buttonCashback;
    private ImageView imageBg;
    private ImageView imageBanner;
    private ImageView imageGifts;
    private ImageView imageCatalog;
    /**
     * Set once the pending banner bitmap has been uploaded during a save, so the recursive
     * editFront calls skip that upload. It is cleared after a successful save and whenever a new
     * banner image is picked.
     */
    private boolean bannerUploaded = false;
    /**
     * Same role as bannerUploaded, for the pending wallpaper bitmap.
     */
    private boolean bgUploaded = false;
    /**
     * The two values chooseImageMode can take, one for the banner and one for the wallpaper.
     */
    private static final int MODE_BANER = 1;
    private static final int MODE_BG = 2;
    /**
     * Records which image the picker result belongs to. It must be set before handlePhotoClicked
     * opens the picker, because onActivityResult reads it only after the picker returns.
     */
    private int chooseImageMode = MODE_BANER;
    /**
     * Set by every color pick, image deletion and image pick. It covers edits that isFrontEqual
     * does not compare field by field, such as backgroundColor, descriptionTextColor,
     * contactsTextColor, contactsBackground and the button colors. It is cleared only after a save
     * that keeps the user on this screen.
     */
    private boolean modified = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchant_front;
    }

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base fragment sets up the toolbar and layout first, so the views looked up below
        // already exist.
        super.onViewCreated(view, savedInstanceState);

        // When no merchant matches the id, the user is routed away before any view field is
        // assigned. onResume then calls setupMerchant, which looks the merchant up again and
        // returns before it touches those null view fields.
        this.merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        if (merchantRealm == null) {
            getMainController().showScreen(68, null);
            return;
        }

        // The view with id corrector is the contrast layer. Its color comes from the background of
        // the text appearance settings, and changeContrastCorrectorColor edits it.
        contrast = view.findViewById(R.id.corrector);
        layoutMain = view.findViewById(R.id.layout_main);
        tvCatalog = (TextView) view.findViewById(R.id.tv_catalog);
        imageCatalog = (ImageView) view.findViewById(R.id.img_catalog);
        buttonCatalog = view.findViewById(R.id.button_catalog);
        // Tapping the catalog button opens the catalog text and background color dialog.
        buttonCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCatalogClicked();
            }
        });
        tvGifts = (TextView) view.findViewById(R.id.tv_gifts);
        imageGifts = (ImageView) view.findViewById(R.id.img_gifts);
        buttonGifts = view.findViewById(R.id.button_gifts);
        // The gifts button opens the same dialog as the cashback button, so both edit
        // cashbackAppearanceSettings, which setupMerchant also uses to tint the gifts button.
        buttonGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCashbackClicked();
            }
        });
        buttonCashback = view.findViewById(R.id.button_cashback);
        tvCashback = (TextView) view.findViewById(R.id.tv_cashback);
        buttonCashback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCashbackClicked();
            }
        });
        imageBg = (ImageView) view.findViewById(R.id.img_bg);
        imageBanner = (ImageView) view.findViewById(R.id.img_banner);
        // Tapping the banner opens the page-level menu in onBgClicked: banner image, wallpaper
        // image, page background color and contrast corrector color.
        imageBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBgClicked();
            }
        });

        // The rating block is always hidden in this editor.
        view.findViewById(R.id.layout_rating).setVisibility(View.GONE);

        adapter = new Adapter();
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // A change duration of zero turns off the change animation, so the notifyDataSetChanged
        // calls after color picks redraw the rows without a cross-fade.
        list.getItemAnimator().setChangeDuration(0);
        list.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        // The base class runs its resume work first, then the preview is redrawn.
        super.onResume();
        // Redraws the preview from Storage's front on every resume without rebinding the list,
        // then recomputes whether the checker is enabled.
        setupMerchant(false);
        checkChecker();
    }

    /**
     * Applies the edited front to the views outside the list: gifts and cashback buttons, catalog
     * button, page background, contrast layer, banner and wallpaper. Pass updateList true when the
     * changed value is also read by the header, gift or footer holders, so the adapter rebinds
     * them. The cashback and catalog pickers pass false because only the views here read those
     * settings.
     */
    protected void setupMerchant(boolean updateList) {
        // Read on every call, because the pickers and image handlers write into this same object
        // between calls.
        MerchantFront front = Storage.getInstance().getMerchantFront();
        if (merchantRealm == null) {
            // Looked up again here because onViewCreated may have found no merchant. If it is
            // still null, the early return below keeps the view fields, which may never have been
            // assigned, from being used.
            this.merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        }
        if (merchantRealm == null) {
            getMainController().showScreen(68, null);
            return;
        }

        //region common
        if (merchantRealm.getCoupons() != null && merchantRealm.getCoupons().size() > 0) {
            // Shown only when the merchant has at least one coupon, and tinted with the cashback
            // settings. The label is the count followed by one of the three word forms that
            // Tools.getWordForCount picks for that count. For example, 3 coupons give "3 " plus
            // the form chosen for 3.
            buttonGifts.setVisibility(View.VISIBLE);

            buttonGifts.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback),
                    front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings()), PorterDuff.Mode.MULTIPLY);
            tvGifts.setTextColor(FrontHelper.getColor(Tools.getColor(R.color.font_dark),
                    front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings()));
            imageGifts.setColorFilter(FrontHelper.getColor(Tools.getColor(R.color.font_dark),
                    front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings()), PorterDuff.Mode.MULTIPLY);

            buttonGifts.setVisibility(View.VISIBLE);

            tvGifts.setText(String.valueOf(merchantRealm.getCoupons().size()) + " " + Tools.getWordForCount(merchantRealm.getCoupons().size(), getString(R.string.gifts_one),
                    getString(R.string.gifts_lesser_five), getString(R.string.gifts_greater_four)));
        } else {
            buttonGifts.setVisibility(View.GONE);
        }
        buttonCashback.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback),
                front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings()), PorterDuff.Mode.MULTIPLY);
        FrontHelper.setTextViewStyle(tvCashback, true, 16, Tools.getColor(R.color.font_dark),
                front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings());
        // Integer division by 100 drops any remainder. A rate of 1250 gives 12, and a rate of 99
        // gives 0. The result is formatted into front_cash_back and followed by the cashback word.
        long percentParcent = merchantRealm.getCashBackRate() / 100;
        String cashBack = String.format(getString(R.string.front_cash_back), percentParcent) + " " + getString(R.string.cashback);
        tvCashback.setText(cashBack);

        // The catalog button is shown when the catalog type is null or is anything other than
        // "not_selected". Otherwise it becomes INVISIBLE, which keeps its space in the layout.
        // With a null type, CatalogTypesManager is asked for the display name and icon of null.
        if (merchantRealm.getCatalogType() == null || !merchantRealm.getCatalogType().equals("not_selected")) {
            buttonCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(CatalogTypesManager.getInstance().getDisplayName(merchantRealm.getCatalogType()));
            FrontHelper.setTextViewStyle(tvCatalog, true, 16, Tools.getColor(R.color.front_text_base),
                    front.catalogSettings, merchantRealm.getCatalogSettings());
            imageCatalog.setColorFilter(FrontHelper.getColor(Tools.getColor(R.color.front_text_base),
                    front.catalogSettings, merchantRealm.getCatalogSettings()), PorterDuff.Mode.MULTIPLY);
            imageCatalog.setImageResource(CatalogTypesManager.getInstance().getIcon(merchantRealm.getCatalogType()));
            buttonCatalog.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.font_dark),
                    front.catalogSettings, merchantRealm.getCatalogSettings()), PorterDuff.Mode.MULTIPLY);
        } else {
            buttonCatalog.setVisibility(View.INVISIBLE);
        }

        // Page background comes from the front's hex color, with front_bg as the fallback when no
        // usable value is stored.
        layoutMain.setBackgroundColor(Tools.getColorFromHtml(front.backgroundColor, Tools.getColor(R.color.front_bg)));
        // The contrast layer uses the background of the text appearance settings, resolved by
        // FrontHelper from the edited front, the saved merchant and the front_contrast default.
        int contrastColor = FrontHelper.getBackground(Tools.getColor(R.color.front_contrast), front.textAppearanceSettings, merchantRealm.getTextAppearanceSettings());
        contrast.setBackgroundColor(contrastColor);

        // banner
        if (Storage.getInstance().getBitmapFrontBaner() != null) {
            // Banner order of precedence: a pending local bitmap in Storage comes first. Next is
            // the front's banner value: "default" shows the bundled banner drawable, and any other
            // non-empty value is loaded through Tools.loadSKDImage. An empty value shows the
            // ic_fake drawable.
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

        // bg
        if (Storage.getInstance().getBitmapFrontBg() != null) {
            // Same order of precedence for the wallpaper. An empty background sets nothing, so the
            // image already shown stays, which is why the delete path in onBgImageClicked clears
            // imageBg itself.
            Glide.with(getContext()).load(Storage.getInstance().getBitmapFrontBg()).into(imageBg);
        } else if (!CommonsTools.isStringEmpty(front.background)) {
            if (front.background.equals("default")) {
                imageBg.setImageResource(R.drawable.default_wallpaper);
            } else {
                Tools.loadSKDImage(getContext(), front.background, imageBg, 0);
            }
        }

        // Rebinding every row is needed because the header, each gift card and the footer all read
        // the front's colors in their onBind.
        if (updateList)
            adapter.notifyDataSetChanged();
    }

    //endregion

    private void onBgClicked() {
        // Builds the page-level menu with four labelled buttons. The second listener argument is
        // the pressed button number, from 1 to 4.
        new FiveButtonsDialog()
                .title(getString(R.string.front_page))
                .descr(getString(R.string.front_baner_descr))
                .button_1(getString(R.string.front_baner))
                .button_2(getString(R.string.front_wallpaper))
                .button_3(getString(R.string.front_baner_color))
                .button_4(getString(R.string.contrast_corrector))
                .listener(new BaseDialog.DialogListener() {
                    @Override
                    public void onButtonClicked(int i, int i1) {
                        switch (i1) {
                            case 1:
                                // Sets the mode before the delayed call, so a picker opened from
                                // onBannerImageClicked is routed as a banner.
                                chooseImageMode = MODE_BANER;
                                // Defers the next dialog by 500 ms through CommonsTools.handler()
                                // instead of opening it from inside this dialog's button callback.
                                CommonsTools.handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onBannerImageClicked();
                                    }
                                }, 500);
                                break;
                            case 2:
                                // onBgImageClicked does not set the mode itself, so this
                                // assignment is what routes a picked file to the wallpaper screen.
                                chooseImageMode = MODE_BG;
                                CommonsTools.handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onBgImageClicked();
                                    }
                                }, 500);
                                break;
                            case 3:
                                // The color options open the color picker at once, with no delay.
                                changeBgColor();
                                break;
                            case 4:
                                changeContrastCorrectorColor();
                                break;
                        }
                    }
                })
                .show(this);
    }

    /**
     * If there is neither a pending bitmap nor a stored banner value, this goes straight to the
     * picker. Otherwise a dialog offers button 1 to pick a new image and button 2 to delete the
     * current one.
     */
    private void onBannerImageClicked() {
        chooseImageMode = MODE_BANER;

        if (Storage.getInstance().getBitmapFrontBaner() == null && CommonsTools.isStringEmpty(Storage.getInstance().getMerchantFront().banner)) {
            handlePhotoClicked();
            return;
        }

        new ThreeButtonsDialog()
                .title(getString(R.string.front_baner))
                .descr(getString(R.string.front_logo_change))
                .positive(getString(R.string.common_words_change))
                .negative(getString(R.string.common_words_delete))
                .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                    @Override
                    public void onButtonClicked(int i, int i1) {
                        switch (i1) {
                            case 1:
                                handlePhotoClicked();
                                break;
                            case 2:
                                // Deleting clears both the pending bitmap and the stored banner
                                // value, so the next setupMerchant falls through to the ic_fake
                                // drawable. It sets modified because isFrontEqual does not compare
                                // the banner field itself.
                                Storage.getInstance().setBitmapFrontBaner(null);
                                Storage.getInstance().getMerchantFront().banner = "";
                                imageBanner.setImageResource(R.drawable.ic_fake);
                                modified = true;
                                checkChecker();
                                break;
                        }
                    }
                })
                .show(this);
    }

    /**
     * Expects chooseImageMode to be MODE_BG already; onBgClicked sets it before this runs.
     */
    private void onBgImageClicked() {
        if (Storage.getInstance().getBitmapFrontBg() == null && CommonsTools.isStringEmpty(Storage.getInstance().getMerchantFront().background)) {
            handlePhotoClicked();
            return;
        }
        new ThreeButtonsDialog()
                .title(getString(R.string.front_wallpaper))
                .descr(getString(R.string.front_logo_change))
                .positive(getString(R.string.common_words_change))
                .negative(getString(R.string.common_words_delete))
                .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                    @Override
                    public void onButtonClicked(int i, int i1) {
                        switch (i1) {
                            case 1:
                                handlePhotoClicked();
                                break;
                            case 2:
                                Storage.getInstance().setBitmapFrontBg(null);
                                Storage.getInstance().getMerchantFront().background = "";
                                // Cleared here because setupMerchant leaves imageBg unchanged when
                                // the background value is empty.
                                imageBg.setImageBitmap(null);
                                modified = true;
                                checkChecker();
                                break;
                        }
                    }
                })
                .show(this);
    }

    /**
     * Dialog for the shared action buttons: the earn button in the header, and the invite and chat
     * buttons in the footer, all wired through clickerButton. Button 1 edits their text color and
     * button 2 their background.
     */
    private void onButtonClicked() {
        new ThreeButtonsDialog()
                .title(getString(R.string.front_button))
                .descr(getString(R.string.front_button_descr))
                .positive(getString(R.string.front_button_color_text))
                .negative(getString(R.string.front_button_color_bg))
                .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                    @Override
                    public void onButtonClicked(int i, int i1) {
                        switch (i1) {
                            case 1:
                                changeButtonTextColor();
                                break;
                            case 2:
                                changeButtonBgColor();
                                break;
                        }
                    }
                })
                .show(this);
    }

    /**
     * Same dialog shape as onButtonClicked, but it edits catalogSettings.
     */
    private void onCatalogClicked() {
        new ThreeButtonsDialog()
                .title(getString(R.string.catalog_catalogue))
                .descr(getString(R.string.front_button_descr))
                .positive(getString(R.string.front_button_color_text))
                .negative(getString(R.string.front_button_color_bg))
                .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                    @Override
                    public void onButtonClicked(int i, int i1) {
                        switch (i1) {
                            case 1:
                                changeCatalogTextColor();
                                break;
                            case 2:
                                changeCatalogBgColor();
                                break;
                        }
                    }
                })
                .show(this);
    }

    /**
     * Same dialog shape, but it edits cashbackAppearanceSettings. Both the gifts and cashback
     * buttons open it.
     */
    private void onCashbackClicked() {
        new ThreeButtonsDialog()
                .title(getString(R.string.cashback))
                .descr(getString(R.string.front_button_descr))
                .positive(getString(R.string.front_button_color_text))
                .negative(getString(R.string.front_button_color_bg))
                .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                    @Override
                    public void onButtonClicked(int i, int i1) {
                        switch (i1) {
                            case 1:
                                changeCashbackTextColor();
                                break;
                            case 2:
                                changeCashbackBgColor();
                                break;
                        }
                    }
                })
                .show(this);
    }

    /**
     * Card dialog opened through clickerCard from the header card and from every gift card. Button
     * 1 edits the description text color, button 2 the active text color and button 3 the card
     * background.
     */
    private void onCardClicked() {
        new FourButtonsDialog()
                .descr(getString(R.string.front_button_descr))
                .button_1(getString(R.string.front_button_color_text))
                .button_2(getString(R.string.front_button_color_active_text))
                .button_3(getString(R.string.front_button_color_bg))
                .listener(new FourButtonsDialog.FourButtonsListener() {
                    @Override
                    public void onButtonClicked(int i, int i1) {
                        switch (i1) {
                            case 1:
                                changeDescrTextColor();
                                break;
                            case 2:
                                changeActiveTextColor();
                                break;
                            case 3:
                                changeCardBgColor();
                                break;
                        }
                    }
                })
                .show(this);
    }

    //region colors
    private void changeDescrTextColor() {
        // Edits descriptionTextColor, falling back to font_dark, which is the same fallback the
        // header and gift holders use. The list is rebound because only those holders read it.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().descriptionTextColor, R.color.font_dark,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        // txt color
                        Storage.getInstance().getMerchantFront().descriptionTextColor = hexVal;
                        setupMerchant(true);
                    }
                });
    }

    private void changeActiveTextColor() {
        // contactsTextColor is the active color: it tints the balance, gift and partner labels,
        // the history, share and earn-more icons, gift buttons and contact icons.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().contactsTextColor, R.color.bottom_menu_active,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        Storage.getInstance().getMerchantFront().contactsTextColor = hexVal;
                        setupMerchant(true);
                    }
                });
    }

    private void changeCardBgColor() {
        // contactsBackground colors the header and gift cards and tints the contact button
        // backgrounds, with background_common as the fallback.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().contactsBackground, R.color.background_common,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        Storage.getInstance().getMerchantFront().contactsBackground = hexVal;
                        setupMerchant(true);
                    }
                });
    }

    private void changeCashbackTextColor() {
        // When no cashback settings exist yet, the picker starts from font_dark. The settings
        // object is created only once a color is actually picked, so merely opening the picker
        // changes nothing.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().cashbackAppearanceSettings != null ?
                        Storage.getInstance().getMerchantFront().cashbackAppearanceSettings.color : null, R.color.font_dark,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        if (Storage.getInstance().getMerchantFront().cashbackAppearanceSettings == null) {
                            Storage.getInstance().getMerchantFront().cashbackAppearanceSettings = new AppearanceSettings();
                        }
                        Storage.getInstance().getMerchantFront().cashbackAppearanceSettings.color = hexVal;
                        // Passes false because only the gifts and cashback buttons outside the
                        // list read these settings.
                        setupMerchant(false);
                    }
                });
    }

    private void changeCashbackBgColor() {
        // Background side of the cashback settings, starting from front_bg_cashback, the same
        // default setupMerchant uses for both buttons.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().cashbackAppearanceSettings != null ?
                        Storage.getInstance().getMerchantFront().cashbackAppearanceSettings.background : null, R.color.front_bg_cashback,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        if (Storage.getInstance().getMerchantFront().cashbackAppearanceSettings == null) {
                            Storage.getInstance().getMerchantFront().cashbackAppearanceSettings = new AppearanceSettings();
                        }
                        Storage.getInstance().getMerchantFront().cashbackAppearanceSettings.background = hexVal;
                        setupMerchant(false);
                    }
                });
    }

    private void changeCatalogTextColor() {
        // Catalog text color, starting from front_text_base and created lazily like the cashback
        // settings.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().catalogSettings != null ?
                        Storage.getInstance().getMerchantFront().catalogSettings.color : null, R.color.front_text_base,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        if (Storage.getInstance().getMerchantFront().catalogSettings == null) {
                            Storage.getInstance().getMerchantFront().catalogSettings = new AppearanceSettings();
                        }
                        Storage.getInstance().getMerchantFront().catalogSettings.color = hexVal;
                        setupMerchant(false);
                    }
                });
    }

    private void changeCatalogBgColor() {
        // Catalog background starts from font_dark, matching the default setupMerchant uses for
        // the catalog button background.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().catalogSettings != null ?
                        Storage.getInstance().getMerchantFront().catalogSettings.background : null, R.color.font_dark,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        if (Storage.getInstance().getMerchantFront().catalogSettings == null) {
                            Storage.getInstance().getMerchantFront().catalogSettings = new AppearanceSettings();
                        }
                        Storage.getInstance().getMerchantFront().catalogSettings.background = hexVal;
                        setupMerchant(false);
                    }
                });
    }

    private void changeContrastCorrectorColor() {
        // The contrast corrector is the background of textAppearanceSettings. The list is rebound
        // because every holder resolves its text colors from these same settings.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().textAppearanceSettings != null ?
                        Storage.getInstance().getMerchantFront().textAppearanceSettings.background : null, R.color.front_contrast,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        if (Storage.getInstance().getMerchantFront().textAppearanceSettings == null) {
                            Storage.getInstance().getMerchantFront().textAppearanceSettings = new AppearanceSettings();
                        }
                        Storage.getInstance().getMerchantFront().textAppearanceSettings.background = hexVal;
                        setupMerchant(true);
                    }
                });
    }

    private void changeTextColor() {
        // Opened through clickerText from the header title, gifts and available labels and the
        // footer about, description and contacts labels. It edits textAppearanceSettings.color.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().textAppearanceSettings != null ?
                        Storage.getInstance().getMerchantFront().textAppearanceSettings.color : null, R.color.front_text_base,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        if (Storage.getInstance().getMerchantFront().textAppearanceSettings == null) {
                            Storage.getInstance().getMerchantFront().textAppearanceSettings = new AppearanceSettings();
                        }
                        Storage.getInstance().getMerchantFront().textAppearanceSettings.color = hexVal;
                        setupMerchant(true);
                    }
                });
    }

    private void changeButtonTextColor() {
        // Text color of the earn, invite and chat buttons, with front_text_button as the fallback,
        // the same one the holders use.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().buttonsTextColor, R.color.front_text_button,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        Tools.log("hexVal " + hexVal);
                        Storage.getInstance().getMerchantFront().buttonsTextColor = hexVal;
                        setupMerchant(true);
                    }
                });
    }

    private void changeButtonBgColor() {
        // Background tint of those buttons, starting from front_text_base, which the holders also
        // use as their fallback.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().buttonsBackgroundColor, R.color.front_text_base,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        Storage.getInstance().getMerchantFront().buttonsBackgroundColor = hexVal;
                        Tools.log("hexVal " + hexVal);
                        setupMerchant(true);
                    }
                });
    }


    private void changeBgColor() {
        // Applies the picked int color to layoutMain directly instead of re-running setupMerchant.
        // The stored hex value is what setupMerchant reads on its next run.
        showColorPickerDialog(Storage.getInstance().getMerchantFront().backgroundColor, R.color.front_bg,
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        layoutMain.setBackgroundColor(color);
                        Storage.getInstance().getMerchantFront().backgroundColor = hexVal;
                        Tools.log("hexVal " + hexVal);
                    }
                });
    }

    private void showColorPickerDialog(String hexVal, int defaultColorRes, final ColorPickerDialog.OnColorPickedListener listener) {
        // Creates a fresh picker on every call. Its initial color is the stored hex value, or the
        // resource color when that value is null or unusable.
        ColorPickerDialog mColorPickerDialog = ColorPickerDialog.createColorPickerDialog(getContext());
        mColorPickerDialog.setInitialColor(Tools.getColorFromHtml(hexVal, Tools.getColor(defaultColorRes)));
        mColorPickerDialog.hideColorComponentsInfo();
        // Wraps the caller's listener so that, after the caller has written the new value into the
        // front, every pick also sets modified and refreshes the checker.
        mColorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int i, String s) {

                if (listener != null)
                    listener.onColorPicked(i, s);
                modified = true;
                checkChecker();
            }
        });
        // The change is applied only when a color is picked. Closing the picker without picking
        // leaves the front and modified as they were.
        mColorPickerDialog.show();
    }

    //endregion

    //region checker
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the checker menu. Its done item is the id that getIdActionDone reports to the base
        // fragment.
        inflater.inflate(R.menu.checker, menu);
    }

    /**
     * Enables the checker exactly when isFrontEqual reports a difference.
     */
    public void checkChecker() {
        setCheckerEnable(!isFrontEqual());
    }

    /**
     * Returns true, meaning nothing to save, when no merchant is loaded. Otherwise it needs
     * modified to be false, no pending bitmap, and equal catalog, cashback and text appearance
     * settings. For example, after a save that stays on this screen, the front is rebuilt from the
     * new record and modified is cleared, so this returns true until the next edit.
     */
    public boolean isFrontEqual() {
        if (merchantRealm == null) return true;
        MerchantFront front = Storage.getInstance().getMerchantFront();
        return !this.modified &&
                Storage.getInstance().getBitmapFrontBg() == null &&
                Storage.getInstance().getBitmapFrontBaner() == null &&
                FrontHelper.isAppearanceEqual(front.catalogSettings, merchantRealm.getCatalogSettings()) &&
                FrontHelper.isAppearanceEqual(front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings()) &&
                FrontHelper.isAppearanceEqual(front.textAppearanceSettings, merchantRealm.getTextAppearanceSettings());
    }
    /**
     * Lets back proceed at once when nothing has changed. Otherwise it asks for confirmation and
     * returns false so the base class does not navigate meanwhile. Yes saves and then goes to
     * screen 152; no goes to screen 152 without saving.
     */
    @Override
    public boolean allowBackPressed() {
        if (isFrontEqual()) return true;

        new YesNoDialog()
                .descr(getString(R.string.dialog_edit_merchant))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int i, boolean yes) {
                        if (yes) {
                            editFront(true);
                        } else {
                            getMainController().showScreen(152, null);
                        }
                    }
                })
                .show(this);
        return false;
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
    public String getTitle() {
        return getString(R.string.menu_designer);
    }

    @Override
    public void onCheckerClicked() {
        new YesNoDialog()
                .descr(getString(R.string.dialog_edit_merchant))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int i, boolean yes) {
                        if (yes) {
                            editFront(false);
                        }
                    }
                })
                .show(this);
    }


    /**
     * Saves by recursion. Each call handles one step and calls itself again once that step
     * succeeds: first the pending banner upload, then the pending wallpaper upload, then the front
     * update. For example, with both bitmaps pending, the sequence is banner upload, then
     * wallpaper upload, then EditFrontCommand, and progress stays shown across all three.
     */
    public void editFront(final boolean needToBack) {
        getMainController().showActivityProgress();
        // The uploaded flag stops a banner that was uploaded during an earlier, failed save from
        // being uploaded again on a retry.
        if (Storage.getInstance().getBitmapFrontBaner() != null && !bannerUploaded) {
            new UploadBitmapCommand(getMainController(), Storage.getInstance().getBitmapFrontBaner()).execute(new ASyncServerResponseHandler<Id>() {
                @Override
                public void onSuccess(Id id) {
                    bannerUploaded = true;
                    // The id returned by the server replaces the banner value, so the front sent
                    // by EditFrontCommand points at the uploaded image.
                    Storage.getInstance().getMerchantFront().banner = id.id;
                    editFront(needToBack);
                }

                @Override
                public void onFailure(Throwable error, int failureType) {
                    // Progress is hidden before the isAdded check so it never stays on screen. The
                    // error is shown only while the fragment is attached. The uploaded flag stays
                    // false, so the next save retries this upload.
                    getMainController().hideActivityProgress();
                    if (!isAdded()) return;
                    getMainController().showError(null, Tools.getCommonErrorString(failureType));
                }
            });
            return;
        }
        // Reached only after any pending banner has been uploaded.
        if (Storage.getInstance().getBitmapFrontBg() != null && !bgUploaded) {
            new UploadBitmapCommand(getMainController(), Storage.getInstance().getBitmapFrontBg()).execute(new ASyncServerResponseHandler<Id>() {
                @Override
                public void onSuccess(Id id) {
                    bgUploaded = true;
                    // Same as for the banner: the server id becomes the background value sent with
                    // the front.
                    Storage.getInstance().getMerchantFront().background = id.id;
                    editFront(needToBack);
                }

                @Override
                public void onFailure(Throwable error, int failureType) {
                    // Same failure handling as the banner upload: hide progress, and report the
                    // error only while attached.
                    getMainController().hideActivityProgress();
                    if (!isAdded()) return;
                    getMainController().showError(null, Tools.getCommonErrorString(failureType));
                }
            });
            return;
        }

        // Every pending image has been uploaded by now, so the current front is sent for Storage's
        // merchant id.
        new EditFrontCommand(getMainController(), Storage.getInstance().getMerchantId(), Storage.getInstance().getMerchantFront()).execute(new ASyncServerResponseHandler<Merchant>() {
            @Override
            public void onSuccess(Merchant merchant) {
                // The returned merchant is stored through MerchantsManager. Completion, progress
                // hiding and navigation all happen in this listener, after that storing has
                // finished.
                MerchantsManager.getInstance().addMerchant(merchant, false, false, new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        getMainController().hideActivityProgress();
                        // showError is used here with the front_done string, to report success.
                        getMainController().showError(null, getString(R.string.front_done));
                        // Drops the pending bitmaps so isFrontEqual and setupMerchant no longer
                        // see them, and clears both flags so the next image pick uploads again.
                        Storage.getInstance().resetBitmapsFront();
                        bannerUploaded = false;
                        bgUploaded = false;
                        if (needToBack) {
                            // Leaving after a save uses the same screen 152 as the back path.
                            getMainController().showScreen(152, null);
                        } else {
                            modified = false;
                            // When staying, the merchant is read again and the front is rebuilt
                            // from it, so the baseline and the edited front agree again and
                            // checkChecker disables the checker.
                            merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
                            Storage.getInstance().setMerchantFront(MerchantFront.build(merchantRealm));
                            checkChecker();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int failureType) {
                getMainController().hideActivityProgress();
                // No isAdded check here, unlike the upload failures, and the uploaded flags keep
                // their values for the retry.
                getMainController().showError(null, Tools.getCommonErrorString(failureType));
            }
        }, false);
    }
    //endregion

    //region classes
    public void handlePhotoClicked() {
        // With permissions already granted, opens the picker with request code 1150, which
        // onActivityResult matches. Otherwise it requests the storage and camera permissions, and
        // onRequestPermissionsResult calls back here once all of them are granted.
        if (PickupImageHelper.readPickupPhotoPermissionsGranted())
            startActivityForResult(PickupImageHelper.pickUpImage(), 1150);
        else
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, IMAGE_READ_WRITE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case IMAGE_READ_WRITE_PERMISSIONS: {
                // An empty result array does nothing, so the picker is not opened.
                if (grantResults.length <= 0)
                    return;

                boolean granted = true;
                // Every requested permission has to be granted. A single denial leaves granted
                // false and the picker closed.
                for (int r : grantResults)
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                if (granted)
                    handlePhotoClicked();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the base class see every result before this class checks the request code.
        super.onActivityResult(requestCode, resultCode, data);

        Tools.log("Register onActivityResult fragment");

        // Only the image picker's request code 1150 is handled here.
        if (requestCode == 1150) {

            PickupImageHelper.onPickupImageResult(requestCode, resultCode, data, getMainController(), new PickupImageHelper.OnPickupImageListener() {
                @Override
                public void onPickupImage(String filePath) {
                    // A null path does nothing, and modified is not set.
                    if (filePath != null) {
                        switch (chooseImageMode) {
                            case MODE_BANER:
                                Tools.log("filepath: " + filePath);
                                bannerUploaded = false;
                                getMainController().showScreen(94, Args.createUrlBundle("file://" + filePath));
                                break;
                            case MODE_BG:
                                // Same for the wallpaper, routed to screen 95.
                                bgUploaded = false;
                                getMainController().showScreen(95, Args.createUrlBundle("file://" + filePath));
                                break;
                        }
                        // Set for either mode as soon as a file is chosen, before Storage holds
                        // any new bitmap, so the checker enables on the next checkChecker call.
                        modified = true;
                    }
                }
            });

        }
    }

    /**
     * Rows are the header at position 0, then one row per merchant coupon, then the footer as the
     * last row.
     */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_GIFT = 1;
        private static final int TYPE_FOOTER = 2;

        @Override
        public int getItemViewType(int position) {
            // The position decides the row type. With 3 coupons there are 5 rows: 0 is the header,
            // 4 is the footer, and 1 to 3 are gift rows for coupons 0 to 2.
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return TYPE_GIFT;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER:
                    return new ViewHolderHeader(CommonsTools.inflate(R.layout.list_item_customer_merchant_header, parent));
                case TYPE_FOOTER:
                    return new ViewHolderFooter(CommonsTools.inflate(R.layout.list_item_customer_merchant_footer, parent));
                default:
                    return new ViewHolderGift(CommonsTools.inflate(R.layout.list_item_customer_merchant_gift, parent));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each holder type binds itself from the position it receives.
            holder.onBind(position);
        }

        @Override
        public int getItemCount() {
            // Two rows, header and footer, are always counted, even with no merchant or no coupon
            // list, so the list never has a gift row without a coupon behind it.
            if (merchantRealm != null && merchantRealm.getCoupons() != null)
                return merchantRealm.getCoupons().size() + 2;
            return 2;
        }
    }


    /*
    list item
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Receives the adapter position. The gift holder subtracts one to turn it into a coupon
         * index.
         */
        public abstract void onBind(int position);
    }

    /**
     * Preview of the merchant card: title, balance, earn button, dividers, share and earn-more
     * icons, plus the gifts and available labels.
     */
    private class ViewHolderHeader extends ViewHolder {
        private TextView tvTitle;
        private TextView tvEarn;
        private View buttonEarn;
        private CardView card;

        private View layoutQR;
        private View layoutEarn;
        private ImageView imgEarn;

        /**
         * Looks up every view once per holder and wires its clicks: the earn button opens the
         * button color dialog, the title, gifts and available labels open the text color picker,
         * and the card opens the card dialog.
         */
        public ViewHolderHeader(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            buttonEarn = itemView.findViewById(R.id.button_earn);
            tvEarn = (TextView) itemView.findViewById(R.id.tv_earn);
            imgEarn = (ImageView) itemView.findViewById(R.id.img_earn);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_balance);
            // The balance uses the Cupid typeface from FontHelper.
            tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
            buttonPartner = (TextView) itemView.findViewById(R.id.button_partner);
            buttonGift = (TextView) itemView.findViewById(R.id.button_gift);
            buttonHistory = (ImageView) itemView.findViewById(R.id.button_history);
            tvEarned = (TextView) itemView.findViewById(R.id.tv_earned);
            divider = itemView.findViewById(R.id.divider);
            divider_card_1 = itemView.findViewById(R.id.divider_card_1);
            divider_card_2 = itemView.findViewById(R.id.divider_card_2);
            buttonEarn.setOnClickListener(clickerButton);

            // gifts
            tvGifts = (TextView) itemView.findViewById(R.id.tv_gifts);
            tvAvailable = (TextView) itemView.findViewById(R.id.tv_available);

            card = (CardView) itemView.findViewById(R.id.card);
            // Clickable is set explicitly so that taps on these views reach the listeners set
            // below.
            card.setClickable(true);
            tvTitle.setClickable(true);
            tvGifts.setClickable(true);
            tvAvailable.setClickable(true);
            tvTitle.setOnClickListener(clickerText);
            tvGifts.setOnClickListener(clickerText);
            tvAvailable.setOnClickListener(clickerText);
            card.setOnClickListener(clickerCard);

            layoutQR = itemView.findViewById(R.id.layout_qr);
            layoutEarn = itemView.findViewById(R.id.layout_earn);
            imgQR = (ImageView) itemView.findViewById(R.id.imgQR);
            imgEarnMore = (ImageView) itemView.findViewById(R.id.img_earn_more);
            imgShare = (ImageView) itemView.findViewById(R.id.img_share);
        }

        private ImageView imgQR;
        private ImageView imgEarnMore;
        private ImageView imgShare;

        private TextView tvGifts;
        private TextView tvAvailable;

        private TextView tvBalance;
        private TextView buttonPartner;
        private TextView buttonGift;
        private ImageView buttonHistory;
        private TextView tvEarned;
        private View divider;
        private View divider_card_1;
        private View divider_card_2;

        @Override
        public void onBind(int position) {
            // Binding always resets the earn panel to visible, with no offset, and hides the QR
            // panel, so a recycled holder starts in the same state.
            layoutEarn.setTranslationY(0);
            layoutEarn.setVisibility(View.VISIBLE);
            layoutQR.setVisibility(View.GONE);

            MerchantFront front = Storage.getInstance().getMerchantFront();
            // Card background and the first text color both use the front's hex values, with
            // resource colors as fallbacks.
            card.setCardBackgroundColor(Tools.getColorFromHtml(front.contactsBackground, Tools.getColor(R.color.background_common)));
            int textColor = Tools.getColorFromHtml(front.descriptionTextColor, Tools.getColor(R.color.font_dark));

            tvEarned.setTextColor(textColor);
            // The earned label and both card dividers use the description color at 70% opacity.
            tvEarned.setAlpha(0.7f);

            divider_card_1.setBackgroundColor(textColor);
            divider_card_2.setBackgroundColor(textColor);
            divider_card_1.setAlpha(0.7f);
            divider_card_2.setAlpha(0.7f);

            // The active color tints the balance, both text buttons and the three icons.
            int textActive = Tools.getColorFromHtml(front.contactsTextColor, Tools.getColor(R.color.bottom_menu_active));
            tvBalance.setTextColor(textActive);
            buttonGift.setTextColor(textActive);
            buttonPartner.setTextColor(textActive);
            buttonHistory.setColorFilter(textActive, PorterDuff.Mode.MULTIPLY);

            imgShare.setColorFilter(textActive, PorterDuff.Mode.MULTIPLY);
            imgEarnMore.setColorFilter(textActive, PorterDuff.Mode.MULTIPLY);

            tvTitle.setText(LangStringRealm.getString(merchantRealm.getName()));
            // The balance shows the fixed amount 15000L, formatted in the merchant's currency.
            tvBalance.setText(Tools.getSumm(15000L, merchantRealm.getMerchantCurrency()));

            // Same button colors and fallbacks as the invite and chat buttons in the footer.
            int textColorBtn = Tools.getColorFromHtml(front.buttonsTextColor, Tools.getColor(R.color.front_text_button));
            tvEarn.setTextColor(textColorBtn);
            imgEarn.setColorFilter(textColorBtn, PorterDuff.Mode.MULTIPLY);
            buttonEarn.getBackground().setColorFilter(Tools.getColorFromHtml(front.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)
            ), PorterDuff.Mode.MULTIPLY);

            // gifts
            textColor = FrontHelper.getColor(Tools.getColor(R.color.front_text_base), front.textAppearanceSettings, merchantRealm.getTextAppearanceSettings());
            // textColor is reused for the gifts section, now resolved from the text appearance
            // settings instead of descriptionTextColor.
            divider.setBackgroundColor(textColor);
            tvTitle.setTextColor(textColor);
            tvGifts.setTextColor(textColor);
            tvAvailable.setTextColor(textColor);

            // Label shown only for a positive coupon count. The count picks one of three
            // templates, which is then formatted with the count passed twice. For example, with 2
            // coupons, the template chosen for 2 is formatted with (2, 2).
            int availables = merchantRealm.getCoupons().size();
            if (availables > 0) {
                String templateAvailable = Tools.getWordForCount(availables, getString(R.string.gifts_available_one),
                        getString(R.string.gifts_available_lesser_five), getString(R.string.gifts_available_greater_four));
                tvAvailable.setText(String.format(templateAvailable, availables, merchantRealm.getCoupons().size()));
                tvAvailable.setVisibility(View.VISIBLE);
            } else {
                tvAvailable.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shared by the header and footer text views. It opens the text color picker.
     */
    private View.OnClickListener clickerText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeTextColor();
        }
    };

    /**
     * Shared by the header card and by each gift card and gift button.
     */
    private View.OnClickListener clickerCard = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCardClicked();
        }
    };

    /**
     * Set on every contact button. Option 1 edits the active color that tints the contact icons,
     * and option 2 the card background that tints the contact buttons.
     */
    private View.OnClickListener clickerContacts = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ThreeButtonsDialog()
                    .descr(getString(R.string.front_button_descr))
                    .positive(getString(R.string.front_button_color_icon))
                    .negative(getString(R.string.front_button_color_bg))
                    .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                        @Override
                        public void onButtonClicked(int i, int i1) {
                            switch (i1) {
                                case 1:
                                    changeActiveTextColor();
                                    break;
                                case 2:
                                    changeCardBgColor();
                                    break;
                            }
                        }
                    })
                    .show(MerchantFrontFragment.this);
        }
    };

    /**
     * Shared by the earn, invite and chat buttons.
     */
    private View.OnClickListener clickerButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClicked();
        }
    };

    /**
     * Footer preview: contact buttons, description, about text, and the invite and chat buttons.
     */
    private class ViewHolderFooter extends ViewHolder {

        private TextView tvContacts;
        private TextView tvDescr;
        private TextView tvAbout;
        private TextView tvChat;
        private TextView buttonInvite;
        private View buttonChat;
        private View layoutContacts;
        private View divider_1;
        private View divider_2;

        private View buttonContactTop1;
        private View buttonContactTop2;
        private View buttonContactBottom1;
        private View buttonContactBottom2;
        private View buttonContactBottom3;
        private View buttonContactBottom4;
        private View buttonContactBottom5;

        private View layoutContactsTop;

        private ImageView imgContactTop1;
        private ImageView imgContactTop2;
        private ImageView imgContactBottom1;
        private ImageView imgContactBottom2;
        private ImageView imgContactBottom3;
        private ImageView imgContactBottom4;
        private ImageView imgContactBottom5;

        private TextView tvChatCounter;

        /**
         * contactItems is filled once, by getContactsCount in the constructor. contactButtons is
         * rebuilt on every bind. Item i is drawn on button i, so both lists must keep the same
         * order.
         */
        private ArrayList<ContactItem> contactItems = new ArrayList<>();
        private ArrayList<ContactButton> contactButtons = new ArrayList<>();
        /**
         * Number of non-empty contact fields, from 0 to 7. It picks the slot layout in onBind.
         */
        int contactsCount = 0;

        public ViewHolderFooter(View itemView) {
            super(itemView);
            layoutContactsTop = itemView.findViewById(R.id.layout_contacts_top);
            buttonContactTop1 = itemView.findViewById(R.id.bt_contact_top_1);
            buttonContactTop2 = itemView.findViewById(R.id.bt_contact_top_2);
            buttonContactBottom1 = itemView.findViewById(R.id.bt_contact_bottom_1);
            buttonContactBottom2 = itemView.findViewById(R.id.bt_contact_bottom_2);
            buttonContactBottom3 = itemView.findViewById(R.id.bt_contact_bottom_3);
            buttonContactBottom4 = itemView.findViewById(R.id.bt_contact_bottom_4);
            buttonContactBottom5 = itemView.findViewById(R.id.bt_contact_bottom_5);

            imgContactTop1 = (ImageView) itemView.findViewById(R.id.img_contact_top_1);
            imgContactTop2 = (ImageView) itemView.findViewById(R.id.img_contact_top_2);
            imgContactBottom1 = (ImageView) itemView.findViewById(R.id.img_contact_bottom_1);
            imgContactBottom2 = (ImageView) itemView.findViewById(R.id.img_contact_bottom_2);
            imgContactBottom3 = (ImageView) itemView.findViewById(R.id.img_contact_bottom_3);
            imgContactBottom4 = (ImageView) itemView.findViewById(R.id.img_contact_bottom_4);
            imgContactBottom5 = (ImageView) itemView.findViewById(R.id.img_contact_bottom_5);


            tvContacts = (TextView) itemView.findViewById(R.id.tv_contacts);
            tvAbout = (TextView) itemView.findViewById(R.id.tv_about);
            tvDescr = (TextView) itemView.findViewById(R.id.tv_descr);
            tvChat = (TextView) itemView.findViewById(R.id.tv_chat);
            tvChatCounter = (TextView) itemView.findViewById(R.id.tv_chat_counter);
            buttonInvite = (TextView) itemView.findViewById(R.id.button_invite);
            buttonChat = itemView.findViewById(R.id.button_chat);
            divider_1 = itemView.findViewById(R.id.divider_1);
            divider_2 = itemView.findViewById(R.id.divider_2);
            layoutContacts = itemView.findViewById(R.id.layout_contacts);
            // Invite and chat share the button color dialog with the header's earn button.
            buttonInvite.setOnClickListener(clickerButton);
            buttonChat.setOnClickListener(clickerButton);

            tvAbout.setClickable(true);
            tvDescr.setClickable(true);
            tvContacts.setClickable(true);
            tvAbout.setOnClickListener(clickerText);
            tvDescr.setOnClickListener(clickerText);
            tvContacts.setOnClickListener(clickerText);

            // All seven contact slots open the same contact color dialog, whichever contact they
            // show.
            buttonContactTop1.setOnClickListener(clickerContacts);
            buttonContactTop2.setOnClickListener(clickerContacts);
            buttonContactBottom1.setOnClickListener(clickerContacts);
            buttonContactBottom2.setOnClickListener(clickerContacts);
            buttonContactBottom3.setOnClickListener(clickerContacts);
            buttonContactBottom4.setOnClickListener(clickerContacts);
            buttonContactBottom5.setOnClickListener(clickerContacts);
            // Computed only when the holder is created, so a later change to the merchant's
            // contacts appears only in a newly created footer holder.
            contactsCount = getContactsCount();
        }

        /**
         * Clears and refills contactItems with one icon for each non-empty contact field, always
         * in the order phone, email, www, youtube, instagram, facebook, vk, and returns how many
         * were added.
         */
        private int getContactsCount() {
            contactItems.clear();

            int count = 0;

            ContactItem contactItem;

            if (!CommonsTools.isStringEmpty(merchantRealm.getPhone())) {
                contactItem = new ContactItem();
                contactItem.icon = R.drawable.ic_merchant_phone;
                contactItems.add(contactItem);
                count++;
            }
            if (!CommonsTools.isStringEmpty(merchantRealm.getEmail())) {
                contactItem = new ContactItem();
                contactItem.icon = R.drawable.ic_merchant_email;
                contactItems.add(contactItem);
                count++;
            }
            if (!CommonsTools.isStringEmpty(merchantRealm.getWww())) {
                contactItem = new ContactItem();
                contactItem.icon = R.drawable.ic_merchant_www;
                contactItems.add(contactItem);
                count++;
            }
            if (!CommonsTools.isStringEmpty(merchantRealm.getYoutube())) {
                contactItem = new ContactItem();
                contactItem.icon = R.drawable.ic_merchant_youtube;
                contactItems.add(contactItem);
                count++;
            }
            if (!CommonsTools.isStringEmpty(merchantRealm.getInstagram())) {
                contactItem = new ContactItem();
                contactItem.icon = R.drawable.ic_merchant_instagram;
                contactItems.add(contactItem);
                count++;
            }
            if (!CommonsTools.isStringEmpty(merchantRealm.getFacebook())) {
                contactItem = new ContactItem();
                contactItem.icon = R.drawable.ic_merchant_facebook;
                contactItems.add(contactItem);
                count++;
            }
            if (!CommonsTools.isStringEmpty(merchantRealm.getVk())) {
                contactItem = new ContactItem();
                contactItem.icon = R.drawable.ic_merchant_vk;
                contactItems.add(contactItem);
                count++;
            }
            return count;
        }

        @Override
        public void onBind(int position) {
            MerchantFront front = Storage.getInstance().getMerchantFront();

            // Divider, section and description text use the text appearance color. Contact icons
            // use the active color.
            int textColor = FrontHelper.getColor(Tools.getColor(R.color.front_text_base),
                    front.textAppearanceSettings, merchantRealm.getTextAppearanceSettings());
            int imageTint = Tools.getColorFromHtml(front.contactsTextColor,
                    Tools.getColor(R.color.bottom_menu_active));

            divider_1.setBackgroundColor(textColor);
            divider_2.setBackgroundColor(textColor);

            // Cleared on each bind so the loop below walks only the slots picked for this contact
            // count.
            contactButtons.clear();

            // Slot layout by count. 7 uses both top slots and all five bottom slots, and 6 uses
            // both top slots and four bottom ones. From 5 down to 1, the top row is hidden and the
            // first n bottom slots are used. For example, 4 contacts such as phone, email, www and
            // vk fill bottom slots 1 to 4 in that order.
            if (this.contactsCount > 0) {
                tvContacts.setTextColor(textColor);
                layoutContacts.setVisibility(View.VISIBLE);

                if (this.contactsCount == 7) {
                    layoutContactsTop.setVisibility(View.VISIBLE);

                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.VISIBLE);
                    buttonContactBottom5.setVisibility(View.VISIBLE);

                    ContactButton cb1 = new ContactButton();
                    cb1.button = buttonContactTop1;
                    cb1.img = imgContactTop1;
                    contactButtons.add(cb1);

                    ContactButton cb2 = new ContactButton();
                    cb2.button = buttonContactTop2;
                    cb2.img = imgContactTop2;
                    contactButtons.add(cb2);

                    ContactButton cb3 = new ContactButton();
                    cb3.button = buttonContactBottom1;
                    cb3.img = imgContactBottom1;
                    contactButtons.add(cb3);

                    ContactButton cb4 = new ContactButton();
                    cb4.button = buttonContactBottom2;
                    cb4.img = imgContactBottom2;
                    contactButtons.add(cb4);

                    ContactButton cb5 = new ContactButton();
                    cb5.button = buttonContactBottom3;
                    cb5.img = imgContactBottom3;
                    contactButtons.add(cb5);

                    ContactButton cb6 = new ContactButton();
                    cb6.button = buttonContactBottom4;
                    cb6.img = imgContactBottom4;
                    contactButtons.add(cb6);

                    ContactButton cb7 = new ContactButton();
                    cb7.button = buttonContactBottom5;
                    cb7.img = imgContactBottom5;
                    contactButtons.add(cb7);
                } else if (this.contactsCount == 6) {
                    layoutContactsTop.setVisibility(View.VISIBLE);

                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.VISIBLE);
                    buttonContactBottom5.setVisibility(View.GONE);

                    ContactButton cb1 = new ContactButton();
                    cb1.button = buttonContactTop1;
                    cb1.img = imgContactTop1;
                    contactButtons.add(cb1);

                    ContactButton cb2 = new ContactButton();
                    cb2.button = buttonContactTop2;
                    cb2.img = imgContactTop2;
                    contactButtons.add(cb2);

                    ContactButton cb3 = new ContactButton();
                    cb3.button = buttonContactBottom1;
                    cb3.img = imgContactBottom1;
                    contactButtons.add(cb3);

                    ContactButton cb4 = new ContactButton();
                    cb4.button = buttonContactBottom2;
                    cb4.img = imgContactBottom2;
                    contactButtons.add(cb4);

                    ContactButton cb5 = new ContactButton();
                    cb5.button = buttonContactBottom3;
                    cb5.img = imgContactBottom3;
                    contactButtons.add(cb5);

                    ContactButton cb6 = new ContactButton();
                    cb6.button = buttonContactBottom4;
                    cb6.img = imgContactBottom4;
                    contactButtons.add(cb6);
                } else if (this.contactsCount == 5) {
                    layoutContactsTop.setVisibility(View.GONE);

                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.VISIBLE);
                    buttonContactBottom5.setVisibility(View.VISIBLE);

                    ContactButton cb1 = new ContactButton();
                    cb1.button = buttonContactBottom1;
                    cb1.img = imgContactBottom1;
                    contactButtons.add(cb1);

                    ContactButton cb2 = new ContactButton();
                    cb2.button = buttonContactBottom2;
                    cb2.img = imgContactBottom2;
                    contactButtons.add(cb2);

                    ContactButton cb3 = new ContactButton();
                    cb3.button = buttonContactBottom3;
                    cb3.img = imgContactBottom3;
                    contactButtons.add(cb3);

                    ContactButton cb4 = new ContactButton();
                    cb4.button = buttonContactBottom4;
                    cb4.img = imgContactBottom4;
                    contactButtons.add(cb4);

                    ContactButton cb5 = new ContactButton();
                    cb5.button = buttonContactBottom5;
                    cb5.img = imgContactBottom5;
                    contactButtons.add(cb5);
                } else if (this.contactsCount == 4) {
                    layoutContactsTop.setVisibility(View.GONE);

                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.VISIBLE);
                    buttonContactBottom5.setVisibility(View.GONE);

                    ContactButton cb1 = new ContactButton();
                    cb1.button = buttonContactBottom1;
                    cb1.img = imgContactBottom1;
                    contactButtons.add(cb1);

                    ContactButton cb2 = new ContactButton();
                    cb2.button = buttonContactBottom2;
                    cb2.img = imgContactBottom2;
                    contactButtons.add(cb2);

                    ContactButton cb3 = new ContactButton();
                    cb3.button = buttonContactBottom3;
                    cb3.img = imgContactBottom3;
                    contactButtons.add(cb3);

                    ContactButton cb4 = new ContactButton();
                    cb4.button = buttonContactBottom4;
                    cb4.img = imgContactBottom4;
                    contactButtons.add(cb4);
                } else if (this.contactsCount == 3) {
                    layoutContactsTop.setVisibility(View.GONE);

                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.GONE);
                    buttonContactBottom5.setVisibility(View.GONE);

                    ContactButton cb1 = new ContactButton();
                    cb1.button = buttonContactBottom1;
                    cb1.img = imgContactBottom1;
                    contactButtons.add(cb1);

                    ContactButton cb2 = new ContactButton();
                    cb2.button = buttonContactBottom2;
                    cb2.img = imgContactBottom2;
                    contactButtons.add(cb2);

                    ContactButton cb3 = new ContactButton();
                    cb3.button = buttonContactBottom3;
                    cb3.img = imgContactBottom3;
                    contactButtons.add(cb3);
                } else if (this.contactsCount == 2) {
                    layoutContactsTop.setVisibility(View.GONE);

                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.GONE);
                    buttonContactBottom4.setVisibility(View.GONE);
                    buttonContactBottom5.setVisibility(View.GONE);

                    ContactButton cb1 = new ContactButton();
                    cb1.button = buttonContactBottom1;
                    cb1.img = imgContactBottom1;
                    contactButtons.add(cb1);

                    ContactButton cb2 = new ContactButton();
                    cb2.button = buttonContactBottom2;
                    cb2.img = imgContactBottom2;
                    contactButtons.add(cb2);
                } else if (this.contactsCount == 1) {
                    layoutContactsTop.setVisibility(View.GONE);

                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.GONE);
                    buttonContactBottom3.setVisibility(View.GONE);
                    buttonContactBottom4.setVisibility(View.GONE);
                    buttonContactBottom5.setVisibility(View.GONE);

                    ContactButton cb1 = new ContactButton();
                    cb1.button = buttonContactBottom1;
                    cb1.img = imgContactBottom1;
                    contactButtons.add(cb1);
                }

                // Every contact button background is tinted with the card background color.
                int bgColor = Tools.getColorFromHtml(front.contactsBackground,
                        Tools.getColor(R.color.background_common));

                // Pairs slot i with contact i, sets the icon and tints it with the active color.
                // Both lists are the same length here because contactsCount matches contactItems.
                for (int i = 0; i < contactButtons.size(); i++) {
                    ContactButton contactButton = contactButtons.get(i);
                    ContactItem contactItem = contactItems.get(i);

                    contactButton.img.setImageResource(contactItem.icon);
                    contactButton.img.setColorFilter(imageTint, PorterDuff.Mode.MULTIPLY);
                    contactButton.button.getBackground().setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
                }
            } else {
                // With no contacts, the whole contacts block is hidden.
                layoutContacts.setVisibility(View.GONE);
            }
            // Description and about text use the text appearance color.
            tvDescr.setText(LangStringRealm.getString(merchantRealm.getDescription()));
            tvDescr.setTextColor(textColor);
            tvAbout.setTextColor(textColor);

            // Invite and chat use the same button text and background colors, and fallbacks, as
            // the header's earn button.
            buttonInvite.setTextColor(Tools.getColorFromHtml(front.buttonsTextColor, Tools.getColor(R.color.front_text_button)));
            buttonInvite.getBackground().setColorFilter(Tools.getColorFromHtml(front.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)), PorterDuff.Mode.MULTIPLY);

            tvChat.setTextColor(Tools.getColorFromHtml(front.buttonsTextColor, Tools.getColor(R.color.front_text_button)));
            buttonChat.getBackground().setColorFilter(Tools.getColorFromHtml(front.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)), PorterDuff.Mode.MULTIPLY);

            // The chat counter always shows 1.
            tvChatCounter.setText(String.valueOf(1));
            tvChatCounter.setVisibility(View.VISIBLE);
        }

        /**
         * One contact slot: the button, whose background is tinted, and the icon it shows.
         */
        private class ContactButton {
            public View button;
            public ImageView img;
        }

        /**
         * Drawable resource id of one contact's icon.
         */
        private class ContactItem {
            private int icon;

        }
    }

    /**
     * Preview of one coupon card: image, description title, cost, and either a gift button or a
     * not-enough message.
     */
    private class ViewHolderGift extends ViewHolder {
        private ImageView img;
        private TextView tvTitle;
        private TextView tvCost;

        private TextView tvNotEnough;
        private TextView buttonGift;
        private CardView card;

        public ViewHolderGift(View itemView) {
            super(itemView);

            img = (ImageView) itemView.findViewById(R.id.img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCost = (TextView) itemView.findViewById(R.id.tv_cost);
            tvCost.setTypeface(FontHelper.getInstance().getFontCupid());
            tvNotEnough = (TextView) itemView.findViewById(R.id.tv_not_enough);
            tvNotEnough.setTypeface(FontHelper.getInstance().getFontCupid());
            buttonGift = (TextView) itemView.findViewById(R.id.button_gift);
            card = (CardView) itemView.findViewById(R.id.card);
            // The card and its gift button both open the card color dialog.
            card.setOnClickListener(clickerCard);
            buttonGift.setOnClickListener(clickerCard);


        }

        @Override
        public void onBind(int position) {
            MerchantFront front = Storage.getInstance().getMerchantFront();

            // Card background and text colors follow the front's card settings, as in the header.
            card.setCardBackgroundColor(Tools.getColorFromHtml(front.contactsBackground, Tools.getColor(R.color.background_common)));
            int textColor = Tools.getColorFromHtml(front.descriptionTextColor, Tools.getColor(R.color.font_dark));
            tvTitle.setTextColor(textColor);
            tvCost.setTextColor(textColor);
            tvNotEnough.setTextColor(textColor);
            // Cost and not-enough opacities are relative to the title's: with the title at 1.0,
            // cost is 0.7 and not-enough is 0.5.
            float textAlpha = tvTitle.getAlpha();
            tvCost.setAlpha(textAlpha * 0.7f);
            tvNotEnough.setAlpha(textAlpha * 0.5f);
            int activeColor = Tools.getColorFromHtml(front.contactsTextColor, Tools.getColor(R.color.bottom_menu_active));
            buttonGift.setTextColor(activeColor);

            // first item of the list is the header
            position--;
            // Position has already been lowered by one for the header, so adapter position 1
            // becomes coupon index 0. That index is stored as the card's tag.
            card.setTag(R.id.position, position);
            final CouponRealm coupon = merchantRealm.getCoupons().get(position);
            if (!CommonsTools.isStringEmpty(LangStringRealm.getString(coupon.getDescription()))) {
                tvTitle.setText(LangStringRealm.getString(coupon.getDescription()));
            } else {
                tvTitle.setText("");
            }
            // The coupon value is multiplied by 100 before formatting in the merchant's currency.
            tvCost.setText(Tools.getSumm(coupon.getValue() * 100L, merchantRealm.getMerchantCurrency()));

            // Even coupon indexes show the gift button. Odd ones hide it and show the not-enough
            // message formatted with the fixed 15000L amount, so the preview alternates the two
            // states: index 0 shows the button and index 1 the message.
            if (position % 2 == 0) {
                tvNotEnough.setVisibility(View.GONE);
                buttonGift.setTag(R.id.position, position);
                buttonGift.setVisibility(View.VISIBLE);
            } else {
                String balance = Tools.getSumm(15000L, merchantRealm.getMerchantCurrency());
                tvNotEnough.setText(String.format(getString(R.string.gift_not_enough), balance));
                tvNotEnough.setVisibility(View.VISIBLE);
                buttonGift.setVisibility(View.GONE);
            }

            // An empty image value shows the gifts placeholder. Otherwise the image is loaded with
            // the same placeholder.
            if (!CommonsTools.isStringEmpty(coupon.getImage())) {
                Tools.loadSKDImage(getContext(), coupon.getImage(), img, R.drawable.placeholder_gifts);
            } else {
                img.setImageResource(R.drawable.placeholder_gifts);
            }

        }


    }
    //endregion
}
