/*
 * Builds a new merchant from the form inherited from BaseMerchantFragment, with the fields that
 * only apply to an existing merchant hidden, and posts it to the server. Creation starts either
 * from the checker menu item or from back navigation, and each path first asks for confirmation in
 * a yes/no dialog. Confirming starts the coupon photo upload, and onCouponsPhotoUploaded then
 * continues into createMerchant. Once the server returns the merchant, it is stored locally and,
 * if Storage holds a group id, linked to that group on the server and locally. After that the new
 * id is put into Storage and the scanner screen opens with the designer flag set.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantPartnerProgram;
import com.cynovel.citynet.skd.data.model.PostMerchant;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.network.commands.AddRemoveMerchantGroupCommand;
import com.cynovel.citynet.skd.network.commands.CreateMerchantCommand;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;
import java.util.UUID;

public class MerchantCreateFragment extends BaseMerchantFragment {

    /**
     * Request code that onRequestPermissionsResult reacts to.
     */
    private final static int CAMERA_PERMISSIONS = 14;

    /**
     * Stays null until a created merchant has been stored locally. handleScannerClicked copies it
     * into Storage for the next screen.
     */
    private String merchant_id = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvGifts = (TextView) view.findViewById(R.id.button_gifts);
        // A null coupon list counts as zero gifts.
        int nCoupons = Storage.getInstance().getCoupons() == null ? 0 : Storage.getInstance().getCoupons().size();

        // Tools.getWordForCount picks one of the three gift string resources based on the count.
        tvGifts.setText(String.valueOf(nCoupons) + " " + Tools.getWordForCount(nCoupons,
                getString(R.string.gifts_one), getString(R.string.gifts_lesser_five), getString(R.string.gifts_greater_four)));

        // скрываем дизайн
        layoutDesigner.setVisibility(View.GONE);

        view.findViewById(R.id.button_gifts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gifts management screen
                getMainController().showScreen(144, null);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes and an empty result are ignored. An empty result is what Android
        // delivers when the request is interrupted.
        if (requestCode != CAMERA_PERMISSIONS || grantResults.length <= 0) return;

        boolean permitted = true;
        // The scanner opens only if every requested permission was granted; a single denial stops
        // it.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permitted = false;
                break;
            }
        }

        if (permitted) handleScannerClicked();
    }

    private void handleScannerClicked() {
        // Both values go into Storage before the scanner screen is shown, so that screen can read
        // them.
        Storage.getInstance().setMerchantId(merchant_id);
        Storage.getInstance().setAutoCreateOpenDesigner(true);
        // scanner screen
        getMainController().showScreen(152, null);
    }

    @Override
    public String getTitle() {
        return getString(R.string.create_merchant_title);
    }

    @Override
    protected boolean canModifyCurrency() {
        // There is no merchant yet, so the check is made with null and the group from Storage.
        // When it fails, the group's currency is shown in a warning and the caller receives false.
        boolean canModify = MerchantHelper.canModifyCurrency(null, Storage.getInstance().getGroupId());

        if (!canModify)
        {
            String groupCurrency = MerchantHelper.getGroupCurrency(Storage.getInstance().getGroupId());
            String currencyDisplay = MerchantRealm.getCurrencyDisplayString(groupCurrency);

            new InfoDialog().changeFont().descr(String.format(getString(R.string.merchant_group_change_new_currency_warning), currencyDisplay)).show(this);
        }

        return canModify;
    }

    @Override
    protected boolean allowBackPressedContext() {

        // Back navigation is always vetoed here and the dialog decides instead: yes starts
        // creation through the coupon photo upload, no leaves for screen 115.
        new YesNoDialog().descr(getString(R.string.dialog_create_merchant)).listener(new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onButtonClicked(int buttonResId, boolean yesPressed) {

                if (yesPressed) uploadCouponsPhoto(true);
                else getMainController().showScreen(115, null);

            }
        }).show(this);

        return false;
    }

    @Override
    protected void fillControlContext() {
        // нет возможности указать ссылку Мерчанта
        layoutReferral.setVisibility(View.GONE);
        // The switch is forced off so that the partner-program block in createMerchant, which
        // needs it checked, is skipped.
        swReferral.setChecked(false);

        // The currency starts as the group's currency. createMerchant sends it only when it is
        // non-null.
        currency = MerchantHelper.getGroupCurrency(Storage.getInstance().getGroupId());

        // обнуляем каталог
        tvCatalog.setText(CatalogTypesManager.getInstance().getDisplayName(null));
        imgCatalog.setImageResource(CatalogTypesManager.getInstance().getIcon(null));
        buttonCurrency.setText(MerchantRealm.getCurrencyDisplayString(currency));

        // блок для вклада и скрываем его
        tvDepositTitle.setVisibility(View.GONE);
        layoutDeposit.setVisibility(View.GONE);

        // Passing null sets up the welcome bonus title for a merchant that does not exist yet.
        setupWelcomeBonusTitle(null);
        // срок действия реферальной ссылки
        tvRefDeadline.setVisibility(View.GONE);
        edMaxDelay.setVisibility(View.GONE);

        // редактирование каталога не позволяем
        buttonCatalogEdit.setVisibility(View.GONE);

    }

    @Override
    protected boolean canEditCatalog() {
        return false;
    }

    @Override
    public void onCheckerClicked() {

        // Unlike the back path, answering no here just closes the dialog and keeps the form open.
        new YesNoDialog().descr(getString(R.string.dialog_create_merchant)).listener(new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onButtonClicked(int buttonResId, boolean yesPressed) {
                if (yesPressed) uploadCouponsPhoto(true);
            }
        }).show(this);

    }

    /**
     * The couponsChanged flag is not used; creation continues after every upload.
     */
    @Override
    protected void onCouponsPhotoUploaded(boolean couponsChanged) {

        // продолжаем создание мерчанта
        createMerchant();

    }

    @Override
    protected void checkChecker() {

        // The menu items may not exist before the options menu is built, and the method does
        // nothing until they do.
        if (menuChecker == null || menuStaff == null) return;

        // The checker is shown once either the Russian or the English name is non-empty.
        if (CommonsTools.isStringEmpty(edNameRu.getText().toString()) && CommonsTools.isStringEmpty(edNameEn.getText().toString())) {
            menuChecker.setVisible(false);
        } else {
            menuChecker.setVisible(true);
        }

    }

    private void createMerchant() {

        // At least one coupon from Storage is required. Without one, the progress indicator is
        // hidden and an error is shown before any request is made.
        if (Storage.getInstance().getCoupons() == null || Storage.getInstance().getCoupons().size() == 0) {

            getMainController().hideActivityProgress();
            getMainController().showError(null, getString(R.string.merchant_create_gift));
            return;

        }

        // The inherited YouTube field check can stop creation here.
        if (!isYoutubeCorrect()) return;

        // Each field gets one random key that is shared by all of its language entries, which ties
        // the translations of that field together.
        String nameKey = UUID.randomUUID().toString();
        String descrKey = UUID.randomUUID().toString();

        PostMerchant postMerchant = new PostMerchant();
        postMerchant.cashBackRate = getSummFromEditText(edCashBack, true);

        if (isContactsNeeded()) postMerchant.contacts = buildContacts(null);

        // Because fillControlContext hides the referral block and unchecks its switch, this branch
        // runs only if the switch is checked again later.
        if (isPartnerProgramEnabled() && swReferral.isChecked()) {
            postMerchant.partnerProgram = new MerchantPartnerProgram();
            postMerchant.partnerProgram.clientInitialBonus = getRefWelcomeBonus();
            postMerchant.partnerProgram.agentInitialBonus = getRefOneReward();
            postMerchant.partnerProgram.agentCommission = getRefComissionRate();
        }

        if (discountType != null) postMerchant.discountDisplayType = discountType;
        if (catalogType != null) postMerchant.catalogType = catalogType;

        // After the check at the top of the method the list is known to be non-empty, so the
        // Storage list is always assigned.
        if (Storage.getInstance().getCoupons() != null) if (Storage.getInstance().getCoupons().size() > 0) postMerchant.coupons =
                Storage.getInstance().getCoupons();
        if (currency != null) postMerchant.merchantCurrency = currency;

        // A new merchant is always posted with the "default" banner and background.
        postMerchant.banner = "default";
        postMerchant.background = "default";
        postMerchant.requestRN = swRequestRN.isChecked();
        postMerchant.scanAmount = swScanAmount.isChecked();

        postMerchant.welcomeBonus = getWelcomeBonus();

        postMerchant.name = new ArrayList<>();
        LanguageString languageString = new LanguageString();
        languageString.key = nameKey;
        languageString.language = "ru";
        // The Russian name entry is always added, even when only the English name was typed; in
        // that case its value is an empty string. Names are trimmed, descriptions are sent as
        // typed.
        languageString.value = edNameRu.getText().toString().trim();
        postMerchant.name.add(languageString);
        if (!CommonsTools.isStringEmpty(edNameEn.getText().toString())) {
            languageString = new LanguageString();
            languageString.key = nameKey;
            languageString.language = "en";
            languageString.value = edNameEn.getText().toString().trim();
            postMerchant.name.add(languageString);
        }

        // The description list is created only when at least one language has text, and it then
        // holds one or two entries.
        if (!CommonsTools.isStringEmpty(edDescrEn.getText().toString()) || !CommonsTools.isStringEmpty(edDescrRu.getText().toString())) {
            postMerchant.description = new ArrayList<>();
            if (!CommonsTools.isStringEmpty(edDescrRu.getText().toString())) {
                languageString = new LanguageString();
                languageString.key = descrKey;
                languageString.language = "ru";
                languageString.value = edDescrRu.getText().toString();
                postMerchant.description.add(languageString);
            }
            if (!CommonsTools.isStringEmpty(edDescrEn.getText().toString())) {
                languageString = new LanguageString();
                languageString.key = descrKey;
                languageString.language = "en";
                languageString.value = edDescrEn.getText().toString();
                postMerchant.description.add(languageString);
            }
        }

        // The progress indicator stays up through the whole create, store and group chain and is
        // hidden at each end of it.
        getMainController().showActivityProgress();

        new CreateMerchantCommand(getMainController(), postMerchant).execute(new ASyncServerResponseHandler<Merchant>() {
            @Override
            public void onSuccess(Merchant data) {

                // The new merchant is stored locally first. merchant_id is set whatever the
                // error flag is.
                MerchantsManager.getInstance().addMerchant(data, true, true, new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {

                        merchant_id = data.id;

                        // With no group in Storage the scanner opens at once. Otherwise the
                        // merchant is first linked to the group on the server.
                        if (Storage.getInstance().getGroupId() == null) {
                            getMainController().hideActivityProgress();
                            Storage.getInstance().setBitmapCoupon(null);
                            handleScannerClicked();
                        }
                        else {

                            new AddRemoveMerchantGroupCommand(getMainController(), true, data.id, Storage.getInstance().getGroupId())
                                    .execute(new ASyncServerResponseHandler<Void>() {
                                        @Override
                                        public void onSuccess(Void data2) {

                                            // After the server link succeeds, the local group
                                            // record is updated, and the scanner opens whatever
                                            // error flag that update reports.
                                            MerchantsManager.getInstance().addMerchantToGroup(data.id, Storage.getInstance().getGroupId(), new OnDataRefreshedListener() {
                                                @Override
                                                public void onDataRefreshed(boolean error) {
                                                    getMainController().hideActivityProgress();
                                                    Storage.getInstance().setBitmapCoupon(null);
                                                    handleScannerClicked();
                                                }
                                            });

                                        }

                                        // When the group link fails, the merchant is already
                                        // created and stored and merchant_id is set. Only the
                                        // error is shown, and the scanner does not open.
                                        @Override
                                        public void onFailure(Throwable e, int error) {

                                            getMainController().hideActivityProgress();
                                            getMainController().showError(null, Tools.getCommonErrorString(error));

                                        }
                                    }, false);

                        }

                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int error) {

                getMainController().hideActivityProgress();
                // The progress indicator is hidden even when the fragment is detached, but the
                // error is shown only while it is attached.
                if (!isAdded()) return;

                getMainController().showError(null, Tools.getCommonErrorString(error));
            }
        }, false);
    }

    @Override
    protected boolean isPersonalEnable() {
        return false;
    }

}
