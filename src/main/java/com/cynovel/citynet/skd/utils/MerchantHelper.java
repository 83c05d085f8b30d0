/*
 * Opens merchant screens and flows from a merchant id, a view tag or an alias link, loads merchant
 * card images, and decides whether a group's currency may change. Most flows look up a cached
 * MerchantRealm through Storage's Realm. On success they write the chosen merchant id, and where a
 * session is made the client session, into Storage, store the session id in Prefs, then ask the
 * MainController for a screen. Alias resolution, session creation and the merchant user lookup run
 * asynchronously. Deleting a merchant branches into a leave, delete or admin choice dialog, and
 * each reaches MerchantsManager only after the user confirms.
 */
package com.cynovel.citynet.skd.utils;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantUser;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.GetMerchantUsersCommand;
import com.cynovel.citynet.skd.network.commands.ResolveAliasCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import java.util.List;

public class MerchantHelper {

    public static void openMerchantPro(final MainController mainController, String merchantId) {
        // The coupon selection is cleared before the lookup, so it is cleared even when no
        // merchant matches the id.
        Storage.getInstance().setCouponId(null);
        MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class)
                .equalTo("id", merchantId).findFirst();
        // An unknown merchant id does nothing beyond clearing the coupon.
        if (merchantRealm != null) {
            // A ScannerModeRealm stored under the same id as the merchant chooses screen 74;
            // without one, screen 152 opens.
            ScannerModeRealm scannerMode = Storage.getInstance().getRealm().where(ScannerModeRealm.class)
                    .equalTo("id", merchantId).findFirst();
            // The merchant id is set in Storage before either branch, so it stays set even when no
            // screen opens.
            Storage.getInstance().setMerchantId(merchantId);
            if (scannerMode != null) {
                // With camera permissions missing nothing is shown and no permission prompt is
                // made here.
                if (Tools.cameraPermissionsGranted()) {
                    mainController.showScreen(74, null);
                }
            } else {
                mainController.showScreen(152, null);
            }
        }
    }

    /**
     * Banner wins over background, and the default header drawable is used when both are null or
     * empty; the same drawable is passed as the placeholder while a remote image loads.
     */
    private static void loadMerchantCardImage(String ban, String bg, ImageView mImage) {
        if (!CommonsTools.isStringEmpty(ban)) {
            Tools.loadSKDBanner(Tools.getSKDApplication(), ban, mImage, R.drawable.bg_header_front_small);
        }
        else if (!CommonsTools.isStringEmpty(bg)) {
            Tools.loadSKDImage(Tools.getSKDApplication(), bg, mImage, R.drawable.bg_header_front_small);
        }
        else {
            mImage.setImageResource(R.drawable.bg_header_front_small);
        }
    }

    public static void loadMerchantCardImage(MerchantRealm mr, ImageView mImage) {
        loadMerchantCardImage(mr.getBanner(), mr.getBackground(), mImage);
    }

    public static void loadMerchantCardImage(Merchant mr, ImageView mImage) {
        loadMerchantCardImage(mr.banner, mr.background, mImage);
    }

    /**
     * Returns the currency of the first staff merchant in the group, or null when the group id is
     * null, no staff merchant matches, or the match has no currency.
     */
    public static String getGroupCurrency(String groupID) {
        String currency = null;
        if (groupID == null) {
            return null;
        } else {
            final MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("group.id", groupID)
                    .equalTo("isStaff", true).findFirst();
            if (merchantRealm != null) {
                currency = merchantRealm.getMerchantCurrency();
            }
        }
        return currency;
    }

    /**
     * With no group, or no staff merchant in it, the change is allowed. Without a department id
     * any staff merchant blocks it; with one, a single staff merchant is tolerated and two or more
     * block it. Example: a group with one staff merchant gives false for a null department id and
     * true otherwise.
     */
    public static boolean canModifyCurrency(String departmentID, String groupID) {
        if (groupID == null) {
            return true;
        }
        // limit(2) caps the count at two, which is all the checks below distinguish: none, one, or
        // more than one.
        long merchantCount = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("group.id", groupID)
                .equalTo("isStaff", true).limit(2).count();
        if (merchantCount == 0) {
            return true;
        }
        else if (departmentID == null) {
            if (merchantCount > 0) {
                return false;
            }
        } else if (merchantCount > 1) {
            return false;
        }
        return true;
    }

    /**
     * Only links with the fixed prefix whose path is exactly the three segments
     * merchant/alias/<name> are acted on; for a path /merchant/alias/shop1 the alias "shop1" is
     * opened. Any other link is ignored silently.
     */
    public static void openDeeplink(MainController mainController, String deeplink) {
        Uri uri = Uri.parse(deeplink);
        if (deeplink.startsWith("https://links.example")) {
            List<String> segments = uri.getPathSegments();
            if (segments != null && segments.size() == 3 && segments.get(0).equals("merchant")
                    && segments.get(1).equals("alias")) {
                String alias = segments.get(2);
                openMerchantAlias(mainController, alias, null);
            }
        }
    }

    /**
     * Resolves an alias on the server, makes a client session for the merchant it names, then
     * opens screen 402 with the session id and the alias agent. Every failure path (empty result,
     * no merchant, no session, server error) calls the listener with true, while a successful open
     * never calls it.
     */
    public static void openMerchantAlias(final MainController mainController, String aliasName, OnDataRefreshedListener listener) {
        // The stored pending deep link is removed first, whatever the outcome, so it is consumed
        // once.
        Prefs.get().edit().remove(Params.PREF_DEEP_LINK).commit();
        final OnDataRefreshedListener resolveListener = listener;
        mainController.showActivityProgress();
        new ResolveAliasCommand(mainController, aliasName).execute(new ASyncServerResponseHandler<List<Alias>>() {
            @Override
            public void onSuccess(List<Alias> data) {
                mainController.hideActivityProgress();
                // An empty or null result shows no error; only the listener hears of it.
                if (data == null || data.size() == 0) {
                    if (resolveListener != null) {
                        resolveListener.onDataRefreshed(true);
                    }
                    return;
                }
                // Only the first returned alias is used; any others are ignored.
                final Alias alias = data.get(0);
                if (alias.merchant != null) {
                    // The current user's first authenticated phone number, the merchant id and the
                    // alias agent are sent to create the session.
                    ClientSessionHelper.getSession(mainController, ARSStorage.getInstance().getUser().authPhones.get(0).number, alias.merchant.id,
                            alias.agent, new ClientSessionHelper.ClientSessionListener() {
                        @Override
                        public void onSessionCreated(ClientSession session, String sessionId) {
                            // Both the session object and its id are required; if either is null
                            // the flow ends through the listener.
                            if (session != null && sessionId != null) {
                                Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, sessionId).commit();
                                Storage.getInstance().setMerchantId(alias.merchant.id);
                                Storage.getInstance().setClientSession(session);
                                mainController.showScreen(402, Args.createIdAgentBundle(sessionId, alias.agent));
                            } else {
                                if (resolveListener != null) {
                                    resolveListener.onDataRefreshed(true);
                                }
                            }
                        }
                    });
                } else if (resolveListener != null) {
                    resolveListener.onDataRefreshed(true);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                mainController.hideActivityProgress();
                // Server failures are shown as a common error message mapped from the error code.
                mainController.showError(null, Tools.getCommonErrorString(errorCode));
                if (resolveListener != null) {
                    resolveListener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    /**
     * Follows the same session path as openMerchantAlias, without an agent and without a listener,
     * so an unknown id or a failed session ends silently. Screen 402 gets only the session id.
     */
    public static void openMerchantClub(final MainController mainController, String merchantId) {
        final MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class)
                .equalTo("id", merchantId).findFirst();
        if (merchantRealm != null) {
            ClientSessionHelper.getSession(mainController, ARSStorage.getInstance().getUser().authPhones.get(0).number, merchantRealm.getId(),
                    null, new ClientSessionHelper.ClientSessionListener() {
                @Override
                public void onSessionCreated(ClientSession session, String sessionId) {
                    if (session != null && sessionId != null) {
                        Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, sessionId).commit();
                        Storage.getInstance().setMerchantId(merchantRealm.getId());
                        Storage.getInstance().setClientSession(session);
                        mainController.showScreen(402, Args.createIdBundle(sessionId));
                    }
                }
            });
        }
    }

    public static void openMerchantClub(final MainController mainController, View view) {
        // The merchant id is expected as a String tag under R.id.id; a missing or non-String tag
        // does nothing.
        Object mListener = view.getTag(R.id.id);
        if (mListener != null && mListener instanceof String) {
            String ID = (String)mListener;
            Tools.log("ID: " + ID);
            openMerchantClub(mainController, ID);
        }
    }

    /**
     * Uses the same tag lookup as openMerchantClub and passes the id to screen 149.
     */
    public static void openTopup(MainController mainController, View view) {
        Object mListener = view.getTag(R.id.id);
        if (mListener != null && mListener instanceof String) {
            String ID = (String)mListener;
            Tools.log("ID: " + ID);
            mainController.showScreen(149, Args.createIdBundle(ID));
        }
    }

    /**
     * Merchants the user cannot edit go straight to the leave confirmation. Otherwise the
     * merchant's users are fetched and the outcome is chosen from them.
     */
    public static void deleteMerchant(final MainController mainController, String merchantId) {
        final MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class)
                .equalTo("id", merchantId).findFirst();
        if (merchantRealm != null) {
            if (!merchantRealm.isEditableByUser()) {
                leaveFromMerchant(mainController, merchantRealm);
            } else {
                mainController.showActivityProgress();
                new GetMerchantUsersCommand(mainController, merchantId, null).execute(new ASyncServerResponseHandler<List<MerchantUser>>() {

                    @Override
                    public void onSuccess(List<MerchantUser> data) {
                        mainController.hideActivityProgress();
                        String userId = ARSStorage.getInstance().getUser().id;
                        int admins = 0;
                        // The loop stops at the first entry that is the current user as an
                        // assistant and offers leaving instead; admins counted before that entry
                        // are discarded.
                        if (data != null && data.size() > 0) {
                            for (MerchantUser merchantUser : data) {
                                if (merchantUser.assistant && merchantUser.userID.equals(userId)) {
                                    leaveFromMerchant(mainController, merchantRealm);
                                    return;
                                }
                                if (merchantUser.admin) {
                                    admins++;
                                }
                            }
                        }
                        // Exactly one admin leads to the delete confirmation and several to the
                        // choice dialog; zero admins or an empty list do nothing after hiding the
                        // progress indicator.
                        if (admins == 1) {
                            deleteMerchant(mainController, merchantRealm);
                        } else if (admins > 1) {
                            openAdminsDialog(mainController, merchantRealm);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                        mainController.hideActivityProgress();
                        mainController.showError(null, Tools.getCommonErrorString(errorCode));
                    }
                }, false);
            }
        }
    }

    /**
     * Button 1 (positive) leaves the merchant at once, with no second confirmation. Button 2
     * (negative) opens the delete confirmation. Any other button value falls through and does
     * nothing.
     */
    private static void openAdminsDialog(final MainController mainController, final MerchantRealm merchantRealm) {
        new ThreeButtonsDialog()
                .descr(Tools.getString(R.string.delete_admins_dialog))
                .positive(Tools.getString(R.string.common_words_disconnect))
                .negative(Tools.getString(R.string.common_words_delete))
                .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                    @Override
                    public void onButtonClicked(int dialogId, int witch) {
                        switch (witch) {
                            // positive button
                            case 1:
                                // The result of leaving is ignored by the empty listener.
                                MerchantsManager.getInstance().leaveFromMerchant(mainController, merchantRealm.getId(), new OnDataRefreshedListener() {
                                    @Override
                                    public void onDataRefreshed(boolean fail) {}
                                });
                                break;
                            // negative button
                            case 2:
                                deleteMerchant(mainController, merchantRealm);
                                break;
                        }
                    }
                }).show(mainController.getAppCompatActivity());
    }

    /**
     * Deletion is requested from MerchantsManager only on "yes"; the result is ignored.
     */
    private static void deleteMerchant(final MainController mainController, final MerchantRealm merchantRealm) {
        new YesNoDialog()
                .descr(Tools.getString(R.string.dialog_delete_merchant))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int dialogId, boolean isYes) {
                        if (isYes) {
                            MerchantsManager.getInstance().deleteMerchant(mainController, merchantRealm.getId(), new OnDataRefreshedListener() {
                                @Override
                                public void onDataRefreshed(boolean fail) {}
                            });
                        }
                    }
                }).show(mainController.getAppCompatActivity());
    }

    private static void leaveFromMerchant(final MainController mainController, final MerchantRealm merchantRealm) {
        // The merchant's localized name is formatted into the leave dialog text.
        String name = LangStringRealm.getString(merchantRealm.getName());
        String title = String.format(Tools.getString(R.string.dialog_leave_merchant), name);
        new YesNoDialog()
                .descr(title)
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int dialogId, boolean isYes) {
                        if (isYes) {
                            MerchantsManager.getInstance().leaveFromMerchant(mainController, merchantRealm.getId(), new OnDataRefreshedListener() {
                                @Override
                                public void onDataRefreshed(boolean fail) {}
                            });
                        }
                    }
                }).show(mainController.getAppCompatActivity());
    }
}
