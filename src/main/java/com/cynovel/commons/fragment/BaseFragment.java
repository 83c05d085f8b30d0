/*
 * Base fragment that keeps its own copy of its arguments, so they can be replaced after attach and
 * survive recreation, and that ties its lifecycle to the MainController activity. onAttach stores
 * the controller. onViewCreated finds an optional chat counter, which onResume hands to the
 * controller along with the analytics screen name, and which onPause takes back.
 */
package com.cynovel.commons.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.controller.MainController;

public abstract class BaseFragment extends Fragment{

    /**
     * Bundle key under which the local copy of the arguments is saved and restored.
     */
    private static final String ARGS_KEY = "savedArguments";
    private static final String ARGS_DIALOGS = "savedDialogs";
    private static final String TAG = "BaseFragment";
    private static final String BG_TAG = "tempBG";
    private static final int TUTORIAL_SHOW_DELAY = 50;

    private Bundle arguments = null;
    private boolean fragmentAttached = false; // once attached, new arguments are kept locally instead of passed to super
    /**
     * True when onCreate received a saved state bundle.
     */
    private boolean fromSavedState = false;
    /**
     * Set in onDestroyView and cleared in onCreate, so it is true while a fragment instance that
     * outlived its view builds that view again.
     */
    private boolean fromSavedViews = false;

    private MainController mainController;

    private TextView tvChatCounter;

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Chat Counter
        tvChatCounter = (TextView) view.findViewById(R.id.tv_chat_counter);
        setViewVisibility(tvChatCounter, View.GONE);
    }

    public String getTitle() {
        return "";
    }

    /**
     * Appends the title in brackets to the class name: the title Map on a.MapFragment gives
     * "a.MapFragment ( Map ) " with a trailing space, and an empty or null title gives the class
     * name alone.
     */
    protected String getGAScreenName() {
        String result = getTitle();
        String className = getClass().getName();
        if (result != null && !result.isEmpty()) {
            result = className + " ( " + result + " ) ";
        } else {
            result = className;
        }
        return result;
    }

    public boolean allowBackPressed() {
        return true;
    }

    public void onNewArguments() {
    }

    public boolean isNavigationBarEnabled() {
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates getLayoutId() without attaching it to the container, which the fragment manager
        // adds itself.
        setHasOptionsMenu(true);
        View rootView = inflate(inflater, getLayoutId(), container);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (tvChatCounter != null) {
            getMainController().setChatCounter(tvChatCounter);
        }

        if (isAdded()) {
            getMainController().sendGAScreen(getGAScreenName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the controller's counter on every pause, even when this fragment never registered
        // one.
        getMainController().setChatCounter(null);
    }

    public void refresh() {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item goes back through the controller and is still passed to super,
                // whose result is returned.
                getMainController().doBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the local copy before super.onCreate, so it is in place for the rest of
            // creation.
            arguments = savedInstanceState.getBundle(ARGS_KEY);
        }
        fromSavedState = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        fromSavedViews = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fromSavedViews = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentAttached = true;
        // Throws ClassCastException if the hosting activity does not implement MainController.
        mainController = (MainController) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (arguments != null) {
            outState.putBundle(ARGS_KEY, arguments);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // Before attach, args go to super and, when not null, to the local copy too. After attach
        // only the local copy changes, null included, and onNewArguments runs if the view already
        // exists.
        if (args != null){
            arguments = args;
        }
        if (!fragmentAttached) {
            super.setArguments(args);
        } else {
            arguments = args;
            if (getView() != null) {
                onNewArguments();
            }
        }
    }

    public Bundle getCurrentArguments() {
        // Falls back to the framework arguments when no local copy exists.
        return arguments != null ? arguments : super.getArguments();
    }

    public boolean isFromSavedState() {
        return fromSavedState;
    }

    public boolean isFromSavedViews() {
        return fromSavedViews;
    }

    public MainController getMainController() {
        return mainController;
    }

    public View inflate(LayoutInflater inflater, int resource) {
        return inflate(inflater, resource, null);
    }

    public View inflate(LayoutInflater inflater, int resource, ViewGroup root) {
        return inflater.inflate(resource, root, false);
    }

    public View inflate(LayoutInflater inflater, int resource, ViewGroup root, boolean attachRoot) {
        return inflater.inflate(resource, root, attachRoot);
    }

    protected void setViewVisibility(View view, int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
    }

    protected Object getParent() {
        Object parent = getParentFragment();
        if (parent == null) {
            parent = getActivity();
        }
        return parent;
    }

    @SuppressWarnings("unchecked")
    protected <T> T getParent(Class<T> clazz) {
        Object parent = getParent();
        if (clazz.isInstance(parent)) {
            return (T) parent;
        }
        return null;
    }
}
