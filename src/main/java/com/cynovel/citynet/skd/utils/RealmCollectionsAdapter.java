/*
 * Shows several ordered Realm collections one after another as one RecyclerView list. Positions
 * are global: getItemCount sums the sizes, and getItem maps a position into the collection it
 * falls in. One change listener per collection is created up front in the same order as the
 * collections. Listeners are registered only while the adapter is attached, and any change
 * refreshes the whole list. Subclasses supply the view holders and binding.
 */
package com.cynovel.citynet.skd.utils;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmCollectionsAdapter<S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    /**
     * Listener i belongs to collection i, and addListeners and removeListeners rely on this
     * pairing.
     */
    private List<OrderedRealmCollection> collections;
    private List<OrderedRealmCollectionChangeListener> listeners;

    /**
     * The list is kept as given, not copied, and must not be null because its size is read at
     * once; adding or removing collections later breaks the listener pairing.
     */
    public RealmCollectionsAdapter(List<OrderedRealmCollection> collections) {
        this.collections = collections;
        createListeners();
    }

    private void createListeners() {
        listeners = new ArrayList<>(collections.size());
        for (final OrderedRealmCollection collection: collections) {
            // The listener logs the index of the changed collection and then refreshes everything;
            // the change set is not used for finer updates.
            OrderedRealmCollectionChangeListener listener = new OrderedRealmCollectionChangeListener() {
                @Override
                public void onChange(Object o, OrderedCollectionChangeSet orderedCollectionChangeSet) {
                    int i = 0;
                    for (OrderedRealmCollection c : collections) {
                        if (c == o) {
                            Tools.log("OrderedRealmCollectionChangeListener onChange = " + i);
                        }
                        i++;
                    }
                    notifyDataSetChanged();
                }
            };
            listeners.add(listener);
        }
    }

    /**
     * Adds collection sizes until the position falls inside one, then subtracts the sizes before
     * it. Example: sizes 3 and 5 with position 4 gives index 4 - 3 = 1 in the second collection.
     * Invalid data or a position past the total gives null.
     */
    public Object getItem(final int position) {
        if (!isDataValid()) {
            return null;
        }
        Object item = null;

        int count = 0;
        int maxCount = 0;
        for (OrderedRealmCollection collection: collections) {
            count += collection.size();

            int virtualPosition = position;
            if (position < count) {
                virtualPosition = position - maxCount;
                return collection.get(virtualPosition);
            }
            maxCount += collection.size();
        }
        return item;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Listeners are registered only when every collection is valid; detaching checks the same
        // condition, so a collection that became invalid meanwhile skips removal.
        if (isDataValid()) {
            addListeners();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (isDataValid()) {
            removeListeners();
        }
    }

    @Override
    public int getItemCount() {
        if (!isDataValid()) {
            return 0;
        }
        int count = 0;
        for (OrderedRealmCollection collection: collections) {
            count += collection.size();
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever items are inserted or removed
        // earlier in the list.
        return position;
    }

    /**
     * Only RealmResults and RealmList accept change listeners here; any other
     * OrderedRealmCollection throws IllegalArgumentException.
     */
    private void addListeners() {
        int i = 0;
        for (OrderedRealmCollection collection: collections) {
            OrderedRealmCollectionChangeListener listener = listeners.get(i);
            if (collection instanceof RealmResults) {
                ((RealmResults) collection).addChangeListener(listener);
            } else if (collection instanceof RealmList) {
                ((RealmList) collection).addChangeListener(listener);
            } else {
                throw new IllegalArgumentException("RealmCollection not supported: " + collection.getClass());
            }
            i++;
        }
    }

    private void removeListeners() {
        int i = 0;
        for (OrderedRealmCollection collection: collections) {
            OrderedRealmCollectionChangeListener listener = listeners.get(i);
            if (collection instanceof RealmResults) {
                ((RealmResults) collection).removeChangeListener(listener);
            } else if (collection instanceof RealmList) {
                ((RealmList) collection).removeChangeListener(listener);
            } else {
                throw new IllegalArgumentException("RealmCollection not supported: " + collection.getClass());
            }
            i++;
        }
    }

    /**
     * Data counts as invalid when the list is null or any collection is null or no longer valid,
     * for instance after its Realm was closed.
     */
    private boolean isDataValid() {
        if (collections == null) {
            return false;
        }
        for (OrderedRealmCollection collection: collections) {
            if (collection == null || !collection.isValid()) {
                return false;
            }
        }
        return true;
    }
}
