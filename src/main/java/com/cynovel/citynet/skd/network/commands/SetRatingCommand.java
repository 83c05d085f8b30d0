/*
 * Posts a PostRating for one session of a merchant and yields the ClientSession the call returns.
 * The request goes through getSkdFrontAPI rather than getSKDRestAPI. The constructor hands the
 * merchant id, session id and rating to an inner ASyncServerCommand stored in the inherited
 * asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostRating;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SetRatingCommand extends BaseCheckPermissionCommand<ClientSession> {

    public SetRatingCommand(MainController mainController, String merchantId, String sessionId, PostRating rating) {
        super(mainController, null);
        asyncServerCommand = new SetRatingInner(merchantId, sessionId, rating);
    }

        private class SetRatingInner extends ASyncServerCommand<ClientSession> {

        private String merchant_id;
        private String session_id;
        private PostRating rating;

        public SetRatingInner(String merchant_id, String session_id, PostRating rating) {
            this.merchant_id = merchant_id;
            this.session_id = session_id;
            this.rating = rating;
        }

        @Override protected Observable<ClientSession> getObservable() {
            // The rating is held by reference and not copied, so changes to that object made
            // before getObservable runs reach the call.
            return  SKDRestService.getInstance().getSkdFrontAPI().setRating(merchant_id, session_id, rating);
        }
    }
}
