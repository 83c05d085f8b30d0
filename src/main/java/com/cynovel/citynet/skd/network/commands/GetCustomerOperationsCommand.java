/*
 * Fetches a list of CustomerOperation entries from the SKD REST API, either for a single id or for
 * a group, sorted by whenUpdated descending. The wrapper passes the controller to the
 * permission-checking base. Its private inner command keeps the arguments and picks the endpoint
 * when getObservable runs.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCustomerOperationsCommand extends BaseCheckPermissionCommand<List<CustomerOperation>> {

    public GetCustomerOperationsCommand(MainController controller, String id, boolean isGroup,
                                        String type, long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetCustomerOperationsInner(id, isGroup, type, first, max);
    }

    private class GetCustomerOperationsInner extends ASyncServerCommand<List<CustomerOperation>> {
        private String id;
        private long first;
        private long max;
        private boolean isGroup;
        private String type;

        /**
         * The third parameter is stored in the type field.
         */
        public GetCustomerOperationsInner(String id, boolean isGroup, String operation, long first, long max) {
            this.id = id;
            this.first = first;
            this.max = max;
            this.isGroup = isGroup;
            this.type = operation;
        }

        @Override
        protected Observable<List<CustomerOperation>> getObservable() {
            // isGroup selects the endpoint. False calls getCustomerOperations with id and type.
            // True calls getCustomerOperationsByGroup with id but without type, so type is ignored
            // for groups. Both send first and max, then "whenUpdated" and "desc".
            if (!isGroup) {
                return SKDRestService.getInstance().getSKDRestAPI().getCustomerOperations(id, type, first, max, "whenUpdated", "desc");
            } else {
                return SKDRestService.getInstance().getSKDRestAPI().getCustomerOperationsByGroup(id, first, max, "whenUpdated", "desc");
            }
        }
    }
}
