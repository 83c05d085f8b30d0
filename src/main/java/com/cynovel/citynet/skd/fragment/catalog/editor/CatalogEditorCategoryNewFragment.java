/*
 * Creates a new catalog category, either under the parent given by ARG_ID or at the top level when
 * ARG_ID is "ROOT_ID". postData builds a PostCatalogCategory holding a nested PostCategory (icon,
 * excise, English name), a parent and a position, and sends it. On success, the returned shop id
 * is stored if none is stored yet, and for a non-root parent the parent's children count in Realm
 * goes up by one before going back. Saving is allowed whenever the name is not empty.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCategory;
import com.cynovel.citynet.bms.network.commands.CreateCatalogCategoryCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.UUID;

public class CatalogEditorCategoryNewFragment extends CatalogEditorCategoryBaseFragment {

    /**
     * Parent id, or "ROOT_ID" for the top level. postData calls equals on it, so it has to be
     * non-null by then.
     */
    protected String id = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getCurrentArguments();
        if (b != null) {
            id = b.getString("ARG_ID", null);
        }
    }

    /**
     * The name is the only required field; the position, image and restriction are optional.
     */
    @Override
    protected boolean canSaveChanges() {
        if (CommonsTools.isStringEmpty(edName.getText().toString()))
            return false;

        return true;
    }

    @Override
    protected void checkFields() {
        setCheckerEnable(canSaveChanges());
    }

    @Override
    protected void postData() {
        PostCatalogCategory cat = new PostCatalogCategory();
        cat.category = new PostCategory();
        // The icon is null when no image was uploaded.
        cat.category.icon = icon;
        cat.category.excise = exise;
        String idLang = UUID.randomUUID().toString();
        cat.category.name = new ArrayList<>();

        LanguageString name = new LanguageString();
        name.key = idLang;
        name.language = "en";
        name.value = edName.getText().toString();

        cat.category.name.add(name);

        // "ROOT_ID" is sent as a null parent; any other value is wrapped as the parent id.
        if (!id.equals("ROOT_ID")){
            cat.parent = new Id();
            cat.parent.id = id;
        } else {
            cat.parent = null;
        }

        // When the field does not parse, the position is left at the PostCatalogCategory default.
        try {
            cat.pos = Long.parseLong(edPos.getText().toString());
        } catch (Exception e){}

        getMainController().showActivityProgress();
        CreateCatalogCategoryCommand command = new CreateCatalogCategoryCommand(getMainController(), Storage.getInstance().getMerchantId(), cat);
        command.execute(new ASyncServerResponseHandler<CatalogCategory>(){
            @Override
            public void onSuccess(final CatalogCategory response) {
                getMainController().hideActivityProgress();
                forceBack = true;
                Storage.getInstance().setBitmapCatalogEditor(null);
                // The shop id from the response is recorded only when Storage has none, both in
                // the merchant's Realm record and in Storage.
                if (response != null && Storage.getInstance().getShopId() == null) {
                    Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            MerchantRealm merchantRealm = realm.where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
                           if (merchantRealm != null)
                               merchantRealm.setBmsShopId(response.shop);
                        }
                    });
                    // Set straight away, while the Realm write above runs asynchronously.
                    Storage.getInstance().setShopId(response.shop);
                }

                // A top-level category has no local parent record to update, so the screen goes
                // back immediately.
                if (id.equals("ROOT_ID")) {
                    getMainController().doBack();
                } else {
                    Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            CatalogCategoryRealm categoryRealm = realm.where(CatalogCategoryRealm.class).equalTo("id", id).findFirst();

                            if (categoryRealm != null) {
                                // The parent's children count goes up by one, so the local tree
                                // reflects the new child; this is skipped if the parent is not in
                                // Realm.
                                categoryRealm.setChildrenAmount(categoryRealm.getChildrenAmount() + 1);
                            }
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            getMainController().doBack();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t, int errorCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(errorCode));
            }
        }, false);
    }
}
