/*
 * Builds the "more" tab: a profile QR block or an add-company button, a help dialog, an about link
 * and an invite share action. One stored flag, PREF_SHOW_PRO, decides which of the profile block
 * and the add-company button is shown; it counts as true when unset. Every path in this fragment
 * that opens screen 115 sets that flag first. The help dialog's labels depend on a second flag,
 * PREF_SHOW_ASSISTANT, and on whether the help counter is visible. That counter view is lent to
 * the chat manager only between onResume and onPause.
 */
package com.cynovel.citynet.skd.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.fragment.base.BottomMenuFragment;
import com.cynovel.citynet.skd.utils.ChatHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.ProfileQR;
import com.cynovel.commons.data.Prefs;

public class MoreFragment extends BottomMenuFragment {

    private View buttonAddCompany;
    private ProfileQR layoutProfile;
    private TextView tvHelpCounter;

    @Override
    public void refresh() {
        super.refresh();
        // The profile block refreshes after the base refresh; layoutProfile is only set in
        // onViewCreated, so this must not run before the view exists.
        layoutProfile.refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonAddCompany = view.findViewById(R.id.button_add_company);
        buttonAddCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before navigating, so the next time this view is created the
                // add-company button is hidden and the profile block is shown.
                Prefs.get().edit().putBoolean(Params.PREF_SHOW_PRO, true).commit();
                getMainController().showScreen(115, null);
            }
        });
        // Visibility is read only here, when the view is created, and a click does not change it.
        // With the flag unset, the default true hides the button. The profile block below uses the
        // opposite test, so exactly one of the two is visible.
        buttonAddCompany.setVisibility(Prefs.get().getBoolean(Params.PREF_SHOW_PRO, true) ?
                View.GONE : View.VISIBLE);

        layoutProfile = (ProfileQR) view.findViewById(R.id.layout_profile);
        layoutProfile.setVisibility(Prefs.get().getBoolean(Params.PREF_SHOW_PRO, true) ?
                View.VISIBLE : View.GONE);
        layoutProfile.init(getMainController());


        tvHelpCounter = view.findViewById(R.id.tv_help_counter);

        view.findViewById(R.id.button_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With PREF_SHOW_ASSISTANT true or unset, the negative button offers to open the
                // pro screen; otherwise it offers to turn the assistant on.
                String option1 = Prefs.get().getBoolean(Params.PREF_SHOW_ASSISTANT, true) ?
                        getString(R.string.more_help_open_pro) : getString(R.string.more_help_assistant_on);
                // The counter's visibility is set through the chat manager; while it is visible,
                // the chat button uses its "open" label instead.
                String option2 = getString(tvHelpCounter.getVisibility() == View.VISIBLE ?
                                R.string.more_help_chat_open : R.string.more_help_chat);
                ThreeButtonsDialog dialog = new ThreeButtonsDialog().title(getString(R.string.assistant))
                        .positive(option2).negative(option1).cancel(getString(R.string.common_words_close))
                        .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                            @Override
                            public void onButtonClicked(int id, int button) {
                                // 1: positive (chat), 2: negative (assistant)
                                switch (button) {
                                    case 2:
                                        // The flag is read again at click time instead of relying
                                        // on option1, so the chosen action follows the value
                                        // stored at that moment.
                                        if (Prefs.get().getBoolean(Params.PREF_SHOW_ASSISTANT, true)) {
                                            showAssistantInfo();
                                            break;
                                        }
                                        // When the assistant is off, this press turns it on and
                                        // confirms it; later presses take the info branch above.
                                        Prefs.get().edit().putBoolean(Params.PREF_SHOW_ASSISTANT, true).commit();
                                        showAssistantOn();
                                        break;
                                    case 1:
                                        ChatHelper.showChat(MoreFragment.this.getMainController());
                                        break;
                                }
                            }
                        });
                dialog.show(MoreFragment.this);
            }
        });

        view.findViewById(R.id.button_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(71, null);
            }
        });

        view.findViewById(R.id.button_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is the localized invitation followed, on a new line, by a fixed
                // app link.
                String text = Tools.getString(R.string.club_invitation);
                text += "\n https://invite.example/home/app_link";
                Tools.shareText(MoreFragment.this.getMainController(), text);
            }
        });
    }

    /**
     * The positive button stores PREF_SHOW_PRO and opens screen 115, just as the add-company
     * button does; the close button does nothing.
     */
    private void showAssistantInfo() {
        YesNoDialog dialog = new YesNoDialog().descr(getString(R.string.more_help_open_pro_descr))
                .negative(getString(R.string.common_words_close)).positive(getString(R.string.open_pro))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int id, boolean positive) {
                        if (positive) {
                            Prefs.get().edit().putBoolean(Params.PREF_SHOW_PRO, true).commit();
                            getMainController().showScreen(115, null);
                        }
                    }
                });
        dialog.show(MoreFragment.this);
    }

    /**
     * Same buttons and actions as showAssistantInfo; only the description differs, confirming that
     * the assistant was switched on.
     */
    private void showAssistantOn() {
        YesNoDialog dialog = new YesNoDialog().descr(getString(R.string.more_help_assistant_on_done))
                .negative(getString(R.string.common_words_close)).positive(getString(R.string.open_pro))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int id, boolean positive) {
                        if (positive) {
                            Prefs.get().edit().putBoolean(Params.PREF_SHOW_PRO, true).commit();
                            getMainController().showScreen(115, null);
                        }
                    }
                });
        dialog.show(MoreFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the counter view to the chat manager while the fragment is resumed; onPause sets
        // it back to null so the manager no longer holds this view.
        Tools.getSKDApplication().getChatManager().setTvCounterSecondary(tvHelpCounter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Tools.getSKDApplication().getChatManager().setTvCounterSecondary(null);
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_more);
    }

    @Override
    protected int getActiveMenuButton() {
        return 4;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }
}
