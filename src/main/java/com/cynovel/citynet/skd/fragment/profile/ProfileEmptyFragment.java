/*
 * Reuses ProfileFragment's profile screen as a step that back can't leave. It removes the up arrow
 * when a toolbar exists, hides the phones button, and shows the change button and a skip button
 * that opens screen 68.
 */
package com.cynovel.citynet.skd.fragment.profile;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;

public class ProfileEmptyFragment extends ProfileFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (toolbar != null) {
            getMainController().getAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        view.findViewById(R.id.button_phones).setVisibility(View.GONE);
        buttonChange.setVisibility(View.VISIBLE);
        view.findViewById(R.id.button_skip).setVisibility(View.VISIBLE);
        view.findViewById(R.id.button_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(68, null);
            }
        });

    }

    @Override
    public boolean allowBackPressed() {
        // Returning false reports that back presses are not allowed on this screen.
        return false;
    }
}
