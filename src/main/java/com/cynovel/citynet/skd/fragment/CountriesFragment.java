/*
 * Lets the user pick a country from a searchable list and stores its ISO and dialing codes. When
 * the view is created, a master list is built once from the platform's ISO country codes, and the
 * adapter starts with the whole list. Each query change filters that list on a worker thread and
 * posts the result back to the main thread, where only the newest query's result is shown. A click
 * reads the row position tagged during binding, saves the chosen country in Storage and navigates
 * back.
 */
package com.cynovel.citynet.skd.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.ToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;
import java.util.Locale;

public class CountriesFragment extends ToolbarFragment implements SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * One row: value is the lowercase ISO code, name is the text shown, and lower is the
     * lowercased country name that searches match against.
     */
    public static class SelectItem {

        public String value;
        public String name;
        public String lower;

        public SelectItem(String value, String name, String lower) {
            super();
            this.value = value;
            this.name = name;
            this.lower = lower;
        }

    }

    private SearchView searchView = null;
    private MenuItem searchItem = null;

    private RecyclerView recyclerView = null;
    private Adapter adapter = null;
    private ArrayList<SelectItem> items = null;
    /**
     * Counts query changes so that a filter result can tell whether a newer query has replaced it.
     */
    private int filterGeneration = 0;

    @Override
    public String getTitle() {
        return getString(R.string.country);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        items = new ArrayList<>();
        // Countries for which Storage has no dialing code are left out, so the list can be shorter
        // than the platform's country list.
        for (String iso : Locale.getISOCountries()) {
            Locale l = new Locale("", iso);
            String dialing = Storage.getInstance().getDialingCode(iso.toLowerCase());
            if (dialing != null) {
                // For example, if the display name is Germany, the row shows the name followed by
                // the dialing code in parentheses, and searches match against "germany".
                SelectItem selectItem = new SelectItem(iso.toLowerCase(), l.getDisplayCountry() + " (" + dialing + ")", l.getDisplayCountry().toLowerCase());
                items.add(selectItem);
            }
        }
        recyclerView = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // A change duration of zero stops rows from animating each time the adapter is given a new
        // list.
        animator.setChangeDuration(0);
        adapter.setItems(getItems(null));
    }

    /**
     * A null or empty query returns the master list itself rather than a copy; any other query
     * returns a new list that keeps the master order. For example, "GER" becomes "ger" and keeps
     * every row whose name contains it, so Algeria and Nigeria match as well as Germany.
     */
    protected ArrayList<SelectItem> getItems(String query) {
        if (query == null || query.length()==0) {
            return items;
        }
        // names are stored lowercased, so match the query case-insensitively
        String lowerQuery = query.toLowerCase();
        ArrayList<SelectItem> fitems = new ArrayList<>();
        for (SelectItem i : items) {
            if (i.lower.contains(lowerQuery)) {
                fitems.add(i);
            }
        }
        return fitems;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_toolbar, menu);
        searchItem = menu.findItem(R.id.action_search);
        // Cleared first so that a menu without the search item leaves no view from an earlier menu
        // behind.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            if (BuildConfig.PRODUCT.equals(Product.CHECKOUT)) {
                // Only for this product does the search field stretch to the full toolbar width.
                searchView.setMaxWidth(Integer.MAX_VALUE);
            }
            searchView.setOnQueryTextListener(this);
            TextView searchEditText = searchView.findViewById(R.id.search_src_text);
            if (searchEditText != null) {
                searchEditText.setTextColor(Tools.getColor(R.color.font_base));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Typing "a" and then "ab" gives generations 1 and 2; when the result for "a" arrives, the
        // counter is already 2, so that result is dropped whichever thread finishes first.
        final int generation = ++filterGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SelectItem> items = getItems(newText);
                // The adapter is updated only on the main thread, through the shared handler.
                CommonsTools.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the fragment is detached, or that belong to an
                        // older query, are dropped.
                        if (!isAdded() || generation != filterGeneration) {
                            return;
                        }
                        adapter.setItems(items);
                    }
                });
            }
        }).start();
        return true;
    }

    @Override
    public void onClick(View view) {
        Tools.log("onItemClick");
        // The tag is the adapter position stored during binding, so it indexes whichever list the
        // adapter holds at that moment, filtered or not.
        Object vtagObject = view.getTag(R.id.position);
        if (vtagObject != null) {
            int position = ((Integer)vtagObject).intValue();
            SelectItem el = adapter.getItem(position);
            if (el != null) {
                // The dialing code is looked up again from the lowercase ISO code rather than
                // parsed out of the display name.
                Storage.getInstance().setDialing_code(Storage.getInstance().getDialingCode(el.value));
                Storage.getInstance().setIso_code(el.value);
                getMainController().doBack();
            }
        }
    }




    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle = null;
        public View button;
        private ImageView imgFlag;

        /**
         * Constructor
         * @param itemView item view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.text_view_title);
            button =itemView.findViewById(R.id.layout_main);
            imgFlag = itemView.findViewById(R.id.img_flag);
        }

    }

    /**
     * Holds whichever list it was last given, either the master list or a filtered copy, and binds
     * rows from it.
     */
    protected class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private ArrayList<SelectItem> items = null;

        public void setItems(ArrayList<SelectItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public SelectItem getItem(int position) {
            return items.get(position);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonsTools.inflate(R.layout.list_item_country, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SelectItem el = items.get(position);
            if (holder.button != null) {
                // Each bind tags the button with its position again, because recycled views move
                // to new positions.
                holder.button.setTag(R.id.position, position);
                holder.button.setOnClickListener(CountriesFragment.this);
            }
            holder.tvTitle.setText(el.name);
            // The drawable name comes from the ISO code, for example "flag_de"; getIdentifier
            // returns 0 when no such drawable exists, and then the image is not set.
            int i = getResources().getIdentifier("flag_"+el.value.toLowerCase(), "drawable", getMainController().getAppCompatActivity().getPackageName());
            if (i != 0) {
                holder.imgFlag.setImageResource(i);
            }

        }

        @Override
        public int getItemCount() {
            // Reports zero until the first list arrives, so the list can be laid out before
            // setItems runs.
            return (items == null) ? 0 : items.size();
        }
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
        return R.layout.fragment_countries;
    }

}
