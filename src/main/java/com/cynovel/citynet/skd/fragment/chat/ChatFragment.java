/*
 * Shows one chat's messages from the local Realm store and sends new text and image messages to
 * it. onViewCreated reads the chat id from the arguments, builds a live query of that chat's rows
 * sorted by whenUpdated, and binds it to Adapter, which picks a layout from each row's type and
 * image aspect ratio. Sending is two-phase: a row is first written with status LOCAL under a
 * random local_id, then posted to the server (images are uploaded first), and the reply either
 * overwrites the row or marks it ERROR, after which tapping the row offers resend or delete. While
 * resumed, ChatRefresher reposts itself every 30 seconds, scrolling up past the middle of the list
 * asks the chat manager for an older page, and the read counter is posted on open and on pause.
 */
package com.cynovel.citynet.skd.fragment.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.data.model.PostChatCounter;
import com.cynovel.citynet.ars.data.model.PostMessage;
import com.cynovel.citynet.ars.data.model.ServiceInfo;
import com.cynovel.citynet.ars.network.commands.PostMessageCommand;
import com.cynovel.citynet.ars.network.commands.SetChatCounterCommand;
import com.cynovel.citynet.ars.network.commands.UploadPhotoChatCommand;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatUserRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.chat.ChatMerchantsManager;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.PickupImageHelper;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.RestService;
import com.cynovel.commons.utils.CommonsTools;
import com.cynovel.commons.utils.JsonHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

import java.util.UUID;

public class ChatFragment extends BackButtonToolbarFragment implements
        TextWatcher, View.OnClickListener {

    /**
     * 30 seconds between ChatRefresher runs; the product is computed as int (30000) and widened to
     * long, well inside range.
     */
    private static final long MSEC_TO_REFRESH = 1000 * 30;


    private Adapter adapter;
    private ImageView buttonSend = null;
    private EditText editTextInput = null;
    private RecyclerView recyclerView = null;
    private ImageView buttonAttach = null;
    /**
     * Registered through registerObserver, which the observerRegistered flag guards; onPause
     * unregisters it and clears the flag so onResume can register it again.
     */
    private ChatMessagesObserver chatMessagesObserver = new ChatMessagesObserver();
    private ChatRefresher chatRefresher = new ChatRefresher();
    private boolean observerRegistered = false;
    private TextView tvSupporters = null;
    /**
     * Read from the ARG_ID argument; while it is null, onViewCreated stops before any view or
     * adapter is set up.
     */
    protected String chat_id = null;
    /**
     * Attached to row views only for the CLUB product (see ViewHolder); the R.id.id tag holds the
     * merchant id that onBindViewHolder sets for INVITE, TRANSFER and GIFT rows. It requests a
     * client session for the first auth phone of the current user and that merchant, and navigates
     * only when both session and session id come back non-null.
     */
    private View.OnClickListener checkoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.id);
            if (tag != null && tag instanceof String) {
                final String merchant_id = (String) tag;
                ClientSessionHelper.getSession(
                        getMainController(),
                        ARSStorage.getInstance().getUser().authPhones.get(0).number,
                        merchant_id,
                        null,
                        new ClientSessionHelper.ClientSessionListener() {
                            @Override
                            public void onSessionCreated(ClientSession session, String session_id) {
                                if (session != null &&
                                        session_id != null) {
                                    // commit() writes synchronously, so the session id is stored
                                    // before the next screen is shown and can read it.
                                    Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, session_id).commit();
                                    Storage.getInstance().setMerchantId(merchant_id);
                                    Storage.getInstance().setClientSession(session);
                                    getMainController().showScreen(402, Args.createIdBundle(session_id));
                                }
                            }
                        });

            }
        }
    };

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // A missing id sends the user to another screen and returns early; adapter then stays
        // null, which onResume and onPause check before touching it.
        Bundle args = getCurrentArguments();
        if (args != null) {
            chat_id = args.getString("ARG_ID");
        }
        if (chat_id == null) {
            getMainController().showScreen(68, null);
            return;
        }
        // Resize mode shrinks the list above the keyboard instead of letting the keyboard cover
        // the newest messages.
        getMainController().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvSupporters = (TextView) contentView.findViewById(R.id.text_view_supporters);
        tvSupporters.setVisibility(View.GONE);
        buttonSend = (ImageView) contentView.findViewById(R.id.button_send);
        buttonSend.setOnClickListener(this);
        buttonAttach = (ImageView) contentView.findViewById(R.id.button_attach);
        buttonAttach.setOnClickListener(this);
        editTextInput = (EditText) contentView.findViewById(R.id.edit_text_input);
        editTextInput.addTextChangedListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.list);
        // On touch down, waits 300 ms so the keyboard can open and the list can resize, then
        // scrolls to the newest message. Returning false lets the EditText still handle the touch
        // and take focus.
        editTextInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() ==
                        MotionEvent.ACTION_DOWN) {
                    CommonsTools.handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    }, 300);
                }
                return false;
            }
        });
        // The input is empty at start, so send is hidden and attach is shown.
        enableButtonSend(false);
        // Live results of this chat's rows, oldest first, so the newest message sits at the
        // bottom. Adapter passes autoUpdate true, so any write to these rows, from the send flow
        // or elsewhere, updates the list and calls the observer.
        adapter =
                new Adapter(
                        Storage
                                .getInstance()
                                .getRealm()
                                .where(ChatMessageRealm.class)
                                .equalTo("chat_id", chat_id)
                                .sort("whenUpdated", Sort.ASCENDING).findAll());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // A zero change duration rebinds a row in place when its status or data changes, without
        // the default crossfade.
        itemAnimator.setChangeDuration(0);
        // Opens at the newest message.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        scrollListener = new OnScrollListener(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        layoutWelcome = contentView.findViewById(R.id.layout_welcome);
        tvNoMessages = contentView.findViewById(R.id.tv_no_messages);
        tvWelcomeTime = (TextView) contentView.findViewById(R.id.text_view_time_welcome);
        // The welcome bubble shows the current time, not a stored timestamp.
        tvWelcomeTime.setText(TimeHelper.getTimeForTimestamp(System.currentTimeMillis()));
        // Tints the welcome bubble the same way onBindViewHolder tints incoming text bubbles.
        contentView.findViewById(R.id.layout_left).getBackground().setColorFilter(Tools.getColor(R.color.chat_bubble_left), PorterDuff.Mode.MULTIPLY);

        // The observer goes on before any refresh so that inserts from the refresh hide the
        // welcome and scroll the list.
        registerObserver();
        refreshTitle();
        setChatReaded();
    }

    /**
     * Marks the whole chat read on the server: read is set to the cached chat's totalMessages (12
     * total gives read = 12). Chat admins and a missing cached chat skip it. The server's reply
     * replaces the cached chat and the shown counter; a failure is ignored. It runs on view
     * creation and again in onPause.
     */
    protected void setChatReaded() {
        if (ARSStorage.getInstance().getUser().isChatAdmin()) {
            return;
        }
        Chat chat = Storage.getInstance().getChat();
        if (chat == null) {
            return;
        }

        PostChatCounter postChatCounter = new PostChatCounter();
        postChatCounter.read = chat.totalMessages;
        Tools.log("chatm send read: " + postChatCounter.read);
        SetChatCounterCommand command = new SetChatCounterCommand(getMainController(), chat_id, postChatCounter);
        command.execute(new ASyncServerResponseHandler<Chat>() {
            @Override
            public void onSuccess(Chat _chat) {
                Storage.getInstance().setChat(_chat);
                Tools.getSKDApplication().getChatManager().displayCounter(_chat);
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {

            }
        }, false);
    }

    /**
     * Local-only update after one of the user's own messages is accepted: totalMessages goes up by
     * one and this user's counter gets read equal to the new total, so the user's own message
     * never counts as unread. Example: total 12 becomes 13 and read becomes 13. The chat is stored
     * again only when a counter for the current user was found; nothing is sent to the server.
     */
    protected void setChatReadedNewMessage() {
        if (ARSStorage.getInstance().getUser().isChatAdmin()) {
            return;
        }

        Chat chat = Storage.getInstance().getChat();
        if (chat == null) {
            return;
        }

        chat.totalMessages++;

        ChatCounter chatCounterToStore = null;

        if (chat.counters != null && chat.counters.size() > 0) {
            // Keeps the last counter whose userID matches; userID is dereferenced, so a counter
            // with a null userID would throw here.
            for (ChatCounter c : chat.counters) {
                if (c.userID.equals(ARSStorage.getInstance().getUser().id)) {
                    chatCounterToStore = c;
                }
            }
        }

        if (chatCounterToStore != null){
            chatCounterToStore.read = chat.totalMessages;
            Storage.getInstance().setChat(chat);
        }
    }

    /**
     * RecyclerView rejects registering the same observer twice, so the flag keeps repeated calls
     * from onViewCreated and onResume harmless.
     */
    private void registerObserver() {
        if (!observerRegistered) {
            adapter.registerAdapterDataObserver(chatMessagesObserver);
            observerRegistered = true;
        }
    }

    /**
     * Exactly one of send and attach is visible at a time: send when enabled, attach otherwise.
     * The tint is set either way, though only the visible button shows it.
     */
    private void enableButtonSend(boolean b) {
        buttonSend.setEnabled(b);
        buttonSend.setColorFilter(Tools.getColor(b ? R.color.colorAccent : R.color.pressed_common));
        if (!b) {
            buttonSend.setVisibility(View.GONE);
            buttonAttach.setVisibility(View.VISIBLE);
        } else {
            buttonSend.setVisibility(View.VISIBLE);
            buttonAttach.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Any non-empty text, including spaces only, enables send; clearing the field brings attach
     * back.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        enableButtonSend(charSequence != null &&
                charSequence.length() > 0);
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    /**
     * With permissions present, opens the picker under request code 1150, which onActivityResult
     * checks. Otherwise it asks for storage and camera permissions; onRequestPermissionsResult
     * calls this method again once all are granted.
     */
    private void handleAttachClicked() {
        if (PickupImageHelper.readPickupPhotoPermissionsGranted()) {
            startActivityForResult(PickupImageHelper.pickUpImage(), 1150);
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, IMAGE_READ_WRITE_PERMISSIONS);
        }
    }

    private final static int IMAGE_READ_WRITE_PERMISSIONS = 1;

    /**
     * Retries the attach only when every result is PERMISSION_GRANTED; an empty result array from
     * a cancelled request and any denial both end here with nothing done.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == IMAGE_READ_WRITE_PERMISSIONS && grantResults.length > 0) {
            boolean permissionGranted = true;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }

            if (permissionGranted)
                handleAttachClicked();

        }
    }

    /**
     * PickupImageHelper turns the picker result into a file path; a null path, as after a cancel,
     * sends nothing. A non-null path becomes the data of a new IMAGE message, so until upload
     * succeeds the row's data is a local file path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tools.log("Register onActivityResult fragment");
        if (requestCode == 1150) {
            PickupImageHelper.onPickupImageResult(requestCode, resultCode, data, getMainController(), new PickupImageHelper.OnPickupImageListener() {
                @Override
                public void onPickupImage(String filePath) {
                    if (filePath != null) {
                        Tools.log("file path: " + filePath);
                        sendMessage(filePath, "IMAGE");
                    }
                }
            });
        }
    }


    /**
     * Handles three kinds of source: the attach button, the send button, and any row view tagged
     * with a local_id, which are the right bubble of an ERROR row and the image views of image
     * rows.
     */
    @Override
    public void onClick(View view) {
        if (view == buttonAttach) {
            handleAttachClicked();
        } else if (view == buttonSend) {
            String text = editTextInput.getText().toString();
            if (text != null &&
                    text.length() != 0) {
                // Clearing the field runs onTextChanged, which hides send and shows attach again
                // before the message goes out.
                editTextInput.setText("");
                sendMessage(text, "TEXT");
            }
        } else {
            // The tag is the local_id set in onBindViewHolder; the row is looked up again here
            // because the bound item may have changed since binding.
            Object tag = view.getTag(R.id.id);
            if (tag != null) {
                final String local_id = (String) tag;
                final Realm realm = Storage.getInstance().getRealm();
                final ChatMessageRealm chatMessageRealm = realm.where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                if (chatMessageRealm != null &&
                        "ERROR".equals(chatMessageRealm.getStatus())) {
                    // Resend reuses the same local_id, so a success overwrites this row rather
                    // than adding a second one. Text rows are posted again as they are; other rows
                    // go through uploadImage with their stored data, which for an upload that
                    // never finished is the local file path.
                    YesNoDialog dialog = new YesNoDialog();
                    dialog.descr(getString(R.string.chat_dialog_not_delivered)).positive(getString(R.string.chat_dialog_not_delivered_resend)).negative(getString(R.string.chat_dialog_not_delivered_delete)).listener(new YesNoDialog.YesNoDialogListener() {
                        @Override
                        public void onButtonClicked(int buttonId, boolean positiveResult) {
                            if (positiveResult) {
                                if (chatMessageRealm.getType().equals("TEXT")) {
                                    sendMessage(chatMessageRealm.getData(), local_id, getServiceInfo(), chatMessageRealm.getType());
                                } else {
                                    uploadImage(chatMessageRealm.getData(), local_id);
                                }
                            } else {
                                //удаляем здесь
                                realm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // The background transaction runs on its own Realm
                                        // instance, so the row is queried again there instead of
                                        // using the object from the UI-thread Realm.
                                        ChatMessageRealm chatMessageRealm = realm.where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                                        if (chatMessageRealm != null) {
                                            chatMessageRealm.deleteFromRealm();
                                        }
                                    }
                                });
                            }
                        }
                    }).show(ChatFragment.this);
                } else {
                    if (chatMessageRealm != null &&
                            "IMAGE".equals(chatMessageRealm.getType())) {
                        // Image data after upload has the form fileId or fileId,width:height
                        // (built in uploadImage); only the part before the comma forms the file
                        // URL. Example: "abc,640:480" gives server + "/file/abc".
                        String[] ar = chatMessageRealm.getData().split(",");
                        String url = getServerUrl() + "/file/" + ar[0];
                        getMainController().showScreen(114, Args.createIdBundle(url));
                    }
                }

            }
        }
    }

    /**
     * Serialises a ServiceInfo with only userAgent set; the result is stored on each new local row
     * and sent with each post.
     */
    protected String getServiceInfo() {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.userAgent = RestService.getInstance().getClientDataProvider().getUserAgent();
        return JsonHelper.jsonToString(serviceInfo);
    }

    /**
     * Uploads the image at the path in data. On success the returned file id gets ",width:height"
     * appended when the local row has both sizes above zero, for example id f1 with 1080 by 1920
     * gives "f1,1080:1920", and that string is posted under the same local_id so the post reply
     * updates this row. On failure the row is set to ERROR in a background transaction so it shows
     * as not delivered.
     */
    protected void uploadImage(final String data, final String local_id) {
        UploadPhotoChatCommand command = new UploadPhotoChatCommand(getMainController(), data, local_id);
        command.execute(new ASyncServerResponseHandler<Id>() {
            @Override
            public void onSuccess(Id result_id) {
                String id = result_id.id;
                ChatMessageRealm realmItem;
                realmItem = Storage.getInstance().getRealm().where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                if (realmItem != null && realmItem.getWidth() > 0 && realmItem.getHeight() > 0) {
                    id += "," + realmItem.getWidth() + ":" + realmItem.getHeight();
                }
                sendMessage(id, local_id, getServiceInfo(), "IMAGE");
            }

            @Override
            public void onFailure(Throwable error, final int statusCode) {
                Realm realm = Storage.getInstance().getRealm();
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        ChatMessageRealm realmItem;
                        realmItem = realm.where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                        // The row may have been deleted since the upload started; isValid and the
                        // null check turn that case into a no-op.
                        if (realmItem != null && realmItem.isValid()) {
                            realmItem.setStatus("ERROR");
                        }
                    }
                });
            }
        });
    }


    /**
     * First phase of sending: writes a LOCAL row in a background transaction, and only after that
     * write succeeds posts text or uploads the image. If the write fails, the error is ignored and
     * nothing is sent.
     */
    private void sendMessage(final String data, final String type) {
        final Realm realm = Storage.getInstance().getRealm();
        //generate local id
        final String local_id = UUID.randomUUID().toString();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                //generate whenUpdated
                Number n = realm.where(ChatMessageRealm.class).max("whenUpdated");
                long whenUpdated = 1;
                if (n != null) {
                    whenUpdated = n.longValue() + 1;
                }
                // Create an object
                ChatMessageRealm chatMessageRealm = new ChatMessageRealm();
                chatMessageRealm.setLocal_id(local_id);
                chatMessageRealm.setRemote_id(local_id);
                chatMessageRealm.setChat_id(chat_id);
                chatMessageRealm.setWhenUpdated(whenUpdated);
                chatMessageRealm.setWhenCreated(whenUpdated);
                chatMessageRealm.setData(data);
                chatMessageRealm.setType(type);
                // inJustDecodeBounds reads only the image size without allocating pixels. For EXIF
                // orientations that turn the image a quarter turn, width and height are swapped so
                // they match what is shown. Example: 4000 by 3000 with ROTATE_90 is stored as
                // width 3000, height 4000. Any exception is swallowed and the sizes stay at their
                // defaults.
                if (type.equals("IMAGE")) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    try {
                        BitmapFactory.decodeFile(data, bounds);
                        int orientation = PickupImageHelper.getOrientation(data);
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                                orientation == ExifInterface.ORIENTATION_ROTATE_270 ||
                                orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
                                orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                            chatMessageRealm.setWidth(bounds.outHeight);
                            chatMessageRealm.setHeight(bounds.outWidth);
                        } else {
                            chatMessageRealm.setWidth(bounds.outWidth);
                            chatMessageRealm.setHeight(bounds.outHeight);
                        }
                    } catch (Exception e) {
                    }
                }
                // LOCAL hides the time label and, for images, shows the progress view until the
                // server reply sets another status.
                chatMessageRealm.setStatus("LOCAL");
                chatMessageRealm.setServiceInfo(getServiceInfo());
                // The row carries the current user's id, so isRightMessage places it on the right
                // side right away.
                ChatUserRealm user = new ChatUserRealm();
                user.setId(ARSStorage.getInstance().getUser().id);
                user.setName(ARSStorage.getInstance().getUser().name);
                chatMessageRealm.setUser(user);
                // Committing this row updates the live results, so the observer's insert callback
                // hides the welcome and scrolls to the new message.
                realm.copyToRealmOrUpdate(chatMessageRealm);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (type.equals("TEXT")) {
                    sendMessage(data, local_id, getServiceInfo(), type);
                } else {
                    uploadImage(data, local_id);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Second phase of sending: posts the content to chat_id. On success the local read counter is
     * advanced, then the row found by local_id takes the server's id, timestamps, data and status;
     * the new whenUpdated can move the row within the sorted list. On failure the row is set to
     * ERROR, which shows the not-delivered label and makes the bubble tappable for resend or
     * delete.
     */
    protected void sendMessage(final String data, final String local_id, final String serviceInfo, final String type) {
        PostMessage command_params = new PostMessage();
        command_params.type = type;
        command_params.data = data;
        command_params.serviceInfo = serviceInfo;
        PostMessageCommand command = new PostMessageCommand(getMainController(), chat_id, command_params);
        command.execute(new ASyncServerResponseHandler<ChatMessage>() {
            @Override
            public void onSuccess(final ChatMessage response) {
                setChatReadedNewMessage();
                final Realm realm = Storage.getInstance().getRealm();
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        ChatMessageRealm chatMessageRealm = realm.where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                        // The row can be deleted from the not-delivered dialog while the request
                        // is running; the null and isValid checks skip the update in that case.
                        if (chatMessageRealm != null && chatMessageRealm.isValid()) {
                            chatMessageRealm.setRemote_id(response.id);
                            chatMessageRealm.setWhenCreated(response.whenCreated);
                            chatMessageRealm.setWhenUpdated(response.whenUpdated);
                            chatMessageRealm.setData(response.data);
                            chatMessageRealm.setStatus(response.status);
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {

                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        Tools.log("REALM ERROR: " + error.getMessage());
                        error.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                final Realm realm = Storage.getInstance().getRealm();
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        ChatMessageRealm chatMessageRealm = realm.where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                        if (chatMessageRealm != null && chatMessageRealm.isValid()) {
                            chatMessageRealm.setStatus("ERROR");
                        }
                    }
                });
            }
        });
    }

    /**
     * Set in onViewCreated and read by hideWelcome; they are never set when the chat id is
     * missing.
     */
    protected View layoutWelcome;

    protected View tvNoMessages;

    protected TextView tvWelcomeTime;

    /**
     * Hides the welcome bubble and the no-messages label once the chat has any message; nothing in
     * this class shows them again. The visibility checks skip needless calls.
     */
    private void hideWelcome() {
        if (layoutWelcome.getVisibility() != View.GONE) {
            layoutWelcome.setVisibility(View.GONE);
        }
        if (tvNoMessages.getVisibility() != View.GONE) {
            tvNoMessages.setVisibility(View.GONE);
        }
    }


    /**
     * Delegates to the application's chat manager; protected so subclasses can load the first page
     * another way.
     */
    protected void loadFirst(String chatId) {
        Tools.getSKDApplication().getChatManager().loadFirst(chatId);
    }

    /**
     * Registers the observer again after onPause removed it and hides the welcome if rows already
     * exist. It removes any pending refresher before posting, so at most one stays scheduled on
     * the handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            registerObserver();
            if (adapter.getItemCount() > 0) {
                hideWelcome();
            }
        }
        loadFirst(chat_id);
        CommonsTools.handler().removeCallbacks(chatRefresher);
        CommonsTools.handler().postDelayed(chatRefresher, MSEC_TO_REFRESH);
    }

    /**
     * Stops observing and refreshing while hidden; the adapter itself keeps following Realm
     * changes. The read counter is posted again here so messages that came in during the visit
     * count as read.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(chatMessagesObserver);
            observerRegistered = false;
        }
        setChatReaded();
        CommonsTools.handler().removeCallbacks(chatRefresher);
        getMainController().hideKeyboard();
    }

    /**
     * A row is the user's own when its sender id equals the current user's id; a row without a
     * user or user id would throw here.
     */
    protected boolean isRightMessage(final ChatMessageRealm message) {
        return message.getUser().getId().equals(ARSStorage.getInstance().getUser().id);
    }

    private OnScrollListener scrollListener;

    /**
     * Like loadFirst, a protected hook onto the chat manager, called from ChatRefresher.
     */
    protected void refresh(String chatId) {
        Tools.getSKDApplication().getChatManager().refresh(chatId);
    }

    protected void loadPage() {
        Tools.getSKDApplication().getChatManager().loadPage();
    }

    /**
     * Asks for an older page while the user scrolls up (dy below 0) and the first visible item is
     * in the top half of the list. Example: 40 items with item 19 first visible gives 19 < 20, so
     * loadPage runs. It can fire on every scroll event that meets the test.
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {

        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView recyclerView) {
            positionHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy < 0 && positionHelper.findFirstVisibleItemPosition() < (adapter.getItemCount() / 2)) {
                loadPage();
            }
        }
    }

    /**
     * One holder type serves every layout; findViewById returns null for views a layout lacks, so
     * any field can be null depending on the view type.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        View layoutDate = null;
        TextView tvDate = null;

        View layoutLeft = null;
        TextView tvTextLeft = null;
        TextView tvTimeLeft = null;

        View layoutRight = null;
        TextView tvTextRight = null;
        TextView tvTimeRight = null;

        TextView tvNotDelivered = null;


        TextView tvName = null;
        TextView tvRightName = null;
        ImageView imgAvatar = null;

        ImageView imgLeft = null;
        ImageView imgRight = null;

        View progressLeft = null;
        View progressRight = null;

        View buttonMain = null;

        public ViewHolder(View item) {
            super(item);

            buttonMain = item.findViewById(R.id.layout_main);
            // The main area becomes a merchant checkout button only in the CLUB build; elsewhere
            // its tag is set but no click is handled.
            if (buttonMain != null) {
                if (BuildConfig.PRODUCT.equals(Product.CLUB)) {
                    buttonMain.setClickable(true);
                    buttonMain.setOnClickListener(checkoutListener);
                }
            }

            tvNotDelivered = (TextView) item.findViewById(R.id.text_view_not_delivered);

            layoutDate = item.findViewById(R.id.layout_date);
            tvDate = (TextView) item.findViewById(R.id.text_view_date);

            tvName = (TextView) item.findViewById(R.id.text_view_name);

            layoutLeft = item.findViewById(R.id.layout_left);
            tvTextLeft = (TextView) item.findViewById(R.id.text_view_left);
            // The Cupid font is applied to the left text only in layouts that have no
            // not-delivered label.
            if (tvNotDelivered == null) {
                tvTextLeft.setTypeface(FontHelper.getInstance().getFontCupid());
            }
            tvTimeLeft = (TextView) item.findViewById(R.id.text_view_left_time);

            layoutRight = item.findViewById(R.id.layout_right);
            tvTextRight = (TextView) item.findViewById(R.id.text_view_right);
            tvTimeRight = (TextView) item.findViewById(R.id.text_view_right_time);

            imgAvatar = (ImageView) item.findViewById(R.id.avatar);

            tvRightName = (TextView) item.findViewById(R.id.text_view_right_name);

            imgLeft = (ImageView) item.findViewById(R.id.image_left);
            imgRight = (ImageView) item.findViewById(R.id.image_right);

            // Image taps reach ChatFragment.onClick, which uses the local_id tag set when the
            // image is bound.
            if (imgLeft != null) {
                imgLeft.setOnClickListener(ChatFragment.this);
            }
            if (imgRight != null) {
                imgRight.setOnClickListener(ChatFragment.this);
            }

            progressLeft = item.findViewById(R.id.progress_left);
            progressRight = item.findViewById(R.id.progress_right);
        }
    }

    /**
     * Runs every MSEC_TO_REFRESH while the fragment is resumed: for non-admin users it also calls
     * the manager's getUserChar with null arguments, then refreshes this chat and posts itself
     * again. Only onPause removes it.
     */
    private class ChatRefresher implements Runnable {

        @Override
        public void run() {
            if (!ARSStorage.getInstance().getUser().isChatAdmin()) {
                Tools.getSKDApplication().getChatManager().getUserChar(null, null);
            }
            refresh(chat_id);
            // Removing before posting keeps a single pending copy even if onResume has already
            // scheduled one.
            CommonsTools.handler().removeCallbacks(chatRefresher);
            CommonsTools.handler().postDelayed(chatRefresher, MSEC_TO_REFRESH);
        }
    }

    /**
     * Only insertions trigger work; the other callbacks just log.
     */
    private class ChatMessagesObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            Tools.log("data changed");
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            Tools.log("onItemRangeChanged");
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            Tools.log("onItemRangeChanged");
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Tools.log("onItemRangeInserted start = " + positionStart + ", count = " + adapter.getItemCount());
            hideWelcome();
            refreshTitle();
            // Scrolls only when exactly one row lands at the end, as with a newly sent or received
            // message. Example: 20 items, insert at 19, count 1 scrolls down; a page of older rows
            // inserted at position 0 leaves the scroll position alone.
            if (itemCount == 1 &&
                    positionStart == adapter.getItemCount() - 1) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            Tools.log("onItemRangeMoved");
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            Tools.log("onItemRangeRemoved");
        }
    }

    /**
     * Base URL for image file links; the file id is appended after /file/. Protected so a subclass
     * can point elsewhere.
     */
    protected String getServerUrl() {
        return BuildConfig.server("https://auth.chat-host.example", "/ars");
    }

    private class Adapter extends RealmRecyclerViewAdapter<ChatMessageRealm, ViewHolder> {

        /**
         * autoUpdate true makes the adapter follow changes to the live results and issue
         * fine-grained notifications, which ChatMessagesObserver receives.
         */
        public Adapter(OrderedRealmCollection<ChatMessageRealm> data) {
            super(data, true);
        }

        /**
         * TYPE_IMAGE covers both near-square images and images whose size is unknown (width or
         * height 0).
         */
        private static final int TYPE_TEXT = 0;
        private static final int TYPE_IMAGE = 1;
        private static final int TYPE_IMAGE_2_1 = 2;
        private static final int TYPE_IMAGE_3_2 = 3;
        private static final int TYPE_IMAGE_4_3 = 4;
        private static final int TYPE_IMAGE_3_4 = 5;
        private static final int TYPE_IMAGE_2_3 = 6;
        private static final int TYPE_IMAGE_1_2 = 7;

        private static final int TYPE_INVITE_TRANSFER_GIFT = 8;

        /**
         * Maps an image's width/height ratio onto the nearest preset layout. Examples: 1920 by
         * 1080 is 1.78, above 1.75, so 2:1; 1080 by 1920 is 0.5625, above 0.55, so 2:3; 1000 by
         * 1000 is 1.0, so TYPE_IMAGE. INVITE, TRANSFER and GIFT share the invite layout; any other
         * type, a null type or a null item falls back to TYPE_TEXT.
         */
        @Override
        public int getItemViewType(int position) {
            ChatMessageRealm item = getItem(position);
            if (item != null &&
                    item.getType() != null) {
                if (item.getType().equals("IMAGE")) {
                    if (item.getWidth() == 0 ||
                            item.getHeight() == 0) {
                        return TYPE_IMAGE;
                    }
                    double aspectRatio = item.getWidth() / (double) item.getHeight();
                    if (aspectRatio > 1.75) {
                        return TYPE_IMAGE_2_1;
                    } else if (aspectRatio > 1.41) {
                        return TYPE_IMAGE_3_2;
                    } else if (aspectRatio > 1.165) {
                        return TYPE_IMAGE_4_3;
                    } else if (aspectRatio > 0.875) {
                        return TYPE_IMAGE;
                    } else if (aspectRatio > 0.675) {
                        return TYPE_IMAGE_3_4;
                    } else if (aspectRatio > 0.55) {
                        return TYPE_IMAGE_2_3;
                    } else {
                        return TYPE_IMAGE_1_2;
                    }
                } else if (item.getType().equals("INVITE") ||
                        item.getType().equals("TRANSFER") ||
                        item.getType().equals("GIFT")) {
                    return TYPE_INVITE_TRANSFER_GIFT;
                }
            }
            return TYPE_TEXT;
        }

        /**
         * Each view type gets its own layout, so RecyclerView recycles holders only between rows
         * with the same shape.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item;
            switch (viewType) {
                case TYPE_IMAGE:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat_image, parent, false);
                    break;
                case TYPE_IMAGE_2_1:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat_image_2_1, parent, false);
                    break;
                case TYPE_IMAGE_3_2:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat_image_3_2, parent, false);
                    break;
                case TYPE_IMAGE_4_3:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat_image_4_3, parent, false);
                    break;
                case TYPE_IMAGE_3_4:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat_image_3_4, parent, false);
                    break;
                case TYPE_IMAGE_2_3:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat_image_2_3, parent, false);
                    break;
                case TYPE_IMAGE_1_2:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat_image_1_2, parent, false);
                    break;
                case TYPE_INVITE_TRANSFER_GIFT:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat_invite, parent, false);
                    break;
                default:
                    item = getActivity().getLayoutInflater().inflate(R.layout.list_item_chat, parent, false);
            }
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ChatMessageRealm item = getItem(position);
            boolean showDate = false;
            // The date header appears when the previous row's timestamp is before the start of
            // this row's day. For the first row it appears only when whenUpdated is at least 100,
            // so small placeholder counters such as 1 from sendMessage on an empty table show no
            // header.
            if (position > 0) {
                ChatMessageRealm last_item = getItem(position - 1);
                showDate = last_item.getWhenUpdated() < TimeHelper.getDayBegin(item.getWhenUpdated());
            } else {
                if (item.getWhenUpdated() >= 100) {
                    showDate = true;
                }
            }

            // Holders are reused, so the ERROR setup (visible label, clickable right bubble tagged
            // with local_id) must be undone for every other status. The ERROR branch uses
            // tvNotDelivered without the null check the other branch has.
            String status = item.getStatus();
            if ("ERROR".equals(status)) {
                holder.tvNotDelivered.setVisibility(View.VISIBLE);
                holder.layoutRight.setClickable(true);
                holder.layoutRight.setTag(R.id.id, item.getLocal_id());
                holder.layoutRight.setOnClickListener(ChatFragment.this);
            } else {
                if (holder.tvNotDelivered != null) {
                    holder.tvNotDelivered.setVisibility(View.GONE);
                }
                if (holder.layoutRight != null) {
                    holder.layoutRight.setOnClickListener(null);
                    holder.layoutRight.setTag(R.id.id, null);
                    holder.layoutRight.setClickable(false);
                }
            }

            // Each branch below points these at the left or right views; the shared code after it
            // then fills whichever side was chosen.
            TextView tvTime = null;
            TextView tvText = null;
            ImageView img = null;
            View pb = null;

            // Merchant rows always use the left-side views. Their avatar and name come from the
            // cached merchant, or a placeholder and empty name when it is absent. Transfers read
            // as negative in alarm colour when sent by the current user and positive otherwise;
            // gifts always read as positive.
            if (item.getType() != null &&
                    (item.getType().equals("INVITE") ||
                            item.getType().equals("TRANSFER") ||
                            item.getType().equals("GIFT"))) {
                holder.buttonMain.setTag(R.id.id, item.getMerchantId());
                tvTime = holder.tvTimeLeft;
                tvText = holder.tvTextLeft;
                if (item.getMerchant() != null) {
                    MerchantHelper.loadMerchantCardImage(item.getMerchant(), holder.imgAvatar);
                    holder.tvName.setText(LangStringRealm.getString(item.getMerchant().getName()));
                } else {
                    holder.imgAvatar.setImageResource(R.drawable.bg_header_front_small);
                    holder.tvName.setText("");
                }

                if (item.getType().equals("INVITE")) {
                    holder.tvTextLeft.setText(getString(R.string.invitation));
                    holder.tvTextLeft.setTextColor(Tools.getColor(R.color.font_base));
                } else if (item.getType().equals("TRANSFER")) {
                    String amount = Tools.getSumm(item.getAmount(), item.getCurrency());
                    if (isRightMessage(item)) {
                        holder.tvTextLeft.setTextColor(Tools.getColor(R.color.alarm));
                        holder.tvTextLeft.setText("-" + amount);
                    } else {
                        holder.tvTextLeft.setTextColor(Tools.getColor(R.color.font_payed));
                        holder.tvTextLeft.setText("+" + amount);
                    }
                } else if (item.getType().equals("GIFT")) {
                    String amount = Tools.getSumm(item.getAmount(), item.getCurrency());
                    holder.tvTextLeft.setTextColor(Tools.getColor(R.color.font_payed));
                    holder.tvTextLeft.setText("+" + amount);
                }
                if (item.getMerchantId() != null) {
                    ChatMerchantsManager.getInstance().getMerchant(item.getMerchantId());
                }
            } else if (isRightMessage(item)) {
                holder.layoutLeft.setVisibility(View.GONE);
                holder.layoutRight.setVisibility(View.VISIBLE);

                tvText = holder.tvTextRight;
                tvTime = holder.tvTimeRight;

                holder.imgAvatar.setVisibility(View.GONE);

                img = holder.imgRight;

                pb = holder.progressRight;
            } else {
                holder.layoutLeft.setVisibility(View.VISIBLE);
                holder.layoutRight.setVisibility(View.GONE);

                tvText = holder.tvTextLeft;
                tvTime = holder.tvTimeLeft;

                img = holder.imgLeft;

                pb = holder.progressLeft;

                // Whether incoming rows show the sender's avatar depends on showLeftAvatar, which
                // subclasses can override.
                if (showLeftAvatar()) {
                    holder.imgAvatar.setVisibility(View.VISIBLE);
                    Tools.loadAvatar(getContext(), item.getUser().getId(), holder.imgAvatar, R.drawable.chat_avatar);
                } else {
                    holder.imgAvatar.setVisibility(View.GONE);
                }
            }

            // Rows that are unsent or failed have no server timestamp, so the time is hidden.
            // INVISIBLE keeps the label's space, so the bubble does not change size when the time
            // appears.
            if (status.equals("LOCAL") || status.equals("ERROR")) {
                tvTime.setVisibility(View.INVISIBLE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(TimeHelper.getTimeForTimestamp(item.getWhenUpdated()));
            }

            if (item.getType() == null || "TEXT".equals(item.getType())) {
                if (isRightMessage(item)) {
                    // Inside an own-message branch this comparison always matches, so the
                    // right-side name stays hidden.
                    if (item.getUser().getId().equals(ARSStorage.getInstance().getUser().id)) {
                        holder.tvRightName.setVisibility(View.GONE);
                    } else {
                        holder.tvRightName.setText(item.getUser().getName());
                        holder.tvRightName.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For incoming text the sender name gets a second line from the row's
                    // ServiceInfo data when that is present and non-empty.
                    String senderName = item.getUser().getName();
                    if (item.getServiceInfo() != null) {
                        ServiceInfo serviceInfo = (ServiceInfo) JsonHelper.stringToJson(item.getServiceInfo(), ServiceInfo.class);
                        if (serviceInfo != null &&
                                serviceInfo.data != null &&
                                serviceInfo.data.length() > 0) {
                            senderName += "\n" + serviceInfo.data;
                        }
                    }
                    if (showLeftName()) {
                        holder.tvName.setText(senderName);
                        holder.tvName.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvName.setVisibility(View.GONE);
                    }
                }
                tvText.setText(item.getData());
                // Only the visible bubble is tinted; MULTIPLY blends the colour into the bubble
                // drawable.
                if (holder.layoutLeft.getVisibility() == View.VISIBLE) {
                    holder.layoutLeft.getBackground().setColorFilter(Tools.getColor(R.color.chat_bubble_left), PorterDuff.Mode.MULTIPLY);
                }
                if (holder.layoutRight.getVisibility() == View.VISIBLE) {
                    holder.layoutRight.getBackground().setColorFilter(Tools.getColor(R.color.chat_bubble_right), PorterDuff.Mode.MULTIPLY);
                }
            } else if ("IMAGE".equals(item.getType())) {
                // The image view's tag remembers which local_id it last loaded; a rebind of the
                // same row, such as a status change, skips Glide and avoids a reload flash. A
                // recycled view with another id loads again.
                Object tag = img.getTag(R.id.id);
                boolean needTransform = !(tag != null &&
                        tag instanceof String &&
                        ((String) tag).equals(item.getLocal_id()));
                if (needTransform) {
                    img.setTag(R.id.id, item.getLocal_id());
                    // Data starting with "/" is the local file from the picker, shown before the
                    // upload finishes; otherwise it is the server file id, with any
                    // ",width:height" suffix dropped.
                    if (item.getData().startsWith("/")) {
                        Glide.with(getContext()).load(Uri.parse("file://" + item.getData()))
                                .transform(new CenterCrop(), new RoundedCorners(Tools.dpToPx(8)))
                                .into(img);
                    } else {
                        String[] ar = item.getData().split(",");
                        String url = getServerUrl() + "/file/" + ar[0];
                        Glide.with(getContext()).load(Tools.getUrl(url))
                                .transform(new CenterCrop(), new RoundedCorners(Tools.dpToPx(8)))
                                .into(img);
                    }
                }
                // The progress view shows only while the row is LOCAL; ERROR and server statuses
                // hide it.
                pb.setVisibility("LOCAL".equals(status) ? View.VISIBLE : View.GONE);
            }

            if (showDate) {
                holder.layoutDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(TimeHelper.getDateForChat(item.getWhenUpdated()));
            } else {
                holder.layoutDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hook for subclasses; the default shows the sender avatar on incoming messages.
     */
    protected boolean showLeftAvatar() {
        return true;
    }

    /**
     * Hook for subclasses; the default shows the sender name on incoming text messages.
     */
    protected boolean showLeftName() {
        return true;
    }

    /**
     * With two or fewer fragments on the stack, back navigates to another screen and returns false
     * to stop the default back handling; deeper stacks return true.
     */
    protected boolean commonBackPressed() {
        if (getMainController().getFragmentsCount() <= 2) {
            getMainController().showScreen(142, null);
            return false;
        }
        return true;
    }

    @Override
    public boolean allowBackPressed() {
        return commonBackPressed();
    }

    @Override
    public String getTitle() {
        return getString(R.string.chat_title);
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

}
