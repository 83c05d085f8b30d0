/*
 * Sends a check-in POST for a shop and a user. Both ids are kept in an inner ASyncServerCommand
 * that the base class reaches through asyncServerCommand, assigned after super() with a null
 * second argument.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CheckinCommand extends BaseCheckPermissionCommand<Void>{

    public CheckinCommand(MainController controller, String shop_id, String user_id) {
        super(controller, null);
        asyncServerCommand = new CheckinInner(shop_id, user_id);
    }

    private class CheckinInner extends ASyncServerCommand<Void> {

        private String shop_id;
        private String user_id;

        public CheckinInner(String shop_id, String user_id) {
            this.shop_id = shop_id;
            this.user_id = user_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            // The type is Void, so subscribers get a null value or just completion and should
            // react to success or error only.
            return BMSStorage.getInstance().getBmsRestAPI().checkin(shop_id, user_id);
        }
    }
}
