/*
 * Lists the current merchant's accumulation operations by pairing the base operations screen with
 * AccumulateOperationsManager and a Realm query for accumulate-scoped operations in the chosen
 * period.
 */
package com.cynovel.citynet.skd.fragment.report;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.manager.operations.AccumulateOperationsManager;
import com.cynovel.citynet.skd.manager.operations.BaseMerchantOperationsManager;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ReportAccumulationsFragment extends BaseMerchantOperationsFragment {

    @Override
    protected String getDescription() {
        return getString(R.string.dialog_report_accumulate);
    }

    @Override
    protected BaseMerchantOperationsManager getManager() {
        return AccumulateOperationsManager.getInstance();
    }

    @Override
    protected OrderedRealmCollection<CustomerOperationRealm> getCollection() {
        // Matches scope accumulate and the current merchant. It keeps only operations updated
        // strictly after startTime, so with startTime 0 every positive timestamp passes. It sorts
        // newest first, the order the base date headers compare against.
        Realm realm = Storage.getInstance().getRealm();
        RealmResults<CustomerOperationRealm> collection = realm
                .where(CustomerOperationRealm.class)
                .equalTo("scope", "accumulate")
                .equalTo("session.merchant.id", Storage.getInstance().getMerchantId())
                .greaterThan("whenUpdated", startTime)
                .sort("whenUpdated", Sort.DESCENDING)
                .findAll();
        return collection;
    }

    @Override
    public String getTitle() {
        // The standard title is hidden by the base class, which shows its own custom title view
        // instead.
        return "";
    }
}
