// Stands in for Realm's Android adapters (io.realm:android-adapters, not served here): a
// RecyclerView adapter over an ordered Realm collection. With autoUpdate, while attached to a
// RecyclerView, it notifies the rows that the collection's change set names.
package io.realm;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean hasAutoUpdates;
    private final OrderedRealmCollectionChangeListener<OrderedRealmCollection<T>> listener;
    @Nullable
    private OrderedRealmCollection<T> adapterData;

    /**
     * This stub accepts any collection, unmanaged RealmLists included; the library's adapter
     * throws IllegalStateException for unmanaged data.
     */
    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
        this.listener = new OrderedRealmCollectionChangeListener<OrderedRealmCollection<T>>() {
            @Override
            public void onChange(OrderedRealmCollection<T> collection, OrderedCollectionChangeSet changeSet) {
                // No change set (a first load): everything is new.
                if (changeSet == null) {
                    notifyDataSetChanged();
                    return;
                }
                // Deletions from the end first, so the earlier ranges keep their positions.
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                for (int i = deletions.length - 1; i >= 0; i--) {
                    notifyItemRangeRemoved(deletions[i].startIndex, deletions[i].length);
                }
                for (OrderedCollectionChangeSet.Range range : changeSet.getInsertionRanges()) {
                    notifyItemRangeInserted(range.startIndex, range.length);
                }
                // Changed rows are always notified here; the library skips this step when built
                // with updateOnModification false, an option this stub lacks.
                for (OrderedCollectionChangeSet.Range range : changeSet.getChangeRanges()) {
                    notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) {
            addListener(adapterData);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) {
            removeListener(adapterData);
        }
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    /** Null when the data is missing or no longer valid. */
    @Nullable
    public T getItem(int index) {
        return isDataValid() ? adapterData.get(index) : null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addListener(OrderedRealmCollection<T> data) {
        if (data instanceof RealmResults) {
            ((RealmResults) data).addChangeListener((OrderedRealmCollectionChangeListener) listener);
        } else if (data instanceof RealmList) {
            ((RealmList) data).addChangeListener((OrderedRealmCollectionChangeListener) listener);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void removeListener(OrderedRealmCollection<T> data) {
        if (data instanceof RealmResults) {
            ((RealmResults) data).removeChangeListener((OrderedRealmCollectionChangeListener) listener);
        } else if (data instanceof RealmList) {
            ((RealmList) data).removeChangeListener((OrderedRealmCollectionChangeListener) listener);
        }
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }
}
