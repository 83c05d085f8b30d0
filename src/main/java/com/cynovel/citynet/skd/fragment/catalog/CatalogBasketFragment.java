package com.cynovel.citynet.skd.fragment.catalog;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;

/**
 * Toolbar base of the catalog screens. Its menu holds the catalog icon, which reopens the catalog
 * root (129), and the home icon, which returns to the merchant screen (402); subclasses choose
 * which of them show.
 */
public abstract class CatalogBasketFragment extends BackButtonToolbarFragment {

    protected abstract boolean isShowCatalogIcon();

    protected boolean isShowHomeIcon() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.catalog_basket_toolbar, menu);

        // The catalog icon is the current catalog type's own icon.
        MenuItem itemCatalog = menu.findItem(R.id.action_catalog);
        itemCatalog.setIcon(CatalogTypesManager.getInstance().getCatalogType().resIcon);
        itemCatalog.setVisible(isShowCatalogIcon());
        menu.findItem(R.id.action_home).setVisible(isShowHomeIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_catalog) {
            getMainController().showScreen(129, Args.createIdBundle("ROOT_ID"));
            return true;
        }
        if (item.getItemId() == R.id.action_home) {
            getMainController().showScreen(402, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }
}
