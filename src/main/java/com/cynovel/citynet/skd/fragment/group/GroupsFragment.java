/*
 * Lists every group stored in Realm, most recently updated first, and lets the current merchant,
 * found by Storage's merchant id, join a group or leave its group. Each row's button is tagged
 * with its group id, and one shared listener reads that tag to decide what to do. A row with the
 * id "id_none_group" is shown with the "none" label and removes the merchant from its current
 * group. A check mark shows the merchant's current group, or the none row when the merchant has no
 * group. Membership changes first go to the server through AddRemoveMerchantGroupCommand, then
 * through MerchantsManager, and only after that does the screen hide progress and go back.
 */
package com.cynovel.citynet.skd.fragment.group;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.AddRemoveMerchantGroupCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

public class GroupsFragment extends BackButtonToolbarFragment {

    private RecyclerView list;
    private Adapter adapter;
    /**
     * Set in onViewCreated; the click listener and every bind read it, so they depend on the view
     * having been created.
     */
    private MerchantRealm merchantRealm = null;

    /**
     * Reads the group id from the clicked row's tag; clicks on a view without a String tag are
     * ignored.
     */
    private View.OnClickListener onGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.id);
            if (tag != null && tag instanceof String) {
                final String groupId = (String) tag;
                // "id_none_group" is the entry that removes the merchant from its group
                if (groupId.equals("id_none_group")) {
                    // A merchant with no group has nothing to remove, so the click just closes the
                    // screen.
                    if (merchantRealm.getGroup() == null) {
                        getMainController().doBack();
                    } else {
                        getMainController().showActivityProgress();
                        // Sends the remove request with the flag false and the merchant's current
                        // group id; the add path below passes true.
                        new AddRemoveMerchantGroupCommand(getMainController(), false, merchantRealm.getId(), merchantRealm.getGroup().getId()).execute(new ASyncServerResponseHandler<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                // Passing a null group id to the local update mirrors the removal
                                // on the server.
                                MerchantsManager.getInstance().addMerchantToGroup(merchantRealm.getId(), null, new OnDataRefreshedListener() {
                                    @Override
                                    public void onDataRefreshed(boolean error) {
                                        getMainController().hideActivityProgress();
                                        getMainController().doBack();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable error, int code) {
                                getMainController().hideActivityProgress();
                                getMainController().showError(null, Tools.getCommonErrorString(code));
                            }
                        }, false);
                    }
                } else {
                    // Choosing the group the merchant is already in sends no request and simply
                    // goes back.
                    if (merchantRealm.getGroup() != null && merchantRealm.getGroup().getId().equals(groupId)) {
                        getMainController().doBack();
                        return;
                    }
                    GroupRealm groupRealm = Storage.getInstance().getRealm().where(GroupRealm.class).equalTo("id", groupId).findFirst();
                    // Only groups whose userID equals the signed-in user's id can receive
                    // merchants. When the group is not found locally this check is skipped.
                    if (groupRealm != null && !groupRealm.getUserID().equals(ARSStorage.getInstance().getUser().id)) {
                        getMainController().showError(null, getString(R.string.permission_denied_add_to_group));
                        return;
                    }
                    // A group's currency is taken from its staff merchant. For example, a staff
                    // merchant in USD blocks a EUR merchant from moving into that group. The move
                    // is not checked when the group has no staff merchant or that merchant has no
                    // currency.
                    MerchantRealm staffMerchant = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("group.id", groupId).equalTo("isStaff", true).findFirst();
                    if (staffMerchant != null && staffMerchant.getMerchantCurrency() != null &&
                            !staffMerchant.getMerchantCurrency().equals(merchantRealm.getMerchantCurrency())) {
                        String txt = String.format(getString(R.string.merchant_cant_be_moved_to_group_currency), groupRealm.getName());
                        getMainController().showError(null, txt);
                        return;
                    }
                    getMainController().showActivityProgress();
                    // Sends the add request with the flag true and the chosen group id.
                    new AddRemoveMerchantGroupCommand(getMainController(), true, merchantRealm.getId(), groupId).execute(new ASyncServerResponseHandler<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            // Updates the local record with the new group id before closing the
                            // screen.
                            MerchantsManager.getInstance().addMerchantToGroup(merchantRealm.getId(), groupId, new OnDataRefreshedListener() {
                                @Override
                                public void onDataRefreshed(boolean error) {
                                    getMainController().hideActivityProgress();
                                    getMainController().doBack();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable error, int code) {
                            getMainController().hideActivityProgress();
                            getMainController().showError(null, Tools.getCommonErrorString(code));
                        }
                    }, false);
                }
            }
        }
    };

    /**
     * Footer button under the last row; it opens the same screen as the toolbar add action.
     */
    private View.OnClickListener onCreateGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // create group screen
            getMainController().showScreen(87, null);
        }
    };

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();

        // The query result is live, so groups added or changed elsewhere show up here without a
        // reload.
        adapter = new Adapter(
                Storage.getInstance().getRealm().where(GroupRealm.class).sort("whenUpdated", Sort.DESCENDING).findAll());
        list = (RecyclerView) v.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // A zero change duration makes rows redraw instantly, with no cross-fade, when Realm data
        // updates.
        list.getItemAnimator().setChangeDuration(0);
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item maps to 0, so it is handed to the superclass.
        switch (item != null ? item.getItemId() : 0) {
            case R.id.action_add:
                getMainController().showScreen(87, null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_toolbar, menu);
        // The shared add_toolbar menu is inflated and its add item is then explicitly made
        // visible.
        menu.findItem(R.id.action_add).setVisible(true);
    }

    @Override
    public String getTitle() {
        return getString(R.string.groups);
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_groups;
    }

    protected class Adapter extends RealmRecyclerViewAdapter<GroupRealm, ViewHolder> {

        public Adapter(OrderedRealmCollection<GroupRealm> data) {
            // The true argument enables auto-update, so the adapter refreshes itself whenever the
            // results change.
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(CommonsTools.inflate(R.layout.list_item_group, parent));
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            // Marks the final row. With 5 groups, position 4 gives 4 >= 4, so it is last. An empty
            // list binds no rows, so no footer or create button appears.
            boolean last = position >= getItemCount() - 1;
            vh.onBind(getItem(position), last);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private View button;
        private ImageView checker;
        private TextView tvName;
        private View footer;
        private View buttonCreateMerchant;

        public ViewHolder(View v) {
            super(v);
            button = v.findViewById(R.id.button);
            checker = (ImageView) v.findViewById(R.id.checker);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            footer = v.findViewById(R.id.footer);
            // Every row shares the one listener; the group id set at bind time tells rows apart.
            button.setOnClickListener(onGroupClickListener);

            buttonCreateMerchant = v.findViewById(R.id.button_create_merchant);
            buttonCreateMerchant.setOnClickListener(onCreateGroupListener);
        }

        public void onBind(GroupRealm data, boolean last) {
            footer.setVisibility(last ? View.VISIBLE : View.GONE);
            buttonCreateMerchant.setVisibility(last ? View.VISIBLE : View.GONE);
            // The tag is reset on each bind because recycled holders move between groups.
            button.setTag(R.id.id, data.getId());
            if (data.getId().equals("id_none_group")) {
                tvName.setText(getString(R.string.group_none));
            } else {
                tvName.setText(data.getName());
            }
            // With no current group, only the none row is checked; otherwise only the row whose id
            // equals the merchant's group id is checked.
            if (merchantRealm.getGroup() == null) {
                if (data.getId().equals("id_none_group")) {
                    checker.setVisibility(View.VISIBLE);
                } else {
                    checker.setVisibility(View.GONE);
                }
            } else {
                checker.setVisibility(merchantRealm.getGroup().getId().equals(data.getId()) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
