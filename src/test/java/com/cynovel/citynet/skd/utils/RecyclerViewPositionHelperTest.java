/*
 * Lays out a RecyclerView of ten 100 px rows in a 100×350 px box with 100 px of unclipped top
 * padding. It checks the first and last visible positions that RecyclerViewPositionHelper reports.
 * A row that shows only in part counts; a row lying wholly in the padding does not.
 */
package com.cynovel.citynet.skd.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewPositionHelperTest {

    /** Ten rows 100 px high. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Ten rows are taller than the list, so it can scroll by 150.
            return 10;
        }
    }

    @Test
    public void partlyShownRowsCountAndRowsInThePaddingDoNot() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        RecyclerViewPositionHelper helper = RecyclerViewPositionHelper.createHelper(list);
        // With no layout manager or adapter set yet, the answer is NO_POSITION (−1).
        assertEquals(RecyclerView.NO_POSITION, helper.findLastVisibleItemPosition());

        // 100 px of top padding drawn over, so rows scroll under it; 250 px of list below it
        list.setPadding(0, 100, 0, 0);
        list.setClipToPadding(false);
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new Rows());
        // An exact measure and layout place the rows without a window. Rows start below the
        // padding: row 0 at 100..200, row 1 at 200..300, row 2 at 300..400, so row 2 is cut at 350
        // and is the last.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 350);
        assertEquals(0, helper.findFirstVisibleItemPosition());
        assertEquals(2, helper.findLastVisibleItemPosition());

        // row 0 now lies in the padding (-50..50), row 1 shows from 50 to 150, row 3 from 250 to 350
        list.scrollBy(0, 150);
        assertEquals(1, helper.findFirstVisibleItemPosition());
        assertEquals(3, helper.findLastVisibleItemPosition());
    }
}
