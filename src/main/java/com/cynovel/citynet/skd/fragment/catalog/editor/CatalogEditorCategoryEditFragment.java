/*
 * Edits an existing catalog category read from Realm by its ARG_ID. A save is split into two
 * server calls: EditCategoryCommand for the content (name, icon, excise) and
 * EditCatalogCategoryCommand for the position. postData skips the first call when none of its
 * fields changed, and chains the second only when the position differs. Each successful call
 * writes the response to Realm and then goes back. canSaveChanges compares the form with the
 * stored item, which drives both the done button and the unsaved-changes prompt.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCategory;
import com.cynovel.citynet.bms.network.commands.EditCatalogCategoryCommand;
import com.cynovel.citynet.bms.network.commands.EditCategoryCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.UUID;

public class CatalogEditorCategoryEditFragment extends CatalogEditorCategoryBaseFragment {

    /**
     * Catalog category id from the arguments. It is used to query item here and to query the
     * record again after each update, including inside background transactions.
     */
    protected String id = null;

    /**
     * Realm record being edited. Its stored name, excise, icon and position are the baseline that
     * the form is compared against.
     */
    private CatalogCategoryRealm item = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getCurrentArguments();
        if (b != null) {
            id = b.getString("ARG_ID", null);
        }

        item = Storage.getInstance().getRealm().where(CatalogCategoryRealm.class).equalTo("id", id).findFirst();
    }

    @Override
    protected void postData() {

        // The content counts as unchanged only when there is no new bitmap and both the name and
        // the excise match the stored values; in that case only the position is sent.
        if (Storage.getInstance().getBitmapCatalogEditor() == null &&
                FrontHelper.isStringsEqual(edName.getText().toString(), item.getCategory().getName()) &&
                FrontHelper.isStringsEqual(exise, item.getCategory().getExcise())){
            postPos();
        } else {
            getMainController().showActivityProgress();

            PostCategory cat = new PostCategory();
            // When no image was uploaded, the category's existing icon is sent again so it is
            // kept.
            cat.icon = !CommonsTools.isStringEmpty(icon) ? icon : item.getCategory().getIcon();
            cat.excise = exise;
            // A new random key is generated on every save, and only a single English entry is sent
            // as the name.
            String idLang = UUID.randomUUID().toString();
            cat.name = new ArrayList<>();

            LanguageString name = new LanguageString();
            name.key = idLang;
            name.language = "en";
            name.value = edName.getText().toString();

            cat.name.add(name);

            getMainController().showActivityProgress();

            EditCategoryCommand command = new EditCategoryCommand(getMainController(), Storage.getInstance().getMerchantId(), item.getCategory().getId(), cat);
            command.execute(new ASyncServerResponseHandler<CatalogCategory.Category>() {
                @Override
                public void onSuccess(final CatalogCategory.Category response) {
                    // forceBack lets the later doBack pass allowBackPressed without the
                    // unsaved-changes prompt.
                    forceBack = true;
                    // The bitmap is cleared so that canSaveChanges and onResume stop treating it
                    // as a pending change.
                    Storage.getInstance().setBitmapCatalogEditor(null);

                    Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(CategoryRealm.build(response));
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            // Text that does not parse counts as 0; for example, "" or "abc" gives
                            // 0, which is then compared with the stored position.
                            long pos = 0;
                            try {
                                pos = Long.parseLong(edPos.getText().toString());
                            } catch (Exception e){}

                            // The record is read again on the Storage realm after the async write
                            // has committed, so the comparison uses the updated record.
                            item = Storage.getInstance().getRealm().where(CatalogCategoryRealm.class).equalTo("id", id).findFirst();

                            // When the position also changed, postPos carries on under a fresh
                            // progress indicator and goes back itself; otherwise this flow
                            // finishes here.
                            if (pos != item.getPos()) {
                                postPos();
                            } else {
                                getMainController().hideActivityProgress();
                                getMainController().doBack();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable t, int errorCode) {
                    getMainController().hideActivityProgress();
                    getMainController().showError(null, Tools.getCommonErrorString(errorCode));
                }
            }, false);
        }
    }

    /**
     * Sends only the position, in a PostCatalogCategory without a category part. The position
     * defaults to 0 when the field does not parse. It targets item.getId(), whereas the content
     * update targets item.getCategory().getId().
     */
    private void postPos(){
        getMainController().showActivityProgress();
        PostCatalogCategory cat = new PostCatalogCategory();
        cat.pos = 0L;


        try {
            cat.pos = Long.parseLong(edPos.getText().toString());
        } catch (Exception e){}

        EditCatalogCategoryCommand command = new EditCatalogCategoryCommand(getMainController(), Storage.getInstance().getMerchantId(), item.getId(), cat);
        command.execute(new ASyncServerResponseHandler<CatalogCategory>() {
            @Override
            public void onSuccess(final CatalogCategory response) {
                getMainController().hideActivityProgress();
                forceBack = true;
                Storage.getInstance().setBitmapCatalogEditor(null);

                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        // the async transaction runs on a background thread, so query its own realm
                        CatalogCategoryRealm categoryRealm = realm.where(CatalogCategoryRealm.class).equalTo("id", id).findFirst();

                        if (categoryRealm != null) {
                            // The new record keeps the parent of the existing one; if the record
                            // is not found, nothing is written.
                            realm.copyToRealmOrUpdate(CatalogCategoryRealm.build(response, categoryRealm.getParent()));
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Goes back only after the local write has committed.
                        getMainController().doBack();
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(errorCode));
            }
        }, false);
    }

    /**
     * An empty name always blocks saving, even if other fields changed. After that, any difference
     * counts: a new bitmap, the name, the excise or the position. For example, an unchanged name
     * with "5" typed against a stored position of 3 returns true.
     */
    @Override
    protected boolean canSaveChanges() {
        if (CommonsTools.isStringEmpty(edName.getText().toString()))
            return false;

        String name = edName.getText().toString();

        if (Storage.getInstance().getBitmapCatalogEditor() != null)
            return true;

        if (!FrontHelper.isStringsEqual(name, item.getCategory().getName()))
            return true;

        if(!FrontHelper.isStringsEqual(exise, item.getCategory().getExcise()))
            return true;

        // A field that does not parse compares as 0, so clearing the position field counts as a
        // change unless the stored position is 0.
        long pos = 0;
        try {
            pos = Long.parseLong(edPos.getText().toString());
        } catch (Exception e){}

        return pos != item.getPos();
    }

    @Override
    protected void checkFields() {
        setCheckerEnable(canSaveChanges());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The server icon is loaded only when there is no local bitmap, so a freshly picked image
        // is not replaced by the old one.
        if (Storage.getInstance().getBitmapCatalogEditor() == null && !CommonsTools.isStringEmpty(item.getCategory().getIcon())){
            Tools.loadSKDImage(getContext(), item.getCategory().getIcon(), image, R.drawable.placeholder_categories);
        }

        // Fields are filled only when they are empty, so text the user typed survives a pause and
        // resume.
        if (CommonsTools.isStringEmpty(edName.getText().toString())){
            edName.setText(item.getCategory().getName());
        }

        if (CommonsTools.isStringEmpty(edPos.getText().toString())){
            edPos.setText(String.valueOf(item.getPos()));
        }

        // The excise is taken from the stored category on every resume and shown on the
        // restriction label.
        exise = item.getCategory().getExcise();
        setupRestriction();

        checkFields();
    }
}
