/*
 * Adds a toolbar, found by getIdToolbar, that becomes the activity's action bar and shows
 * getTitle, plus a done item whose clicks go to onCheckerClicked. When resumed it starts or stops
 * the KeepAliveManager according to isKeepAliveEnabled, and it stops it on every pause.
 */
package com.cynovel.commons.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.cynovel.citynet.skd.manager.KeepAliveManager;
import com.cynovel.commons.utils.CommonsTools;

public abstract class ToolbarFragment extends BaseFragment {
    protected Toolbar toolbar = null;
    public abstract String getTitle();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(getIdToolbar());

        if (toolbar != null) {
            // This must happen before subclasses use getSupportActionBar, which
            // BackButtonToolbarFragment does right after calling super.
            getMainController().getAppCompatActivity().setSupportActionBar(toolbar);
            toolbar.setTitle(getTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isKeepAliveEnabled()){
            KeepAliveManager.getInstance().start();
        } else {
            KeepAliveManager.getInstance().stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        KeepAliveManager.getInstance().stop();
    }


    protected boolean isKeepAliveEnabled(){
        return false;
    }

    /**
     * Posted to the handler, so the change applies after the caller returns; the toolbar and the
     * done item are looked up only then, and a missing one skips the change.
     */
    protected void setCheckerEnable(final boolean state) {
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                if (toolbar == null) {
                    return;
                }
                Menu menu = toolbar.getMenu();
                if (menu != null) {
                    MenuItem item = menu.findItem(getIdActionDone());
                    if (item != null) {
                        item.setVisible(state);
                    }
                }
            }
        });
    }

    protected void refreshTitle() {
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
        }
    }

    public void onCheckerClicked() {
    }

    public abstract int getIdActionDone();

    public abstract int getIdToolbar();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item is consumed here; any other item falls through to BaseFragment's home
        // handling.
        if (item != null && item.getItemId() == getIdActionDone()) {
            onCheckerClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
