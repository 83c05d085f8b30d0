/*
 * Shows a standalone profile QR screen under the bottom menu, using the fragment_profile_qr layout
 * and a ProfileQR widget bound to the main controller.
 */
package com.cynovel.citynet.skd.fragment;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.fragment.base.BottomMenuFragment;
import com.cynovel.citynet.skd.widget.ProfileQR;

public class ProfileQRFragment extends BottomMenuFragment {

    private ProfileQR layoutProfile;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutProfile = (ProfileQR) view.findViewById(R.id.layout_profile);
        // The widget gets the main controller here; refresh relies on this having run, because
        // layoutProfile is null until onViewCreated sets it.
        layoutProfile.init(getMainController());
    }

    @Override
    public void refresh() {
        super.refresh();
        layoutProfile.refresh();
    }

    @Override
    public String getTitle() {
        return getString(R.string.profile_title);
    }

    @Override
    protected int getActiveMenuButton() {
        return 5;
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
        return R.layout.fragment_profile_qr;
    }
}
