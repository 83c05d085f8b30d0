/*
 * Resolves a Product from a PostArticle body through the REST API's resolveProduct. The
 * constructor passes the controller and null to its permission-checking base and installs the
 * inner async command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.PostArticle;
import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ResolveProductCommand extends BaseCheckPermissionCommand<Product> {

    private class GetProductInner extends ASyncServerCommand<Product> {
        private PostArticle article;

        public GetProductInner(PostArticle article) {
            this.article = article;
        }

        @Override
        protected Observable<Product> getObservable() {
            // This is the one-argument resolveProduct overload; ResolveProductShopCommand calls
            // the two-argument one, with a shop_id first.
            return BMSStorage.getInstance().getBmsRestAPI().resolveProduct(article);
        }
    }

    public ResolveProductCommand(MainController controller, PostArticle article) {
        super(controller, null);
        asyncServerCommand = new GetProductInner(article);
    }
}
