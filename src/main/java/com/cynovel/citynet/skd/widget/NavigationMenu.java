/*
 * Side navigation panel. onFinishInflate binds the menu items, routes every click to this view's
 * onClick and shows or hides items for the build product. init then hands over the controller,
 * which onClick uses to open screens, external pages, the chat or the logout prompt. Until init
 * runs, clicks are ignored; refresh passes straight through to the profile header.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.network.commands.LogoutCommand;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.utils.ChatHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class NavigationMenu extends LinearLayout implements View.OnClickListener {
    private View logo;

    private ProfileView profileView;

    private View menuCashback;
    private View menuMain;
    private View menuProfile;
    private View menuAbout;
    private View menuLogout;
    private View menuCreateCompany;
    private View menuChat;
    private View menuCreateGroup;
    private View menuYoutube;
    private View menuInstagram;
    private View menuChats;

    /**
     * Stays null until init; onClick checks it, so taps before init do nothing.
     */
    private MainController controller = null;

    public NavigationMenu(Context context) {
        super(context);
    }

    public NavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs onFinishInflate to have bound profileView first.
     */
    public void refresh() {
        profileView.refresh();
    }

    @Override
    protected void onFinishInflate() {
        // Each id must exist in the layout, because every view found here is used right away.
        super.onFinishInflate();

        logo = findViewById(R.id.img_logo);
        logo.setOnClickListener(this);

        profileView = findViewById(R.id.layout_profile);

        menuCashback = findViewById(R.id.menu_my_cashback);
        menuMain = findViewById(R.id.menu_my_merchants);
        menuCreateCompany = findViewById(R.id.menu_create_company);
        menuProfile = findViewById(R.id.menu_profile);
        menuAbout = findViewById(R.id.menu_about);
        menuLogout = findViewById(R.id.menu_logout);
        menuChat = findViewById(R.id.menu_chat);
        menuCreateGroup = findViewById(R.id.menu_create_group);

        menuYoutube = findViewById(R.id.menu_youtube);
        menuInstagram = findViewById(R.id.menu_instagram);

        menuChats = findViewById(R.id.menu_chats);
        menuChats.setOnClickListener(this);

        menuChat.setOnClickListener(this);
        menuCreateGroup.setOnClickListener(this);
        menuCashback.setOnClickListener(this);
        menuMain.setOnClickListener(this);
        menuCreateCompany.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        menuLogout.setOnClickListener(this);
        menuProfile.setOnClickListener(this);

        menuYoutube.setOnClickListener(this);
        menuInstagram.setOnClickListener(this);

        // The CLUB build shows cashback, Instagram and the main list, and hides company creation,
        // group creation and YouTube. Other builds hide cashback and Instagram and show both
        // create items, while the main list and YouTube keep their layout visibility.
        if (BuildConfig.PRODUCT.equals(Product.CLUB)) {
            menuCashback.setVisibility(VISIBLE);
            menuInstagram.setVisibility(VISIBLE);
            menuMain.setVisibility(VISIBLE);
            menuCreateCompany.setVisibility(GONE);
            menuCreateGroup.setVisibility(GONE);
            menuYoutube.setVisibility(GONE);

        } else {
            menuCashback.setVisibility(GONE);
            menuInstagram.setVisibility(GONE);
            menuCreateCompany.setVisibility(VISIBLE);
            menuCreateGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * Call after inflation; the controller is also handed to the profile header.
     */
    public void init(MainController controller) {
        this.controller = controller;

        profileView.init(controller, true);
    }

    /**
     * Items are matched by view identity against the fields bound in onFinishInflate, and a view
     * not listed does nothing.
     */
    @Override
    public void onClick(View v) {
        if (controller == null) {
            return;
        }

        if (v == logo) {
            // The logo, YouTube and Instagram items open fixed external pages through
            // Tools.openUrl in the controller's activity.
            Tools.openUrl(controller.getAppCompatActivity(), "https://club.example");

        } else if (v == menuYoutube) {
            Tools.openUrl(controller.getAppCompatActivity(), "https://youtube.com/playlist?list=EXAMPLE_PLAYLIST_ID");

        } else if (v == menuInstagram) {
            Tools.openUrl(controller.getAppCompatActivity(), "https://www.instagram.com/example_club");

        } else if (v == menuProfile) {
            onProfileClicked();

        } else if (v == menuCreateCompany) {
            onCreateCompanyClicked();

        } else if (v == menuAbout) {
            onAboutClicked();

        } else if (v == menuLogout) {
            onLogoutClicked();

        } else if (v == menuChat) {
            ChatHelper.showChat(controller);

        } else if (v == menuCashback) {
            // Screen ids are passed to the controller with no arguments.
            controller.showScreen(68, null);

        } else if (v == menuCreateGroup) {
            controller.showScreen(87, null);

        } else if (v == menuMain) {
            controller.showScreen(115, null);

        } else if (v == menuChats) {
            controller.showScreen(142, null);
        }
    }

    private void onAboutClicked() {
        controller.showScreen(71, null);
    }

    private void onCreateCompanyClicked() {
        controller.showScreen(73, null);

    }

    private void onProfileClicked() {
        controller.showScreen(72, null);
    }

    /**
     * Asks for confirmation first, and a No answer does nothing.
     */
    private void onLogoutClicked() {
        new YesNoDialog().descr(Tools.getString(R.string.dialog_logout)).listener(new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onButtonClicked(int dialogId, boolean yesClicked) {
                if (yesClicked) {
                    // The result of the server logout is not waited for, since both callbacks are
                    // empty.
                    new LogoutCommand().execute(new ASyncServerResponseHandler<Void>() {

                        @Override
                        public void onSuccess(Void data) {

                        }

                        @Override
                        public void onFailure(Throwable error, int statusCode) {

                        }
                    });
                    // The local logout runs 300 ms later on the common handler, whatever the
                    // server answered. It clears Storage and then ARSStorage before showing the
                    // next screen.
                    CommonsTools.handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Storage.getInstance().logout(true);
                            ARSStorage.getInstance().logout();
                            controller.showScreen(151, null);
                        }
                    }, 300);

                }
            }
        }).show(controller.getAppCompatActivity());
    }
}
