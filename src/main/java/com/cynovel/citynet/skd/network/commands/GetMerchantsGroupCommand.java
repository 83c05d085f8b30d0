/*
 * Requests the merchants of one group for the signed-in user through the SKD REST API and yields
 * them as a list of UserMerchant. The public class only places an inner ASyncServerCommand in the
 * inherited asyncServerCommand field, and that inner class keeps the group id and builds the rx
 * Observable.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.UserMerchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantsGroupCommand extends BaseCheckPermissionCommand<List<UserMerchant>> {

    public GetMerchantsGroupCommand(MainController mainController, String groupId) {
        super(mainController, null);
        asyncServerCommand = new GetMerchantsGroupInner(groupId);
    }

    private class GetMerchantsGroupInner extends ASyncServerCommand<List<UserMerchant>> {

        private String group_id;

        public GetMerchantsGroupInner(String group_id) {
            this.group_id = group_id;
        }

        /**
         * The user id is read from ARSStorage here, when the Observable is built rather than at
         * construction, so a user must be stored by then.
         */
        @Override protected Observable<List<UserMerchant>> getObservable() {
            return  SKDRestService.getInstance().getSKDRestAPI().getMerchantsGroup(
                    ARSStorage.getInstance().getUser().id,
                    group_id
            );
        }
    }
}
