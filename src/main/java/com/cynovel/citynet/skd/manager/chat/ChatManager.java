package com.cynovel.citynet.skd.manager.chat;

import android.view.View;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.AllMessages;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.network.commands.CreateChatCommand;
import com.cynovel.citynet.ars.network.commands.GetChatCountCommand;
import com.cynovel.citynet.ars.network.commands.GetChatMessagesCommand;
import com.cynovel.citynet.ars.network.commands.GetChatsCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;
import java.util.UUID;

public class ChatManager {

    public static final long PAGE_SIZE = 20;
    private boolean isProcessing = false;
    private boolean complete = false;
    private String chat_id;
    private int page = 0;
    private int loadGeneration = 0;
    private View layoutChat = null;
    private TextView textViewMessagesCount = null;

    private TextView tvCounter = null;

    public TextView getTvCounter() {
        return tvCounter;
    }

    public void setTvCounter(TextView tvCounter) {
        this.tvCounter = tvCounter;
        if (tvCounter == null) return;

        if (!ARSStorage.getInstance().getUser().isChatAdmin()) {
            displayCounter(Storage.getInstance().getChat());
        } else {
            displayCounter(Storage.getInstance().getAllMessages());
        }
    }

    public void displayCounter(AllMessages allMessages, TextView tvCounter) {
        if (tvCounter == null) return;

        if (allMessages == null) {
            tvCounter.setVisibility(View.GONE);
            return;
        }

        long toShow = allMessages.allMessages - allMessages.readMessages;
        if (toShow <= 0) {
            tvCounter.setVisibility(View.GONE);
        } else {
            tvCounter.setVisibility(View.VISIBLE);
            tvCounter.setText(String.valueOf(toShow));
        }
    }

    public void displayCounter(AllMessages allMessages) {
        displayCounter(allMessages, tvCounter);
        displayCounter(allMessages, tvCounterSecondary);
    }

    public void displayCounter(Chat chat, TextView tvCounter) {
        if (tvCounter == null) return;

        if (chat == null) {
            tvCounter.setVisibility(View.GONE);
            return;
        }

        ChatCounter counter = null;
        if (chat.counters != null && chat.counters.size() > 0) {
            for (ChatCounter item : chat.counters) {
                if (item.userID.equals(ARSStorage.getInstance().getUser().id)) {
                    counter = item;
                }
            }
        }
        long toShow = 0;
        if (counter != null) {
            toShow = chat.totalMessages - counter.read;
            Tools.log("chatm total: " + chat.totalMessages + " read: " + counter.read);

        } else {
            toShow = chat.totalMessages;
        }

        if (toShow <= 0) {
            tvCounter.setVisibility(View.GONE);
        } else {
            tvCounter.setVisibility(View.VISIBLE);
            tvCounter.setText(String.valueOf(toShow));
        }
    }

    public void displayCounter(Chat chat) {
        displayCounter(chat, tvCounter);
        displayCounter(chat, tvCounterSecondary);
    }

    private TextView tvCounterSecondary = null;

    public void setTvCounterSecondary(TextView tvCounterSecondary) {
        this.tvCounterSecondary = tvCounterSecondary;
        if (tvCounterSecondary == null) return;

        if (!ARSStorage.getInstance().getUser().isChatAdmin()) {
            displayCounter(Storage.getInstance().getChat());
        } else {
            displayCounter(Storage.getInstance().getAllMessages());
        }
    }

    public void refreshCounters() {
        if (!ARSStorage.getInstance().getUser().isChatAdmin()) {
            getUserChar(null, null);

        } else {
            getChatCounters(null);

        }

    }

    public void getChatCounters(MainController controller) {
        GetChatCountCommand command = new GetChatCountCommand(controller);
        ASyncServerResponseHandler<AllMessages> handler = new ASyncServerResponseHandler<AllMessages>() {
            @Override
            public void onSuccess(AllMessages response) {
                Storage.getInstance().setAllMessages(response);
                Tools.log("chat counters t: " + response.allMessages + " r: " + response.readMessages);
                displayCounter(response);
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
            }
        };
        command.execute(handler, false);
    }

    public void getUserChar(final MainController controller, final UserChatListener listener) {
        GetChatsCommand command = new GetChatsCommand(controller);
        ASyncServerResponseHandler<List<Chat>> handler = new ASyncServerResponseHandler<List<Chat>>() {
            @Override
            public void onSuccess(List<Chat> response) {

                if (response == null || response.size() == 0) {
                    CreateChatCommand createChatCommand = new CreateChatCommand(controller);
                    createChatCommand.execute(new ASyncServerResponseHandler<Chat>() {
                        @Override
                        public void onSuccess(Chat response) {
                            displayCounter(response);
                            Storage.getInstance().setChat(response);
                            refresh(response.id);
                            if (listener != null) listener.onUserChatReceived(response);
                        }

                        @Override
                        public void onFailure(Throwable e, int statusCode) {
                            if (controller != null)
                                controller.showError(null, Tools.getCommonErrorString(statusCode));
                        }
                    });

                } else {

                    displayCounter(response.get(0));
                    Storage.getInstance().setChat(response.get(0));
                    if (listener != null) listener.onUserChatReceived(response.get(0));
                }


            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                if (controller != null)
                    controller.showError(null, Tools.getCommonErrorString(statusCode));
            }
        };
        command.execute(handler);
    }

    public void loadFirst(String chat_id) {
        loadGeneration++;
        isProcessing = false;
        this.chat_id = chat_id;
        page = 0;
        complete = false;
        loadPage();
    }

    public void loadPage() {
        if (isProcessing || complete) return;
        isProcessing = true;
        final int generation = loadGeneration;

        GetChatMessagesCommand command = new GetChatMessagesCommand(null, chat_id, PAGE_SIZE * page, PAGE_SIZE);
        ASyncServerResponseHandler<List<ChatMessage>> handler = new ASyncServerResponseHandler<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> response) {
                if (generation != loadGeneration) return;
                if (response == null || response.size() == 0) {
                    complete = true;
                    isProcessing = false;
                    return;
                }

                syncChatMessages(chat_id, response, true);
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                if (generation != loadGeneration) return;
                isProcessing = false;
            }
        };
        command.execute(handler, false);
    }

    public void refresh(String chat_id) {
        this.chat_id = chat_id;

        GetChatMessagesCommand command = new GetChatMessagesCommand(null, chat_id, 0, PAGE_SIZE);
        ASyncServerResponseHandler<List<ChatMessage>> handler = new ASyncServerResponseHandler<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> response) {
                if (response == null || response.size() <= 0) {
                    return;
                }

                syncChatMessages(chat_id, response, false);
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
            }
        };
        command.execute(handler, false);
    }

    private void syncChatMessages(final String chat_id, final List<ChatMessage> chatMessages, final boolean needToPageUp) {
        final int generation = loadGeneration;

        Storage.getInstance().getRealm().executeTransactionAsync(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (ChatMessage item : chatMessages) {

                            ChatMessageRealm local = realm.where(ChatMessageRealm.class)
                                    .equalTo("remote_id", item.id)
                                    .equalTo("chat_id", chat_id)
                                    .findFirst();
                            if (item.whenDeleted > 0) {
                                if (local != null) local.deleteFromRealm();
                            } else {
                                // keep the existing local id so the stored message is updated, not duplicated
                                String localId = "";
                                if (local != null) localId = local.getLocal_id();
                                else localId = UUID.randomUUID().toString();
                                realm.copyToRealmOrUpdate(ChatMessageRealm.buildFromChatMessage(item, item.status, localId, chat_id));

                            }

                        }
                    }
                },
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        if (needToPageUp && generation == loadGeneration) {
                            isProcessing = false;
                            page++;
                        }
                    }
                },
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        if (needToPageUp && generation == loadGeneration) {
                            isProcessing = false;
                            page++;
                        }
                    }
                }
        );

    }

    public interface UserChatListener {
        public void onUserChatReceived(Chat chat);
    }

}
