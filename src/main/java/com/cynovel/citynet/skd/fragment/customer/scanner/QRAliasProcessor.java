/*
 * Handles merchant alias links. execute posts a Runnable to CommonsTools.handler() that calls
 * MerchantHelper.openMerchantAlias with the alias taken from the scanned path. The caller's
 * listener is passed straight on, so whether and when it fires is up to MerchantHelper.
 */
package com.cynovel.citynet.skd.fragment.customer.scanner;

import com.cynovel.citynet.skd.fragment.merchant.scanner.BaseQRCodeProcessor;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

public class QRAliasProcessor extends BaseQRCodeProcessor {

    private String alias = null;

    public QRAliasProcessor(MainController mainController, String alias) {
        super(mainController);
        this.alias = alias;
    }

    @Override
    public void execute(final OnDataRefreshedListener listener) {
        // The work is posted, not run inline, so execute returns before the merchant is opened.
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                MerchantHelper.openMerchantAlias(getMainController(), alias, listener);
            }
        });

    }

    @Override
    public boolean isFlashNeeded() {
        // Always reports that a flash is wanted for this kind of code.
        return true;
    }
}
