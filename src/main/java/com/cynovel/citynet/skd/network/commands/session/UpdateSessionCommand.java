/*
 * Calls the REST service's updateSession for one id, and the result is a Timeout object. The
 * constructor passes the controller and a null to the base class. It then stores an inner command,
 * holding only the id, in the inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Timeout;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class UpdateSessionCommand extends BaseCheckPermissionCommand<Timeout> {

    public UpdateSessionCommand(MainController mainController, String id) {
        super(mainController, null);
        asyncServerCommand = new UpdateSessionInner(id);
    }

    private class UpdateSessionInner extends ASyncServerCommand<Timeout> {
        private String id;

        public UpdateSessionInner(String id) {
            this.id = id;
        }

        @Override
        protected Observable<Timeout> getObservable() {
            // The id is forwarded unchanged, and a new observable is built each time this method
            // runs.
            return SKDRestService.getInstance().getSKDRestAPI().updateSession(id);
        }
    }
}
