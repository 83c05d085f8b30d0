/*
 * A tab page inflates its view only on the first initView call and returns that same view
 * afterwards, while the controller is replaced on every call.
 */
package com.cynovel.citynet.skd.fragment.base;

import android.view.View;
import android.view.ViewGroup;

import com.cynovel.commons.controller.MainController;

public abstract class BaseTabPage 
{
	protected View view = null;
	protected MainController controller = null;
	
	public View initView(MainController controller, ViewGroup container) 
	{
		this.controller = controller;
		if (view == null)
			view = inflate(container);
		
		return view;
	}
	
	protected abstract View inflate(ViewGroup container);

	public abstract String getTitle();
}
