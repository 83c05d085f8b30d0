package com.cynovel.citynet.skd.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a newest-first feed showing its newest rows: when rows are inserted at the top, or a row
 * moves to the top, the list scrolls back to the top. By default only a list already at its top
 * follows, so a user reading further down is not moved; with always set it follows every time.
 */
public class FeedObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView list;
    private final boolean always;

    public FeedObserver(RecyclerView list) {
        this(list, false);
    }

    public FeedObserver(RecyclerView list, boolean always) {
        this.list = list;
        this.always = always;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (positionStart == 0) {
            scrollToTop();
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (toPosition == 0) {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        // Read before the new layout: whether the user was at the top when the change came.
        if (always || !list.canScrollVertically(-1)) {
            list.scrollToPosition(0);
        }
    }
}
