/*
 * Loads a page of chats of one of five kinds, chosen by an int type matching the TYPE_ constants.
 * The constructor passes the controller to the base class and gives type, merchant_id, first and
 * max to the inner command in asyncServerCommand, whose getObservable picks the REST endpoint from
 * type.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetSkdChatsCommand extends BaseCheckPermissionCommand<List<SkdChat>> {
    /**
     * Values accepted by the type argument; each selects one endpoint in getObservable.
     */
    public static final int TYPE_PERSONAL = 0;
    public static final int TYPE_CLUB = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_MERCHANTS = 3;
    public static final int TYPE_PERSONAL_MERCHANTS = 4;

    public GetSkdChatsCommand(MainController mainController, int type, String merchant_id, long first, long max) {

        super(mainController, null);
        asyncServerCommand = new GetPersonalChatsInner(type, merchant_id, first, max);
    }

    private class GetPersonalChatsInner extends ASyncServerCommand<List<SkdChat>> {
        private long first, max;
        private int type;
        private String merchant_id;

        public GetPersonalChatsInner(int type, String merchant_id, long first, long max) {
            this.first = first;
            this.max = max;
            this.type = type;
            this.merchant_id = merchant_id;
        }

        @Override
        protected Observable<List<SkdChat>> getObservable() {
            // Every branch sorts by whenUpdated descending and forwards first and max; merchant_id
            // is sent only for TYPE_CLUB and TYPE_OTHER. For example, type 1 with first 0 and max
            // 20 calls getClubChats(merchant_id, "whenUpdated", "desc", 0, 20).
            switch (type) {
                case TYPE_PERSONAL:
                    return SKDRestService.getInstance().getSKDRestAPI().getPersonalChats("whenUpdated", "desc", first, max);

                case TYPE_CLUB:
                    return SKDRestService.getInstance().getSKDRestAPI().getClubChats(merchant_id, "whenUpdated", "desc", first, max);

                case TYPE_OTHER:
                    return SKDRestService.getInstance().getSKDRestAPI().getOtherChats(merchant_id, "whenUpdated", "desc", first, max);

                case TYPE_MERCHANTS:
                    return SKDRestService.getInstance().getSKDRestAPI().getMerchantsChats("whenUpdated", "desc", first, max);

                case TYPE_PERSONAL_MERCHANTS:
                    return SKDRestService.getInstance().getSKDRestAPI().getPersonalMerchantsChats("whenUpdated", "desc", first, max);

            }
            // A type outside 0 to 4 matches no case and reaches this line, so getObservable
            // returns null instead of an Observable.
            return null;
        }
    }
}
