/*
 * Lists the users attached to the current group, read live from Realm by the stored group id, with
 * a trailing button row for adding an admin. onResume registers a scroll observer and asks
 * GroupUsersManager to reload admins from the server. The Realm-backed adapter updates itself, so
 * the callback only switches between the list and the error layout. Deleting asks for
 * confirmation, removes the admin on the server with AddRemoveGroupAdminCommand, then deletes the
 * local row through GroupUsersManager. The toolbar add action and the footer button both open the
 * same add-admin screen.
 */
package com.cynovel.citynet.skd.fragment.group;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.GroupUserRealm;
import com.cynovel.citynet.skd.data.model.realm.UserRealm;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.GroupUsersManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.AddRemoveGroupAdminCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class GroupAdminsFragment extends BackButtonToolbarFragment {

  private Adapter adapter;
  private ListObserver listObserver;
  private RecyclerView list;
  private View layoutError;
  /**
   * Row buttons carry the GroupUserRealm id in their R.id.id tag, set in onBind; a missing or
   * non-String tag, or a row no longer in Realm, is ignored.
   */
  private View.OnClickListener listenerDelete = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Object o = v.getTag(R.id.id);
      if (o == null) {
        return;
      }

      if (o instanceof String) {
        final String id = (String) o;
        GroupUserRealm groupUserRealm =
            Storage.getInstance().getRealm().where(GroupUserRealm.class).equalTo("id", id).findFirst();
        if (groupUserRealm != null) {
          // the current user cannot remove himself
          if (groupUserRealm.getUserID().equals(ARSStorage.getInstance().getUser().id)) {
            return;
          }

          // The server call needs the user id, while the local delete in onSuccess uses the row id
          // captured above.
          final String ars_id = groupUserRealm.getUserID();
          new YesNoDialog()
              .descr(getString(R.string.staff_admin_group_delete_confirm))
              .listener(new YesNoDialog.YesNoDialogListener() {
                @Override
                public void onButtonClicked(int button, boolean yes) {
                  if (yes) {
                    getMainController().showActivityProgress();
                    AddRemoveGroupAdminCommand command =
                        new AddRemoveGroupAdminCommand(getMainController(), Storage.getInstance().getGroupId(), ars_id, false);
                    command.execute(new ASyncServerResponseHandler<Void>() {
                      @Override
                      public void onSuccess(Void data) {
                        // The Realm row is removed only after the server accepts; progress is
                        // hidden when the local delete reports back, whatever isError says.
                        GroupUsersManager.getInstance().deleteAdminFromGroup(id, new OnDataRefreshedListener() {
                          @Override
                          public void onDataRefreshed(boolean isError) {
                            getMainController().hideActivityProgress();
                          }
                        });
                      }

                      @Override
                      public void onFailure(Throwable t, int e) {
                        getMainController().hideActivityProgress();
                        String msg = Tools.getCommonErrorString(e);
                        getMainController().showError(null, msg);
                      }
                    }, false);
                  }
                }
              }).show(GroupAdminsFragment.this);
        }
      }
    }
  };
  private View.OnClickListener addAdminListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      addAdmin();
    }
  };

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listObserver = new ListObserver();
    // Live results filtered by group id only; the adapter tracks this query for as long as the
    // view exists.
    adapter = new Adapter(Storage.getInstance().getRealm().where(GroupUserRealm.class)
        .equalTo("groupID", Storage.getInstance().getGroupId()).findAll());
    list = (RecyclerView) view.findViewById(R.id.list);
    list.setLayoutManager(new LinearLayoutManager(getContext()));

    // Change animations run in zero time, so rows updated in place by Realm redraw without
    // animating.
    list.getItemAnimator().setChangeDuration(0);
    list.setAdapter(adapter);

    layoutError = view.findViewById(R.id.layout_error);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the unregister in onPause, so the observer is attached only while resumed and
    // never twice.
    adapter.registerAdapterDataObserver(listObserver);

    // The count always includes the footer row, so 1 means no admin rows: two admins give 3.
    // Progress is shown only when empty; cached rows are shown at once.
    if (adapter.getItemCount() <= 1) {
      getMainController().showActivityProgress();
    } else {
      list.setVisibility(View.VISIBLE);
      layoutError.setVisibility(View.GONE);
    }

    GroupUsersManager.getInstance()
        .getGroupAdmins(getMainController(), Storage.getInstance().getGroupId(), new OnDataRefreshedListener() {
      @Override
      public void onDataRefreshed(boolean isError) {
            // The reload may finish after the fragment is detached; views and controller are left
            // alone then.
            if (!isAdded()) return;
        getMainController().hideActivityProgress();

        // An error is reported only when nothing can be shown; with cached rows a failed reload is
        // silent and the list stays visible.
        if (adapter.getItemCount() <= 1) {
          if (isError) {
            getMainController().showError(null, Tools.getString(R.string.error_general));
          }

          layoutError.setVisibility(View.VISIBLE);
          list.setVisibility(View.GONE);
        } else {
          layoutError.setVisibility(View.GONE);
          list.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    adapter.unregisterAdapterDataObserver(listObserver);
  }

  private void addAdmin() {
    // Shared by the toolbar add action and the footer button.
    getMainController().showScreen(112, null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item != null && item.getItemId() == R.id.action_add) {
      addAdmin();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.add_toolbar, menu);
  }

  @Override
  public String getTitle() {
    return getString(R.string.administrators);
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
    return R.layout.fragment_staff;
  }

  /**
   * Adds one footer position after the Realm rows; autoUpdate true makes it refresh from Realm
   * change notifications.
   */
  protected class Adapter extends RealmRecyclerViewAdapter<GroupUserRealm, ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;


    public Adapter(OrderedRealmCollection<GroupUserRealm> list) {
      super(list, true);
    }

    @Override
    public int getItemViewType(int position) {
      // With 2 admins, super count is 2: positions 0 and 1 are items and position 2 is the footer.
      if (position >= super.getItemCount()) {
        return TYPE_FOOTER;
      }
      return TYPE_ITEM;
    }

    // one extra row for the footer button
    @Override
    public int getItemCount() {
      return super.getItemCount() + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == TYPE_FOOTER) {
        return new ViewHolderFooter(CommonsTools.inflate(R.layout.layout_button_create_merchat, parent));
      }

      return new ViewHolderItem(CommonsTools.inflate(R.layout.list_item_staff, parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      // The footer has no backing row, so getItem is never called for it and its own onBind stays
      // empty.
      if (position >= super.getItemCount()) {
        return;
      }

      holder.onBind(getItem(position));
    }
  }

  private abstract class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void onBind(GroupUserRealm realm);
  }


  private class ViewHolderFooter extends ViewHolder {

    public ViewHolderFooter(View v) {
      super(v);
      v.findViewById(R.id.button_create_merchant).setOnClickListener(addAdminListener);
    }

    @Override
    public void onBind(GroupUserRealm realm) {

    }
  }

  private class ViewHolderItem extends ViewHolder {

    private CircleImageView image;
    private TextView tvName;
    private TextView tvDescr;
    private View buttonDelete;
    private View buttonMain;

    public ViewHolderItem(View v) {
      super(v);

      image = (CircleImageView) v.findViewById(R.id.image);
      tvName = (TextView) v.findViewById(R.id.tv_name);
      tvDescr = (TextView) v.findViewById(R.id.tv_descr);
      buttonDelete = v.findViewById(R.id.button_delete);
      buttonDelete.setOnClickListener(listenerDelete);
      buttonMain = v.findViewById(R.id.button_main);
    }

    @Override
    public void onBind(GroupUserRealm data) {
      // Both buttons get the row id, not the user id; listenerDelete reads it back from this tag.
      buttonDelete.setTag(R.id.id, data.getId());
      buttonMain.setTag(R.id.id, data.getId());

      UserRealm userRealm = data.getUser();

      String name = "";
      String descr = "";

      // A row without a linked user shows an empty name; when the user has a phone it is appended
      // on a second line.
      if (userRealm != null) {
        name = data.getUser().getName();
        if (data.getUser().getPhone() != null) {
          name += "\n" + Tools.getFormattedPhoneNumber(data.getUser().getPhone());
        }
      }

      tvName.setText(name);
      tvDescr.setText(data.isAdmin() ? getString(R.string.administrator) : descr);
      // The description text is set and then hidden, so only the name line is visible.
      tvDescr.setVisibility(View.GONE);

      // The avatar is looked up by user id, falling back to chat_avatar.
      Tools.loadAvatar(getContext(), data.getUserID(), image, R.drawable.chat_avatar);
    }
  }

  /**
   * Only insertions are handled; every other callback is empty.
   */
  private class ListObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public void onChanged() {

    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      // Counts are read after the insert and include the footer, so adding one row at the last
      // data position scrolls to the footer: 3 admins plus footer is 4, adding at position 3 gives
      // 5, 3 >= 3, scroll to 4.
      if (itemCount == 1 && positionStart >= adapter.getItemCount() - 2) {
        list.scrollToPosition(adapter.getItemCount() - 1);
      }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {

    }
  }
}
