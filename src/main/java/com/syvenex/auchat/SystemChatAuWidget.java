/*
 * Runs a system chat screen: a message list backed by a presenter, plus an input bar that is shown
 * only for one chat id. onCreateContent builds the views, and onAfterCreate then reads the chat
 * id, attaches the adapter and starts loading, so it relies on those views already existing.
 * Presenter callbacks such as onDataChanged, onItemRangeInserted and onItemChanged push changes
 * into the adapter. Text, panel, camera, picture and voice events are forwarded to the presenter
 * as send calls or typing-status calls; several are dropped when the network is down or the user
 * is busy. Height changes of the list, such as the keyboard opening, schedule a delayed refresh
 * that may scroll to the newest message.
 */
package com.syvenex.auchat;

import systemchat.BaseRouterActivity;
import systemchat.SystemChatAdapter;
import systemchat.SystemChatPresenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MorePanelAdapter;

import com.braletia.chatinputau.ChatInput;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import manager.UserManager;

import app.permission.PermissionHelper;
import app.permission.PermissionRequester;

import app.presenter.BasePresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import viewutil.ViewUtil;

import voice.VoiceListener;

import java.util.ArrayList;
import java.util.List;

import network.NetworkUtil;

public class SystemChatAuWidget extends BaseWidget implements BaseRouterActivity, View.OnClickListener {

    public RecyclerView recyclerView;
    public ScrollLayoutManager layoutManager;
    public SystemChatAdapter chatAdapter;
    public SystemChatPresenter chatPresenter;
    public ChatInput chatInput;
    /**
     * Holds seconds, not milliseconds, to match the comparison in onTextChange; it starts at 0, so
     * the first text change always sends a typing status.
     */
    public long lastSendTime;
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a height change counts, for example the list shrinking from 1600 to 900 pixels
            // when the keyboard opens; width-only changes are ignored.
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };
    /**
     * Unknown type strings fall through every branch and are ignored.
     */
    public MorePanelAdapter.OnItemClickListener functionMenuListener = new MorePanelAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(String type) {
            if (TextUtils.equals(type, "image")) {
                // The trailing 15 is the same value onActivityResult checks as its request code
                // for picked images.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(type, "camera")) {
                openCamera();
            } else if (TextUtils.equals(type, "video_call")) {
                chatPresenter.startVideoCall();
            } else if (TextUtils.equals("guessing_game", type)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", type)) {
                sendDice();
            }
        }

    };

    public SystemChatAuWidget(Context context) {
        super(context);
    }

    public SystemChatAuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemChatAuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void notifyMessagesChanged() {
        // Passes forceRefresh false, so the list refresh waits for the next layout pass instead of
        // running immediately.
        onDataChanged(false, false);
    }
    /**
     * Clears the callback and nulls the field after release, so a second call does nothing and the
     * null-guarded callers such as dispatchTouchEvent and showImagePreview skip the input.
     */
    public final void releaseChatInput() {
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            chatInput = null;
        }
    }

    @Override
    public void onDataChanged(boolean refresh, boolean forceRefresh) {
        // The empty placeholder is updated before the recyclerView check, so it reflects the
        // message count even when the list view is absent.
        if (chatPresenter.getMessages().isEmpty()) {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, View.GONE);
        }

        if (recyclerView == null) return;

        // When forceRefresh is false, the refresh is deferred until after layout, so
        // scroll-position checks in refreshList see the laid-out item count.
        if (forceRefresh) {
            refreshList(refresh);
        } else {
            ViewUtil.runAfterLayout(recyclerView, new Runnable() {
                @Override
                public void run() {
                    refreshList(refresh);
                }
            });
        }
    }

    public final void refreshList(boolean refresh) {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }

        // The cast requires the manager installed in onCreateContent to be a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        // Scrolls only when asked to, when already at the bottom, or when the user is near the
        // end. For example, with 20 messages a last visible index of 18 (> 17) scrolls, while 17
        // does not unless the list is at the bottom, so someone reading older history is not
        // pulled down.
        if (refresh || isScrolledToBottom() || manager.findLastVisibleItemPosition() > chatPresenter.getMessages().size() - 3) {
            MLog.i("list_dev", "datachanged");
            scrollToLastItem();  // 滚动到最后一条
        }


    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused; the other methods call chatPresenter without a null check.
        if (chatPresenter == null) {
            chatPresenter = new SystemChatPresenter(this);
        }
        return chatPresenter;
    }

    public void sendGuessingGame() {
        // When offline, it returns without sending or telling the user.
        if (NetworkUtil.isDisconnected())
            return;
        chatPresenter.sendGame(15);

    }

    public final void sendDice() {
        if (NetworkUtil.isDisconnected())
            return;
        chatPresenter.sendGame(16);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh asks the presenter for older messages; the presenter reports back
        // through onItemRangeInserted or onDataChanged.
        chatPresenter.loadMoreMessages();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The input sees every touch first, and its return value is not used, so normal dispatch
        // to children always continues.
        if (chatInput != null) chatInput.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        if (chatAdapter != null) {
            chatAdapter.notifyItemRangeInserted(start, count);
        }
    }

    @Override
    public void onItemChanged(int position) {
        chatAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(View v, int position) {
        ChatMsgDM chatMsgDM = chatPresenter.getMessage(position);
        // Only audio and image messages react to a tap; audio playback is skipped while the user
        // is busy.
        if (chatMsgDM.isAudio()) {
            if (UserManager.getInstance().isBusy()) {
                return;
            }
            playAudioMessage(position, v);
        } else if (chatMsgDM.isImage()) {
            showImagePreview(position);
        }
    }

    public final void playAudioMessage(int position, View audioView) {
    }

    public final void showImagePreview(int position) {
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        // Every image message goes into the preview, and index records the tapped one by id. If
        // the tapped message is the third image, index becomes 2; if no id matches, the preview
        // opens at 0.
        List<ChatMsgDM> images = chatPresenter.getImageMessages();
        MLog.i("chat_dev", "图片数量:" + images.size());
        List<LocalMedia> selectList = new ArrayList<LocalMedia>();
        int index = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getId() == chatPresenter.getMessage(position).getId())
                index = i;

            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(images.get(i).getImage().getBig_url()))
                localMedia.setPath(images.get(i).getImage().getBig_url());
            else
                localMedia.setPath(images.get(i).getImage().getBig_url());
            MLog.i("chat_dev", "url:" + images.get(i).getImage().getBig_url());
            selectList.add(localMedia);
        }
        PictureSelectUtil.preview(index, selectList);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Requires chatInput to be set already, since it is not null-checked here.
        chatInput.setCallback(chatInputCallback);
        chatInput.setVoiceListener(voiceRecordListener);
    }

    public ChatInput.ChatInputCallback chatInputCallback = new ChatInput.ChatInputCallback() {
        @Override
        public void onSend(int type, String content) {
            // The type argument is ignored; only the text content is sent.
            if (NetworkUtil.isDisconnected())
                return;
            chatPresenter.sendText(content);
        }

        @Override
        public void onPanelHidden() {
            // 延迟 200ms 后恢复列表滚动
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager != null) {
                        layoutManager.setScrollEnabled(true);
                    }
                }
            }, 200);
        }


        @Override
        public void onTextChange(CharSequence text) {
            // 每 5 秒最多发送一次输入状态
            if (System.currentTimeMillis() / 1000 - lastSendTime >= 5) {
                lastSendTime = System.currentTimeMillis() / 1000;
                chatPresenter.sendInputStatus("text");
            }
        }

        @Override
        public void onKeyboardShown() {
            // Sends unconditionally and does not update lastSendTime, so the next text change can
            // still send if 5 seconds have passed since the last throttled send.
            chatPresenter.sendInputStatus("text");
            // 禁用列表滚动
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }

            scrollToBottomDelayed();
        }
    };

    /**
     * The photo comes back through onActivityResult with PictureConfig.REQUEST_CAMERA.
     */
    public void openCamera() {
        if (UserManager.getInstance().isBusy()) {
            return;
        }
        chatPresenter.sendInputStatus("image");
        PictureSelectUtil.openCamera();
    }

    public VoiceListener voiceRecordListener = new VoiceListener() {
        @Override
        public void onRecordRelease() {
        }

        @Override
        public boolean needPermission() {
            // Returns true when the microphone permission is missing, after starting a request for
            // it; returns false when it is already granted.
            if (!PermissionHelper.getInstance().hasPermissions(Manifest.permission.RECORD_AUDIO)) {
                PermissionRequester.getInstance().requestMicrophone(null, true);
                return true;
            }
            return false;
        }

        @Override
        public void onCancel() {
            // Cancel, completion and error each stop the "audio" typing status that onRecordStart
            // began.
            chatPresenter.stopInputStatus("audio");
        }

        @Override
        public void onRecordComplete(String path, long duration) {
            MLog.i("chat_dev", "录音完成");
            chatPresenter.stopInputStatus("audio");
            // The status is stopped before the audio is sent, so the peer's typing indicator
            // clears first.
            chatPresenter.sendAudio(path, duration);

        }

        @Override
        public void onRecordTooShort() {
            MLog.i("chat_dev", "录音时间太短了。。。");
        }

        @Override
        public boolean canRecord() {
            // Blocks recording while the user is busy, matching the busy checks for audio playback
            // and the camera.
            if (UserManager.getInstance().isBusy()) {
                return false;
            }
            return true;
        }

        @Override
        public void showMessage(String error) {
            showToast(error);
        }

        @Override
        public void onRecordMoveOut() {

        }

        @Override
        public void onRecordMoveIn() {
        }

        @Override
        public void onRecordError(String error) {
            MLog.i("chat_dev", "录音出错啦!");
            showToast(R.string.record_error);
            chatPresenter.stopInputStatus("audio");
        }

        @Override
        public void onRecordStart() {
            chatPresenter.sendInputStatus("audio");
        }
    };

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onTypingReceived() {
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(data);
            if (selectResult != null && selectResult.size() > 0) {
                // Picked images are sent together as one list; an empty or null result sends
                // nothing.
                chatPresenter.sendImages(selectResult);
            }
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(data);
            if (selectResult != null && selectResult.size() > 0) {
                // Only the first camera result is used.
                LocalMedia localMedia = selectResult.get(0);
                // The size is sent as width X height, for example "1080X1920".
                String size = localMedia.getWidth() + "X" + localMedia.getHeight();
                chatPresenter.sendPhoto(localMedia.getPath(), size);
            }
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.system_chat_widget_au);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Both pull gestures are switched off here, so onRefresh only runs if refresh is
        // re-enabled.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
        chatInput = findViewById(R.id.chat_input);
        chatInput.setupVoiceButton(getActivity(), FileUtil.getCachePath());
        recyclerView = findViewById(R.id.recyclerview);
        // The manager is also stored in layoutManager, so the input callbacks can switch scrolling
        // on and off.
        recyclerView.setLayoutManager(layoutManager = new ScrollLayoutManager(getContext()));
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The parameter must be a decimal string; empty finishes the screen, and non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        String chatId = getParamStr();
        if (TextUtils.isEmpty(chatId)) {
            finish();
            return;
        }

        chatPresenter.setChatId(Integer.parseInt(chatId));
        // The adapter reads messages through the presenter, so setChatId must come first.
        chatAdapter = new SystemChatAdapter(getContext(), chatPresenter);

        recyclerView.setAdapter(chatAdapter);
        chatInput.setAdapterOnClick(functionMenuListener);

        // The input bar is hidden for every chat id except "2".
        if (!TextUtils.equals(String.valueOf(2), chatId))
            setVisibility(chatInput, View.GONE);

        // initChat runs before the first load, and loadMessages receives true.
        chatPresenter.initChat();
        chatPresenter.loadMessages(true);
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the input after the base teardown, leaving no callback attached to the
        // destroyed widget.
        releaseChatInput();
    }

    @Override
    public void onChatLoaded(Chat chat) {


    }


    @Override
    public void onInterAction(InterAction interAction) {

    }

    @Override
    public void onUserChanged(User user) {
    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {

    }

    @Override
    public void onRedPacketChanged(RedPacket redPacket, int position) {

    }

    @Override
    public void onPositionChanged(int position) {

    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the refresh spinner once a request has finished, whether or not a refresh was
        // shown.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP abilitiesP, boolean isAudit) {
    }

    @Override
    public void onTargetUserLoaded(User user) {
        // Uses the target user's nickname as the title.
        setText(R.id.txt_top_center, user.getNickname());
    }


    @Override
    public void onUserInfoUpdated(User user) {

    }

    @Override
    public void onStatusChanged() {

    }


    public void scrollToLastItem() {

        // size holds the last index. With 10 messages it jumps to index 8, then smooth-scrolls to
        // 9, so the animation covers one item. With 2 messages only the smooth scroll to 1 runs,
        // and with no messages (size -1) nothing happens.
        int size = chatPresenter.getMessages().size() - 1;
        if (size - 1 > 0)
            recyclerView.scrollToPosition(size - 1);
        if (size >= 0)
            recyclerView.smoothScrollToPosition(size);

    }

    /**
     * 判断是否滚动到最底部
     */
    public boolean isScrolledToBottom() {
        // A missing list is treated as already at the bottom, so refreshList would scroll.
        if (null == recyclerView)
            return true;
        // 使用 canScrollVertically 判断是否可以继续向下滚动
        // 如果不能向下滚动（即已经到底部），则返回 true
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * 延迟 100ms 后刷新消息列表
     */
    public void scrollToBottomDelayed() {

        // The no-argument Handler posts to the calling thread's looper; the delay of 100 ms lets
        // the size change settle before notifyMessagesChanged defers again until after layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyMessagesChanged();
            }
        }, 100);
    }

}
