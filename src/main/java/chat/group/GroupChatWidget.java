/*
 * Builds the group chat screen from three parts: ChatListSource holds the messages, an anonymous
 * ChatAdapterBase draws them, and ChatInput2 collects what the user sends. onAfterCreate reads the
 * group from the app's cache, gives its id to the source, loads messages, restores the draft and
 * then requests the input's extras in loadInput. Every send goes through the source, which appends
 * the server's copy and calls back onChatAdded or setChatList, and these callbacks update the
 * adapter and scroll. Many ChatView callbacks that this screen does not use are left empty.
 */
package chat.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.braletia.chatinput.ChatInput2;

import java.util.List;

import api.ApiFactory;
import api.BaseApiFactory;
import app.presenter.BasePresenter;
import app.ui.adapter.BaseViewHolder;
import audio.AudioPlayer;
import chatinput.ChatInputHelper;
import json.JsonUtil;
import osb.client.app.R;
import util.DurationFormatter;

/**
 * The group chat screen's content: the group's messages, each drawn with the layout of its kind
 * and side, and the group chat input to send text, stickers, phrases and voice quick replies.
 */
public class GroupChatWidget extends BaseWidget implements ChatView {
    /**
     * Created in getPresenter and shared as the adapter's data source and as the owner of each
     * input request's callback.
     */
    public ChatListSource presenter;
    public RecyclerView recyclerView;
    public ChatInput2 chatInput;
    public ChatAdapterBase adapter;
    /**
     * Read from the cache in onAfterCreate; the gift menu passes it on when it opens the member
     * list.
     */
    public GroupChat group;
    /** Plays a voice row, as the quick-reply list plays its rows. */
    public AudioPlayer player = new AudioPlayer();

    public GroupChatWidget(Context context) {
        super(context);
    }

    public GroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created once; onCreateContent hands the field to the adapter, so this must have run before
     * it.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatListSource(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_group_chat);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatAdapterBase() {
            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                // A missing chat or a missing content body is drawn from an empty ContentObject,
                // so the row shows empty fields instead of failing.
                Chat chat = dataSource.getChat(position);
                Chat.ContentObject body = chat == null ? null : chat.getContentObject();
                if (body == null) body = new Chat.ContentObject();
                if (chat != null && chat.isAudio()) {
                    // Voice rows show the formatted duration as text. The URL is copied into a
                    // final local so each row's click plays its own file.
                    final String url = body.file_url;
                    holder.setText(R.id.tv_content, DurationFormatter.format(body.duration));
                    // A tap plays the file through the shared player, passing this row's animation
                    // view and icon along with an animation file name.
                    holder.setOnClickListener(R.id.iv_audio, v -> player.play(getContext(), url,
                            (SVGAImageView) holder.findView(R.id.svga_audio_play), (ImageView) v, "voice_play_animation_quick.svga"));
                } else {
                    // Gift rows show the gift's name; all other rows show the content text.
                    holder.setText(R.id.tv_content, chat != null && chat.isGift() ? body.name : body.content);
                }
                // The picture of an image or gift row.
                holder.loadImage(R.id.iv_image, body.image_url);
            }

            @Override
            public int getItemCount() {
                return dataSource.getChatCount();
            }
        };
        // The adapter reads rows straight from the source's list, so each change to that list
        // needs a matching adapter notification.
        adapter.dataSource = presenter;
        recyclerView.setAdapter(adapter);
        chatInput = findViewById(R.id.chat_input);
        chatInput.setRvImage(findViewById(R.id.rv_image));
        // No voice message reaches a group (its api sends text and quick replies only).
        chatInput.setShowVoiceBtn(false);
        // The more panel shows once its items arrive.
        chatInput.setShowBottom(false);
    }

    @Override
    public void addViewAction() {
        chatInput.setCallback(inputCallback);
    }

    @Override
    public void onAfterCreate() {
        // The group comes from the cached value under the key "groupChat"; without it the screen
        // closes before any request is made.
        group = BaseApiFactory.getAppCore().getCachedValue("groupChat", false);
        if (group == null) {
            finish();
            return;
        }
        // The id is set before loadMessages, which reads it, and the draft is keyed by the same
        // id.
        presenter.setGroupId(group.getId());
        presenter.loadMessages();
        chatInput.restoreDraft(group.getId(), 0);
        loadInput();
    }

    @Override
    public void onPause() {
        // Keeps the unsent text so restoreDraft can bring it back the next time this group opens.
        chatInput.saveDraft();
    }

    /**
     * Hands the input what it offers: the user's voice quick replies, the sticker keywords and the
     * more panel's items, and the common phrases.
     */
    public void loadInput() {
        // The three requests are independent and may finish in any order. A failed or unsuccessful
        // answer is ignored silently and leaves that feature hidden.
        ApiFactory.getChatApi().fetchQuickReplies("audio", new RequestDataCallback<QuickReplyListP>(false, false, presenter) {
            @Override
            public void dataCallback(QuickReplyListP answer) {
                if (!presenter.checkCallbackData(answer, false) || !answer.isSuccess()) return;
                chatInput.setShowReplyList(true);
                chatInput.setReplyList(answer.getQuick_replies());
            }
        });
        ApiFactory.getChatApi().fetchChatMenus(new RequestDataCallback<MenuListP>(false, false, presenter) {
            @Override
            public void dataCallback(MenuListP answer) {
                if (!presenter.checkCallbackData(answer, false) || !answer.isSuccess()) return;
                chatInput.setEmoticonKeywords(answer.keywords);
                chatInput.setKeyword_max_length(answer.keyword_max_length);
                // Only the gift item has an action here: it opens the group's member list. Other
                // types do nothing.
                chatInput.setMorePanelData(answer.menus, type -> {
                    if ("gift".equals(type)) ApiFactory.getRegisteredApi().openGroupMembers(group);
                });
                // The more panel shows only when the server sent at least one menu.
                chatInput.setShowBottom(answer.menus != null && !answer.menus.isEmpty());
            }
        });
        ApiFactory.getUserApi().syncFastWords(null, new RequestDataCallback<FastWordListP>(false, false, presenter) {
            @Override
            public void dataCallback(FastWordListP answer) {
                if (!presenter.checkCallbackData(answer, false) || !answer.isSuccess()) return;
                // Common phrases become available only after they sync.
                chatInput.setCanOpenUEPanelView(true);
                chatInput.setHaveUsefulExpressions(answer.fast_words);
            }
        });
    }

    public ChatInput2.ChatCallback inputCallback = new ChatInput2.ChatCallback() {
        @Override
        public void onSend(int type, String msg) {
            // The input's type argument is ignored; every typed message goes out as text.
            presenter.send("text", msg);
        }

        @Override
        public void onQuickReplySelected(com.app.model.protocol.bean.QuickReply reply) {
            // A voice quick reply is sent as an audio message. Its JSON carries the reply's file
            // URL and duration, the two fields that bindItem reads back for voice rows.
            Chat.ContentObject voice = new Chat.ContentObject();
            voice.file_url = reply.getFile_url();
            voice.duration = reply.getDuration();
            presenter.send("audio", JsonUtil.toJSONString(voice));
        }

        @Override
        public void onQuickReplyMore() {
            ApiFactory.getRegisteredApi().openUrl("app://users/quick_reply?type=audio");
        }

        @Override
        public void onQuickReplyViewClicked(View v) {
            ChatInputHelper.onQuickReplyViewClicked(this, v);
        }

        @Override
        public void onSoftInputShown() {
            scrollToBottom();
        }

        @Override
        public void onInputReady() {
            ChatInputHelper.onInputReady(this);
        }

        @Override
        public void onPanelShown(View view) {
            ChatInputHelper.onPanelShown(this, view);
        }

        @Override
        public void onPanelHidden() {
            ChatInputHelper.onPanelHidden(this);
        }

        @Override
        public void onAssistantShown() {
            ChatInputHelper.onAssistantShown(this);
        }

        @Override
        public void onEmoticonSelected(com.app.model.protocol.bean.EmoticonImage emoticon) {
            // A sticker is sent as a text message that holds its content string.
            presenter.send("text", emoticon.getContent());
        }

        @Override
        public void onKeyboardHidden() {
            ChatInputHelper.onKeyboardHidden(this);
        }

        @Override
        public void onTextChange(CharSequence text) {
            ChatInputHelper.onTextChange(this, text);
        }

        @Override
        public void onCommonWordsClick() {
            ChatInputHelper.onCommonWordsClick(this);
        }
    };

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // The input gets each touch first; when it consumes one, the chat list and the other
        // children never see it.
        if (chatInput != null && chatInput.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showPrompt(int code, String title, String message) {
        showToast(message);
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void showUnread(int unread) {
    }

    @Override
    public void showEmpty() {
        setVisibility(R.id.tv_empty, View.VISIBLE);
    }

    @Override
    public void setButtonsEnabled(boolean send, boolean canRequest) {
        // When sending is off, both the input and its send button are disabled.
        chatInput.setInputLocked(!send);
        chatInput.sendButton.setEnabled(send);
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void setChatList(List<Chat> chatList) {
        // The empty notice follows the list size on each full reload.
        setVisibility(R.id.tv_empty, chatList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChatUpdated(Chat msg) {
        // The row is found by the message's position in the source's list.
        adapter.notifyItemChanged(presenter.chats.indexOf(msg));
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only the end of a refresh is handled; a request to start one changes nothing.
        if (!refreshing) requestDataFinish();
    }

    @Override
    public void onChatAdded(Chat msg) {
        setVisibility(R.id.tv_empty, View.GONE);
        // The new message is the last in the list, since send appends it, so the list then scrolls
        // to it.
        adapter.notifyItemInserted(presenter.chats.indexOf(msg));
        scrollToBottom();
    }

    @Override
    public void showMemberInfo(MemberGroup group) {
    }

    @Override
    public void showUserCard(User user) {
    }

    @Override
    public void onChatRemoved(Chat chat) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendMessage(ChatMsgDM dm) {
    }

    @Override
    public void onUserBanned(User user) {
        // Shows the member's nickname followed by a fixed notice.
        showToast(user.getNickname() + "已被禁言");
    }

    @Override
    public void notifyRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void scrollToBottom() {
        // Does nothing on an empty list, so no scroll to position -1 is attempted.
        if (presenter.getChatCount() > 0) recyclerView.scrollToPosition(presenter.getChatCount() - 1);
    }

    @Override
    public void showTelevision(Televisions televisions) {
    }

    @Override
    public void showUserProfile(User user) {
    }

    @Override
    public void onItemMenu(int position, View anchor) {
    }

    @Override
    public void showRedPacket(RedPacket packet, int status) {
    }
}
