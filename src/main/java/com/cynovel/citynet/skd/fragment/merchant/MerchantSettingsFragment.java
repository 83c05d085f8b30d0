/*
 * Lets the owner edit a merchant that already exists in Realm. onViewCreated loads the
 * MerchantRealm whose id matches the stored merchant id, and fillControlContext copies its values
 * into any inputs that are still empty. isMerchantEqual compares every edited field with that
 * record; its result drives both checkChecker, which swaps the checker and staff menu items, and
 * the back-press prompt. onCouponsPhotoUploaded hands over to editMerchant, which sends a
 * PostMerchant through EditMerchantCommand, stores the returned merchant, and then either leaves
 * the screen or reloads the record. Nearly every method reads merchantRealm, so it has to be
 * loaded before the others run.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.MerchantPartnerProgram;
import com.cynovel.citynet.skd.data.model.PostMerchant;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.network.commands.EditMerchantCommand;
import com.cynovel.citynet.skd.utils.CatalogHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;
import java.util.UUID;

public class MerchantSettingsFragment extends BaseMerchantFragment {

    /**
     * The record being edited, looked up by the stored merchant id. It stays null when no record
     * matches, and editMerchant replaces it after a save that stays on this screen.
     */
    private MerchantRealm merchantRealm = null;
    private TextView tvBalance;
    private View buttonBalance;

    /**
     * Wires the screen once the view exists. When no record is found it goes back and returns
     * before attaching any listener, because every handler below dereferences merchantRealm.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the cashback is read as a whole number here, while the create screen reads decimals
        edCashBack.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Takes the first MerchantRealm whose "id" equals the stored merchant id, or null when
        // none does.
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        if (merchantRealm == null) {
            getMainController().doBack();
            return;
        }

        // The designer section is made visible only here, after a record was found.
        layoutDesigner.setVisibility(View.VISIBLE);
        buttonDesigner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a MerchantFront from the current record and resets the stored front
                // bitmaps before opening the designer screen, so that screen begins from this
                // record's values.
                Storage.getInstance().setMerchantFront(MerchantFront.build(merchantRealm));
                Storage.getInstance().resetBitmapsFront();
                getMainController().showScreen(80, null);
            }
        });

        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        buttonBalance = view.findViewById(R.id.button_balance);
        buttonBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(81, null);
            }
        });

        final TextView buttonGifts = (TextView) view.findViewById(R.id.button_gifts);
        // The label is the coupon count followed by the word form Tools.getWordForCount picks from
        // the three gift plural strings for that count.
        int giftsCount = merchantRealm.getCoupons().size();
        buttonGifts.setText(String.valueOf(giftsCount) + " " + Tools.getWordForCount(giftsCount, getString(R.string.gifts_one), getString(R.string.gifts_lesser_five), getString(R.string.gifts_greater_four)));
        view.findViewById(R.id.button_gifts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(146, null);
            }
        });

        buttonCatalogEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatalogHelper.openCatalogue(getMainController(), merchantRealm);
            }
        });
    }


    @Override
    public String getTitle() {
        return getString(R.string.merchant_settings_title);
    }

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }

    /**
     * Returns true, letting the back press proceed, when there is no record or nothing differs
     * from it. Otherwise it returns false at once and asks about saving: yes uploads coupon photos
     * with isDoBack true, so screen 152 opens only after the save finishes; no opens screen 152
     * and drops the edits.
     */
    @Override
    protected boolean allowBackPressedContext() {
        if (merchantRealm == null)
            return true;

        if (isMerchantEqual())
            return true;
        else {
            new YesNoDialog()
                    .descr(getString(R.string.dialog_edit_merchant))
                    .listener(new YesNoDialog.YesNoDialogListener() {
                        @Override
                        public void onButtonClicked(int button, boolean yes) {
                            if (yes)
                                uploadCouponsPhoto(true);
                            else
                                getMainController().showScreen(152, null);
                        }
                    })
                    .show(this);
        }
        return false;
    }

    @Override
    protected void onCouponsPhotoUploaded(boolean isDoBack) {
        editMerchant(isDoBack);
    }

    /**
     * Returns true as soon as any one of the seven stored contact fields (phone, email, www,
     * Instagram, Facebook, YouTube, VK) is non-empty, and false only when all seven are empty.
     * editMerchant uses it to send contacts whenever the record already has some, even if
     * isContactsNeeded returns false.
     */
    protected boolean isContactsExists() {
        if (!CommonsTools.isStringEmpty(merchantRealm.getPhone()))
            return true;
        if (!CommonsTools.isStringEmpty(merchantRealm.getEmail()))
            return true;
        if (!CommonsTools.isStringEmpty(merchantRealm.getWww()))
            return true;
        if (!CommonsTools.isStringEmpty(merchantRealm.getInstagram()))
            return true;
        if (!CommonsTools.isStringEmpty(merchantRealm.getFacebook()))
            return true;
        if (!CommonsTools.isStringEmpty(merchantRealm.getYoutube()))
            return true;
        if (!CommonsTools.isStringEmpty(merchantRealm.getVk()))
            return true;

        return false;
    }

    /**
     * Builds a PostMerchant from the inputs and sends it. Nothing is sent and no progress is shown
     * when isYoutubeCorrect fails.
     */
    private void editMerchant(final boolean isDoBack) {
        if (!isYoutubeCorrect())
            return;

        PostMerchant merchant = new PostMerchant();

        // Fresh random keys are made on each call. Both language entries of one field share the
        // same key, so ru and en of the name belong together.
        String nameKey = UUID.randomUUID().toString();
        String descrKey = UUID.randomUUID().toString();

        // partnerProgram is always attached. Its three values stay at the object's defaults unless
        // the program is enabled and the referral switch is on.
        merchant.partnerProgram = new MerchantPartnerProgram();
        if (isPartnerProgramEnabled() && swReferral.isChecked()) {
            merchant.partnerProgram.clientInitialBonus = getRefWelcomeBonus();
            merchant.partnerProgram.agentInitialBonus = getRefOneReward();
            merchant.partnerProgram.agentCommission = getRefComissionRate();
        }

        if (isContactsNeeded() || isContactsExists())
            merchant.contacts = buildContacts(merchantRealm);

        // The name is sent only when either language differs from the stored text. Comparison uses
        // the untrimmed input, so typing "Cafe " over a stored "Cafe" counts as a change and then
        // sends "Cafe". The ru entry is always added, even when empty, while en is added only when
        // non-empty.
        if (!LangStringRealm.getString(merchantRealm.getName(), "ru").equals(edNameRu.getText().toString()) ||
                !LangStringRealm.getString(merchantRealm.getName(), "en").equals(edNameEn.getText().toString())) {
            merchant.name = new ArrayList<>();
            LanguageString ruStr = new LanguageString(); ruStr.key = nameKey; ruStr.language = "ru"; ruStr.value = edNameRu.getText().toString().trim();
            merchant.name.add(ruStr);
            if (!CommonsTools.isStringEmpty(edNameEn.getText().toString())) {
                LanguageString enStr = new LanguageString(); enStr.key = nameKey; enStr.language = "en"; enStr.value = edNameEn.getText().toString().trim();
                merchant.name.add(enStr);
            }
        }

        // The description list is rebuilt when either language changed. Each language is added
        // only when non-empty and is not trimmed, so clearing both fields sends an empty list.
        if (!LangStringRealm.getString(merchantRealm.getDescription(), "ru").equals(edDescrRu.getText().toString()) ||
                !LangStringRealm.getString(merchantRealm.getDescription(), "en").equals(edDescrEn.getText().toString())) {
            merchant.description = new ArrayList<>();
            if (!CommonsTools.isStringEmpty(edDescrRu.getText().toString())) {
                LanguageString ruStr = new LanguageString();
                ruStr.key = descrKey;
                ruStr.language = "ru";
                ruStr.value = edDescrRu.getText().toString();
                merchant.description.add(ruStr);
            }
            if (!CommonsTools.isStringEmpty(edDescrEn.getText().toString())) {
                LanguageString enStr = new LanguageString();
                enStr.key = descrKey;
                enStr.language = "en";
                enStr.value = edDescrEn.getText().toString();
                merchant.description.add(enStr);
            }
        }

        // Empty or non-numeric text, including a decimal such as "5.5" that Long.parseLong
        // rejects, leaves cashBack at 0.
        long cashBack = 0;
        try {
            cashBack = Long.parseLong(edCashBack.getText().toString());
        } catch (Exception e) {
        }

        // A null selection leaves that field unset on the PostMerchant instead of sending null.
        if (discountType != null)
            merchant.discountDisplayType = discountType;
        if (catalogType != null)
            merchant.catalogType = catalogType;
        if (currency != null)
            merchant.merchantCurrency = currency;
        // The whole-number input is scaled to the stored unit: typing 5 sends 500, the reverse of
        // the division by 100 used when filling and comparing.
        merchant.cashBackRate = cashBack * 100;

        merchant.requestRN = swRequestRN.isChecked();
        merchant.scanAmount = swScanAmount.isChecked();
        merchant.welcomeBonus = getWelcomeBonus();

        // This progress indicator is hidden in both paths, in onDataRefreshed on success and in
        // onFailure.
        getMainController().showActivityProgress();
        new EditMerchantCommand(getMainController(), merchantRealm.getId(), merchant).execute(new ASyncServerResponseHandler<Merchant>() {
            @Override
            public void onSuccess(Merchant result) {
                // Hiding progress and any navigation wait until MerchantsManager reports the
                // refresh, and they run whatever the error flag says.
                MerchantsManager.getInstance().addMerchant(result, false, false, new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        getMainController().hideActivityProgress();
                        // The cached coupon bitmap is cleared once the save completes.
                        Storage.getInstance().setBitmapCoupon(null);
                        // The fragment may have been detached while the request ran. In that case
                        // it neither navigates nor reloads.
                        if (isAdded()) {
                            if (isDoBack)
                                getMainController().showScreen(152, null);
                            else {
                                // Re-reads the saved record so that checkChecker, through
                                // isMerchantEqual, compares the inputs with what the server
                                // returned and hides the checker when they now match.
                                merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
                                checkChecker();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable tr, int errorCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(errorCode));
            }
        }, false);
    }

    /**
     * Treats null and empty as the same value. For example, "" against a stored null gives true,
     * while "" against "a" falls through to equals and gives false. The null checks keep
     * str1.equals from being reached with a null str1.
     */
    private boolean isStringsEquals(String str1, String str2) {
        if (CommonsTools.isStringEmpty(str1) && CommonsTools.isStringEmpty(str2))
            return true;
        if (str1 == null && str2 != null)
            return false;
        if (str1 != null && str2 == null)
            return false;
        return str1.equals(str2);
    }

    /**
     * Checks fields in a fixed order, logs the first difference and stops there. Names and
     * descriptions use plain String.equals on the LangStringRealm text, so unlike the contacts,
     * whitespace differences count. The bonus and commission values are compared through their
     * getters with the stored values.
     */
    private boolean isMerchantEqual() {
        if (!LangStringRealm.getString(merchantRealm.getName(), "ru").equals(edNameRu.getText().toString())) {
            Tools.log("isMerchantEqual name ru");
            return false;
        }
        if (!LangStringRealm.getString(merchantRealm.getName(), "en").equals(edNameEn.getText().toString())) {
            Tools.log("isMerchantEqual name en");
            return false;
        }
        if (!LangStringRealm.getString(merchantRealm.getDescription(), "ru").equals(edDescrRu.getText().toString())) {
            Tools.log("isMerchantEqual descr ru");
            return false;
        }
        if (!LangStringRealm.getString(merchantRealm.getDescription(), "en").equals(edDescrEn.getText().toString())) {
            Tools.log("isMerchantEqual descr en");
            return false;
        }
        if (!isStringsEquals(edPhone.getText().toString(), merchantRealm.getPhone())) {
            Tools.log("isMerchantEqual getPhone en");
            return false;
        }
        if (!isStringsEquals(edEmail.getText().toString(), merchantRealm.getEmail())) {
            Tools.log("isMerchantEqual getEmail en");
            return false;
        }
        if (!isStringsEquals(edWWW.getText().toString(), merchantRealm.getWww())) {
            Tools.log("isMerchantEqual getWww en");
            return false;
        }
        if (!isStringsEquals(edInstagram.getText().toString(), merchantRealm.getInstagram())) {
            Tools.log("isMerchantEqual getInstagram en");
            return false;
        }
        if (!isStringsEquals(edFacebook.getText().toString(), merchantRealm.getFacebook())) {
            Tools.log("isMerchantEqual getFacebook edit: " + edFacebook.getText().toString() + " merchant " + merchantRealm.getFacebook());
            return false;
        }
        if (!isStringsEquals(edYoutube.getText().toString(), merchantRealm.getYoutube())) {
            Tools.log("isMerchantEqual getYoutube en");
            return false;
        }
        if (!isStringsEquals(edVk.getText().toString(), merchantRealm.getVk())) {
            Tools.log("isMerchantEqual getVk en");
            return false;
        }
        if (swRequestRN.isChecked() != merchantRealm.isRequestRN()) {
            Tools.log("isMerchantEqual isRequestRN ru");
            return false;
        }
        if (swScanAmount.isChecked() != merchantRealm.isScanAmount()) {
            Tools.log("isMerchantEqual merchantRealm.isScanAmount()");
            return false;
        }
        if (getWelcomeBonus() != merchantRealm.getWelcomeBonus()) {
            Tools.log("isMerchantEqual getWelcomeBonus() != merchantRealm.getWelcomeBonus()");
            return false;
        }
        if (getRefWelcomeBonus() != merchantRealm.getClientInitialBonus()) {
            Tools.log("isMerchantEqual getRefWelcomeBonus() != merchantRealm.getClientInitialBonus()");
            return false;
        }
        if (getRefOneReward() != merchantRealm.getAgentInitialBonus()) {
            Tools.log("isMerchantEqual getRefOneReward() != merchantRealm.getAgentInitialBonus()");
            return false;
        }
        if (getRefComissionRate() != merchantRealm.getAgentCommission()) {
            Tools.log("isMerchantEqual getRefComissionRate() != merchantRealm.getAgentCommission()");
            return false;
        }
        // An enabled partner program with the referral switch turned off counts as a change.
        if (isPartnerProgramEnabled() && !swReferral.isChecked()) {
            Tools.log("isMerchantEqual isPartnerProgramEnabled() && swReferral.isChecked()");
            return false;
        }

        long cashBack = 0;
        try {
            cashBack = Long.parseLong(edCashBack.getText().toString());
        } catch (Exception e) {
        }
        // Integer division drops hundredths: a stored 550 gives 5, so an input of 5 matches while
        // 550 and 599 both read as 5.
        if (cashBack != merchantRealm.getCashBackRate() / 100) {
            Tools.log("isMerchantEqual cashback");
            return false;
        }

        // A null currency selection matches a stored null or "cupid"; any other stored value
        // counts as a change. A non-null selection must equal the stored value.
        if (currency == null && merchantRealm.getMerchantCurrency() != null && !merchantRealm.getMerchantCurrency().equals("cupid")) {
            Tools.log("isMerchantEqual currency == null ");
            return false;
        }
        if (currency != null && !currency.equals(merchantRealm.getMerchantCurrency())) {
            Tools.log("isMerchantEqual currency != null");
            return false;
        }

        // Same rule as currency, with "coins" as the stored value that matches a null selection.
        if (discountType == null && merchantRealm.getDiscountDisplayType() != null && !merchantRealm.getDiscountDisplayType().equals("coins")) {
            Tools.log("isMerchantEqual discountType == null type not coins");
            return false;
        }
        if (discountType != null && !discountType.equals(merchantRealm.getDiscountDisplayType())) {
            Tools.log("isMerchantEqual discountType != null");
            return false;
        }

        // Same rule again, with "goods" as the value that matches a null selection.
        if (catalogType == null && merchantRealm.getCatalogType() != null && !merchantRealm.getCatalogType().equals("goods")) {
            Tools.log("isMerchantEqual catalogType == null type not goods");
            return false;
        }
        if (catalogType != null && !catalogType.equals(merchantRealm.getCatalogType())) {
            Tools.log("isMerchantEqual catalogType != null");
            return false;
        }

        Tools.log("isMerchantEqual true");
        return true;
    }

    /**
     * Fills only inputs that are still empty, so text the user typed survives a refill. The
     * switches and the three selections (discountType, currency, catalogType) are always
     * overwritten from the record.
     */
    @Override
    protected void fillControlContext() {
        tvDepositTitle.setVisibility(View.GONE);
        layoutDeposit.setVisibility(View.GONE);

        setupWelcomeBonusTitle(merchantRealm.getMerchantCurrency());

        if (CommonsTools.isStringEmpty(edPhone.getText().toString()))
            edPhone.setText(merchantRealm.getPhone());
        if (CommonsTools.isStringEmpty(edEmail.getText().toString()))
            edEmail.setText(merchantRealm.getEmail());
        if (CommonsTools.isStringEmpty(edWWW.getText().toString()))
            edWWW.setText(merchantRealm.getWww());
        if (CommonsTools.isStringEmpty(edInstagram.getText().toString()))
            edInstagram.setText(merchantRealm.getInstagram());
        if (CommonsTools.isStringEmpty(edFacebook.getText().toString()))
            edFacebook.setText(merchantRealm.getFacebook());
        if (CommonsTools.isStringEmpty(edYoutube.getText().toString()))
            edYoutube.setText(merchantRealm.getYoutube());
        if (CommonsTools.isStringEmpty(edVk.getText().toString()))
            edVk.setText(merchantRealm.getVk());

        if (CommonsTools.isStringEmpty(edNameRu.getText().toString()))
            edNameRu.setText(LangStringRealm.getString(merchantRealm.getName(), "ru"));
        if (CommonsTools.isStringEmpty(edNameEn.getText().toString()))
            edNameEn.setText(LangStringRealm.getString(merchantRealm.getName(), "en"));
        if (CommonsTools.isStringEmpty(edDescrRu.getText().toString()))
            edDescrRu.setText(LangStringRealm.getString(merchantRealm.getDescription(), "ru"));
        if (CommonsTools.isStringEmpty(edDescrEn.getText().toString()))
            edDescrEn.setText(LangStringRealm.getString(merchantRealm.getDescription(), "en"));

        if (CommonsTools.isStringEmpty(edWelcomeBonus.getText().toString())) {
            // Stored amounts are in hundredths and shown as floats: 1250 becomes "12.5".
            float welcomeBonus = (float) merchantRealm.getWelcomeBonus() / 100.f;
            edWelcomeBonus.setText(String.valueOf(welcomeBonus));
        }
        if (CommonsTools.isStringEmpty(edRefWelcomeBonus.getText().toString())) {
            float welcomeBonus = (float) merchantRealm.getClientInitialBonus() / 100.f;
            edRefWelcomeBonus.setText(String.valueOf(welcomeBonus));
        }
        if (CommonsTools.isStringEmpty(edRefOneReward.getText().toString())) {
            float agentInitialBonus = (float) merchantRealm.getAgentInitialBonus() / 100.f;
            edRefOneReward.setText(String.valueOf(agentInitialBonus));
        }
        if (CommonsTools.isStringEmpty(edRefCommissionRate.getText().toString())) {
            // Commission is shown as a whole number: 550 becomes "5", and any remaining hundredths
            // are dropped.
            long agentComission = merchantRealm.getAgentCommission() / 100;
            edRefCommissionRate.setText(String.valueOf(agentComission));
        }
        if (CommonsTools.isStringEmpty(edMaxDelay.getText().toString()) && merchantRealm.getMaxDelay() != null) {
            // Converts milliseconds to whole days by dividing by 86400000, the number of
            // milliseconds in a day: 172800000 becomes "2". It is skipped when the stored delay is
            // null.
            long maxDelayDays = merchantRealm.getMaxDelay() / 86400000l;
            edMaxDelay.setText(String.valueOf(maxDelayDays));
        }
        tvRefDeadline.setVisibility(isPartnerProgramEnabled() ? View.VISIBLE : View.GONE);
        edMaxDelay.setVisibility(isPartnerProgramEnabled() ? View.VISIBLE : View.GONE);
        layoutReferral.setVisibility(isPartnerProgramEnabled() ? View.VISIBLE : View.GONE);
        // The referral switch follows isPartnerProgramEnabled rather than a stored flag.
        swReferral.setChecked(isPartnerProgramEnabled());

        swScanAmount.setChecked(merchantRealm.isScanAmount());
        swRequestRN.setChecked(merchantRealm.isRequestRN());

        discountType = merchantRealm.getDiscountDisplayType();
        currency = merchantRealm.getMerchantCurrency();
        catalogType = merchantRealm.getCatalogType();

        tvCatalog.setText(CatalogTypesManager.getInstance().getDisplayName(catalogType));
        // "not_selected" hides the catalog icon and its edit button. Any other type shows the icon
        // CatalogTypesManager gives for it.
        if (!"not_selected".equals(catalogType)) {
            imgCatalog.setImageResource(CatalogTypesManager.getInstance().getIcon(catalogType));
            imgCatalog.setVisibility(View.VISIBLE);
            buttonCatalogEdit.setVisibility(View.VISIBLE);
        } else {
            imgCatalog.setVisibility(View.GONE);
            buttonCatalogEdit.setVisibility(View.GONE);
        }
        buttonCurrency.setText(MerchantRealm.getCurrencyDisplayString(merchantRealm.getMerchantCurrency()));

        // Shown in whole units to match the number-only input type: 550 becomes "5".
        if (CommonsTools.isStringEmpty(edCashBack.getText().toString())) {
            long cashback = merchantRealm.getCashBackRate() / 100;
            edCashBack.setText(String.valueOf(cashback));
        }
    }

    @Override
    protected boolean isPersonalEnable() {
        return true;
    }

    /**
     * Saving from the menu asks for confirmation, then uploads with isDoBack false, so the screen
     * stays open and reloads afterwards.
     */
    @Override
    public void onCheckerClicked() {
        new YesNoDialog()
                .descr(getString(R.string.dialog_edit_merchant))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int button, boolean yes) {
                        if (yes)
                            uploadCouponsPhoto(false);
                    }
                })
                .show(MerchantSettingsFragment.this);
    }

    /**
     * Acts only once both menu items exist. When both name fields are empty the checker stays
     * hidden whatever else changed. Otherwise the checker shows only while something differs, and
     * the staff item is hidden meanwhile.
     */
    @Override
    protected void checkChecker() {
        if (menuChecker != null && menuStaff != null) {

            if (CommonsTools.isStringEmpty(edNameRu.getText().toString()) && CommonsTools.isStringEmpty(edNameEn.getText().toString())) {
                menuChecker.setVisible(false);
                menuStaff.setVisible(isPersonalEnable());
            } else {
                if (isMerchantEqual()) {
                    menuChecker.setVisible(false);
                    menuStaff.setVisible(isPersonalEnable());
                } else {
                    menuChecker.setVisible(true);
                    menuStaff.setVisible(false);
                }
            }
        }
    }

    /**
     * Asks MerchantHelper with this merchant's id and the current group id. When it refuses, a
     * warning dialog is shown before false is returned.
     */
    @Override
    protected boolean canModifyCurrency() {
        boolean can = MerchantHelper.canModifyCurrency(merchantRealm.getId(), Storage.getInstance().getGroupId());
        if (!can)
            new InfoDialog().descr(getString(R.string.merchant_group_change_existing_currency_warning)).show(this);
        return can;
    }

    @Override
    protected boolean canEditCatalog() {
        return true;
    }
}
