/*
 * Sets up the shared merchant-operations report for spending. It supplies the spend operations
 * manager and a live Realm query of the current merchant's operations with scope "spend" updated
 * after startTime, newest first. The spend report label is the description and the title is empty.
 */
package com.cynovel.citynet.skd.fragment.report;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.manager.operations.BaseMerchantOperationsManager;
import com.cynovel.citynet.skd.manager.operations.SpendOperationsManager;

import io.realm.OrderedRealmCollection;
import io.realm.Sort;

public class ReportSpendingsFragment extends BaseMerchantOperationsFragment {

    @Override
    protected BaseMerchantOperationsManager getManager() {
        return SpendOperationsManager.getInstance();
    }

    @Override
    protected OrderedRealmCollection<CustomerOperationRealm> getCollection() {
        // startTime comes from the base class, and the comparison is strict, so an operation
        // stamped exactly at startTime is left out.
        return Storage.getInstance().getRealm().where(CustomerOperationRealm.class).equalTo("scope", "spend").equalTo("session.merchant.id", Storage.getInstance().getMerchantId()).greaterThan("whenUpdated", startTime).sort("whenUpdated", Sort.DESCENDING).findAll();
    }

    @Override
    protected String getDescription() {
        return getString(R.string.dialog_report_spend);
    }

    @Override
    public String getTitle() {
        return "";
    }
}
