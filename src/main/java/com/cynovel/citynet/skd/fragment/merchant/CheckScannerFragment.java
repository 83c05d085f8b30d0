/*
 * Scans QR codes on a receipt for the current merchant and keeps the first readable sum found in
 * them. Each detected code that has text makes the device vibrate. A QR code is then checked: it
 * must start with "t=" and carry an "s=" field that parses as a float. When the check passes, the
 * sum and the raw text are stored in Storage as CheckScannerData, and a posted task plays the scan
 * sound and opens screen 76. A cancel button returns to the merchant screen. A manual amount
 * button, shown only for merchants without scan-amount, opens screen 154 instead.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CheckScannerData;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;
import com.google.android.gms.vision.barcode.Barcode;

public class CheckScannerFragment extends BarcodeScannerFragment {

    private MerchantRealm merchantRealm = null;
    private TextView tvCustomer;
    private Animation animTextScanner;
    private View buttonManualAmount = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_scanner;
    }

    @Override
    protected int getBarcodeFormat() {
        return Barcode.QR_CODE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        // With no merchant on record the screen steps back at once, so the animation and buttons
        // are never set up.
        if (merchantRealm == null) {
            getMainController().doBack();
            return;
        }

        animTextScanner = AnimationUtils.loadAnimation(getContext(), R.anim.text_scanner_blink);
        animTextScanner.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting the animation each time it ends keeps the label blinking for as long
                // as the view lives.
                tvCustomer.startAnimation(animTextScanner);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MerchantHelper.openMerchantPro(getMainController(), Storage.getInstance().getMerchantId());
            }
        });

        tvCustomer = view.findViewById(R.id.tv_customer);
        tvCustomer.startAnimation(animTextScanner);

        buttonManualAmount = view.findViewById(R.id.button_manual_amount);
        // The manual entry button is hidden when the merchant's isScanAmount flag is true.
        buttonManualAmount.setVisibility(merchantRealm.isScanAmount() ? View.GONE : View.VISIBLE);
        buttonManualAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(154, null);
            }
        });
        refresh();
    }

    @Override
    public void refresh(){
        super.refresh();
        // The merchant is looked up again on every refresh, so the title follows any change to the
        // stored record or merchant id.
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        refreshTitle();
    }

    @Override
    protected void onDetectedBarcodes(SparseArray<Barcode> barcodes) {
        // Every valid QR code in the array stores its own data and posts its own navigation, so
        // the last one checked is the data that stays in Storage.
        for (int i = 0; i < barcodes.size(); i++) {
            String barcodeData = barcodes.valueAt(i).displayValue;
            if (CommonsTools.isStringEmpty(barcodeData)) {
                continue;
            }
            int type = barcodes.valueAt(i).format;
            Tools.log("DETECTED: " + barcodeData + " format: " + type);
            Tools.vibrate();
            if (type == Barcode.QR_CODE) {
                if (checkData(barcodeData)) {
                    // The sound and screen change run in a task posted to the shared handler, not
                    // directly inside the detection callback.
                    CommonsTools.handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Tools.playScan();
                            getMainController().showScreen(76, null);
                        }
                    });
                }
            }
        }
    }

    private boolean checkData(String data) {
        if (CommonsTools.isStringEmpty(data)) {
            return false;
        }
        if (!data.startsWith("t=")) {
            return false;
        }
        // For example, "t=...&s=123.45&fn=..." splits on "&", and the loop picks "123.45" from the
        // first "s=" field.
        String[] args = data.split("&");
        if (args == null || args.length == 0) {
            return false;
        }
        String strSumm = null;
        for (String arg : args) {
            if (arg.startsWith("s=")) {
                strSumm = arg.substring(2);
                Tools.log("strSumm: " + strSumm);
                break;
            }
        }

        try {
            // If no "s=" field was found, strSumm is null and parseFloat throws. The catch turns
            // that, or any unparseable text, into false, and nothing is stored.
            float isoSumm = Float.parseFloat(strSumm);
            CheckScannerData checkScannerData = new CheckScannerData();
            checkScannerData.summ = isoSumm;
            // NUL characters are removed from the text before it is kept as the receipt.
            checkScannerData.data = data.replaceAll("\0", "");
            Storage.getInstance().setCheckScannerData(checkScannerData);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        if (merchantRealm == null) {
            return getString(R.string.check_scanner_title);
        }
        return LangStringRealm.getString(merchantRealm.getName());
    }
}
