/*
 * Base for dialog fragments that are shown at most once per fragment manager under their class
 * name, report button presses with a numeric dialog id, and look up their parent fragment or
 * activity. Static helpers walk a dialog's view tree breadth-first to make containers transparent
 * and hide leaf views, or to copy one size onto every container, stopping at a view tagged as the
 * dialog frame.
 */
package com.cynovel.commons.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayDeque;

public abstract class BaseDialog extends DialogFragment {

    public static final String dialogFrameTag = "dialogFrame"; // view traversal stops at the view with this tag

    /**
     * Button codes for DialogListener.onButtonClicked: CANCEL is 0 and the numbered buttons run
     * from 1 to 6.
     */
    public static final int CANCEL = 0;
    public static final int BUTTON_1 = 1;
    public static final int BUTTON_2 = 2;
    public static final int BUTTON_3 = 3;
    public static final int BUTTON_4 = 4;
    public static final int BUTTON_5 = 5;
    public static final int BUTTON_6 = 6;

    public interface DialogListener {
        void onButtonClicked(int button, int dialogId);
    }

    /**
     * Identifies this dialog to a listener; set through id(int) and 0 by default.
     */
    protected int id = 0;

    /**
     * Each overload uses the canonical class name as its tag, so the show override below ignores a
     * second show of the same dialog class while one is still in that manager.
     */
    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager(), getClass().getCanonicalName());
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getCanonicalName());
    }

    public void show(FragmentManager fm) {
        show(fm, getClass().getCanonicalName());
    }

    @Override
    public abstract Dialog onCreateDialog(Bundle savedInstanceState);

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public String getDialogName() {
        return null;
    }

    public void onResume() {
        super.onResume();
        try {
            getDialogName();
        } catch (Exception e) {
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null tag skips the duplicate check; otherwise an existing fragment with this tag makes
        // the call a no-op.
        if (tag != null && manager.findFragmentByTag(tag) != null) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true only when a DialogFragment with the tag was found and dismissed; an empty tag
     * or a fragment that is not a dialog gives false.
     */
    public static boolean tryDismissByTag(FragmentManager fm, String tag) {
        if (CommonsTools.isStringEmpty(tag)) {
            return false;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
            return true;
        }
        return false;
    }

    /**
     * Prefers the parent fragment and falls back to the activity when the dialog is not nested.
     */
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

    public MainController getMainController() {
        return (getActivity() != null && getActivity() instanceof MainController
                ? (MainController) getActivity()
                : null);
    }

    /**
     * Does nothing when the dialog or its window is null.
     */
    public static void makeDialogTransparent(Dialog dialog) {
         View view = null;
         if (dialog != null && dialog.getWindow() != null) {
             dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
             view = dialog.getWindow().getDecorView();
         }
         if (view != null) {
             disableViews(view);
         }
    }

    /**
     * Each container reached gets the shared transparent drawable, and each non-container child
     * becomes INVISIBLE, so it keeps its space in the layout. Dequeuing a group tagged dialogFrame
     * ends the whole walk, not just that branch, so its children and any groups still queued are
     * left untouched beyond the transparency they got when queued. For a root holding a
     * LinearLayout and a TextView, the TextView is hidden and the LinearLayout is made transparent
     * before its own children are visited.
     */
    public static void disableViews(View v) {
        ArrayDeque<ViewGroup> queue = new ArrayDeque<>();
        ColorDrawable transparentBg = new ColorDrawable(Color.TRANSPARENT);
        if (v instanceof ViewGroup) {
            queue.addLast((ViewGroup) v);
            v.setBackgroundDrawable(transparentBg);
        }
        while (!queue.isEmpty()) {
            ViewGroup vg = queue.pollFirst();
            if (vg.getTag() != null && vg.getTag() instanceof String && dialogFrameTag.equals(vg.getTag())) {
                break;
            }
            for (int index = 0; index < vg.getChildCount(); index++) {
                View childView = vg.getChildAt(index);
                if (childView instanceof ViewGroup) {
                    queue.addLast((ViewGroup) childView);
                    childView.setBackgroundDrawable(transparentBg);
                } else {
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Copies only the width and height from p; its margins are not applied.
     */
    protected static void setParams(View view, final ViewGroup.MarginLayoutParams p) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = p.height;
        params.width = p.width;
        view.setLayoutParams(params);
    }

    /**
     * Uses the same breadth-first walk and dialogFrame stop as disableViews, but only containers,
     * the root included, are resized, and leaf views keep their own layout params.
     */
    public static void setParamsForViews(View v, final ViewGroup.MarginLayoutParams p) {
        ArrayDeque<ViewGroup> queue = new ArrayDeque<>();
        if (v instanceof ViewGroup) {
            queue.addLast((ViewGroup) v);
            setParams((ViewGroup) v, p);
        }
        while (!queue.isEmpty()) {
            ViewGroup vg = queue.pollFirst();
            if (vg.getTag() != null && vg.getTag() instanceof String && dialogFrameTag.equals(vg.getTag())) {
                break;
            }
            for (int index = 0; index < vg.getChildCount(); index++) {
                View childView = vg.getChildAt(index);
                if (childView instanceof ViewGroup) {
                    queue.addLast((ViewGroup) childView);
                    setParams((ViewGroup) childView, p);
                }
            }
        }
    }

    /**
     * Returns this, so the id can be set inline before show.
     */
    public BaseDialog id(int id) {
        this.id = id;
        return this;
    }
}
