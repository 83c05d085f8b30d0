/*
 * Scrolls a ScrollView so that a direct child of a container, found by its id, sits at the top
 * edge.
 */
package com.cynovel.citynet.skd.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class ScrollViewHelper {

    public static void scrollToView(ScrollView scrollView, int toId, int startChildIndex) {

        ViewGroup viewGroup;

        // Zero picks the scroll view's own content child; any other value is looked up as a view
        // id and must resolve to a ViewGroup.
        if (startChildIndex == 0) {
            viewGroup = (ViewGroup) scrollView.getChildAt(0);
        } else {
            viewGroup = (ViewGroup) scrollView.findViewById(startChildIndex);
        }
        Tools.log("scrollToView start");
        int count = viewGroup.getChildCount();
        for (int i=0; i<count; i++) {
            View v = viewGroup.getChildAt(i);
            // Only direct children are checked, and the first match wins; if none matches, nothing
            // scrolls.
            if (v.getId() == toId) {
                Tools.log("scrollToView top = " + v.getTop());
                scrollView.scrollTo(0, v.getTop());
                return;
            }
        }
        Tools.log("scrollToView end");
    }
}
