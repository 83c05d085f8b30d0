/*
 * Merchant-side QR scanner screen. It loads the current merchant from Realm storage and sets up
 * either the admin variant or the customer-scanning variant, then hands each detected QR code to
 * BaseQRCodeProcessor.build. A volatile processing flag lets only one processor run at a time; it
 * is set when a code is accepted and cleared by that processor's listener or on resume. A
 * CameraStopper posted on the shared main handler stops the camera 20 seconds after resume or a
 * manual reopen, and a button restarts it. refresh reloads the merchant and updates counters,
 * admin badge and title.
 */
package com.cynovel.citynet.skd.fragment.merchant.scanner;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.dialog.MerchantMenuDialog;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatHelper;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.utils.CatalogHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.MerchantCounters;
import com.cynovel.citynet.skd.widget.RatingShortView;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;
import com.google.android.gms.vision.barcode.Barcode;

import io.realm.Realm;

public class MerchantScannerFragment extends BarcodeScannerFragment {


    /**  private variables  */
    private boolean fromMerchant = false;
    /**
     * Set from the "ARG_MODE_2" argument. True selects the admin layout: the info button shows,
     * and the customer prompt, manual phone entry and counters are hidden.
     */
    private boolean fromMerchantAdmin = false;
    /**
     * Reloaded in onViewCreated and in each refresh. Null means the stored merchant id has no row.
     */
    private MerchantRealm merchantRealm = null;
    /**
     * Gate for onDetectedBarcodes. It is true from the moment a code is accepted until its
     * processor reports back or the fragment resumes, and further detections are dropped
     * meanwhile.
     */
    private volatile boolean processing = false;
    private MenuItem menuSettings = null;
    private MenuItem menuMenu = null;
    private View buttonOpenCamera;
    private RatingShortView rating;
    /**
     * True when a ScannerModeRealm row exists for the current merchant. Together with fromMerchant
     * it makes back navigation redirect instead of popping.
     */
    private boolean scanModeEnabled = false;
    private View layoutSwitchScanner;
    private SwitchCompat switchScanner;
    /**
     * Copied from merchantRealm.isEditableByUser() and passed to build, where it enables the admin
     * alias branch.
     */
    private volatile boolean isAdmin;
    private TextView tvCustomer;
    private Animation animTextScanner;
    private MerchantCounters merchantCounters;
    private ImageView imageHome;
    private CameraStopper cameraStopper;

    /**
     * Delay in milliseconds (20 s) before CameraStopper stops the camera.
     */
    private static final long MSEC_STOP_CAMERA = 20000;

    /**
     * Stops the camera and shows the open-camera button. It is posted with MSEC_STOP_CAMERA on
     * resume and on each manual reopen, and removed on pause.
     */
    private class CameraStopper implements Runnable {
        @Override
        public void run() {
            stopCamera();
            buttonOpenCamera.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean allowBackPressed() {
        // Either case redirects instead of going back. The one-shot auto-create flag is cleared
        // first, so a later back press behaves normally. Then screen 115 opens when there is no
        // group id, or screen 88 otherwise, and returning false suppresses the default back.
        if ((scanModeEnabled && fromMerchant) || Storage.getInstance().isAutoCreateAllowBack()) {
            Storage.getInstance().setAutoCreateAllowBack(false);
            if(Storage.getInstance().getGroupId() == null) {
                getMainController().showScreen(115, null);
            }else {
                getMainController().showScreen(88, null);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        fromMerchant = false;
        Bundle args = getCurrentArguments();
        if (args != null) {
            fromMerchant = args.getBoolean("ARG_MODE", false);
            fromMerchantAdmin = args.getBoolean("ARG_MODE_2", false);
        }

        merchantCounters = view.findViewById(R.id.merchant_counters);

        layoutSwitchScanner = view.findViewById(R.id.layout_switch);
        // Scan mode is on exactly when a ScannerModeRealm row keyed by the merchant id exists. The
        // switch layout shows only if scan mode was on when the view was created.
        scanModeEnabled = Storage.getInstance().getRealm().where(ScannerModeRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst() != null;
        layoutSwitchScanner.setVisibility(scanModeEnabled ? View.VISIBLE : View.GONE);
        switchScanner = view.findViewById(R.id.sw_scanner);
        switchScanner.setChecked(scanModeEnabled);
        switchScanner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
                // The toggle writes asynchronously: checking inserts or updates the row, and
                // unchecking deletes it if present. Only a successful uncheck moves on to screen
                // 152.
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (!checked) {
                            ScannerModeRealm scanner = realm.where(ScannerModeRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
                            if (scanner != null) {
                                scanner.deleteFromRealm();
                            }
                        } else {
                            ScannerModeRealm scanner = new ScannerModeRealm();
                            scanner.setId(Storage.getInstance().getMerchantId());
                            realm.copyToRealmOrUpdate(scanner);
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        if (!checked) {
                            getMainController().showScreen(152, null);
                        }
                    }
                });
            }
        });

        buttonOpenCamera = view.findViewById(R.id.layout_camera_close);
        buttonOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCameraSource();
                buttonOpenCamera.setVisibility(View.GONE);
                // Posting the stopper again makes the reopened camera stop after another 20 s.
                CommonsTools.handler().postDelayed(cameraStopper, MSEC_STOP_CAMERA);
            }
        });
        // Created before any click or resume can post it.
        cameraStopper = new CameraStopper();

        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        // Without a merchant row the screen backs out and skips the rest of the setup, so the
        // rating and admin views are left unbound.
        if (merchantRealm == null) {
            getMainController().doBack();
            return;
        }
        isAdmin = merchantRealm.isEditableByUser();
        if (fromMerchantAdmin) {
            view.findViewById(R.id.button_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new InfoDialog().descr(getString(R.string.merchant_scanner_descr)).show(MerchantScannerFragment.this);
                }
            });
            view.findViewById(R.id.tv_customer).setVisibility(View.GONE);
            view.findViewById(R.id.button_manual_phone).setVisibility(View.GONE);
            merchantCounters.setVisibility(View.GONE);
            view.findViewById(R.id.marginBottom).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.marginBottom).setVisibility(View.VISIBLE);
            merchantCounters.setVisibility(View.VISIBLE);
            animTextScanner = AnimationUtils.loadAnimation(getContext(), R.anim.text_scanner_blink);
            // Restarting the animation in onAnimationEnd makes the customer prompt blink
            // continuously. tvCustomer is assigned below, before the first start.
            animTextScanner.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    tvCustomer.startAnimation(animTextScanner);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            tvCustomer = view.findViewById(R.id.tv_customer);
            view.findViewById(R.id.button_info).setVisibility(View.GONE);
            tvCustomer.setVisibility(View.VISIBLE);
            tvCustomer.startAnimation(animTextScanner);
            view.findViewById(R.id.button_manual_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMainController().showScreen(153, null);
                }
            });
        }

        rating = view.findViewById(R.id.layout_rating);
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(104, null);
            }
        });

        View tvAdmin = view.findViewById(R.id.tv_admin);
        tvAdmin.setVisibility(merchantRealm.isEditableByUser() ? View.VISIBLE : View.GONE);

        // Runs the shared refresh once, so counters, admin badge and title match the merchant just
        // loaded.
        refresh();


    }

    private void openMenu() {
        // The catalog entry is offered unless the catalog type is "not_selected". Admin rights are
        // read fresh from the merchant row.
        boolean isCatalog = !"not_selected".equals(merchantRealm.getCatalogType());
        boolean isAdmin = merchantRealm.isEditableByUser();
        new MerchantMenuDialog().init(isAdmin, isCatalog, LangStringRealm.getString(merchantRealm.getName()),
                new BaseDialog.DialogListener() {
                    @Override
                    public void onButtonClicked(int dialogId, int action) {
                        String merchantUrl = "https://scan-a.example/merchant/" + merchantRealm.getId() + "/qr";
                        // Only actions 0 (designer), 1 (catalogue) and 4 (screen 146) are handled;
                        // other actions do nothing.
                        switch (action) {
                            case 0: {
                                openDesigner();
                                break;
                            }
                            case 1: {
                                CatalogHelper.openCatalogue(getMainController(), merchantRealm);
                                break;
                            }
                            case 4: {
                                getMainController().showScreen(146, null);
                                break;
                            }
                        }
                    }
                }).show(this);
    }

    private void openDesigner() {
        // The designer front is rebuilt from the merchant row and the cached bitmaps are cleared
        // before screen 80 opens, so the designer starts from stored data.
        Storage.getInstance().setMerchantFront(MerchantFront.build(merchantRealm));
        Storage.getInstance().resetBitmapsFront();

        getMainController().showScreen(80, null);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Re-queries the merchant on each call. A missing row returns early and leaves the views
        // as they were.
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        if (merchantRealm == null) {
            return;
        }
        isAdmin = merchantRealm.isEditableByUser();
        // Counters are refreshed only while visible, which is outside the admin variant.
        if (merchantCounters.getVisibility() == View.VISIBLE) {
            merchantCounters.refresh(getMainController(), merchantRealm);
        }

        // Uses getView(), so refresh needs the fragment's view to exist.
        View tvAdmin = getView().findViewById(R.id.tv_admin);
        tvAdmin.setVisibility(merchantRealm.isEditableByUser() ? View.VISIBLE : View.GONE);

        refreshTitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.merchant_scanner, menu);
        menuSettings = menu.findItem(R.id.action_settings);
        menuMenu = menu.findItem(R.id.action_menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == R.id.action_settings) {
            // Clears the cached coupon bitmap before opening settings screen 83.
            Storage.getInstance().setBitmapCoupon(null);
            getMainController().showScreen(83, null);
            return true;
        }

        if (item != null && item.getItemId() == R.id.action_menu) {
            openMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending stop so it cannot fire while paused; onResume posts a fresh one.
        CommonsTools.handler().removeCallbacks(cameraStopper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hides the open-camera button and starts a new 20 s countdown.
        buttonOpenCamera.setVisibility(View.GONE);
        CommonsTools.handler().postDelayed(cameraStopper, MSEC_STOP_CAMERA);
        // Refreshes the view when the merchant's chat counters arrive. The result is ignored if
        // the fragment is no longer added.
        ChatsCountersManager.getInstance().getCounter(Storage.getInstance().getMerchantId(), false, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                if(!isAdded()) {
                    return;
                }
                refresh();
            }
        }, false);
        MerchantChatHelper.getChatMerchantStaff(getMainController(),Storage.getInstance().getMerchantId(), null);
        // Clears the processing gate. A processor listener that fired while the fragment was
        // detached returned without clearing it.
        processing = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchant_scanner;
    }

    @Override
    public String getTitle() {
        if (merchantRealm == null) {
            return super.getTitle();
        }
        // The title is the merchant's localized name once loaded, otherwise the base title.
        return LangStringRealm.getString(merchantRealm.getName());
    }


    @Override
    protected int getBarcodeFormat() {
        return Barcode.QR_CODE;
    }

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }

    @Override
    protected void onDetectedBarcodes(SparseArray<Barcode> barcodes) {

        // Every detection is dropped while a processor is still running.
        if (processing) {
            Tools.log("processing == true!"); //NON-NLS
            return;
        }

        // Only the first non-empty QR value that build accepts is processed. Vibration fires for
        // every QR value examined, even ones build rejects, and scanning continues if none is
        // accepted.
        for (int i = 0; i < barcodes.size(); i++) {
            String code = barcodes.valueAt(i).displayValue;
            if (!CommonsTools.isStringEmpty(code)) {
                int format = barcodes.valueAt(i).format;
                Tools.log("DETECTED: " + code + " format: " + format); //NON-NLS
                if (format == Barcode.QR_CODE) {
                    //Vibrate here
                    Tools.vibrate();
                    BaseQRCodeProcessor processor = BaseQRCodeProcessor.build(code, getMainController(), isAdmin);
                    if (processor != null) {
                        // Set before execute so that detections arriving during processing are
                        // dropped. The listener clears it only if the fragment is still added.
                        processing = true;
                        Tools.playScan();
                        showFlash();
                        processor.execute(new OnDataRefreshedListener() {
                            @Override
                            public void onDataRefreshed(boolean error) {
                                if(!isAdded()) {
                                    return;
                                }
                                processing = false;
                            }
                        });
                        return;
                    }
                }

            }
        }
    }


}
