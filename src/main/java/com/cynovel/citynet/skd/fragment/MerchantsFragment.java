/*
 * Shows the staff user's merchant groups and ungrouped merchants in one swipe-to-refresh list
 * backed by two Realm queries, with an empty state (error layout plus a switch) when the adapter
 * has no items. onViewCreated builds the adapter and views and must run before onResume, which
 * registers ListObserver, resets the stored merchant and group ids and starts loading, while
 * onPause unregisters the observer again. ListObserver and the load callback keep the list, the
 * empty layouts and the background colour in step with the adapter's item count. Row buttons share
 * click listeners that look up the tagged id as a merchant first, then as a group, and open
 * screens, dialogs or delete flows through the managers.
 */
package com.cynovel.citynet.skd.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.fragment.base.BottomMenuFragment;
import com.cynovel.citynet.skd.manager.GroupsManager;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.TransfersManager;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.ui.ViewHolderMerchantGroup;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.RealmCollectionsAdapter;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class MerchantsFragment extends BottomMenuFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView list;
    private View layoutMain;
    private View layoutError;
    private View layoutSwitch;
    protected RecyclerView.Adapter adapter;
    private SwitchCompat swPro;
    /**
     * Request code passed to requestPermissions in handleScannerClicked and matched again in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSIONS = 14;
    /**
     * Copied into Storage before the scanner screen opens; onResume clears the stored merchant id
     * only while this is null.
     */
    private String merchant_id = null;
    private OnScrollListener scrollListener;


    /**
     * Created in onViewCreated, registered on the adapter in onResume and unregistered in onPause,
     * so it only reacts while the fragment is resumed.
     */
    private ListObserver listObserver;

    /**
     * Passes two queries in this order: staff groups, newest update first, and staff merchants
     * with no group, newest first; the Adapter reads items from both through getItem.
     */
    protected void createAdapter() {
        List<OrderedRealmCollection> lists = new ArrayList<>();
        // The placeholder group with id "id_none_group", which onResume creates through
        // createNoneGroup, is excluded here so it never appears as a row.
        lists.add(Storage.getInstance().getRealm().where(GroupRealm.class).notEqualTo("id", "id_none_group").equalTo("isStaff", true).sort("whenUpdated", Sort.DESCENDING).findAll());
        lists.add(Storage.getInstance().getRealm().where(MerchantRealm.class).isNull("group").equalTo("isStaff", true).sort("whenCreated", Sort.DESCENDING).findAll());
        adapter = new Adapter(lists);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        layoutMain = root.findViewById(R.id.layout_main);

        listObserver = new ListObserver();

        // The preference is forced to true on every view creation to match the switch, which is
        // also set checked just below.
        Prefs.get().edit().putBoolean(Params.PREF_SHOW_PRO, true).commit();
        swPro = root.findViewById(R.id.sw_pro);
        swPro.setChecked(true);
        swPro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persisting first matters because setupButtons is called right after and may read
                // the new value.
                Prefs.get().edit().putBoolean(Params.PREF_SHOW_PRO, isChecked).commit();
                bottomMenu.setupButtons();
            }
        });

        root.findViewById(R.id.button_create_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMerchantGroup();
            }
        });


        refresher = root.findViewById(R.id.refresher);
        // The null check lets layouts without a refresher work; onRefresh itself dereferences
        // refresher, so it only runs when one was found.
        if (refresher != null) refresher.setOnRefreshListener(this);

        // The adapter must exist before setAdapter below and before onResume reads getItemCount.
        createAdapter();
        list = root.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        list.setAdapter(adapter);

        if (needToScrollListener()) {
            scrollListener = new OnScrollListener(list);
            list.addOnScrollListener(scrollListener);
        }

        merchant_id = null;

        layoutError = root.findViewById(R.id.layout_error);
        layoutSwitch = root.findViewById(R.id.layout_switch);

        // At this point the observer is not yet registered, so this notify only rebinds rows and
        // does not run ListObserver.onChanged.
        refresh();
    }

    private void createMerchantGroup() {
        // Opens a three-button chooser that leads to creating either a merchant or a group.
        new ThreeButtonsDialog().descr(getString(R.string.create_merchant_group)).positive(getString(R.string.merchant)).negative(getString(R.string.group)).listener(new ThreeButtonsDialog.ThreeButtonsListener() {
            @Override
            public void onButtonClicked(int id_dialog, int which_button) {
                // Button 1 clears the stored coupon bitmap before opening screen 73, so that
                // screen starts without a leftover image; button 2 opens screen 87; any other
                // value does nothing.
                switch (which_button) {
                    case 1: {
                        Storage.getInstance().setBitmapCoupon(null);
                        getMainController().showScreen(73, null);
                        break;
                    }
                    case 2: {
                        getMainController().showScreen(87, null);
                        break;
                    }
                }
            }
        }).show(this);
    }

    @Override
    public void refresh() {
        // Between onResume and onPause this also reaches ListObserver.onChanged, which picks the
        // list or the empty layout from the new item count.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatsCountersManager.getInstance().getSummaryCounter(getMainController());
        TransfersManager.getInstance().run();

        // The stored group id is always cleared here, and the merchant id only when this fragment
        // has none of its own to keep.
        if (merchant_id == null) Storage.getInstance().setMerchantId(null);
        Storage.getInstance().setGroupId(null);

        GroupsManager.getInstance().createNoneGroup();

        // With nothing cached yet, the empty layouts stay hidden and a progress indicator is
        // shown, so the error state is not flashed before the first load reports back.
        if (adapter.getItemCount() == 0) {
            layoutError.setVisibility(View.GONE);
            layoutSwitch.setVisibility(View.GONE);

            layoutMain.setBackgroundColor(Tools.getColor(R.color.bg_pro_merchant));
            getMainController().showActivityProgress();
        } else {

            list.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
            layoutSwitch.setVisibility(View.GONE);
        }

        // Registered only after the initial visibility is set, so the observer's toggling starts
        // from a consistent state.
        adapter.registerAdapterDataObserver(listObserver);


        GroupsManager.getInstance().refresh(getMainController(), null);
        MerchantsManager.getInstance().itemsLoadFirst(new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                // The callback may arrive after the fragment has been detached; touching views or
                // the controller then would act on a screen that is gone.
                if (!MerchantsFragment.this.isAdded()) return;
                getMainController().hideActivityProgress();
                // The error dialog appears only when the load failed and nothing is cached; a
                // failed load with cached rows still shows the list silently.
                if (adapter.getItemCount() == 0) {
                    if (error)
                        getMainController().showError(null, Tools.getString(R.string.error_general));
                    layoutError.setVisibility(View.VISIBLE);
                    layoutSwitch.setVisibility(View.VISIBLE);
                    layoutMain.setBackgroundColor(Tools.getColor(R.color.background_common));
                    list.setVisibility(View.GONE);
                } else {
                    layoutError.setVisibility(View.GONE);
                    layoutSwitch.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    layoutMain.setBackgroundColor(Tools.getColor(R.color.bg_pro_merchant));
                }
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.unregisterAdapterDataObserver(listObserver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSIONS: {
                // An empty results array means the request was interrupted, so nothing happens;
                // otherwise every result must be PERMISSION_GRANTED before the scanner flow is
                // retried.
                if (grantResults.length > 0) {
                    boolean granted = true;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                    if (granted) {
                        handleScannerClicked();
                    }
                }
                return;
            }
        }
    }

    private void handleScannerClicked() {
        // When the permission is missing the request goes out and onRequestPermissionsResult calls
        // this method again after the user grants it.
        if (Tools.cameraPermissionsGranted()) {
            Storage.getInstance().setMerchantId(merchant_id);
            getMainController().showScreen(74, null);
        } else {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            requestPermissions(permissions, CAMERA_PERMISSIONS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == R.id.action_add) {
            createMerchantGroup();
            return true;
        }
        if (menuItem != null && menuItem.getItemId() == R.id.action_invite) {
            // onInviteListener ignores its view argument, so passing null is enough here.
            onInviteListener.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.catalog_toolbar, menu);
        // action_add is made visible here, since the shared catalog_toolbar menu is inflated for
        // this screen.
        menu.findItem(R.id.action_add).setVisible(true);
    }

    @Override
    public String getTitle() {
        return getString(R.string.pro_my_merchants);
    }

    /**
     * Switches between the list and the empty layouts (error layout, switch and a plain
     * background) from the adapter's item count after each change notification.
     */
    private class ListObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            if (adapter.getItemCount() == 0) {
                list.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                layoutSwitch.setVisibility(View.VISIBLE);
                layoutMain.setBackgroundColor(Tools.getColor(R.color.background_common));
            } else {
                list.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                layoutSwitch.setVisibility(View.GONE);
                layoutMain.setBackgroundColor(Tools.getColor(R.color.bg_pro_merchant));
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Changes to existing rows cannot alter the item count, so these callbacks only log.
            Tools.log("ListObserver onItemRangeChanged");

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            Tools.log("ListObserver onItemRangeChanged");
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inserts can only turn an empty list into a non-empty one, so the layouts are
            // switched only when the list is currently hidden.
            if (list.getVisibility() == View.GONE) {
                list.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                layoutSwitch.setVisibility(View.GONE);
                layoutMain.setBackgroundColor(Tools.getColor(R.color.bg_pro_merchant));
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            Tools.log("ListObserver onItemRangeMoved");
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            Tools.log("ListObserver onItemRangeRemoved");
            // Removals can only empty the list, so only the switch to the empty layout is handled
            // here.
            if (adapter.getItemCount() == 0) {
                Tools.log("ListObserver list.setVisibility(View.GONE);");
                list.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                layoutSwitch.setVisibility(View.VISIBLE);
                layoutMain.setBackgroundColor(Tools.getColor(R.color.background_common));
            }


        }
    }

    @Override
    protected int getActiveMenuButton() {
        return 1;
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
        return R.layout.fragment_main;
    }

    /**
     * Subclasses may return false to skip attaching the scroll listener in onViewCreated.
     */
    protected boolean needToScrollListener() {
        return true;
    }


    /**
     * Mixes GroupRealm and MerchantRealm items from the two collections handed to the constructor
     * and picks a row layout per item class.
     */
    protected class Adapter extends RealmCollectionsAdapter<ViewHolderMerchantGroup> {
        private static final int TYPE_MERCHANT = 0;
        private static final int TYPE_GROUP = 1;

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            // Any item that is not a GroupRealm is treated as a merchant row.
            if (object instanceof GroupRealm) {
                return TYPE_GROUP;
            } else {
                return TYPE_MERCHANT;
            }
        }

        public Adapter(List<OrderedRealmCollection> collection) {
            super(collection);
        }

        @Override
        public ViewHolderMerchantGroup onCreateViewHolder(ViewGroup parent, int type) {
            int layout;
            if (type == TYPE_GROUP) {
                layout = R.layout.list_item_merchant_group;
            } else {
                layout = R.layout.list_item_merchant;
            }
            // Every holder gets the same set of shared listeners whatever its type; the null slot
            // is a listener this screen does not supply.
            return new ViewHolderMerchantGroup(CommonsTools.inflate(layout, parent),
                    onYoutubeListener, onInviteListener, onMerchantClickListener, onCreateMerchantListener,
                    onDeleteListener, null, onTopupListener, onShowMerchantListener);
        }

        @Override
        public void onBindViewHolder(ViewHolderMerchantGroup view, int position) {
            Object object = getItem(position);
            // With 5 items, position 4 gives 4 >= 4, so only the final row is marked last;
            // together with position == 0 this lets the holder style the first and last rows.
            boolean last = position >= getItemCount() - 1;
            // Items that are neither a merchant nor a group are left unbound.
            if (object instanceof MerchantRealm) {
                view.onBind((MerchantRealm) object, null, null, null, position == 0, last, true, null, false, false);
            }
            if (object instanceof GroupRealm) {
                view.onBind(null, (GroupRealm) object, null, null, position == 0, last, true, null, false, false);
            }
        }


    }



    protected View.OnClickListener onMerchantClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's id is stored as a tag under R.id.id; any non-String tag is ignored.
            Object object = v.getTag(R.id.id);
            if (object != null && object instanceof String) {
                String id = (String) object;
                Tools.log("ID: " + id);
                // Merchants are checked before groups, so an id found in both tables opens the
                // merchant; an id in neither does nothing.
                MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", id).findFirst();
                if (merchantRealm != null) {
                    MerchantHelper.openMerchantPro(getMainController(), id);
                    return;
                }

                GroupRealm groupRealm = Storage.getInstance().getRealm().where(GroupRealm.class).equalTo("id", id).findFirst();
                if (groupRealm != null) {
                    // The group id is stored before screen 88 opens; onResume clears it again when
                    // this list comes back.
                    Storage.getInstance().setGroupId(groupRealm.getId());
                    getMainController().showScreen(88, null);
                    return;
                }
            }
        }
    };

    protected View.OnClickListener onDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.id);
            if (object != null && object instanceof String) {
                String id = (String) object;
                Tools.log("ID: " + id);
                MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", id).findFirst();
                if (merchantRealm != null) {
                    MerchantHelper.deleteMerchant(getMainController(), merchantRealm.getId());
                    return;
                }

                GroupRealm groupRealm = Storage.getInstance().getRealm().where(GroupRealm.class).equalTo("id", id).findFirst();
                if (groupRealm != null) {
                    // A group the user cannot edit is not deleted outright but handled by
                    // deleteNoneAdminGroup, which removes the user's own merchants and then leaves
                    // it.
                    if (!groupRealm.isEditableByUser()) {
                        deleteNoneAdminGroup(groupRealm.getId());
                        return;
                    }
                    new YesNoDialog().descr(getString(R.string.dialog_delete_group)).listener(new YesNoDialog.YesNoDialogListener() {
                        @Override
                        public void onButtonClicked(int id_dialog, boolean is_yes) {
                            if (is_yes)
                                GroupsManager.getInstance().deleteGroup(getMainController(), id, false, new OnDataRefreshedListener() {
                                    @Override
                                    public void onDataRefreshed(boolean error) {
                                    }
                                });
                        }
                    }).show(MerchantsFragment.this);
                }
            }
        }
    };
    /**
     * Works through the group one editable merchant at a time: each confirmed deletion calls this
     * method again with the same id, and once no editable merchant is left the user is asked to
     * leave the group instead.
     */
    protected void deleteNoneAdminGroup(String id) {
        // Only merchants marked editableByUser are offered for deletion; others in the group are
        // left for the leave step.
        MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("group.id", id).equalTo("editableByUser", true).findFirst();
        if (merchantRealm != null) {
            new YesNoDialog().descr(String.format(getString(R.string.dialog_merchant_delete), LangStringRealm.getString(merchantRealm.getName()))).listener(new YesNoDialog.YesNoDialogListener() {
                @Override
                public void onButtonClicked(int id_dialog, boolean is_yes) {
                    if (is_yes)
                        MerchantsManager.getInstance().deleteMerchant(getMainController(), merchantRealm.getId(), new OnDataRefreshedListener() {
                            @Override
                            public void onDataRefreshed(boolean error) {
                                // A failed deletion or a detached fragment ends the chain, so the
                                // user is not asked about the next merchant or about leaving.
                                if (!error && MerchantsFragment.this.isAdded()) deleteNoneAdminGroup(id);
                            }
                        });
                }
            }).positive(getString(R.string.common_words_delete)).negative(getString(R.string.common_words_cancel)).show(this);
        } else {
            GroupRealm groupRealm = Storage.getInstance().getRealm().where(GroupRealm.class).equalTo("id", id).findFirst();
            // The group may already be gone locally, for example after a refresh, in which case
            // there is nothing to leave.
            if (groupRealm == null) return;
            String mess = String.format(getString(R.string.dialog_leave_merchant), groupRealm.getName());
            new YesNoDialog().descr(mess).listener(new YesNoDialog.YesNoDialogListener() {
                @Override
                public void onButtonClicked(int id_dialog, boolean is_yes) {
                    if (is_yes)
                        GroupsManager.getInstance().deleteGroup(getMainController(), id, true, new OnDataRefreshedListener() {
                            @Override
                            public void onDataRefreshed(boolean error) {
                            }
                        });
                }
            }).show(this);
        }
    }

    /**
     * Stays null when the layout has no refresher; see onViewCreated.
     */
    private SwipeRefreshLayout  refresher;

    @Override
    public void onRefresh() {
        // The spinner is set on explicitly so it also shows when this is called outside a swipe
        // gesture.
        refresher.setRefreshing(true);
        // The group refresh passes no controller or callback, so only the merchant refresh decides
        // when the spinner stops.
        GroupsManager.getInstance().refresh(null,null);
        MerchantsManager.getInstance().refresh(new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                // The spinner stops whether or not the refresh failed; the list itself updates
                // through the adapter.
                refresher.setRefreshing(false);
            }
        });
    }

    protected View.OnClickListener onYoutubeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens an external playlist through the activity, using the controller's activity as
            // context.
            Tools.openUrl(getMainController().getAppCompatActivity(), "https://youtube.com/playlist?list=PLexamplePlaylistId");
        }
    };
    protected View.OnClickListener onInviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getMainController().showScreen(116, null);
        }
    };
    protected View.OnClickListener onCreateMerchantListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            createMerchantGroup();
        }
    };


    /**
     * Passes the clicked view to MerchantHelper, which gets what it needs for the top-up screen
     * from that view.
     */
    private View.OnClickListener onTopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MerchantHelper.openTopup(getMainController(), v);
        }
    };

    private View.OnClickListener onShowMerchantListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MerchantHelper.openMerchantClub(getMainController(), v);
        }
    };

    /**
     * Holds a position helper for the list; both callbacks only forward to the base class.
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        OnScrollListener(RecyclerView list) {
            positionHelper = RecyclerViewPositionHelper.createHelper(list);
        }

        /**
         * This field initializer runs before the constructor body, so the helper assigned in the
         * constructor is not overwritten by null.
         */
        RecyclerViewPositionHelper positionHelper = null;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
