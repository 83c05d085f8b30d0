/*
 * Base for an activity that switches full-screen fragments on the support back stack, keeps a
 * matching list of screen ids, and avoids UI changes once state has been saved. showScreen first
 * asks the subclass through isAllowToShowScreenNow; ScreenSelectorHandler then posts the id as a
 * Message, and when that message is handled while resumed it records the id and calls the
 * subclass's selectScreen, otherwise it parks the request until onResume replays it. isSavedState,
 * set in onSaveInstanceState and cleared in onResume and onRestoreInstanceState, drives
 * isActivityResumed. Back presses hide the keyboard first and navigate only afterwards, through a
 * result receiver and a short delay, setting the drawer lock from the fragment that becomes
 * visible.
 */
package com.cynovel.commons.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.utils.CommonsTools;

import java.util.LinkedList;

public abstract class BaseActivity extends AppCompatActivity implements
		MainController {

	private static final String TAG = "BaseActivity";

	private boolean fromSavedState = false;

	public static long delayGlobalProgress = 100;

	private boolean isSavedState = false;

	private ScreenSelectorHandler screenSelector = null;

	@Override
	public void setSoftInputMode(int mode) {
		getWindow().setSoftInputMode(mode);
	}

	@Override
	public MainController showScreen(int screen_id, Bundle args) {
		// A refused screen is dropped silently; the controller is returned either way so calls can
		// be chained.
		if (!isAllowToShowScreenNow(screen_id))
			return this;
		getScreenSelector().showScreen(screen_id, args);
		return this;
	}

	public abstract boolean isAllowToShowScreenNow(int screen_id);

	@Override
	public int getCurrentScreenId() {
		return getScreenSelector().getCurrentScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isSavedState = false;
		// Must come after clearing isSavedState, otherwise isActivityResumed would still be false
		// and the parked request would just be parked again.
		getScreenSelector().handleAwaitingScreen();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isSavedState = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Until onResume or onRestoreInstanceState, isActivityResumed reports false, so screen
		// requests are parked and fragment transactions and dialogs are skipped.
		isSavedState = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void hideKeyboard() {
		hideKeyboard(null);
	}

	@Override
	public void showKeyboard() {
		showKeyboard(null);
	}

	/**
	 * Signals the receiver with code -1 and no data, so a caller waiting on it, such as
	 * KBStateReceiver, still proceeds.
	 */
	private void sendEmptyMessage(ResultReceiver resultReceiver) {
		if (resultReceiver != null)
			resultReceiver.send(-1, null);

	}

	public void hideKeyboard(ResultReceiver resultReceiver) {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// When the input method call returns false the receiver is signalled here instead.
			if (!imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS, resultReceiver)) {
				sendEmptyMessage(resultReceiver);
			}
		} else
			sendEmptyMessage(resultReceiver);

	}

	public void showKeyboard(ResultReceiver resultReceiver) {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!imm.showSoftInput(getCurrentFocus(), 0, resultReceiver)) {
				sendEmptyMessage(resultReceiver);
			}
		} else
			sendEmptyMessage(resultReceiver);
	}

	@Override
	public int getFragmentsCount() {
		int count = getSupportFragmentManager().getBackStackEntryCount();
		Log.d("", "getFragmentsCount() == " + count);
		return count;
	}

	@Override
	public void doBack() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		BaseFragment mainFragment = (BaseFragment) fragmentManager
				.findFragmentById(getIdMainFragment());
		// The visible fragment can veto back navigation through allowBackPressed.
		if (mainFragment != null && !mainFragment.allowBackPressed()) {
			Log.d(TAG, "doBack allowBackPressed() == null, so returned ");
			return;
		}

		int countFragments = fragmentManager.getBackStackEntryCount();

		// With one entry left, popping would empty the container, so the subclass is asked to
		// confirm exit instead, unless isTV() is true, in which case back does nothing.
		if (countFragments == 1) {
			if (!isTV())
				approveExitDialog();
			return;
		} else if (countFragments >= 2) {
			// Entry names are fragment tags (see showScreenFragment), so the entry at count-2
			// names the fragment about to show; e.g. with 3 entries, index 1.
			String previousFragmentTag = fragmentManager
					.getBackStackEntryAt(countFragments - 2).getName();
			BaseFragment previousFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(previousFragmentTag);
			if (previousFragment != null && drawer != null)

				drawer.setDrawerLockMode(previousFragment
						.isNavigationBarEnabled() ? DrawerLayout.LOCK_MODE_UNLOCKED
						: DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		hideKeyboard();

		// The screen-id list drops its last id together with the popped fragment to stay in step
		// with the back stack.
		getScreenSelector().popScreen();

		fragmentManager.popBackStack();
	}

	@Override
	public boolean doBack(int n) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		int countFragments = fragmentManager.getBackStackEntryCount();

		Log.d(TAG, "doBack: count = " + countFragments + " n = " + n);

		if (countFragments < n)
			return false;

		// popBackStack with an entry id and flag 0 keeps that entry, so n-1 entries go; e.g. count
		// 5, n 3 gives index 2, entries 3 and 4 are removed and the loop pops two screen ids.
		int index = countFragments - n;

		Log.d(TAG, "doBack: index = " + index);

		FragmentManager.BackStackEntry backStackEntry = fragmentManager
				.getBackStackEntryAt(index);

		Log.d(TAG, "doBack: entry, name = " + backStackEntry.getName()
				+ ", id = " + backStackEntry.getId());

		BaseFragment previousFragment = (BaseFragment) fragmentManager
				.findFragmentByTag(backStackEntry.getName());
		if (previousFragment != null && drawer != null)
			drawer.setDrawerLockMode(previousFragment.isNavigationBarEnabled() ? DrawerLayout.LOCK_MODE_UNLOCKED
					: DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		hideKeyboard();

		fragmentManager.popBackStack(backStackEntry.getId(), 0);

		for (int i = 0; i < n - 1; i++) {
			getScreenSelector().popScreen();
		}

		return true;
	}

	// Performs the back navigation shortly after the keyboard has been hidden
	class KBStateReceiver extends ResultReceiver {

		public KBStateReceiver() {
			// Results are delivered on the shared handler from CommonsTools.
			super(CommonsTools.handler());
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// The result code is ignored, so doBack runs 50 ms later whether or not the keyboard
			// was actually hidden.
			CommonsTools.handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doBack();

				}
			}, 50);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so doBack alone decides what back does.
		hideKeyboard(new KBStateReceiver());
	}

	@Override
	public BaseFragment getTopFragment() {
		Fragment fr = getSupportFragmentManager().findFragmentById(
				getIdMainFragment());
		// Null for an empty container or a fragment not derived from BaseFragment.
		if (fr != null && fr instanceof BaseFragment)
			return (BaseFragment) fr;
		else
			return null;
	}

	protected void showScreenFragment(
			Class<? extends BaseFragment> fragmentClass, Bundle arguments,
			String tag, boolean ifTagEquals, boolean popBackStack) {

		// Unlike showScreen, a request made while not resumed is not queued.
		if (!isActivityResumed()) {
			Log.d(TAG, "!isActivityResumed()");
			return;
		}

		if (drawer != null) {
			if (drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
			}

		}
		hideKeyboard();

		FragmentManager fragmentManager = getSupportFragmentManager();

		BaseFragment fragmentUi = null;
		boolean isPoped = false;

		// If the visible fragment already has this tag, only its arguments are replaced and no
		// navigation happens.
		if (ifTagEquals) {
			Fragment availableFragment = fragmentManager
					.findFragmentById(getIdMainFragment());
			if (availableFragment != null && tag != null
					&& tag.equals(availableFragment.getTag())) {
				availableFragment.setArguments(arguments);
				return;
			}
		}
		if (popBackStack) {
			// A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack
			// synchronously, so the new fragment becomes the only entry.
			fragmentManager.popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		// A fragment the manager still holds under this tag is reused by popping back to its entry
		// instead of adding a duplicate.
		fragmentUi = (BaseFragment) fragmentManager.findFragmentByTag(tag);
		if (fragmentUi != null) {
			isPoped = true;
		}
		if (fragmentUi == null)
			try {
				// Needs a public no-argument constructor; any failure is rethrown unchecked.
				fragmentUi = fragmentClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(
						"Fragment must have a default constructor!", e);
			}
		if (arguments != null)
			fragmentUi.setArguments(arguments);

		if (drawer != null)
			drawer.setDrawerLockMode(fragmentUi.isNavigationBarEnabled() ? DrawerLayout.LOCK_MODE_UNLOCKED
					: DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		if (isPoped) {
			Log.d(TAG, "isPoped !!!! " + tag);
			// Flag 0 removes only the entries above the one named tag, leaving it on top.
			fragmentManager.popBackStack(tag, 0);
		} else {

			// Tag is used as both entry name and fragment tag, which both doBack methods rely on
			// to find the fragment to show.
			fragmentManager
					.beginTransaction()
					.setCustomAnimations(getIdAnimEnter(), getIdAnimExit(),
							getIdAnimEnter(), getIdAnimExit())
					.replace(getIdMainFragment(), fragmentUi, tag)
					.addToBackStack(tag).commit();
		}

	}

	public abstract int getIdMainFragment();

	public abstract int getIdAnimEnter();

	public abstract int getIdAnimExit();

	public abstract void approveExitDialog();

	public boolean isActivityResumed() {
		return !isSavedState && !isFinishing();
	}

	/**
	 * Built by Handler's no-argument constructor, so messages run on the looper of the thread that
	 * first calls getScreenSelector.
	 */
	protected static class ScreenSelectorHandler extends Handler {
		private int screenId = -1;
		/**
		 * -1 means nothing is waiting; only one request is kept, so a newer parked request
		 * overwrites an older one.
		 */
		private int awaitingScreenId = -1;
		private Bundle awaitingBundle;
		/**
		 * Shown screen ids in order, last being current.
		 */
		private LinkedList<Integer> screens = new LinkedList<Integer>();
		private BaseActivity activity;

		public ScreenSelectorHandler(BaseActivity activity) {
			this.activity = activity;
		}

		public void showScreen(int screenId, Bundle argsBundle) {
			if (activity.isActivityResumed()) {
				clearAwaitingScreen();
				doShowScreen(screenId, argsBundle);
			} else {
				waitScreen(screenId, argsBundle);
			}
		}

		protected void doShowScreen(int screenId, Bundle argsBundle) {
			// Posting means selectScreen runs on a later loop pass, where resumed state is checked
			// again.
			sendMessage(obtainMessage(screenId, argsBundle));
		}

		@Override
		public void handleMessage(Message msg) {
			int screenId = msg.what;
			Bundle argsBundle = (Bundle) msg.obj;
			if (!activity.isActivityResumed()) {
				waitScreen(screenId, argsBundle);
				return;
			}
			// Ids are recorded only when the screen is actually selected, not when parked.
			addScreen(screenId);
			this.screenId = screenId;
			activity.selectScreen(screenId, argsBundle);
		}

		protected void waitScreen(int screenId, Bundle argsBundle) {
			this.awaitingScreenId = screenId;
			this.awaitingBundle = argsBundle;
		}

		public void clearAwaitingScreen() {
			awaitingScreenId = -1;
			awaitingBundle = null;
		}

		public boolean handleAwaitingScreen() {
			if (awaitingScreenId != -1) {
				// Goes back through showScreen, which clears the parked request when resumed or
				// parks it again if not.
				showScreen(awaitingScreenId, awaitingBundle);
				return true;
			}
			return false;
		}

		public int getCurrentScreen() {
			// An empty history yields 0, not -1.
			if (screens.size() == 0)
				return 0;
			return screens.getLast();
		}

		public void clearPrevious() {

			// Keeps only the current id; an empty list stays empty.
			Integer tmp = screens.pollLast();
			if (tmp != null) {
				screens.clear();
				screens.add(tmp);
			}
		}

		public void addScreen(int screenId) {
			screens.add(screenId);

		}

		public void popScreen() {
			screens.pollLast();
		}

		public void clear() {
			screens.clear();

		}

	}

	protected ScreenSelectorHandler getScreenSelector() {
		if (screenSelector == null)
			screenSelector = new ScreenSelectorHandler(this);
		return screenSelector;
	}

	protected DrawerLayout drawer = null;
	public long progressLaunchCounter = 0;

	@Override
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(int res_id) {
		Toast.makeText(this, res_id, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showError(String title, String errorMessage) {
		// E.g. title "Error" and message "Timeout" give the toast "Error:" then "Timeout" on a new
		// line.
		if (title != null)
			showToast(title + ":" + "\n" + errorMessage);
		else
			showToast(errorMessage);
	}

	@Override
	public void showGlobalProgress(final BaseFragment baseFragment) {
	}

	@Override
	public void showGlobalProgress() {
		showGlobalProgress(null);
	}

	@Override
	public void hideGlobalProgress() {
	}

	protected abstract void selectScreen(int screen, Bundle args);

	@Override
	public void showDialog(BaseDialog dialog) {
		// Dialogs requested after state was saved are dropped, not deferred.
		if (isActivityResumed() && dialog != null) {
			dialog.show(getSupportFragmentManager());
		}
	}

	@Override
	public AppCompatActivity getAppCompatActivity() {
		return this;
	}

}
