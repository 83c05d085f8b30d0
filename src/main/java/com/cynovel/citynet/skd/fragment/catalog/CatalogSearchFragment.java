/*
 * Searches the catalog as the user types in the toolbar SearchView. Text of three or more
 * characters starts two server searches, one for categories and one for items. Categories are
 * filtered and held in memory by AdapterCategories. Items are written to Realm under the "SEARCH"
 * category, and a live Realm adapter shows them. Two busy flags block new searches and layout
 * updates until both searches have answered; refreshLayout then shows whichever lists have rows,
 * or a message. The search string is kept in Storage and restored when the menu is built, and
 * collapsing the search action goes back.
 */
package com.cynovel.citynet.skd.fragment.catalog;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.citynet.bms.network.commands.SearchCatalogCategoriesCommand;
import com.cynovel.citynet.bms.network.commands.SearchCatalogItemsCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.catalog.Catalog;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm;
import com.cynovel.citynet.skd.manager.catalog.CatalogManager;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.utils.AdultHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PriceTag;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CatalogSearchFragment extends CatalogBasketFragment implements SearchView.OnQueryTextListener
{
    private TextView                    textView;
    private SearchView searchView       = null;
    private MenuItem                    searchItem  = null;
    private RecyclerView                listItems       = null;
    private RecyclerView                listCategories  = null;
    private AdapterItems                adapterItems;
    private AdapterCategories           adapterCategories;

    /**
     * Holds the last query actually sent to the server. refreshLayout uses its length to choose
     * between the "empty" and "begin" messages; the initial "" gives the begin message.
     */
    private String                      text = "";

    /**
     * These two flags are set when a search request starts and cleared once its result is handled.
     * While either is set, onQueryTextChange sends no new query and refreshLayout does nothing.
     */
    private boolean                     isQueryCategoriesActive = false;
    private boolean                     isQueryItemsActive = false;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_catalog_search;
    }

    @Override
    protected boolean isShowCatalogIcon()
    {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        textView = (TextView)view.findViewById(R.id.text_view_title);

        listCategories = (RecyclerView)view.findViewById(R.id.listCategories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        listCategories.setLayoutManager(layoutManager);
        listCategories.getItemAnimator().setChangeDuration(0);
        adapterCategories = new AdapterCategories();
        listCategories.setAdapter(adapterCategories);

        listItems = (RecyclerView)view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        listItems.setLayoutManager(layoutManager);
        listItems.getItemAnimator().setChangeDuration(0);
        // This live query shows every CatalogItemRealm row whose category is "SEARCH". With
        // auto-update on (see AdapterItems), the list follows the transactions in searchItems and
        // clearSearchItems without any manual notify.
        adapterItems = new AdapterItems(Storage.getInstance().getRealm().where(CatalogItemRealm.class).equalTo("category", "SEARCH").findAll());
        listItems.setAdapter(adapterItems);
        // Nested scrolling is turned off so the item list scrolls together with the enclosing
        // NestedScrollView instead of on its own.
        listItems.setNestedScrollingEnabled(false);

        NestedScrollView scrollView = (NestedScrollView)view.findViewById(R.id.scroll);
        scrollView.setSmoothScrollingEnabled(true);

        showText(getString(R.string.catalog_search_begin));

        // initSearchView is called here and again from onCreateOptionsMenu; each part of it acts
        // only once searchItem or searchView has been set by the menu.
        initSearchView();

    }

    /**
     * Makes collapsing the search action go back, then puts the stored search string back into the
     * field. setQuery fires onQueryTextChange, so the restored text is searched again.
     */
    private void initSearchView()
    {
        if (searchItem != null)
        {

            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener()
            {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item)
                {
                    // Returning true lets the action view expand.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item)
                {
                    // Collapsing the search field closes this screen through doBack.
                    getMainController().doBack();
                    return true;
                }
            });
        }

        if (searchView == null)
            return;

        if (Storage.getInstance().getSearchString() != null)
            searchView.setQuery(Storage.getInstance().getSearchString(), true);
    }

    /**
     * Deletes every "SEARCH" row in a background transaction. It then calls the listener, which
     * may be null, with false on success or true on error.
     */
    private void clearSearchItems(final CatalogManager.CatalogListener catalogListener)
    {
        Storage.getInstance().getRealm().executeTransactionAsync(
                new Realm.Transaction()
                {
                    @Override
                    public void execute(Realm realm)
                    {
                        RealmResults<CatalogItemRealm> items = realm.where(CatalogItemRealm.class).equalTo("category", "SEARCH").findAll();
                        if (items != null)
                            items.deleteAllFromRealm();
                    }
                },
                new Realm.Transaction.OnSuccess()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (catalogListener != null)
                            catalogListener.onCatalogDataReceived(false);
                    }
                },
                new Realm.Transaction.OnError()
                {
                    @Override
                    public void onError(Throwable error)
                    {
                        if (catalogListener != null)
                            catalogListener.onCatalogDataReceived(true);
                    }
                });
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.catalog_search);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The search action is expanded at once, so the field opens ready for typing when the menu
        // is shown.
        inflater.inflate(R.menu.catalog_search_toolbar, menu);
        searchItem = menu.findItem(R.id.action_search);
        // Resetting first means a SearchView left over from an earlier menu is never reused if the
        // new item has no action view.
        searchView = null;
        if (searchItem != null)
        {
            searchView = (SearchView) searchItem.getActionView();
            searchItem.expandActionView();
        }
        if (searchView != null)
        {
            searchView.setOnQueryTextListener(this);
            // search_src_text is the id of the text field inside the appcompat SearchView; only
            // its text colour is changed.
            TextView textViewSearch = (TextView)searchView.findViewById(R.id.search_src_text);
            if (textViewSearch != null)
                textViewSearch.setTextColor(Tools.getColor(R.color.font_base));
        }

        initSearchView();
    }

    /**
     * Hides both result lists and shows the given message in their place.
     */
    private void showText(String text)
    {
        listItems.setVisibility(View.GONE);
        listCategories.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    @Override
    public boolean onQueryTextSubmit(String s)
    {
        // Returning false leaves submit handling to the SearchView's default behaviour; searching
        // is driven only by text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // The callback can arrive while the fragment is not attached, and getString below needs a
        // context.
        if (!isAdded())
            return false;

        // The text is stored before the length check, so even a short string is restored the next
        // time the menu is built.
        Storage.getInstance().setSearchString(newText);

        // For example, "mi" shows the begin message, while "mil" starts both searches if neither
        // is already running.
        if (newText != null && newText.length() >= 3)
        {
            // Text typed while a search is still running is stored but not sent. The results shown
            // then belong to the earlier query.
            if (!isQueryCategoriesActive && !isQueryItemsActive)
            {
                // The query is saved before the requests start, so refreshLayout tests the length
                // of the query being answered.
                text = newText;
                searchCategories(text);
                searchItems(text);
            }
        }
        else
            showText(getString(R.string.catalog_search_begin));

        return false;
    }

    /**
     * Marks the item search busy and asks the server for items matching the text in the current
     * shop. Every outcome rewrites or clears the "SEARCH" rows, and in each Realm callback it
     * clears the flag and calls refreshLayout.
     */
    private void searchItems(String text)
    {
        isQueryItemsActive = true;
        SearchCatalogItemsCommand command = new SearchCatalogItemsCommand(getMainController(), Storage.getInstance().getShopId(), text);
        command.execute(new ASyncServerResponseHandler<List<CatalogItem>>()
        {
            @Override
            public void onSuccess(final List<CatalogItem>catalogItems)
            {
                // A non-empty result replaces the old rows in a single transaction; a null or
                // empty result, like a failure, just clears them.
                if (catalogItems != null && catalogItems.size() > 0)
                {
                    Storage.getInstance().getRealm().executeTransactionAsync(
                            new Realm.Transaction()
                            {
                                @Override
                                public void execute(Realm realm)
                                {
                                    // Old rows are deleted in the same transaction as the inserts,
                                    // so the live adapter sees one change from the old results to
                                    // the new.
                                    RealmResults<CatalogItemRealm> items = realm.where(CatalogItemRealm.class).equalTo("category", "SEARCH").findAll();
                                    if (items != null)
                                        items.deleteAllFromRealm();
                                    CatalogItemRealm itemRealm;
                                    for (CatalogItem item: catalogItems)
                                    {
                                        // Items rejected by needToAddByExise are never stored, so
                                        // they do not appear in the list.
                                        if (AdultHelper.needToAddByExise(item.item.product.excise))
                                        {
                                            itemRealm = CatalogItemRealm.build(item, "SEARCH");
                                            realm.copyToRealmOrUpdate(itemRealm);
                                        }
                                    }
                                }
                            },
                            new Realm.Transaction.OnSuccess()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    // The flag is cleared only in the transaction callbacks, after
                                    // the write has finished, so refreshLayout counts the new
                                    // rows.
                                    isQueryItemsActive = false;
                                    refreshLayout();
                                }
                            },
                            new Realm.Transaction.OnError()
                            {
                                @Override
                                public void onError(Throwable error)
                                {
                                    isQueryItemsActive = false;
                                    refreshLayout();
                                }
                            });
                }
                else
                {
                    clearSearchItems(new CatalogManager.CatalogListener()
                    {
                        @Override
                        public void onCatalogDataReceived(boolean hasError)
                        {
                            isQueryItemsActive = false;
                            refreshLayout();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode)
            {
                clearSearchItems(new CatalogManager.CatalogListener()
                {
                    @Override
                    public void onCatalogDataReceived(boolean hasError)
                    {
                        isQueryItemsActive = false;
                        refreshLayout();
                    }
                });
            }
        }, false);
    }

    /**
     * Does nothing until the fragment is attached and both searches have finished, so whichever
     * search answers second draws the final layout. With no rows in either adapter, it shows the
     * "empty" message if the query had at least three characters, and the begin message otherwise.
     * For example, "xyz" with no matches shows "empty". Otherwise the message is hidden and each
     * list is shown only if it has rows.
     */
    private void refreshLayout()
    {
        if (isAdded() && !isQueryCategoriesActive && !isQueryItemsActive)
        {
            boolean isEmpty = !(adapterCategories.getItemCount() > 0);
            if (isEmpty)
                isEmpty = !(adapterItems.getItemCount() > 0);
            if (isEmpty)
            {
                if (text.length() >= 3)
                    showText(getString(R.string.catalog_search_empty));
                else
                    showText(getString(R.string.catalog_search_begin));
            }
            else
            {
                textView.setVisibility(View.GONE);
                listCategories.setVisibility(adapterCategories.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                listItems.setVisibility(adapterItems.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Marks the category search busy and asks the server for categories matching the text. Success
     * or failure both replace the adapter's list, clear the flag and call refreshLayout.
     */
    private void searchCategories(String text)
    {
        isQueryCategoriesActive = true;
        SearchCatalogCategoriesCommand command =new SearchCatalogCategoriesCommand(getMainController(), Storage.getInstance().getShopId(), text);
        command.execute(new ASyncServerResponseHandler< List<CatalogCategory> >()
        {
            @Override
            public void onSuccess(List<CatalogCategory> items)
            {
                if (items != null && items.size() > 0)
                {
                    List<CatalogCategory> array = new ArrayList<>();
                    for (CatalogCategory category: items)
                    {
                        // Every returned category is added to the shared catalog before filtering,
                        // so listenerCategory can later find it by id.
                        Storage.getInstance().getCatalog().addCategory(category);
                        // Only categories that pass needToAddByExise and have whenDeleted equal to
                        // 0 are shown.
                        if (AdultHelper.needToAddByExise(category.category.excise) && category.whenDeleted == 0)
                            array.add(category);
                    }
                    adapterCategories.setItems(array);
                }
                else
                    adapterCategories.setItems(null);
                // AdapterCategories tracks no changes itself, so a full notify must follow each
                // setItems.
                adapterCategories.notifyDataSetChanged();

                isQueryCategoriesActive = false;
                refreshLayout();
            }

            @Override
            public void onFailure(Throwable error, int statusCode)
            {
                adapterCategories.setItems(null);
                adapterCategories.notifyDataSetChanged();

                isQueryCategoriesActive = false;
                refreshLayout();
            }
        }, false);
    }

    /**
     * Reads the item id that ViewHolderItem.onBind put in the tag and looks the row up in Realm.
     * If found, it calls AdultHelper.showScreen with the product's excise value, 131 and a bundle
     * holding that id.
     */
    private View.OnClickListener listenerItem = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Object tag = view.getTag(R.id.id);
            if (tag != null && tag instanceof String)
            {
                String id = (String)tag;
                Realm realm = Storage.getInstance().getRealm();
                CatalogItemRealm itemRealm = realm.where(CatalogItemRealm.class).equalTo("id", id).findFirst();
                if (itemRealm != null)
                    AdultHelper.showScreen(getMainController(), itemRealm.getProduct().getExcise(), 131, Args.createIdBundle(id));
            }
        }
    };

    /**
     * Reads the category id that ViewHolderCategory.onBind put in the tag and looks it up in the
     * catalog filled by searchCategories. A category with children leads to screen 129 with the
     * clicked id. A category without children leads to 130 with category.item.id instead.
     */
    private View.OnClickListener listenerCategory = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Object tag = view.getTag(R.id.id);
            if (tag != null && tag instanceof String)
            {
                String id = (String)tag;
                Catalog.ItemTree category = Storage.getInstance().getCatalog().getCategory(id);
                if (category != null)
                {
                    if (category.item.childrenAmount > 0)
                    {
                        Tools.log("click item " + category.item.category.name + " count " + category.item.childrenAmount);
                        AdultHelper.showScreen(getMainController(), category.item.category.excise, 129, Args.createIdPrevBundle(id, null));
                    }
                    else
                        AdultHelper.showScreen(getMainController(), category.item.category.excise, 130, Args.createIdPrevBundle(category.item.id, null));
                }
            }
        }
    };

    /**
     * A Realm-backed adapter created with auto-update on, so it refreshes itself when the query
     * passed to it changes.
     */
    protected class AdapterItems extends RealmRecyclerViewAdapter<CatalogItemRealm, ViewHolderItem>
    {
        public AdapterItems(OrderedRealmCollection<CatalogItemRealm> data)
        {
            super(data, true);
        }

        @Override
        public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolderItem(CommonsTools.inflate(R.layout.list_item_catalog_search_item, parent));
        }

        @Override
        public void onBindViewHolder(ViewHolderItem holder, int position)
        {
            holder.onBind(getItem(position));
        }
    }

    /**
     * Holds a plain list that can be replaced whole; null counts as zero rows. Callers must call
     * notifyDataSetChanged after setItems.
     */
    protected class AdapterCategories  extends RecyclerView.Adapter<ViewHolderCategory>
    {
        private List<CatalogCategory> items = null;

        public void setItems(List<CatalogCategory> items)
        {
            this.items = items;
        }

        @Override
        public ViewHolderCategory onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolderCategory(CommonsTools.inflate(R.layout.list_item_catalog_search_category, parent));
        }

        @Override
        public void onBindViewHolder(ViewHolderCategory holder, int position)
        {
            // The RecyclerView only binds positions below getItemCount, so items is not null here.
            holder.onBind(items.get(position));
        }

        @Override
        public int getItemCount()
        {
            return (items == null)? 0 : items.size();
        }
    }

    /**
     * The click listener is attached once, when the holder is created. onBind sets the id tag
     * again on every bind, so a recycled row opens the item it currently shows.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder
    {
        private TextView tvName;
        private PriceTag priceTag;
        private View buttonItem;
        private ImageView image;

        public ViewHolderItem(View itemView)
        {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.text_view_name);
            priceTag = (PriceTag) itemView.findViewById(R.id.price_tag);
            buttonItem = itemView.findViewById(R.id.button_item);
            buttonItem.setOnClickListener(listenerItem);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        public void onBind(CatalogItemRealm item)
        {
            buttonItem.setTag(R.id.id, item.getId());
            // The price, when the product allows it, is added to the name text, and the PriceTag
            // widget is always hidden.
            String text = item.getProduct().getName();
            if (item.getProduct().isShowPrice())
                text += " " + Tools.getSumISO4217(item.getProduct().getPrice(), null, true);
            tvName.setText(text);
            priceTag.setVisibility(View.GONE);
            // A non-empty icon is loaded with the current catalog type's small placeholder.
            // Otherwise the placeholder is set directly, which also replaces an image left over
            // from a recycled row.
            if (!CommonsTools.isStringEmpty(item.getProduct().getIcon()))
                Tools.loadSKDImage(getContext(), item.getProduct().getIcon(), image, CatalogTypesManager.getInstance().getCatalogType().resPlaceholderSmall);
            else
                image.setImageResource(CatalogTypesManager.getInstance().getCatalogType().resPlaceholderSmall);
        }
    }

    /**
     * Like ViewHolderItem: the click listener is attached once, and each bind sets the category id
     * tag, the name and the image.
     */
    private class ViewHolderCategory extends RecyclerView.ViewHolder
    {
        private TextView tvName;
        private View buttonCategory;
        private ImageView image;

        public ViewHolderCategory(View itemView)
        {
            super(itemView);
            buttonCategory  = itemView.findViewById(R.id.button_category);
            tvName = (TextView)itemView.findViewById(R.id.text_view_name);
            buttonCategory.setOnClickListener(listenerCategory);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        public void onBind(CatalogCategory item)
        {
            tvName.setText(item.category.name);
            buttonCategory.setTag(R.id.id, item.id);
            // Setting the placeholder when there is no icon also clears an image left over from a
            // recycled row.
            if (!CommonsTools.isStringEmpty(item.category.icon))
                Tools.loadSKDImage(getContext(), item.category.icon, image, R.drawable.placeholder_categories);
            else
                image.setImageResource(R.drawable.placeholder_categories);
        }
    }

    @Override
    public int getIdToolbar()
    {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone()
    {
        return R.id.action_done;
    }
}
