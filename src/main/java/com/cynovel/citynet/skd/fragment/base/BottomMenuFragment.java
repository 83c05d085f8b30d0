/*
 * Sets up the bottom menu with the button the subclass marks as active, and keeps its chat counter
 * current while the fragment is resumed.
 */
package com.cynovel.citynet.skd.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.widget.BottomMenu;
import com.cynovel.commons.fragment.ToolbarFragment;

public abstract class BottomMenuFragment extends ToolbarFragment
{
	protected BottomMenu bottomMenu;
	
	protected abstract int getActiveMenuButton();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		bottomMenu = (BottomMenu) view.findViewById(R.id.bottom_menu);
		bottomMenu.init(getMainController(), getActiveMenuButton());
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The listener is registered only between onResume and onPause, so counter updates that
		// arrive while the fragment is paused do not reach this menu.
		ChatsCountersManager.getInstance().setListenerSummaryChatCounter(listenerSummaryChatCounter);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		ChatsCountersManager.getInstance().setListenerSummaryChatCounter(null);
	}
	
	/**
	 * Created with the fragment, before onViewCreated; bottomMenu is set by the time it fires
	 * because it is only registered in onResume.
	 */
	private OnDataRefreshedListener listenerSummaryChatCounter = new OnDataRefreshedListener()
	{
		@Override
		public void onDataRefreshed(boolean error)
		{
			bottomMenu.refreshChatCounter();
		}
	};
}
