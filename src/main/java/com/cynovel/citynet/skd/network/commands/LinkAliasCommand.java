/*
 * Links an alias to a merchant id through the SKD REST API and yields the resulting Alias. The
 * outer class only stores an inner ASyncServerCommand in the inherited asyncServerCommand field,
 * and that inner class keeps the alias and merchant id and builds the request in getObservable.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class LinkAliasCommand extends BaseCheckPermissionCommand<Alias> {

    public LinkAliasCommand(MainController mainController, String alias, String merchantId) {
        super(mainController, null);
        asyncServerCommand = new LinkAliasInner(alias, merchantId);
    }

        private class LinkAliasInner extends ASyncServerCommand<Alias> {

        private String alias;
        private String merchant_id;

        public LinkAliasInner(String alias, String merchant_id) {
            this.alias = alias;
            this.merchant_id = merchant_id;
        }

        @Override protected Observable<Alias> getObservable() {
            // Both values are passed unchanged, alias first and merchant id second.
            return  SKDRestService.getInstance().getSKDRestAPI().linkAlias(alias, merchant_id);
        }
    }
}
