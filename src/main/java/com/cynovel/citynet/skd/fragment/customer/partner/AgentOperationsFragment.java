/*
 * Shows the agent commission operations of the current merchant, reusing the inherited operations
 * list with a fixed filter and no bottom menu. onViewCreated sets the merchant id and operation
 * type before the parent setup runs, and createAdapter queries Realm with that id, latest update
 * first.
 */
package com.cynovel.citynet.skd.fragment.customer.partner;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.fragment.customer.CustomerAllOperationsFragment;

import io.realm.Sort;

public class AgentOperationsFragment extends CustomerAllOperationsFragment {
    @Override
    protected void createAdapter() {
        // Matches operations whose session belongs to merchant id and whose type is
        // agent_commission, sorted by whenUpdated descending so the most recent changes come
        // first.
        adapter = new Adapter(Storage.getInstance().getRealm()
                .where(CustomerOperationRealm.class).equalTo("session.merchant.id", id).equalTo("type", "agent_commission")
                .sort("whenUpdated", Sort.DESCENDING).findAll());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These fields are assigned ahead of the parent setup so it starts with this merchant and
        // type; createAdapter filters on id.
        id = Storage.getInstance().getMerchantId();
        isGroup = false;
        type = "agent_commission";
        super.onViewCreated(view, savedInstanceState);
        refreshTitle();
    }

    @Override
    public String getTitle(){
        MerchantRealm merchant = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        return merchant == null ? "" : LangStringRealm.getString(merchant.getName());
    }

    @Override
    protected boolean hasBottomMenu(){
        return false;
    }

    @Override
    protected int getLayoutListItem() {
        return R.layout.list_item_customer_operation;

    }
}
