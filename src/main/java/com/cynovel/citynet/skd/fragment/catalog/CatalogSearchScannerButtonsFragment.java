/*
 * Adds search and scanner navigation to catalog screens; every subclass layout must contain both
 * R.id.button_search and R.id.button_scanner, since the listeners are attached without a null
 * check.
 */
package com.cynovel.citynet.skd.fragment.catalog;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;

/**
 * Catalog browsing base with two buttons in its layout: R.id.button_search opens the catalog
 * search (132) and R.id.button_scanner the scanner (404).
 */
public abstract class CatalogSearchScannerButtonsFragment extends CatalogBasketFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup runs first so the toolbar and menu from CatalogBasketFragment are in
        // place.
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with no arguments, so the target screens start from their defaults.
                getMainController().showScreen(132, null);
            }
        });

        view.findViewById(R.id.button_scanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(404, null);
            }
        });
    }
}
