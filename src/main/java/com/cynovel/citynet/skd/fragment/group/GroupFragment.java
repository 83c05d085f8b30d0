/*
 * Shows the staff merchants of the group whose id is in Storage, newest first, from a live Realm
 * query, with swipe-to-refresh through MerchantsManager. If that group is not in Realm the view
 * leaves at once, and onResume opens another screen instead of building the list. An adapter
 * observer keeps the list and error layout in step with the row count. Adding a merchant from the
 * menu or a row is allowed only when the group is editable by the user, and the settings item is
 * shown on the same condition. Row buttons pass merchant ids in view tags to MerchantHelper for
 * opening and deleting.
 */
package com.cynovel.citynet.skd.fragment.group;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.ui.ViewHolderMerchantGroup;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

public class GroupFragment extends BackButtonToolbarFragment implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Request code matched in onRequestPermissionsResult.
   */
  private static final int CAMERA_PERMISSIONS = 14;
  private GroupRealm groupRealm = null;

  private RecyclerView list;
  private Adapter adapter;
  private SwipeRefreshLayout refresher;
  private View layoutError;
  private MenuItem menuSettings = null;

  @Override
  public void refresh() {

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Opens the creation screen directly, without the editable check or coupon reset that
    // createMerchant performs.
    view.findViewById(R.id.button_create_merchant).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getMainController().showScreen(73, null);
      }
    });

    groupRealm = Storage.getInstance().getRealm().where(GroupRealm.class)
        .equalTo("id", Storage.getInstance().getGroupId())
        .findFirst();

    // Returns before refresher, list and layoutError are assigned, so they stay null; the null
    // guard in updateEmptyState covers that.
    if (groupRealm == null) {
      getMainController().doBack();
      return;
    }

    refresher = (SwipeRefreshLayout) view.findViewById(R.id.refresher);
    if (refresher != null) {
      refresher.setOnRefreshListener(this);
    }

    layoutError = view.findViewById(R.id.layout_error);

    createAdapter();

    list = (RecyclerView) view.findViewById(R.id.list);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.getItemAnimator().setChangeDuration(0);
    list.setAdapter(adapter);

    refreshTitle();
  }

  private void createAdapter() {
    if (groupRealm == null) {
      getMainController().showScreen(68, null);
      return;
    }

    // Filtered by group id and isStaff, sorted by whenCreated descending, so the newest merchant
    // is row 0.
    adapter = new Adapter(Storage.getInstance().getRealm()
        .where(MerchantRealm.class)
        .equalTo("group.id", groupRealm.getId())
        .equalTo("isStaff", true)
        .sort("whenCreated", Sort.DESCENDING)
        .findAll());

    // Insert, remove and full change each re-run updateEmptyState; range-changed and moved keep
    // the base class's empty handlers.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        updateEmptyState();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        updateEmptyState();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        updateEmptyState();
      }
    });

  }

  @Override
  public void onResume() {
    super.onResume();

    if (groupRealm == null) {
      getMainController().showScreen(68, null);
      return;
    }

    // The adapter is built only when none exists, then attached to the list.
    if (adapter == null) {
      createAdapter();
      list.setAdapter(adapter);
    }

    updateEmptyState();
  }

  // The empty state is chosen here, on resume and whenever the adapter's data changes.
  private void updateEmptyState() {
    if (list == null || layoutError == null || adapter == null) {
      return;
    }
    // This adapter has no footer, so 0 means no staff merchants.
    if (adapter.getItemCount() == 0) {
      list.setVisibility(View.GONE);
      layoutError.setVisibility(View.VISIBLE);
    } else {
      list.setVisibility(View.VISIBLE);
      layoutError.setVisibility(View.GONE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case CAMERA_PERMISSIONS:
        // An empty result, as when the request is interrupted, falls through to the empty default
        // and does nothing; otherwise a single denial is enough to skip the scanner.
        if (grantResults.length > 0) {
          boolean allGranted = true;
          for (int r: grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
              allGranted = false;
              break;
            }
          }

          if (allGranted) {
            handleScannerClicked();
          }

          return;
        }
      default:
    }
  }

  private void handleScannerClicked() {
    // Re-checks the permission, so after a grant the scanner screen opens; without it the
    // request's result comes back to onRequestPermissionsResult.
    if (Tools.cameraPermissionsGranted()) {
      getMainController().showScreen(74, null);
    } else {
      requestPermissions(new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSIONS);
    }
  }

  private void checkMenu() {
    if (groupRealm != null) {
      if (menuSettings != null) {
        // Called from onCreateOptionsMenu once the item is found; does nothing until both the
        // group and the item exist.
        menuSettings.setVisible(groupRealm.isEditableByUser());
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item != null && item.getItemId() == R.id.action_settings) {
      getMainController().showScreen(93, null);
      return true;
    } else if (item != null && item.getItemId() == R.id.action_add) {
      createMerchant();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.group, menu);
    menuSettings = menu.findItem(R.id.action_settings);
    checkMenu();

    // Add stays visible for every group; the editable check happens in createMerchant instead.
    menu.findItem(R.id.action_add).setVisible(true);
  }

  private void createMerchant() {
    // Non-editable groups get an error instead of the creation screen.
    if (!groupRealm.isEditableByUser()) {
      getMainController().showError(null, getString(R.string.permission_denied_add_to_group));
      return;
    }

    // Clears any stored coupon bitmap before the creation screen opens.
    Storage.getInstance().setBitmapCoupon(null);
    getMainController().showScreen(73, null);
  }

  @Override
  public void onRefresh() {
    refresher.setRefreshing(true);
    // The spinner stops whatever isError says; rows change only through the live Realm query.
    MerchantsManager.getInstance().refreshGroup(getMainController(), groupRealm.getId(), new OnDataRefreshedListener() {
      @Override
      public void onDataRefreshed(boolean isError) {
        if (!isAdded()) return;
        refresher.setRefreshing(false);
      }
    });
  }

  @Override
  public String getTitle() {
    // Empty title when the group was not found.
    return groupRealm != null ? groupRealm.getName() : "";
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
    return R.layout.fragment_group;
  }

  protected class Adapter extends RealmRecyclerViewAdapter<MerchantRealm, ViewHolderMerchantGroup> {

    public Adapter(OrderedRealmCollection<MerchantRealm> list) {
      super(list, true);
    }

    @Override
    public ViewHolderMerchantGroup onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolderMerchantGroup(
          CommonsTools.inflate(R.layout.list_item_merchant, parent),
          onYoutubeListener,
          null,
          onMerchantClickListener,
          onCreateMerchantListener,
          onDeleteListener,
          null,
          onTopupListener,
          onShowMerchantListener
      );
    }

    @Override
    public void onBindViewHolder(ViewHolderMerchantGroup holder, int position) {
      // First and last flags come from position: with 3 rows, position 0 is first and position 2
      // (count - 1) is last.
      holder.onBind(getItem(position), null, null, null, position == 0, position >= getItemCount() - 1, true, null, false, false);
    }
  }

  private View.OnClickListener onDeleteListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tag holds the merchant id set by the view holder; anything else is ignored.
      Object o = v.getTag(R.id.id);
      if (o == null) {
        return;
      }

      if (o instanceof String) {
        String id = (String) o;
        Tools.log("ID: " + id);
        MerchantHelper.deleteMerchant(getMainController(), id);
      }
    }
  };

  private View.OnClickListener onMerchantClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Object tag = v.getTag(R.id.id);
      if (tag == null) {
        return;
      }

      if (tag instanceof String) {
        final String id = (String) tag;
        Tools.log("ID: " + id);
        // The click is ignored unless the merchant is still in Realm.
        MerchantRealm merchant = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", id).findFirst();
        if (merchant != null) {
          MerchantHelper.openMerchantPro(getMainController(), id);
        }
      }
    }
  };

  private View.OnClickListener onCreateMerchantListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      createMerchant();
    }
  };


  protected View.OnClickListener onYoutubeListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Opens a fixed playlist address in the activity.
      Tools.openUrl(getMainController().getAppCompatActivity(), "https://youtube.com/playlist?list=PLA5zkwytxn9kXijU--Cu7uMzr8OvUvP23");
    }
  };

  private View.OnClickListener onTopupListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The clicked view is passed as is; no tag is read here.
      MerchantHelper.openTopup(getMainController(), v);
    }
  };

  private View.OnClickListener onShowMerchantListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      MerchantHelper.openMerchantClub(getMainController(), v);
    }
  };
}
