/*
 * A widget that shows a refreshable, paged list of notifications with an inline reply box.
 * `onCreateContent` inflates the layout and builds the list, and `onAfterCreate` asks the
 * presenter for the first page, which comes back through `onDataLoaded`. For a reply, the
 * presenter calls `showChatInput` with its reply target set, `onSend` passes the typed text to
 * `sendReply`, and `hideChatInput` clears and closes the box. Scrolling the list or pressing back
 * also closes the box, and `playAccostAnimation` runs a one-shot SVGA effect on a single row.
 */
package c.m.dynamicnotify;

import notifylist.ActivityTracker;
import notifylist.NotifyPresenter;
import notifylist.NotifyView;

import chatinput.ChatInputHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.BasePresenter;

import com.braletia.chatinput.ChatInput2;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.opensource.svgaplayer.SVGACallback;

import network.NetworkUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CMMDynamicNotifyWidget extends BaseWidget implements NotifyView {
    public ActivityTracker adapter;
    public RecyclerView recyclerView;
    public NotifyPresenter presenter;
    public ChatInput2 chatInput;

    public CMMDynamicNotifyWidget(Context context) {
        super(context);
    }

    public CMMDynamicNotifyWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CMMDynamicNotifyWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_widget_dynamic_notify);
        this.chatInput = (ChatInput2) findViewById(R.id.chat_input);
        this.smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        initList();
    }

    /**
     * The adapter is created once and given the presenter reference held at this moment. Later
     * data changes reach it through `notifyDataSetChanged` in `onDataLoaded`.
     */
    public final void initList() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ActivityTracker(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any drag or fling closes the open reply box together with its panels.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && chatInput != null && chatInput.getVisibility() == VISIBLE) {
                    chatInput.hideInputPanels();
                    chatInput.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first closes a visible reply box and consumes the event; otherwise it goes to the
        // parent.
        if (keyCode == KeyEvent.KEYCODE_BACK && chatInput != null && chatInput.getVisibility() == VISIBLE) {
            chatInput.hideInputPanels();
            chatInput.setVisibility(GONE);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.presenter.refreshData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.presenter.loadMore();
    }

    /**
     * Shows the empty text when the page is empty and stops load-more once the presenter's paged
     * list reports its last page.
     */
    @Override
    public void onDataLoaded(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        requestDataFinish(this.presenter.getPagedList().isLastPaged());
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the box with the keyboard. When a reply target exists the hint names that target: a
     * nickname "abc" gives "回复@abc". Otherwise the hint set in `addViewAction` stays.
     */
    @Override
    public void showChatInput() {
        this.chatInput.setVisibility(VISIBLE);
        this.chatInput.switchToKeyboard();
        if (this.presenter.getReplyTarget() != null) {
            this.chatInput.setHint("回复@" + this.presenter.getReplyTarget().getNickname());
        }
    }

    /**
     * The content is cleared as well, so the next reply starts with an empty box; this differs
     * from the scroll and back-key paths, which only hide it.
     */
    @Override
    public void hideChatInput() {
        if (this.chatInput != null) {
            this.chatInput.setContent("");
            this.chatInput.hideInputPanels();
            this.chatInput.setVisibility(GONE);
        }
    }

    /**
     * Works only for a row whose view is currently laid out. A row scrolled off screen, or a
     * missing layout manager, makes this do nothing.
     */
    @Override
    public void playAccostAnimation(boolean success, int position) {
        View view;
        if (!(this.recyclerView == null || this.recyclerView.getLayoutManager() == null || (view = this.recyclerView.getLayoutManager().findViewByPosition(position)) == null)) {
            final SVGAImageView svgaView = (SVGAImageView) view.findViewById(R.id.svga_accost);
            final AnsenTextView containerView = (AnsenTextView) view.findViewById(R.id.tv_svga_container);
            if (containerView == null) {
                MLog.d("orin", "DynamicNotifyWidget accosting tvSvgaContainer==null");
                return;
            }
            // The container stays unselected while the animation plays and is selected in
            // `onFinished`; with `setLoops(1)` that happens after a single pass.
            containerView.setSelected(false);
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    containerView.setSelected(true);
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }
            });
            svgaView.setLoops(1);
            svgaView.playAsset("svag_dynamic_accost.svga");
        }
    }

    /**
     * Creates the presenter on the first call and returns the same one afterwards. `onRefresh`,
     * `onLoadMore`, `onSend` and `onAfterCreate` use the field directly, so it must exist before
     * they run.
     */
    @Override
    public BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new NotifyPresenter(this);
        }
        return this.presenter;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The callback is attached here, after the view exists, and the default comment hint is
        // set with the bottom area and the voice button hidden.
        this.chatInput.setCallback(chatInputCallback);
        this.chatInput.setHint("有爱的评论，说点好听的!");
        this.chatInput.setShowBottom(false);
        this.chatInput.setShowVoiceBtn(false);
    }

    // 除发送外的回调交由接口的默认实现处理
    public ChatInput2.ChatCallback chatInputCallback = new ChatInput2.ChatCallback() {
        @Override
        public void onInputReady() {
            ChatInputHelper.onInputReady(this);
        }

        @Override
        public void onKeyboardHidden() {
            ChatInputHelper.onKeyboardHidden(this);
        }

        @Override
        public void onSoftInputShown() {
            ChatInputHelper.onSoftInputShown(this);
        }

        @Override
        public void onPanelShown(View view) {
            ChatInputHelper.onPanelShown(this, view);
        }

        @Override
        public void onAssistantShown() {
            ChatInputHelper.onAssistantShown(this);
        }

        @Override
        public void onPanelHidden() {
            ChatInputHelper.onPanelHidden(this);
        }

        // A send is dropped without notice when the network is down or no reply target is set;
        // otherwise the text goes to `sendReply` unchanged.
        @Override
        public void onSend(int type, String content) {
            if (NetworkUtil.isDisconnected()) {
                return;
            }
            if (presenter.getReplyTarget() != null) {
                presenter.sendReply(content);
            }
        }

        @Override
        public void onEmoticonSelected(EmoticonImage emoticon) {
            ChatInputHelper.onEmoticonSelected(this, emoticon);
        }

        @Override
        public void onTextChange(CharSequence text) {
            ChatInputHelper.onTextChange(this, text);
        }

        @Override
        public void onQuickReplySelected(QuickReply quickReply) {
            ChatInputHelper.onQuickReplySelected(this, quickReply);
        }

        @Override
        public void onQuickReplyMore() {
            ChatInputHelper.onQuickReplyMore(this);
        }

        @Override
        public void onCommonWordsClick() {
            ChatInputHelper.onCommonWordsClick(this);
        }

        @Override
        public void onQuickReplyViewClicked(View view) {
            ChatInputHelper.onQuickReplyViewClicked(this, view);
        }
    };

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Starts the first page load once creation finishes, so the list fills without a
        // pull-to-refresh.
        this.presenter.refreshData();
    }
}
