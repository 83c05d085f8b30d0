/*
 * Shows one image, taken from the ARG_URL argument, full screen in a zoomable PhotoView loaded
 * through Glide with a placeholder. The screen closes on a tap on the image, on a fling, or on the
 * close button, and goes back at once when no URL is given.
 */
package com.cynovel.citynet.skd.fragment.catalog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.GlideApp;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BaseFragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;

public class CatalogImageFragment extends BaseFragment 
{
	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_catalog_image;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		String image_url = null;
		Bundle arguments = getCurrentArguments();
		if (arguments != null)
			image_url = arguments.getString("ARG_URL", null);
		
		// Returning here skips all listener setup, so nothing is wired up for a screen that is
		// already being left.
		if (image_url == null)
		{
			getMainController().doBack();
			return;
		}
		
		PhotoView photoView = (PhotoView)view.findViewById(R.id.image);
		GlideApp.with(getContext())
				.load(Tools.getUrl(image_url))
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.placeholder(R.drawable.products_detailed)
				.dontAnimate()
				.into(photoView);
		
		photoView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getMainController().doBack();
			}
		});
		
		photoView.setOnSingleFlingListener(new OnSingleFlingListener()
		{
			@Override
			public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
			{
				getMainController().doBack();
				// Returning true marks the fling as handled, and a fling in any direction or at
				// any speed closes the screen.
				return true;
			}
		});
		
		
		view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getMainController().doBack();
			}
		});
		
	}
}
