/*
 * Hosts three chat tabs (all, merchants, personal) in a ViewPager tied to a TabLayout and keeps
 * them fresh while visible. onResume fetches the summary counter, asks each of the three chat
 * managers for its first page, restores the last selected tab and schedules a ChatsRefresher. The
 * refresher refreshes the combined personal-and-merchant manager and reposts itself, so it runs
 * every 30 seconds until onPause cancels it. The selected tab index is saved to Storage on each
 * page change and read back on resume.
 */
package com.cynovel.citynet.skd.fragment.chat.personal_merchants;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.base.BasePagerAdapter;
import com.cynovel.citynet.skd.fragment.base.BaseTabPage;
import com.cynovel.citynet.skd.fragment.base.BottomMenuFragment;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.manager.chat.MerchantsChatsManager;
import com.cynovel.citynet.skd.manager.chat.PersonalChatsManager;
import com.cynovel.citynet.skd.manager.chat.PersonalMerchantsChatsManager;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;
import com.google.android.material.tabs.TabLayout;

public class ChatsPersonalMerchantsFragment extends BottomMenuFragment {

    /**
     * 60 * 500 = 30,000 ms, so the periodic refresh fires every 30 seconds.
     */
    private final static long MSECS_TO_REFRESH = 60 * 500;

    private TabLayout tab = null;
    private ViewPager pager = null;
    private Adapter adapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chats_personal_merchants;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, so refresh() and onResume rely on onViewCreated having run first.
        chatsRefresher = new ChatsRefresher();
        tab = (TabLayout)view.findViewById(R.id.tabs);
        pager = (ViewPager)view.findViewById(R.id.pager_orders);
        adapter = new Adapter(getMainController());
        pager.setAdapter(adapter);
        tab.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saving the index lets onResume reopen the same tab; it matches the page order
                // set in initPages.
                Storage.getInstance().setTabChatsPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void refresh() {
        // Cancels the pending run before running now, so a manual refresh restarts the 30-second
        // countdown instead of adding a second timer.
        CommonsTools.handler().removeCallbacks(chatsRefresher);
        chatsRefresher.run();
    }

    @Override
    public String getTitle() {
        return getString(R.string.menu_chats);
    }

    protected View.OnClickListener onInviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMainController().showScreen(116, null);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        ChatsCountersManager.getInstance().getSummaryCounter(getMainController());
        PersonalChatsManager.getInstance().loadFirst(null);
        MerchantsChatsManager.getInstance().loadFirst(null);
        PersonalMerchantsChatsManager.getInstance().loadFirst(null);
        // Removing first keeps at most one refresher queued even if onResume runs again before the
        // delay expires.
        CommonsTools.handler().removeCallbacks(chatsRefresher);
        CommonsTools.handler().postDelayed(chatsRefresher, MSECS_TO_REFRESH);
        // Passing false jumps straight to the saved tab without the swipe animation.
        pager.setCurrentItem(Storage.getInstance().getTabChatsPosition(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonsTools.handler().removeCallbacks(chatsRefresher);
    }

    private ChatsRefresher chatsRefresher = null;
    private class ChatsRefresher implements Runnable {
        @Override
        public void run() {
            PersonalMerchantsChatsManager.getInstance().refresh(null, null);
            // Removing before reposting keeps a single pending callback on the shared handler.
            CommonsTools.handler().removeCallbacks(chatsRefresher);
            CommonsTools.handler().postDelayed(chatsRefresher, MSECS_TO_REFRESH);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == R.id.action_invite) {
            // The listener ignores its view argument, so null is accepted here.
            onInviteListener.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getActiveMenuButton() {
        return 2;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chats_personal, menu);
    }

    private class Adapter extends BasePagerAdapter {
        public Adapter(MainController controller) {
            super(controller);
        }

        @Override
        protected void initPages() {
            // Array order defines tab order: index 0 is all chats, 1 is merchants and 2 is
            // personal, which is also the index stored in Storage.
            pages = new BaseTabPage[3];
            pages[0] = new AllChatsTabPage();
            pages[1] = new MerchantsChatsTabPage();
            pages[2] = new PersonalChatsTabPage();
        }
    }
}
