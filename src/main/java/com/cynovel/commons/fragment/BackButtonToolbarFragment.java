/*
 * Fragment whose toolbar, once installed as the action bar by its parent class, shows the up
 * arrow, which BaseFragment routes to the controller's doBack.
 */
package com.cynovel.commons.fragment;

import android.os.Bundle;
import android.view.View;

public abstract class BackButtonToolbarFragment extends ToolbarFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (toolbar != null) {
            getMainController().getAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean isNavigationBarEnabled() {
        return true;
    }
}
