/*
 * Shows the about screen under a back-button toolbar, titled from a localized string and filling
 * the title text view with the version label; the remaining overrides only return the toolbar,
 * done-action and layout resource ids that the base fragment uses to build the screen.
 */
package com.cynovel.citynet.skd.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;

public class AboutFragment extends BackButtonToolbarFragment {

    @Override
    public String getTitle() {
        return Tools.getString(R.string.about_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textViewVersion = view.findViewById(R.id.text_view_title);
        // The version number is a literal appended after a space to the localized label, so it
        // does not follow any build setting.
        textViewVersion.setText(Tools.getString(R.string.version) + " 5.3.05");
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

}
