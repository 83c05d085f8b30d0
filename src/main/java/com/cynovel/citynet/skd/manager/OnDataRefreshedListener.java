/*
 * Reports the end of an asynchronous load or save; true means it failed.
 */
package com.cynovel.citynet.skd.manager;

public interface OnDataRefreshedListener {
	void onDataRefreshed(boolean error);
}
