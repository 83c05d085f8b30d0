/*
 * Feeds a ViewPager from a fixed array of tab pages that a subclass builds in initPages. Each page
 * object is also the pager's item key: instantiateItem tags the page's view with it and returns
 * it, and isViewFromObject and destroyItem find the view again through that tag.
 */
package com.cynovel.citynet.skd.fragment.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import com.cynovel.commons.controller.MainController;

public abstract class BasePagerAdapter extends PagerAdapter 
{
	
	MainController controller;
	protected BaseTabPage[] pages;

	/**
	 * Must assign pages, because getCount, getPageTitle and instantiateItem index it with no null
	 * check.
	 */
	protected abstract void initPages();

	@Override
	public CharSequence getPageTitle(int position) 
	{
		return pages[position].getTitle();
	}

	public String getTitle(int position)
	{
		return pages[position].getTitle();
	}
	
	
	/**
	 * initPages runs inside this constructor, after controller is set but before any subclass
	 * field initialisers have run.
	 */
	public BasePagerAdapter(MainController controller)
	{
		this.controller = controller;
		
		initPages();
	}
	
	@Override
	public int getCount() 
	{
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view.getTag() == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		View view = container.findViewWithTag(object);
		if (view!=null)
			container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		View view = pages[position].initView(controller, container);
		if (view == null) return null;
		
		view.setTag(pages[position]);
		
		// A cached page view can still sit in its old parent, and addView refuses a child that
		// already has one, so it is detached first.
		ViewParent viewParent = view.getParent();
		if (viewParent != null && viewParent instanceof ViewGroup)
			((ViewGroup)view.getParent()).removeView(view);
			
		container.addView(view);

		return pages[position];
	}

}
