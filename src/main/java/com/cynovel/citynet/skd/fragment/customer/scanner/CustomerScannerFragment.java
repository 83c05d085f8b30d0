/*
 * Runs a customer-side barcode scanner that only acts on QR codes. Each batch of detections is
 * searched for the first non-empty QR value that CustomerQRCodeProcessorBuilder accepts. That
 * processor is then executed. The processing flag blocks later batches from the moment a processor
 * starts until its listener reports back or the fragment resumes, so one scan never launches
 * several processors at once.
 */
package com.cynovel.citynet.skd.fragment.customer.scanner;

import android.util.SparseArray;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.fragment.merchant.scanner.BaseQRCodeProcessor;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;
import com.google.android.gms.vision.barcode.Barcode;

public class CustomerScannerFragment extends BarcodeScannerFragment {

    /**
     * Set just before a processor runs. It is cleared either by the processor's listener or by
     * onResume. QRMerchantProcessor calls the listener only on failure, so after a successful
     * merchant scan the flag stays set until the fragment resumes again.
     */
    private volatile boolean processing = false;

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms scanning when the user returns to this screen, whatever state the previous
        // processor left behind.
        processing = false;
    }

    /**
     * Overridable hook so subclasses can map a scanned URL to a different processor. A null result
     * means the code is ignored.
     */
    protected BaseQRCodeProcessor getProcessor(String url, MainController controller) {
        return CustomerQRCodeProcessorBuilder.build(url, controller);
    }

    @Override
    protected void onDetectedBarcodes(SparseArray<Barcode> detections) {
        if (processing) {
            Tools.log("processing == true!");
            return;
        }

        for (int i = 0; i < detections.size(); i++) {
            String value = detections.valueAt(i).displayValue;
            // A detection with an empty display value is skipped rather than ending the loop.
            if (CommonsTools.isStringEmpty(value)) continue;

            int format = detections.valueAt(i).format;
            Tools.log("DETECTED: " + value + " format: " + format);
            if (format == Barcode.QR_CODE) {
                // Vibration happens for every QR code seen, even one the builder then rejects.
                Tools.vibrate();
                BaseQRCodeProcessor processor = getProcessor(value, getMainController());
                if (processor != null) {
                    processing = true;
                    showFlash();
                    processor.execute(new OnDataRefreshedListener() {
                        @Override
                        public void onDataRefreshed(boolean error) {
                            // Once the fragment is detached the flag is left untouched, and
                            // onResume resets it later.
                            if (!isAdded()) return;
                            processing = false;
                        }
                    });
                    // Only the first accepted QR code in a batch is processed.
                    break;
                }
            }
        }
    }

    @Override
    protected int getBarcodeFormat() {
        return Barcode.QR_CODE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_scanner;
    }

}
