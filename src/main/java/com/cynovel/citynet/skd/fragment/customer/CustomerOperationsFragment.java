/*
 * Lists the logged-in user's cashback operations with the current merchant, or with every merchant
 * of its group when it has one, with the most recently updated first. onViewCreated looks up the
 * merchant and picks the filter field and id before calling the superclass. It then sets a custom
 * action bar that shows the merchant or group title above a cashback history line.
 */
package com.cynovel.citynet.skd.fragment.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

import io.realm.Sort;

public class CustomerOperationsFragment extends CustomerAllOperationsFragment implements SwipeRefreshLayout.OnRefreshListener {

    private MerchantRealm merchantRealm;
    private String fieldId;

    @Override
    protected void createAdapter() {
        // Filters on the path in fieldId equal to id and on the logged-in user as session client.
        // For example, a merchant in group G gives session.merchant.group.id = G, so operations
        // from all of G's merchants appear.
        adapter = new Adapter(
                Storage.getInstance()
                        .getRealm()
                        .where(CustomerOperationRealm.class)
                        .equalTo(fieldId, id)
                        .equalTo("session.client.id", ARSStorage.getInstance().getUser().id)
                        .sort("whenUpdated", Sort.DESCENDING)
                        .findAll()
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Looks up the stored merchant id in local Realm; whether the result has a group decides
        // between group and single-merchant mode.
        merchantRealm = Storage.getInstance()
                .getRealm()
                .where(MerchantRealm.class)
                .equalTo("id", Storage.getInstance().getMerchantId())
                .findFirst();

        // operations are filtered by the merchant's group if it has one, otherwise by the merchant itself
        if (merchantRealm.getGroup() != null) {
            id = merchantRealm.getGroup().getId();
            fieldId = "session.merchant.group.id";
            isGroup = true;
        } else {
            fieldId = "session.merchant.id";
            id = Storage.getInstance().getMerchantId();
            isGroup = false;
        }

        // fieldId, id and isGroup are assigned above this call so that fieldId and id are ready
        // for createAdapter, which filters on them.
        super.onViewCreated(view, savedInstanceState);

        ActionBar actionBar = getMainController().getAppCompatActivity().getSupportActionBar();
        // The custom title view takes the place of the standard title, which is hidden below.
        actionBar.setCustomView(R.layout.toolbar_title_descr);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDescr = view.findViewById(R.id.tv_descr);
        tvDescr.setText(getString(R.string.cashback_history));
        if (isGroup) {
            tvTitle.setText(getString(R.string.customer_operations_group));
        } else {
            tvTitle.setText(LangStringRealm.getString(merchantRealm.getName()));
        }
        refreshTitle();
    }

    @Override
    protected int getLayoutListItem() {
        return R.layout.list_item_customer_operation;
    }

    @Override
    public String getTitle() {
        // Returns empty text; the shown title comes from the custom view set in onViewCreated.
        return "";
    }

    @Override
    protected boolean hasBottomMenu() {
        return false;
    }
}
