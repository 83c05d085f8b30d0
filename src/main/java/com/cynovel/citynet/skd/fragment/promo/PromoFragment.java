/*
 * Shows a swipeable onboarding of three promo pages, each with an image, a text and a button, with
 * a dot indicator that follows the pager. The promos list is built first, and the inner Adapter
 * then turns each Promo into a PromoTabPage. The button on the first two pages moves the pager
 * forward. The last page's button and the close button both turn the promo flag off in Prefs and
 * leave for a screen chosen by login state.
 */
package com.cynovel.citynet.skd.fragment.promo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.viewpager.widget.ViewPager;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.fragment.base.BasePagerAdapter;
import com.cynovel.citynet.skd.fragment.base.BaseTabPage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.fragment.BaseFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class PromoFragment extends BaseFragment {

    private View buttonClose;
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private Adapter adapter;
    private ArrayList<Promo> promos;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adapter.initPages reads this list, so it is filled before the adapter is created below.
        promos = new ArrayList<>();
        // Only the last entry gets clickClose and isLast true. The listeners are instance field
        // initializers, so they are already set when used here.
        promos.add(new Promo(R.drawable.promo_3, R.string.promo_1, clickNext, false));
        promos.add(new Promo(R.drawable.promo_2, R.string.promo_2, clickNext, false));
        promos.add(new Promo(R.drawable.promo_1, R.string.promo_3, clickClose, true));

        view.findViewById(R.id.button_close).setOnClickListener(clickClose);

        indicator = (CirclePageIndicator) view.findViewById(R.id.pager_indicator);

        adapter = new Adapter(getMainController());
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // The indicator is registered as a page change listener and also bound to the pager, so
        // the dots track swipes as well as the animated moves made by clickNext.
        pager.addOnPageChangeListener(indicator);

        indicator.setViewPager(pager);
    }

    private OnClickListener clickNext = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves one page forward with animation. It is attached only to pages that are not
            // last, so the next index always exists.
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    };

    private View.OnClickListener clickClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // commit writes synchronously, so the flag is stored before the screen changes.
            Prefs.get().edit().putBoolean(Params.PREF_SHOW_PROMO, false).commit();
            // Shows screen 65 when no user is logged in, and screen 68 otherwise.
            if(!ARSStorage.getInstance().isLogined()) {
                getMainController().showScreen(65, null);
            }else{
                getMainController().showScreen(68, null);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_promo;
    }

    private static class Promo{
        private int resImage;
        private int resText;
        private OnClickListener clickListener;
        private boolean isLast;

        public Promo(int resImage, int resText, OnClickListener clickListener, boolean isLast) {
            this.resImage = resImage;
            this.clickListener = clickListener;
            this.isLast = isLast;
            this.resText = resText;
        }

        public int getResText() {
            return resText;
        }

        public int getResImage() {
            return resImage;
        }

        public OnClickListener getClickListener() {
            return clickListener;
        }

        public boolean isLast() {
            return isLast;
        }
    }

    private class Adapter extends BasePagerAdapter{

        public Adapter(MainController controller) {
            super(controller);
        }

        @Override
        protected void initPages() {
            pages = new BaseTabPage[promos.size()];
            for(int i = 0; i < promos.size(); i++){
                Promo promo = promos.get(i);
                pages[i] = new PromoTabPage(promo.getResImage(), promo.getResText(), promo.getClickListener(), promo.isLast());
            }
        }
    }

}
