/*
 * Declares what the hosting activity offers to fragments and dialogs: screen navigation and back
 * handling, progress indicators, keyboard, dialogs, toasts and errors, analytics screen reporting,
 * and access to the drawer and the activity. BaseFragment casts its activity to this type on
 * attach, and BaseDialog uses the activity only when it implements it.
 */
package com.cynovel.commons.controller;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.NetworkStatusListener;

public interface MainController {
    boolean isTV();
    /**
     * Returns a MainController, so callers can chain further calls after switching screens.
     */
    MainController showScreen(int position, Bundle arguments);

    void showLoginFragment();
    void showPermissionDeniedFragment();
    void doBack();
    boolean doBack(int count);
    void onUserDataRefreshed();

    void showGlobalProgress();
    void hideGlobalProgress();

    void showGlobalProgress(BaseFragment fragment);

    void showActivityProgress();
    void hideActivityProgress();

    void hideKeyboard();

    void showKeyboard();

    void showDialog(BaseDialog dialog);
    void showToast(final String message);
    void showToast(final int messageId);

    void showError(String title, String message);

    void sendGAScreen(String screenName);

    void setNetworkStatusListener(NetworkStatusListener networkStatusListener);

    void setChatCounter(TextView chatCounter);

    void setSoftInputMode(int softInputMode);

    void setupNavigationDrawer();

    BaseFragment getTopFragment();

    int getFragmentsCount();

    int getCurrentScreenId();

    DrawerLayout getDrawerLayout();

    AppCompatActivity getAppCompatActivity();
}
