/*
 * Fetches a list of UserMerchant entries for a user id from the SKD REST API. The wrapper passes
 * its controller to the permission-checking base. It installs a private inner command that
 * captures the user id and the first and max values.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.UserMerchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantsCommand extends BaseCheckPermissionCommand<List<UserMerchant>> {

    public GetMerchantsCommand(MainController controller, String user_id, long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetMerchantsInner(user_id, first, max);
    }

    private class GetMerchantsInner extends ASyncServerCommand<List<UserMerchant>> {
        private String user_id;
        private long first;
        private long max;

        public GetMerchantsInner(String user_id, long first, long max) {
            this.user_id = user_id;
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<UserMerchant>> getObservable() {
            // Sorted by "whenCreated" descending, unlike the whenUpdated sort of the operation
            // queries. Example: (u, 0, 20) sends (u, 0, 20, "whenCreated", "desc").
            return SKDRestService.getInstance().getSKDRestAPI().getMerchants(user_id, first, max, "whenCreated", "desc");
        }
    }
}
