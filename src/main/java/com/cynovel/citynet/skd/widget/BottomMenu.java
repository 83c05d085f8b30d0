/*
 * Drives a bottom navigation bar of six tab buttons, each with a label and an icon, plus two
 * unread-message badges. onFinishInflate looks up every child view and registers this view as
 * their click listener, so init must come after inflation. init then stores the controller and the
 * current tab, tints that tab active and the rest inactive, refreshes the badges and chooses
 * whether the pro or the profile tab is shown. A click maps the tapped view to its tab constant
 * and asks the controller for the matching screen, unless that tab is already the current one.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.model.SummaryChatCounter;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;

public class BottomMenu extends LinearLayout implements View.OnClickListener {

    /**
     * Tab constants passed to init and buttonClick. Both methods match them in switches, so each
     * value must stay distinct.
     */
    public static final int BUTTON_PLACES   = 0;
    public static final int BUTTON_PRO      = 1;
    public static final int BUTTON_MESSAGES = 2;
    public static final int BUTTON_HISTORY  = 3;
    public static final int BUTTON_MORE     = 4;
    public static final int BUTTON_PROFILE  = 5;


    private View buttonPlaces;
    private View buttonPro;
    private View buttonMessages;
    private View buttonHistory;
    private View buttonMore;
    private View buttonProfile;

    /**
     * These badge views are null-checked in refreshChatCounter, so a layout may leave either one
     * out.
     */
    private TextView tvChatCounter;
    private TextView tvChatProCounter;

    private TextView tvPlaces;
    private TextView tvPro;
    private TextView tvMessages;
    private TextView tvHistory;
    private TextView tvMore;
    private TextView tvProfile;

    private ImageView imgPlaces;
    private ImageView imgPro;
    private ImageView imgMessages;
    private ImageView imgHistory;
    private ImageView imgMore;
    private ImageView imgProfile;

    /**
     * Set by init; buttonClick uses it to change screens.
     */
    private MainController controller = null;

    /**
     * The tab this screen represents, set by init. Clicks on this tab are ignored.
     */
    private int button;

    public BottomMenu(Context context) {
        super(context);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run after onFinishInflate, because every label and icon field it touches is filled
     * there. A value outside the six constants matches no case and leaves the colors as the layout
     * set them, but the badges and tab visibility are still refreshed.
     */
    public void init(MainController controller, int button) {
        this.controller = controller;

        this.button = button;
        // Both colors are read on every call. They are applied as text color to the labels and as
        // a MULTIPLY color filter to the icons, which tints each icon by multiplying its pixels
        // with the color.
        final int COLOR_ACTIVE = Tools.getColor(R.color.bottom_menu_active);
        final int COLOR_NON_ACTIVE = Tools.getColor(R.color.bottom_menu_none_active);
        // Each case sets all six labels and all six icons, so calling init again with another tab
        // leaves no earlier tab highlighted.
        switch(button) {
            case BUTTON_PLACES: {
                tvPlaces.setTextColor(COLOR_ACTIVE);
                tvPro.setTextColor(COLOR_NON_ACTIVE);
                tvMessages.setTextColor(COLOR_NON_ACTIVE);
                tvHistory.setTextColor(COLOR_NON_ACTIVE);
                tvMore.setTextColor(COLOR_NON_ACTIVE);
                tvProfile.setTextColor(COLOR_NON_ACTIVE);

                imgProfile.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPlaces.setColorFilter(COLOR_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPro.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMessages.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgHistory.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMore.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
            } break;

            case BUTTON_PRO: {
                tvPlaces.setTextColor(COLOR_NON_ACTIVE);
                tvPro.setTextColor(COLOR_ACTIVE);
                tvMessages.setTextColor(COLOR_NON_ACTIVE);
                tvHistory.setTextColor(COLOR_NON_ACTIVE);
                tvMore.setTextColor(COLOR_NON_ACTIVE);
                tvProfile.setTextColor(COLOR_NON_ACTIVE);

                imgProfile.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPlaces.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPro.setColorFilter(COLOR_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMessages.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgHistory.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMore.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
            } break;

            case BUTTON_MESSAGES: {
                tvPlaces.setTextColor(COLOR_NON_ACTIVE);
                tvPro.setTextColor(COLOR_NON_ACTIVE);
                tvMessages.setTextColor(COLOR_ACTIVE);
                tvHistory.setTextColor(COLOR_NON_ACTIVE);
                tvMore.setTextColor(COLOR_NON_ACTIVE);
                tvProfile.setTextColor(COLOR_NON_ACTIVE);

                imgProfile.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPlaces.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPro.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMessages.setColorFilter(COLOR_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgHistory.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMore.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);

            } break;

            case BUTTON_HISTORY: {
                tvPlaces.setTextColor(COLOR_NON_ACTIVE);
                tvPro.setTextColor(COLOR_NON_ACTIVE);
                tvMessages.setTextColor(COLOR_NON_ACTIVE);
                tvHistory.setTextColor(COLOR_ACTIVE);
                tvMore.setTextColor(COLOR_NON_ACTIVE);
                tvProfile.setTextColor(COLOR_NON_ACTIVE);

                imgProfile.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPlaces.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPro.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMessages.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgHistory.setColorFilter(COLOR_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMore.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);

            } break;

            case BUTTON_MORE: {
                tvPlaces.setTextColor(COLOR_NON_ACTIVE);
                tvPro.setTextColor(COLOR_NON_ACTIVE);
                tvMessages.setTextColor(COLOR_NON_ACTIVE);
                tvHistory.setTextColor(COLOR_NON_ACTIVE);
                tvMore.setTextColor(COLOR_ACTIVE);
                tvProfile.setTextColor(COLOR_NON_ACTIVE);

                imgProfile.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPlaces.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPro.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMessages.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgHistory.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMore.setColorFilter(COLOR_ACTIVE, PorterDuff.Mode.MULTIPLY);

            } break;

            case BUTTON_PROFILE: {
                tvPlaces.setTextColor(COLOR_NON_ACTIVE);
                tvPro.setTextColor(COLOR_NON_ACTIVE);
                tvMessages.setTextColor(COLOR_NON_ACTIVE);
                tvHistory.setTextColor(COLOR_NON_ACTIVE);
                tvMore.setTextColor(COLOR_NON_ACTIVE);
                tvProfile.setTextColor(COLOR_ACTIVE);

                imgProfile.setColorFilter(COLOR_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPlaces.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgPro.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMessages.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgHistory.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);
                imgMore.setColorFilter(COLOR_NON_ACTIVE, PorterDuff.Mode.MULTIPLY);

            } break;
        }

        // Badges and the pro/profile choice are recomputed on every init, so reusing the menu
        // picks up the current counters and preference.
        refreshChatCounter();
        setupButtons();

    }

    /**
     * Pro and Profile share one slot, and exactly one of them is visible. The preference defaults
     * to true, so with no stored value the Pro tab shows and Profile is hidden. Call this again
     * after the preference changes.
     */
    public void setupButtons() {
        if (Prefs.get().getBoolean(Params.PREF_SHOW_PRO, true)) {
            buttonProfile.setVisibility(View.GONE);
            buttonPro.setVisibility(View.VISIBLE);
        } else {
            buttonProfile.setVisibility(View.VISIBLE);
            buttonPro.setVisibility(View.GONE);
        }
    }

    /**
     * Static so that other views can reuse it. It shows the count when it is positive and hides
     * the badge when the count is zero or negative.
     */
    public static void setupChatBagic(TextView view, long counter) {

        if (counter > 0) {
            view.setText(String.valueOf(counter));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }


    }

    /**
     * The general badge shows totalMessages minus read. For example, 12 total and 9 read shows 3.
     * When no summary is available, the count stays 0 and the badge is hidden.
     */
    public void refreshChatCounter() {

        if (tvChatCounter != null) {
            SummaryChatCounter chatCounter = ChatsCountersManager.getInstance().getSummaryChatCounter();
            long counter = 0;
            if (chatCounter != null) {
                counter = chatCounter.totalMessages - chatCounter.read;
            }

            setupChatBagic(tvChatCounter, counter);
        }
        // The pro badge uses the merchant totals instead and computes its count the same way.
        if (tvChatProCounter != null) {
            SummaryChatCounter chatCounter = ChatsCountersManager.getInstance().getSummaryChatCounter();
            long counter = 0;
            if (chatCounter != null) {
                counter = chatCounter.merchantTotalMessages - chatCounter.merchantRead;
            }
            setupChatBagic(tvChatProCounter, counter);
        }

    }

    /**
     * Fills every view field from the inflated children. The button, label and icon ids must exist
     * in the layout, because they are used without null checks, while the two counter ids are
     * optional.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        buttonPlaces    = findViewById(R.id.button_places);
        buttonPro       = findViewById(R.id.button_pro);
        buttonMessages  = findViewById(R.id.button_messages);
        buttonHistory   = findViewById(R.id.button_history);
        buttonMore      = findViewById(R.id.button_more);
        buttonProfile   = findViewById(R.id.button_profile);

        // This view handles all six clicks itself and dispatches them by identity in onClick.
        buttonPlaces.setOnClickListener(this);
        buttonPro.setOnClickListener(this);
        buttonMessages.setOnClickListener(this);
        buttonHistory.setOnClickListener(this);
        buttonMore.setOnClickListener(this);
        buttonProfile.setOnClickListener(this);

        tvPlaces    = (TextView) findViewById(R.id.tv_places);
        tvPro       = (TextView) findViewById(R.id.tv_pro);
        tvMessages  = (TextView) findViewById(R.id.tv_messages);
        tvHistory   = (TextView) findViewById(R.id.tv_history);
        tvMore      = (TextView) findViewById(R.id.tv_more);
        tvProfile   = (TextView) findViewById(R.id.tv_profile);

        imgPlaces   = (ImageView) findViewById(R.id.img_places);
        imgPro      = (ImageView) findViewById(R.id.img_pro);
        imgMessages = (ImageView) findViewById(R.id.img_messages);
        imgHistory  = (ImageView) findViewById(R.id.img_history);
        imgMore     = (ImageView) findViewById(R.id.img_more);
        imgProfile  = (ImageView) findViewById(R.id.img_profile);

        tvChatCounter       = (TextView) findViewById(R.id.tv_chats_counter);
        tvChatProCounter    = (TextView) findViewById(R.id.tv_chats_pro_counter);

    }

    /**
     * Reselecting the current tab returns early, so the screen is not reloaded. Any other tab is
     * translated into the numeric screen id the controller expects, with no extra argument.
     */
    private void buttonClick(int buttonNumber) {
        if (button == buttonNumber) {
            return;
        }


        // screen ids as known to the controller
        switch (buttonNumber) {
            case BUTTON_PLACES: {
                controller.showScreen(68, null);
            } break;
            case BUTTON_PRO: {
                controller.showScreen(115, null);
            } break;
            case BUTTON_MESSAGES: {
                controller.showScreen(142, null);
            } break;
            case BUTTON_HISTORY: {
                controller.showScreen(405, null);
            } break;
            case BUTTON_MORE: {
                controller.showScreen(143, null);
            } break;
            case BUTTON_PROFILE: {
                controller.showScreen(148, null);
            } break;
        }

    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the fields captured in onFinishInflate, so a click
        // from any other view does nothing.
        if (v == buttonPlaces) {
            buttonClick(BUTTON_PLACES);
        } else if (v == buttonPro) {
            buttonClick(BUTTON_PRO);
        } else if (v == buttonMessages) {
            buttonClick(BUTTON_MESSAGES);
        } else if (v == buttonHistory) {
            buttonClick(BUTTON_HISTORY);
        } else if (v == buttonMore) {
            buttonClick(BUTTON_MORE);
        } else if (v == buttonProfile) {
            buttonClick(BUTTON_PROFILE);
        }
    }
}
