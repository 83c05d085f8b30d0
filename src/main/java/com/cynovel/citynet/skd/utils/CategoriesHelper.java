/*
 * Resolves catalog categories on the server and opens the matching category screen. openParent
 * walks up from a category to its first live parent, and openCategory finds the category holding a
 * PLU in the stored shop. Both cache a found category in the stored catalog when it is missing, so
 * that catalog must be non-null whenever a category comes back. Both hide the progress indicator
 * before any navigation or error.
 */
package com.cynovel.citynet.skd.utils;

import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.network.commands.GetCatalogCategoriesByPLUCommand;
import com.cynovel.citynet.bms.network.commands.GetCatalogCategoryParentsCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import java.util.List;

public class CategoriesHelper {

    /**
     * Any failure, a null or empty result, or a list with no live entry falls back to screen 129
     * at ROOT_ID, so this method never reports an error.
     */
    public static void openParent(final MainController controller, String id) {
        controller.showActivityProgress();
        new GetCatalogCategoryParentsCommand(controller, id).execute(new ASyncServerResponseHandler<List<CatalogCategory>>() {
            @Override
            public void onSuccess(List<CatalogCategory> response) {
                controller.hideActivityProgress();
                if (response != null && response.size() != 0) {
                    for (CatalogCategory category : response) {
                        // Entries with a non-zero whenDeleted are skipped, and the first entry
                        // with zero wins and returns. For parents [deleted A, live B, live C],
                        // screen 129 opens with B's id.
                        if (category.whenDeleted == 0) {
                            Tools.log("allowBack " + category.whenDeleted);
                            if (Storage.getInstance().getCatalog().getCategory(category.id) == null) {
                                Storage.getInstance().getCatalog().addCategory(category);
                            }
                            controller.showScreen(129, Args.createIdBundle(category.id));
                            return;
                        }
                    }
                    controller.showScreen(129, Args.createIdBundle("ROOT_ID"));
                } else {
                    controller.showScreen(129, Args.createIdBundle("ROOT_ID"));
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                controller.hideActivityProgress();
                controller.showScreen(129, Args.createIdBundle("ROOT_ID"));
            }
        }, false);
    }


    /**
     * Uses only the first category returned for the PLU and ignores the rest.
     */
    public static void openCategory(final MainController controller, String plu) {
        controller.showActivityProgress();
        new GetCatalogCategoriesByPLUCommand(controller, Storage.getInstance().getShopId(), plu).execute(new ASyncServerResponseHandler<List<CatalogCategory>>() {
            @Override
            public void onSuccess(List<CatalogCategory> response) {
                controller.hideActivityProgress();
                if (response != null && response.size() != 0) {
                    CatalogCategory category = response.get(0);
                    if (Storage.getInstance().getCatalog().getCategory(category.id) == null) {
                        Storage.getInstance().getCatalog().addCategory(category);
                    }
                    // Goes through AdultHelper, so a category with an excise value may first show
                    // the age confirmation. Screen 130 gets the category id with null as the
                    // second bundle value.
                    AdultHelper.showScreen(controller, category.category.excise, 130, Args.createIdPrevBundle(category.id, null));
                } else {
                    // A null or empty list is reported as categories not found, unlike openParent,
                    // which falls back to the root.
                    controller.showError(
                            null,
                            Tools.getString(R.string.error_categories_not_found));
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                controller.hideActivityProgress();
                controller.showError(null, Tools.getCommonErrorString(errorCode));
            }
        }, false);
    }
}
