/*
 * Resolves a Product from a PostArticle together with a shop_id. The constructor passes the
 * controller and null to its permission-checking base and stores the inner async command in
 * asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.PostArticle;
import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ResolveProductShopCommand extends BaseCheckPermissionCommand<Product> {

    private class GetProductInner extends ASyncServerCommand<Product> {
        private String shop_id;
        private PostArticle article;

        public GetProductInner(String shop_id, PostArticle article) {
            this.article = article;
            this.shop_id = shop_id;
        }

        @Override
        protected Observable<Product> getObservable() {
            // Uses the two-argument resolveProduct overload, shop_id then article; this private
            // inner class shares its name with the one in ResolveProductCommand without clashing.
            return BMSStorage.getInstance().getBmsRestAPI().resolveProduct(shop_id, article);
        }
    }

    public ResolveProductShopCommand(MainController controller, String shop_id, PostArticle article) {
        super(controller, null);
        asyncServerCommand = new GetProductInner(shop_id, article);
    }
}
