/*
 * Attaches the navigation drawer toggle to the toolbar of subclass screens and turns on the home
 * button in the action bar.
 */
package com.cynovel.citynet.skd.fragment.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;

public abstract class NavigationDrawerFragment extends BackButtonToolbarFragment
{
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		DrawerLayout drawerLayout = getMainController().getDrawerLayout();
		// With no drawer layout, or when a subclass returns false from hasMenuIcon, no toggle is
		// attached and the drawer is not set up, but home-as-up is still enabled below.
		if (drawerLayout != null && hasMenuIcon())
		{
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawerLayout.addDrawerListener(toggle);
			toggle.syncState(); //- отрисовка иконки меню
			getMainController().setupNavigationDrawer();
		}
		ActionBar actionBar = getMainController().getAppCompatActivity().getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean isNavigationBarEnabled()
	{
		return true;
	}
	
	protected boolean hasMenuIcon()
	{
		return true;
	}
}
