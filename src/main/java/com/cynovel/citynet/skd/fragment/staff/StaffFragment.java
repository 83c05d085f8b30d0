/*
 * Shows the current merchant's staff as a Realm-backed list, with one extra footer row that opens
 * the add-staff screen, and passes taps on a row or its delete button to StaffHelper.
 * onViewCreated builds the adapter from a live query of MerchantUserRealm rows for the stored
 * merchant id. It also reads the merchant's currency once, and each item holder then uses it for
 * sums and the cashback icon. onResume registers the list observer, asks MerchantUsersManager to
 * refresh the staff from the server and then shows either the list or the error layout; onPause
 * unregisters the observer, so the two calls stay paired. Because the adapter always adds the
 * footer, an item count of 1 means there are no staff rows.
 */
package com.cynovel.citynet.skd.fragment.staff;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm;
import com.cynovel.citynet.skd.manager.KeepAliveManager;
import com.cynovel.citynet.skd.manager.MerchantUsersManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class StaffFragment extends BackButtonToolbarFragment{

    private RecyclerView list;
    private View layoutError;

    /**
     * Shared with ListObserver, which reads its count to decide when to scroll.
     */
    private Adapter adapter;
    private ListObserver listObserver;

    /**
     * Merchant currency code, read once in onViewCreated and handed to every ViewHolderItem for
     * both the sum formatting and the choice of cashback icon.
     */
    private String currency;

    /**
     * Checks the back stack entry just below this fragment's own, at count minus 2: with 5 entries
     * it inspects index 3. If that entry is ContactsFragment or PhoneNumberFragment, it pops
     * several entries at once through doBack and returns false so the default single step back
     * does not also run. Otherwise it returns true.
     */
    @Override
    public boolean allowBackPressed() {

        FragmentManager fm = getMainController().getAppCompatActivity().getSupportFragmentManager();
        int index = fm.getBackStackEntryCount() - 2;
        Tools.log("doBack: index = " +index);
        final FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(index);
        Tools.log("doBack: entry, name = " + backEntry.getName() + ", id = " + backEntry.getId());

        // Entry names are compared with fully qualified class names, so this match only works when
        // those fragments were added to the back stack under their class names.
        if (backEntry.getName().equals(ContactsFragment.class.getName())) { // контакты
            getMainController().doBack(3);
            return false;
        }
        else if (backEntry.getName().equals(PhoneNumberFragment.class.getName())) { // ввод телефона
            getMainController().doBack(4);
            return false;
        }
        return true;
    }


    /**
     * Precondition: a MerchantRealm with the stored merchant id must already be in the local
     * Realm, because merchant is dereferenced without a null check.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        listObserver = new ListObserver();

        // findAll gives live results, and because the adapter is built with auto-update on, later
        // Realm writes for this merchant's staff redraw the list without another query.
        adapter = new Adapter(Storage.getInstance().getRealm()
                .where(MerchantUserRealm.class).equalTo("merchantID", Storage.getInstance().getMerchantId())
                .findAll());

        MerchantRealm merchant = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        currency = merchant.getMerchantCurrency();
        
        list = root.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Zero change and add durations make Realm-driven updates appear at once instead of
        // animating each refresh.
        list.getItemAnimator().setChangeDuration(0);
        list.getItemAnimator().setAddDuration(0);
        list.setAdapter(adapter);

        layoutError = root.findViewById(R.id.layout_error);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Initializes KeepAliveManager's current day before any rows bind, because
        // ViewHolderItem.onBind reads getCurrentDayStart from the same manager to decide on the
        // online dot.
        KeepAliveManager.getInstance().initCurrentDay();

        // A count of 1 is only the footer, so with no cached staff a blocking progress is shown
        // until the refresh answers; with cached rows the list is shown at once.
        if (adapter.getItemCount() == 1) {
            getMainController().showActivityProgress();
        }
        else {
            list.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
        }

        // Registered before the refresh starts, so rows inserted by that refresh reach
        // ListObserver's scroll logic.
        adapter.registerAdapterDataObserver(listObserver);

        MerchantUsersManager.getInstance().getMerchantUsers(getMainController(), Storage.getInstance().getMerchantId(), new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                // The callback can arrive after the fragment has been detached; in that case it
                // touches neither the views nor the controller.
                if (!isAdded()) return;
                getMainController().hideActivityProgress();
                // Decided after the refresh. If the list is still footer-only, the error layout
                // replaces the list, and the general error dialog is shown only when the refresh
                // reported an error. An empty but successful result shows the layout with no
                // dialog.
                if (adapter.getItemCount() == 1) {
                    if (error) {
                        getMainController().showError(null, Tools.getString(R.string.error_general));
                    }
                    layoutError.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
                else {
                    layoutError.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();

        // Must stay paired with the registration in onResume; RecyclerView throws if the same
        // observer is registered twice, which a second resume would otherwise do.
        adapter.unregisterAdapterDataObserver(listObserver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action opens the same screen as the footer button.
        if (item != null && item.getItemId() == R.id.action_add) {
            getMainController().showScreen(85, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_contacts, menu);
    }


    /**
     * One instance is shared by every row's delete button; StaffHelper finds the row through the
     * R.id.id tag that onBind sets on the clicked view.
     */
    private View.OnClickListener listenerDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StaffHelper.excludeUserFromCompany(getMainController(), v);
        }
    };

    /**
     * Shared by every row's main area; the row is identified only by the view tag, not by its
     * position.
     */
    private View.OnClickListener listenerUser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            StaffHelper.onStaffClicked(getMainController(), v);
        }
    };

    private View.OnClickListener addStaffListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getMainController().showScreen(85, null);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_staff;
    }


    @Override
    public String getTitle() {
        return getString(R.string.staff);
    }


    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }


    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }


    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }


    /**
     * Common base so one adapter can return both staff and footer holders; onBind receives the row
     * item, which the footer ignores.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View root) {
            super(root);
        }

        public abstract void onBind(MerchantUserRealm item);
    }


    /**
     * Static, so the currency, listeners and background colour reach it through the constructor
     * rather than from the fragment.
     */
    public static class ViewHolderItem extends ViewHolder {

        private CircleImageView image;
        private TextView tvName, tvDescr;
        private View buttonDelete, buttonMain;
        private View led;
        private TextView tvAccumulate, tvSpend;
        private ImageView imgAccumulateStat;

        private String currency;

        /**
         * Listeners, fonts, background and cashback icon are set once per holder here; onBind only
         * changes per-row content.
         */
        public ViewHolderItem(View itemView, String currency, View.OnClickListener listenerDelete, View.OnClickListener listenerMain, int idAdminBackground) {
            super(itemView);
            this.currency = currency;

            image = itemView.findViewById(R.id.image);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDescr = itemView.findViewById(R.id.tv_descr);

            buttonDelete = itemView.findViewById(R.id.button_delete);
            buttonDelete.setOnClickListener(listenerDelete);
            buttonMain = itemView.findViewById(R.id.button_main);
            buttonMain.setOnClickListener(listenerMain);
            buttonMain.setBackgroundColor(Tools.getColor(idAdminBackground));

            led = itemView.findViewById(R.id.led);

            imgAccumulateStat = itemView.findViewById(R.id.img_accumulate_stat);
            tvAccumulate = itemView.findViewById(R.id.tv_accumulate);
            tvSpend = itemView.findViewById(R.id.tv_spend);

            tvAccumulate.setTypeface(FontHelper.getInstance().getFontCupid());
            tvSpend.setTypeface(FontHelper.getInstance().getFontCupid());

            // Picks the icon once per holder. A null currency or "cupid" gives the cupid icon, and
            // "euro", "dollar" and "ruble" give their own icons. Any other value sets no image, so
            // the layout's own image stays.
            if(currency != null && !currency.equals("cupid")) {
                if (currency.equals("euro"))
                    imgAccumulateStat.setImageResource(R.drawable.ic_pro_cashback_eur);
                else if (currency.equals("dollar"))
                    imgAccumulateStat.setImageResource(R.drawable.ic_pro_cashback_usd);
                else if (currency.equals("ruble"))
                    imgAccumulateStat.setImageResource(R.drawable.ic_pro_cashback_rub);
            } else {
                imgAccumulateStat.setImageResource(R.drawable.ic_pro_cashback_cup);
            }
        }

        @Override
        public void onBind(MerchantUserRealm item) {

            // Both tags hold the MerchantUserRealm id, not the user id, because StaffHelper looks
            // rows up by the "id" field.
            buttonDelete.setTag(R.id.id, item.getId());
            buttonMain.setTag(R.id.id, item.getId());

            String name;
            if (item.getUser() != null) {
                name = item.getUser().getName();
                // For the signed-in user's own row, the bullet and "you" strings are appended
                // after the name.
                if (ARSStorage.getInstance().getUser().id.equals(item.getUserID())) {
                    name += " " + Tools.getString(R.string.bullet) + " " + Tools.getString(R.string.you);
                }
                tvName.setText(name);
            } else
                tvName.setText("");

            // Shows the sum formatted in the merchant currency, followed by the count in
            // parentheses; a count of 3 ends the text with " (3)".
            tvAccumulate.setText(Tools.getSumm(item.getAccumulateSum(), currency) + " (" + item.getAccumulateCnt() + ")");
            tvSpend.setText(Tools.getSumm(item.getSpendSum(), currency) + " (" + item.getSpendCnt() + ")");

            // The dot shows only when lastSeen is later than the start of the current day, so a
            // user last seen the day before has no dot.
            if (item.getLastSeen() > KeepAliveManager.getInstance().getCurrentDayStart()) {
                led.setVisibility(View.VISIBLE);
            } else led.setVisibility(View.GONE);

            String descr;

            // The assistant flag takes precedence, and the admin flag decides between
            // administrator and employee only for non-assistants.
            if (item.isAssistant()) {
                descr = Tools.getString(R.string.assistant);
            }
            else {
                descr = Tools.getString((item.getAdmin())? R.string.administrator: R.string.employee);
            }

            // A lastSeen of 0 is treated as never seen, so no date is appended.
            if (item.getLastSeen() > 0) {
                descr += " " + Tools.getString(R.string.bullet) + " " + TimeHelper.getDateForKeepAlive(item.getLastSeen());
            }

            tvDescr.setText(descr);

            Tools.loadAvatar(Tools.getSKDApplication(), item.getUserID(), image, R.drawable.chat_avatar);

        }
    }


    /**
     * Inner rather than static so it can use the fragment's addStaffListener.
     */
    private class ViewHolderFooter extends ViewHolder {

        public ViewHolderFooter(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.button_contacts).setOnClickListener(addStaffListener);
        }

        @Override
        public void onBind(MerchantUserRealm item) {

        }
    }


    /**
     * Puts one footer after all Realm rows. Positions 0 to n-1 are staff and position n is the
     * footer; with 3 staff the count is 4 and position 3 is the footer.
     */
    protected class Adapter extends RealmRecyclerViewAdapter<MerchantUserRealm, ViewHolder> {

        public static final int TYPE_ITEM = 0;
        public static final int TYPE_FOOTER = 1;

        public Adapter(OrderedRealmCollection<MerchantUserRealm> data) {
            super(data, true);
        }

        @Override
        public int getItemViewType(int position) {
            // super.getItemCount is the number of real Realm rows, so any position at or past it
            // is the footer.
            if (position >= super.getItemCount()) return TYPE_FOOTER;
            else return TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ViewHolderFooter(CommonsTools.inflate(R.layout.layout_button_contacts, parent));
            }
            else return new ViewHolderItem(CommonsTools.inflate(R.layout.list_item_staff, parent), currency, listenerDelete, listenerUser, R.color.background_common);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Returns early for the footer so getItem is never asked for a position beyond the
            // data.
            if (position >= super.getItemCount()) return;
            holder.onBind(getItem(position));
        }
    }


    private class ListObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            super.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            // Scrolls to the footer when a single row lands at or near the end. With 4 staff after
            // the insert the count is 5; an insert at position 3 passes 3 >= 5-2, so the list
            // scrolls to position 4.
            if (itemCount == 1 && positionStart >= adapter.getItemCount() - 2) {
                list.scrollToPosition(adapter.getItemCount()-1);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
        }
    }

}
