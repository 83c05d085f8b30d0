/*
 * A search box that reloads the customer merchant list as the user types, waiting for a pause in
 * the input. Each text change cancels and reposts a delayed task. When the task fires, it asks
 * CustomerManager for the first page using the current text and the sort from the SortData
 * callback. It then forwards the error flag to the listener given to init.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.manager.CustomerManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.commons.utils.CommonsTools;

public class CustomerMerchantsFilter extends LinearLayout {

    private EditText edFilter = null;
    private OnDataRefreshedListener listener = null;

    /**
     * Supplies the sort value each time a search runs, so the sort can change between searches.
     */
    public interface SortData {
        String getSort();
    }

    private SortData sortData = null;

    public CustomerMerchantsFilter(Context context) {
        super(context);
    }

    public CustomerMerchantsFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerMerchantsFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(OnDataRefreshedListener listener, SortData sortData) {
        this.listener = listener;
        this.sortData = sortData;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        edFilter = (EditText) findViewById(R.id.ed_filter);
        edFilter.addTextChangedListener(filterWatcher);
    }

    private TextWatcher filterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any search still waiting is cancelled and a new one is scheduled 500 ms out. Typing
            // a, b and c quickly therefore runs a single search for the final text, 500 ms after
            // the last keystroke.
            CommonsTools.handler().removeCallbacks(searcher);
            CommonsTools.handler().postDelayed(searcher, 500);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private Runnable searcher = new Runnable() {
        @Override
        public void run() {
            // sortData is dereferenced here, so init must be called before the first text change
            // schedules this search.
            CustomerManager.getInstance().itemsLoadFirst(getSearchString(), sortData.getSort(), new OnDataRefreshedListener() {
                @Override
                public void onDataRefreshed(boolean error) {
                    if (listener != null) {
                        listener.onDataRefreshed(error);
                    }
                }
            });
        }
    };

    /**
     * Setting the text also goes through the watcher, so this call schedules a search as well.
     */
    public void setSearchString(String searchString) {
        edFilter.setText(searchString);
    }

    public String getSearchString() {
        String searchString = edFilter.getText().toString();
        // When CommonsTools reports the text empty, null is returned, so the manager receives null
        // rather than an empty query.
        if (CommonsTools.isStringEmpty(searchString)) {
            searchString = null;
        }
        return searchString;
    }
}
