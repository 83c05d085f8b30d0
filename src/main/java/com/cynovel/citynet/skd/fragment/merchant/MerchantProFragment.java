/*
 * Builds the merchant PRO screen for the merchant id held in Storage: onViewCreated binds views
 * and click handlers, and refresh, run from onResume and after a pull-to-refresh, reloads the
 * merchant from Realm and switches the layout between the admin and employee variants. Server
 * calls for staff, assistants, chat counters and the admin record run asynchronously, and most
 * callbacks check isAdded before touching views. merchantRealm is shared by many handlers and is
 * replaced on each reload, so handlers read the field when they run rather than capturing a copy.
 * isAdmin, set in refresh, gates the staff list, the staff button and the assistant controls.
 * Scanner access goes through one click listener, a camera permission request and a stored
 * per-merchant scanner mode.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Assistants;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.MerchantUser;
import com.cynovel.citynet.skd.data.model.UserMerchant;
import com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm;
import com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm;
import com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm;
import com.cynovel.citynet.skd.dialog.AssistantDialog;
import com.cynovel.citynet.skd.dialog.SevenButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatHelper;
import com.cynovel.citynet.skd.fragment.staff.StaffFragment;
import com.cynovel.citynet.skd.fragment.staff.StaffHelper;
import com.cynovel.citynet.skd.manager.KeepAliveManager;
import com.cynovel.citynet.skd.manager.MerchantUsersManager;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.network.commands.GetMerchantAdminCommand;
import com.cynovel.citynet.skd.network.commands.GetMerchantUsersCommand;
import com.cynovel.citynet.skd.network.commands.assistants.AddAssistantCommand;
import com.cynovel.citynet.skd.network.commands.assistants.GetAssistantsCommand;
import com.cynovel.citynet.skd.network.commands.assistants.RemoveAssistantsCommand;
import com.cynovel.citynet.skd.utils.CatalogHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.MerchantCounters;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

import java.util.List;

/**
 * Экран "Компания PRO"
 */
public class MerchantProFragment extends BackButtonToolbarFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Current merchant's Realm record, looked up by the Storage merchant id in refresh, in
     * refreshChatsCounter and in the staff-chat callback. It stays null until the first refresh,
     * and getTitle handles that case by returning an empty title.
     */
    MerchantRealm merchantRealm;

    private SwipeRefreshLayout refresher;

    private MerchantCounters merchantCounters;

    private ImageView imgAvatar;
    private TextView tvName, tvPhone;
    private TextView tvBalance, tvChatsCounter, tvChatCounter;
    private ImageView imgAccumulateButton;
    private TextView tvInviteClient;
    private TextView tvAssistant;
    private RecyclerView list;
    private View buttonChatCompany, buttonChatClients;
    private View buttonEditCompany, buttonEditFront, buttonShowFront, buttonCatalog, buttonGifts;
    private View buttonEnableTV, buttonAliases, buttonInvite, buttonGift, buttonCashback, buttonStaff;
    private View buttonAssistant, ledAssistant;
    private SwitchCompat switchScanner, switchStart;
    private View buttonBalance;
    private View layoutAdmin, layoutAliasesAssistant;


    /**
     * The assistant found by refreshAssistant (the first entry of the returned list), or null. The
     * assistant button tests it to choose between the add flow and the remove flow.
     */
    private MerchantUser assistant = null;

    /**
     * Set from merchantRealm.isEditableByUser on each refresh. refreshStaff and setupButtonStaff
     * do nothing while it is false, and it picks the admin or employee variant of the layout.
     */
    private boolean isAdmin = false;

    /**
     * Created only for admins, over the five most recently seen staff records.
     */
    private Adapter adapter;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSIONS = 14;

    /**
     * Flag passed to the scanner screen. listenerOpenScanner sets it before each scanner request,
     * and it is kept across the permission prompt, so the retried handleScannerClicked sends the
     * same value.
     */
    private boolean scannerFromAdmin = false;

    private YourBalanceCounterRealm balanceCounterRealm;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutAliasesAssistant = view.findViewById(R.id.layout_aliases_assistant);

        refresher = view.findViewById(R.id.refresher);
        // The refresher may be absent from the layout, so its listener is attached only when the
        // view is found.
        if (refresher != null)
            refresher.setOnRefreshListener(this);

        merchantCounters = view.findViewById(R.id.merchant_counters);

        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Zero change and add durations make the live-updating staff list redraw rows at once
        // instead of animating each Realm change.
        list.getItemAnimator().setChangeDuration(0);
        list.getItemAnimator().setAddDuration(0);

        imgAvatar = view.findViewById(R.id.img_photo);
        tvName = view.findViewById(R.id.text_view_name);
        tvPhone = view.findViewById(R.id.text_view_phone);
        ledAssistant = view.findViewById(R.id.led_assistant);

        buttonBalance = view.findViewById(R.id.button_balance);
        buttonBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads merchantRealm at click time, so it relies on refresh having found the
                // merchant.
                getMainController().showScreen(149, Args.createIdBundle(merchantRealm.getId()));
            }
        });
        tvBalance = view.findViewById(R.id.tv_balance);

        tvChatsCounter = view.findViewById(R.id.tv_chats_counter);
        tvChatCounter = view.findViewById(R.id.tv_chat_counter);

        buttonCashback = view.findViewById(R.id.button_cashback);
        imgAccumulateButton = view.findViewById(R.id.img_accumulate_button);
        buttonGift = view.findViewById(R.id.button_gift);

        buttonChatCompany = view.findViewById(R.id.button_chat_company);
        buttonChatClients = view.findViewById(R.id.button_chat_clients);

        buttonEnableTV = view.findViewById(R.id.button_enable_tv);
        buttonAliases = view.findViewById(R.id.button_aliases);
        buttonInvite = view.findViewById(R.id.button_invite);
        buttonAssistant = view.findViewById(R.id.button_assistant);
        tvInviteClient = view.findViewById(R.id.tv_invite_client);
        tvAssistant = view.findViewById(R.id.tv_assistant);

        layoutAdmin = view.findViewById(R.id.layout_admin);
        buttonEditCompany = view.findViewById(R.id.button_edit_company);
        buttonEditFront = view.findViewById(R.id.button_edit_front);
        buttonShowFront = view.findViewById(R.id.button_show_front);
        buttonCatalog = view.findViewById(R.id.button_catalog);
        buttonStaff = view.findViewById(R.id.button_staff);
        buttonGifts = view.findViewById(R.id.button_gifts);
        switchScanner = view.findViewById(R.id.sw_scanner);
        // The stored scanner mode alone sets the switch (refresh); a restored view state would
        // fire its listener with the state the screen was left in.
        switchScanner.setSaveEnabled(false);
        switchStart = view.findViewById(R.id.sw_start);
        // The start preference holds a merchant id, so the switch is on only when that id matches
        // the current merchant. For example, a stored "A" with current merchant "B" shows the
        // switch off.
        final String st = Prefs.get().getString(Params.PREF_START_MERCHANT_PRO, null);
        if(st != null && st.equals(Storage.getInstance().getMerchantId()))
            switchStart.setChecked(true);
        else
            switchStart.setChecked(false);
        // The listener is attached after the initial setChecked so that restoring the state does
        // not rewrite the preference. Turning it on writes the current id, turning it off removes
        // the key, and commit saves synchronously.
        switchStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    Prefs.get().edit().putString(Params.PREF_START_MERCHANT_PRO, Storage.getInstance().getMerchantId()).commit();
                else
                    Prefs.get().edit().remove(Params.PREF_START_MERCHANT_PRO).commit();
            }
        });

        // The cashback, gift, TV and aliases buttons share one listener, which tells them apart by
        // the clicked view in order to set scannerFromAdmin.
        buttonCashback.setOnClickListener(listenerOpenScanner);
        buttonGift.setOnClickListener(listenerOpenScanner);
        buttonEnableTV.setOnClickListener(listenerOpenScanner);
        buttonAliases.setOnClickListener(listenerOpenScanner);
        // Each change saves the scanner mode for the current merchant in a background Realm
        // transaction. Off deletes the ScannerModeRealm row with that id, if there is one; on
        // writes or updates a row with that id.
        switchScanner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if(!isChecked) {
                            ScannerModeRealm realmItem = realm.where(ScannerModeRealm.class)
                                    .equalTo("id", Storage.getInstance().getMerchantId())
                                    .findFirst();
                            if(realmItem != null)
                                realmItem.deleteFromRealm();
                        } else {
                            ScannerModeRealm newItem = new ScannerModeRealm();
                            newItem.setId(Storage.getInstance().getMerchantId());
                            realm.copyToRealmOrUpdate(newItem);
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Runs after the transaction commits. Turning the switch on opens the
                        // scanner with a null view, which listenerOpenScanner treats as the
                        // non-admin path. refresh sets the switch from the stored row, and
                        // CompoundButton notifies only on a real change, so a stored mode on a
                        // freshly built, unchecked switch also opens the scanner here.
                        if(isChecked)
                            listenerOpenScanner.onClick(null);
                    }
                });
            }
        });

        view.findViewById(R.id.button_add_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(85, null);
            }
        });

        buttonEditCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(83, null);
            }
        });

        buttonEditFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDesigner();
            }
        });

        buttonShowFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MerchantHelper.openMerchantClub(getMainController(), merchantRealm.getId());
            }
        });

        buttonCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatalogHelper.openCatalogue(getMainController(), merchantRealm);
            }
        });

        buttonStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(84, null);
            }
        });

        buttonGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(146, null);
            }
        });

        buttonChatCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company chat is the feed with type 0 for this merchant. The click does
                // nothing when no such feed is stored.
                ChatFeedRealm chatFeed = Storage.getInstance().getRealm().where(ChatFeedRealm.class)
                        .equalTo("merchant", merchantRealm.getId())
                        .equalTo("type", 0)
                        .findFirst();
                if(chatFeed != null)
                    getMainController().showScreen(124, Args.createIdBundle(chatFeed.getChat().getId()));
            }
        });

        buttonChatClients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(120, null);
            }
        });

        buttonInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteMenu();
            }
        });

        buttonAssistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no assistant, the click starts the add flow (getAssistants, then a dialog,
                // then addAssistant). With an assistant, it shows AssistantDialog in mode 3 and
                // removes assistants only on a yes.
                if(assistant == null)
                    getAssistants();
                else {
                    final String ars_id = assistant.userID;
                    new AssistantDialog()
                            .user_id(ars_id)
                            .mode(3)
                            .listener(new YesNoDialog.YesNoDialogListener() {
                                @Override
                                public void onButtonClicked(int which, boolean yes) {
                                    if(yes)
                                        removeAssistants();
                                }
                            }).show(MerchantProFragment.this);
                }
            }
        });

        // The company badge starts hidden until updateChatsCounter finds unread messages.
        tvChatCounter.setVisibility(View.GONE);

        // Auto-create flow: after 300 ms the designer opens, once only, because the open flag is
        // cleared first. The allow-back flag is set so that allowBackPressed redirects the next
        // back press on this screen.
        if(Storage.getInstance().isAutoCreateOpenDesigner()) {
            CommonsTools.handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Storage.getInstance().setAutoCreateOpenDesigner(false);
                    Storage.getInstance().setAutoCreateAllowBack(true);
                    openDesigner();
                }
            }, 300);
        }
    }

    @Override
    public boolean allowBackPressed() {
        // The allow-back flag is cleared before navigating, so only the first back press after
        // auto-create is intercepted. The target screen depends on whether Storage has a group id.
        // This path returns false; every other press returns true.
        if(Storage.getInstance().isAutoCreateAllowBack()) {
            Storage.getInstance().setAutoCreateAllowBack(false);
            final String group = Storage.getInstance().getGroupId();
            if(group == null)
                getMainController().showScreen(115, null);
            else
                getMainController().showScreen(88, null);
            return false;
        } else
            return true;
    }

    /**
     * Admins only: fetches the merchant's users and, when the manager reports back, recomputes the
     * staff button visibility. The callback is dropped if the fragment is no longer added.
     */
    private void refreshStaff() {
        if(!isAdmin)
            return;

        MerchantUsersManager.getInstance().getMerchantUsers(getMainController(), Storage.getInstance().getMerchantId(),
                new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        if(!isAdded())
                            return;

                        setupButtonStaff();
                    }
                });
    }

    /**
     * Removes the assistant on the server for this merchant while the activity progress is shown.
     * On success, the mode 2 dialog is built from assistant.userID before assistant is cleared,
     * because clearing it first would leave a null there. Then the LED is hidden, the button text
     * is reset and the staff list is reloaded. A failure shows the common error string for the
     * code.
     */
    private void removeAssistants() {
        getMainController().showActivityProgress();
        new RemoveAssistantsCommand(getMainController(), merchantRealm.getId())
                .execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        getMainController().hideActivityProgress();
                        if(!isAdded())
                            return;

                        new AssistantDialog()
                                .user_id(assistant.userID)
                                .mode(2)
                                .show(MerchantProFragment.this);

                        assistant = null;
                        ledAssistant.setVisibility(View.GONE);
                        activateAssistantButton(false);
                        refreshStaff();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        getMainController().hideActivityProgress();
                        getMainController().showError(null, Tools.getCommonErrorString(code));
                    }
                }, false);
    }

    /**
     * Fetches candidate assistants and offers only the first one in an AssistantDialog. An empty
     * or null list shows nothing. A yes passes that id to addAssistant.
     */
    private void getAssistants() {
        getMainController().showActivityProgress();
        new GetAssistantsCommand(getMainController())
                .execute(new ASyncServerResponseHandler<Assistants>() {
                    @Override
                    public void onSuccess(Assistants data) {
                        getMainController().hideActivityProgress();
                        if(!isAdded())
                            return;

                        if(data != null && data.assistants != null && data.assistants.size() > 0) {
                            final String ars_id = data.assistants.get(0);
                            new AssistantDialog()
                                    .user_id(ars_id)
                                    .listener(new YesNoDialog.YesNoDialogListener() {
                                        @Override
                                        public void onButtonClicked(int which, boolean yes) {
                                            if(yes)
                                                addAssistant(ars_id);
                                        }
                                    }).show(MerchantProFragment.this);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        getMainController().hideActivityProgress();
                        getMainController().showError(null, Tools.getCommonErrorString(code));
                    }
                }, false);
    }

    /**
     * Adds the given user as assistant for this merchant. On success it shows the dialog in mode
     * 1, then reloads both the assistant state and the staff list so the LED, the button text and
     * the staff button follow the server.
     */
    private void addAssistant(final String ars_id) {
        getMainController().showActivityProgress();
        new AddAssistantCommand(getMainController(), merchantRealm.getId(), ars_id)
                .execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        getMainController().hideActivityProgress();
                        if(!isAdded())
                            return;

                        new AssistantDialog()
                                .user_id(ars_id)
                                .mode(1)
                                .show(MerchantProFragment.this);

                        refreshAssistant();
                        refreshStaff();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        getMainController().hideActivityProgress();
                        getMainController().showError(null, Tools.getCommonErrorString(code));
                    }
                }, false);
    }

    /**
     * The designer works from a MerchantFront built from the current merchantRealm and placed in
     * Storage. The cached front bitmaps are reset before the screen is opened.
     */
    private void openDesigner() {
        Storage.getInstance().setMerchantFront(MerchantFront.build(merchantRealm));
        Storage.getInstance().resetBitmapsFront();

        getMainController().showScreen(80, null);
    }

    /**
     * For admins, the staff button appears only when Realm holds at least five users for the
     * merchant: with 5 it is shown, with 4 it is hidden. For non-admins the button is left as it
     * is.
     */
    private void setupButtonStaff() {
        if(isAdmin)
            if(Storage.getInstance().getRealm().where(MerchantUserRealm.class).equalTo("merchantID", Storage.getInstance().getMerchantId()).count() >= 5)
                buttonStaff.setVisibility(View.VISIBLE);
            else
                buttonStaff.setVisibility(View.GONE);
    }

    /**
     * Every resume reloads the screen from Realm and restarts the staff and chat counter requests,
     * plus the assistant request through refresh. setupButtonStaff runs now on local data and
     * again when refreshStaff returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        KeepAliveManager.getInstance().initCurrentDay();
        refresh();
        refreshStaff();
        refreshChatsCounter();

        setupButtonStaff();
    }

    /**
     * Requests the chat counter for the current merchant. When it reports back, the merchant is
     * looked up again, and the badges are recounted only if the merchant is still stored.
     */
    private void refreshChatsCounter() {
        ChatsCountersManager.getInstance().getCounter(Storage.getInstance().getMerchantId(), false,
                new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                if(!isAdded())
                    return;

                merchantRealm = Storage.getInstance()
                        .getRealm()
                        .where(MerchantRealm.class)
                        .equalTo("id", Storage.getInstance().getMerchantId())
                        .findFirst();

                if(merchantRealm != null)
                    updateChatsCounter();
            }
        }, false);
    }

    /**
     * true, meaning an assistant is present, shows the pro_assistant_off string; false shows
     * pro_assistant_on.
     */
    private void activateAssistantButton(boolean enable) {
        if(enable)
            tvAssistant.setText(getString(R.string.pro_assistant_off));
        else
            tvAssistant.setText(getString(R.string.pro_assistant_on));
    }

    /**
     * Asks the server for the merchant's users with the flag true and takes the first entry as the
     * assistant. The button, which refresh disables, is enabled again only on success.
     */
    private void refreshAssistant() {
        new GetMerchantUsersCommand(null, merchantRealm.getId(), true)
                .execute(new ASyncServerResponseHandler<List<MerchantUser>>() {
                    @Override
                    public void onSuccess(List<MerchantUser> data) {
                        if (!isAdded())
                            return;
                        buttonAssistant.setEnabled(true);

                        assistant = (data != null && data.size() > 0) ? data.get(0) : null;

                        if(assistant != null) {
                            ledAssistant.setVisibility(View.VISIBLE);
                            // The LED is online when the assistant was last seen at or after the
                            // start of the current day as TimeHelper gives it. Seen earlier today
                            // means online; seen yesterday means offline.
                            if(assistant.lastSeen >= TimeHelper.getCurrentDayBegin())
                                ledAssistant.setBackgroundResource(R.drawable.led_online);
                            else
                                ledAssistant.setBackgroundResource(R.drawable.led_offline);

                        } else
                            ledAssistant.setVisibility(View.GONE);

                        activateAssistantButton(assistant == null ? false : true);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                    }
                }, false);
    }

    /**
     * Fills both chat badges from Realm. Callers must make sure merchantRealm is non-null.
     */
    public void updateChatsCounter() {
        if(!isAdded())
            return;

        final ChatFeedRealm chatFeed = Storage.getInstance().getRealm().where(ChatFeedRealm.class)
                .equalTo("merchant", merchantRealm.getId())
                .equalTo("type", 0)
                .findFirst();
        // The company badge counts the unread messages of the type 0 feed since the merchant's
        // whenAssigned time. Without that feed the count stays 0 and this badge is left as it was.
        long counter = 0;
        if(chatFeed != null) {
            counter = MerchantChatHelper.getUnreadMerchantChatMessages(chatFeed.getChat(), merchantRealm.getWhenAssigned());
            if(counter > 0) {
                tvChatCounter.setVisibility(View.VISIBLE);
                tvChatCounter.setText(String.valueOf(counter));

            } else
                tvChatCounter.setVisibility(View.GONE);
        }

        // The clients badge is all minus read from the merchant's chat counter, minus the company
        // unread count. For example, all 10, read 4 and 2 unread company messages give 6 - 2 = 4.
        // A missing counter gives 0, and a result of 0 or less hides the badge.
        final long clients = merchantRealm.getChatCounter() != null ?
                merchantRealm.getChatCounter().getAllMessages() - merchantRealm.getChatCounter().getReadMessages() : 0;
        counter = clients - counter;
        if(counter > 0) {
            tvChatsCounter.setText(String.valueOf(counter));
            tvChatsCounter.setVisibility(View.VISIBLE);
        } else
            tvChatsCounter.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the screen from Realm. The fragment leaves through doBack when the current merchant
     * is not stored, so the code after that check can rely on merchantRealm being set.
     */
    @Override
    public void refresh() {
        if(!isAdded())
            return;

        merchantRealm = Storage.getInstance()
                .getRealm()
                .where(MerchantRealm.class)
                .equalTo("id", Storage.getInstance().getMerchantId())
                .findFirst();

        balanceCounterRealm = Storage.getInstance().getRealm().where(YourBalanceCounterRealm.class)
                .equalTo("id", Storage.getInstance().getMerchantId())
                .findFirst();

        if(merchantRealm == null) {
            getMainController().doBack();
            return;
        }

        isAdmin = merchantRealm.isEditableByUser();

        // Each refresh makes a new adapter over the merchant's users, sorted by lastSeen with the
        // newest first and capped at five.
        if(isAdmin) {
            adapter = new Adapter(Storage.getInstance()
                    .getRealm()
                    .where(MerchantUserRealm.class)
                    .equalTo("merchantID", Storage.getInstance().getMerchantId())
                    .sort("lastSeen", Sort.DESCENDING)
                    .limit(5).findAll());
            list.setAdapter(adapter);
        }

        // The signed-in user fills the name and avatar. When no one is logged in, these views keep
        // their previous contents.
        final User captain = ARSStorage.getInstance().isLogined() ? ARSStorage.getInstance().getUser() : null;

        final String currency = merchantRealm.getMerchantCurrency();
        // A missing currency or "cupid" uses the cup icon. Any other value not listed here leaves
        // the icon unchanged.
        if(currency == null || currency.equals("cupid"))
            imgAccumulateButton.setImageResource(R.drawable.ic_pro_cashback_cup);
        else if(currency.equals("euro"))
            imgAccumulateButton.setImageResource(R.drawable.ic_pro_cashback_eur);
        else if(currency.equals("dollar"))
            imgAccumulateButton.setImageResource(R.drawable.ic_pro_cashback_usd);
        else if(currency.equals("ruble"))
            imgAccumulateButton.setImageResource(R.drawable.ic_pro_cashback_rub);

        // The badges are drawn first from local data, then drawn again when the staff chat request
        // finishes and the merchant has been reloaded.
        updateChatsCounter();

        MerchantChatHelper.getChatMerchantStaff(getMainController(), Storage.getInstance().getMerchantId(),
                new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        if(!isAdded())
                            return;
                        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class)
                                .equalTo("id", Storage.getInstance().getMerchantId())
                                .findFirst();
                        if(merchantRealm != null)
                            updateChatsCounter();
                    }
                });

        // The counters widget gets the merchant record loaded above.
        merchantCounters.refresh(getMainController(), merchantRealm);

        // The assistant button starts disabled, with the LED hidden, until refreshAssistant
        // answers. The show-assistant preference defaults to true.
        if(isAdmin && Prefs.get().getBoolean(Params.PREF_SHOW_ASSISTANT, true)) {
            buttonAssistant.setVisibility(View.VISIBLE);
            buttonAssistant.setEnabled(false);
            ledAssistant.setVisibility(View.GONE);
            refreshAssistant();
        } else
            buttonAssistant.setVisibility(View.GONE);

        if(isAdmin)
            layoutAliasesAssistant.setVisibility(View.VISIBLE);
        else
            layoutAliasesAssistant.setVisibility(View.GONE);

        ScannerModeRealm scannerModeRealm = Storage.getInstance().getRealm().where(ScannerModeRealm.class)
                .equalTo("id", Storage.getInstance().getMerchantId())
                .findFirst();
        switchScanner.setChecked(scannerModeRealm != null);

        // The catalog button is hidden only for the exact type "not_selected"; a null type still
        // shows it.
        final boolean haveCatalog = !"not_selected".equals(merchantRealm.getCatalogType());
        buttonCatalog.setVisibility(haveCatalog ? View.VISIBLE : View.GONE);

        if(captain != null) {
            tvName.setText(captain.name + " " + getString(R.string.bullet) + " " + getString(R.string.you));
            Bitmap avatar = Storage.getInstance().getBitmapAvatar();
            if(avatar != null)
                imgAvatar.setImageBitmap(avatar);
            else {
                Tools.log("AVATAR ID: " + ARSStorage.getInstance().getUser().id);
                Tools.loadSelfAvatar(Tools.getSKDApplication(), imgAvatar, R.drawable.chat_avatar);
            }
        }

        if(isAdmin) {
            tvInviteClient.setText(getString(R.string.pro_invite_clients));
            tvPhone.setText(getString(R.string.administrator));
            layoutAdmin.setVisibility(View.VISIBLE);
            buttonAssistant.setVisibility(View.VISIBLE);

            buttonBalance.setVisibility(View.VISIBLE);
            // The balance text is formatted from the merchant balance and its commission currency.
            tvBalance.setText(Tools.getSumISO4217(merchantRealm.getMerchantBalance(), merchantRealm.getCommissionCurrency()));

        } else {
            tvInviteClient.setText(getString(R.string.pro_invite_clients_non_admin));
            tvPhone.setText(getString(R.string.employee));
            layoutAdmin.setVisibility(View.GONE);
            // Non-admins get INVISIBLE rather than GONE, so the assistant button keeps its space
            // in the layout.
            buttonAssistant.setVisibility(View.INVISIBLE);

            buttonBalance.setVisibility(View.GONE);
        }

        // Called last so the title reads the merchant loaded above.
        refreshTitle();
    }

    /**
     * Pull-to-refresh asks the server for the user's admin link to this merchant. Only when
     * exactly one entry comes back is it stored through MerchantsManager, and the screen and staff
     * list are reloaded if storing reports no error. The spinner stops as soon as a response or
     * failure arrives, without waiting for the store to finish.
     */
    @Override
    public void onRefresh() {
        new GetMerchantAdminCommand(getMainController(), ARSStorage.getInstance().getUser().id, merchantRealm.getId())
                .execute(new ASyncServerResponseHandler<List<UserMerchant>>() {
                    @Override
                    public void onSuccess(List<UserMerchant> data) {
                        if (data != null && data.size() == 1)
                            MerchantsManager.getInstance().addMerchant(data.get(0).merchant,
                                    data.get(0).admin, true, new OnDataRefreshedListener() {
                                @Override
                                public void onDataRefreshed(boolean error) {
                                    // Reload runs only when the merchant was stored without an error.
                                    if (!error) {
                                        refresh();
                                        refreshStaff();
                                    }
                                }
                            });
                        refresher.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        refresher.setRefreshing(false);
                    }
                }, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes and an empty result array are ignored. The scanner opens only when
        // every requested permission was granted, and it reuses the scannerFromAdmin value set by
        // the click that asked.
        if(requestCode == CAMERA_PERMISSIONS && grantResults.length > 0) {
            boolean allGranted = true;
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                handleScannerClicked();
            }
        }
    }

    /**
     * Non-admins see the menu without the second button. The share, open and copy options all use
     * the merchant page address built from its id.
     */
    private void showInviteMenu() {
        boolean hide = isAdmin ? false : true;
        new SevenButtonsDialog()
                .descr(getString(R.string.client_dialog_title))
                .button_1(getString(R.string.client_invite))
                .button_2(getString(R.string.client_give_bonus))
                .button_3(getString(R.string.client_open_card))
                .button_4(getString(R.string.copy_card_link))

                .hide_button_2(hide)

                .button_5(getString(R.string.client_open_page))
                .button_6(getString(R.string.copy_page_link))

                .listener(new BaseDialog.DialogListener() {
                    @Override
                    public void onButtonClicked(int dialog_id, int button) {
                        final String url = "https://club.example/merchant/" + merchantRealm.getId();

                        // Button 1 shares the merchant name, a gift note and the page address.
                        // Buttons 3 and 4 open or copy the address with "/qr" appended, and
                        // buttons 5 and 6 open or copy the plain address.
                        switch (button) {
                            case 1: {
                                final String text = LangStringRealm.getString(merchantRealm.getName())
                                        + "\n" + Tools.getString(R.string.client_check_gift)
                                        + "\n" + url;
                                Tools.shareText(getMainController(), text);
                                break;
                            }

                            case 2:
                                getMainController().showScreen(126, null);
                                break;

                            case 3: {
                                try {
                                    Intent iWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "/qr"));
                                    startActivity(iWeb);
                                } catch (Exception ex) {}
                                break;
                            }

                            case 4: {
                                // The clip is labelled with the app name. Nothing is copied when
                                // the clipboard service is not available.
                                ClipboardManager clipboard = (ClipboardManager) getContext()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                if (clipboard != null) {
                                    ClipData clip = ClipData.newPlainText(getString(R.string.app_name), url + "/qr");
                                    clipboard.setPrimaryClip(clip);
                                }
                                break;
                            }

                            case 5: {
                                try {
                                    Intent iWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(iWeb);
                                } catch (Exception ex) {}
                                break;
                            }

                            case 6: {
                                ClipboardManager clipboard = (ClipboardManager) getContext()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                if (clipboard != null) {
                                    ClipData clip = ClipData.newPlainText(getString(R.string.app_name), url);
                                    clipboard.setPrimaryClip(clip);
                                }
                                break;
                            }
                        }
                    }
                }).show(MerchantProFragment.this);
    }

    /**
     * Cashback, gift and a null view (the call from the scanner switch) set false; the TV and
     * aliases buttons set true.
     */
    View.OnClickListener listenerOpenScanner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == buttonCashback || v == buttonGift || v == null)
                scannerFromAdmin = false;
            else
                scannerFromAdmin = true;

            handleScannerClicked();
        }
    };

    /**
     * When the camera is allowed, opens the scanner screen with the mode flag true and the current
     * scannerFromAdmin. Otherwise it asks for the camera permission and continues in
     * onRequestPermissionsResult.
     */
    private void handleScannerClicked() {
        if(Tools.cameraPermissionsGranted()) {
            getMainController().showScreen(74, Args.createMode2BooleanBundle(true, scannerFromAdmin));

        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS);
        }
    }

    /**
     * Live staff list: autoUpdate true makes the RealmRecyclerViewAdapter follow changes to the
     * query results, and the rows reuse the staff screen's view holders.
     */
    private class Adapter extends RealmRecyclerViewAdapter<MerchantUserRealm, StaffFragment.ViewHolder> {

        public Adapter(@Nullable OrderedRealmCollection<MerchantUserRealm> data) {
            super(data, true);
        }

        @NonNull
        @Override
        public StaffFragment.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row gets the merchant currency as read when the holder is created, plus the
            // shared delete and user listeners.
            return new StaffFragment.ViewHolderItem(CommonsTools.inflate(R.layout.list_item_staff, parent),
                    merchantRealm.getMerchantCurrency(),
                    listenerDelete, listenerUser, R.color.pro_button_normal);
        }

        @Override
        public void onBindViewHolder(@NonNull StaffFragment.ViewHolder holder, int position) {
            holder.onBind(getItem(position));
        }
    }

    /**
     * Hands the clicked row view to StaffHelper, which removes that user from the company.
     */
    private View.OnClickListener listenerDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StaffHelper.excludeUserFromCompany(getMainController(), v);
        }
    };

    /**
     * Hands the clicked row view to StaffHelper, which handles the tap on that staff member.
     */
    private View.OnClickListener listenerUser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StaffHelper.onStaffClicked(getMainController(), v);
        }
    };

    @Override
    public String getTitle() {
        // Empty until refresh has loaded the merchant.
        return merchantRealm == null ? "" : LangStringRealm.getString(merchantRealm.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchant_pro;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }
}
