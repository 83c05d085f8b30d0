/*
 * Asks the SKD REST API to emulate a test checkout for the given checkout, merchant and client
 * ids, with no result body. Unlike most commands here, it extends ASyncServerCommand directly,
 * takes no MainController and has no permission-checking wrapper.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EmulateCheckoutTestCommand extends ASyncServerCommand<Void> {
    private String checkout_id;
    private String merchant_id;
    private String client_id;

    public EmulateCheckoutTestCommand(String checkout_id, String merchant_id, String client_id) {
        this.checkout_id = checkout_id;
        this.merchant_id = merchant_id;
        this.client_id = client_id;
    }

    @Override
    protected Observable<Void> getObservable() {
        return SKDRestService.getInstance().getSKDRestAPI().emulateCheckoutTest(checkout_id,
                                                                                merchant_id, client_id);
    }
}
