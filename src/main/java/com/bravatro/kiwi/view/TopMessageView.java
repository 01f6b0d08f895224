/*
 * Shows one pinned chat message as a card with avatar, noble icon, name, age and gender, time,
 * HTML content, an optional tag image or animation, and an optional top animation. The
 * constructors call initView to inflate the layout and wire the avatar click and the root
 * long-click. setData stores the chat, but bindView only runs once show has set visible; bindView
 * hides the whole view when the chat, its sender or its content is missing. A long click builds a
 * menu from the stored chat and pops it up near the content. Menu choices go to the
 * TipMenuClickListener in the TipMenuHolder passed to setTopViewParams. release stops and drops
 * both animation views, so any later bindView ends with the view GONE.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ansen.shape.AnsenTextView;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

import listener.ClickListener;
import menu.TipMenuItem;
import app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;

public class TopMessageView extends ConstraintLayout implements View.OnLongClickListener {
    public FrameAvatarView avatarView;
    public HtmlTextView contentView;
    public AnsenTextView nameView, timeView, ageView;
    public CountDownTimer countDownTimer;
    public Chat chat;
    public LevelView fortuneView;
    public PopupTipList popupTipList;
    public List<TipMenuItem> tipMenuList;
    public TipMenuHolder menuListener;
    public ImagePresenter imageLoader;
    public ChatClickListener callback;
    /**
     * Set by show and cleared by hide; setData binds at once only while this is true, otherwise
     * the chat is just stored for the next show.
     */
    public boolean visible;
    public ImageView nobleIconView;
    public SVGAImageView tagSvgaView;
    public ConstraintLayout rootLayout;
    public SVGAImageView topSvgaView;
    public View bgView;


    public TopMessageView(Context context) {
        super(context);
        initView();
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Rebuilds the shared list in place, and showPopupWindows later reads it. The keys "recall",
     * "report" and "copy" are what the menu listener receives. A text from another user gives
     * report then copy, and a self-sent text gives recall then copy. Another user's message that
     * is not text, image or audio gives an empty list, so no popup appears.
     */
    private void setTipMenuLists(Chat chat) {
        if (tipMenuList == null) {
            tipMenuList = new ArrayList<>();
        }
        tipMenuList.clear();
        //自己发送的消息可以撤回，别人的文本、图片、语音消息可以举报
        if (chat.isSelfSend()) {
            tipMenuList.add(new TipMenuItem("recall", getContext().getResources().getString(R.string.recall)));
        } else if (chat.isText() || chat.isImage() || chat.isAudio()) {
            tipMenuList.add(new TipMenuItem("report", getContext().getResources().getString(R.string.report)));
        }

        if (chat.isText()) {
            tipMenuList.add(new TipMenuItem("copy", getContext().getResources().getString(R.string.copy)));
        }
    }

    /**
     * Works from the chat stored by setData and this view's own screen position. Nothing shows
     * until setTopViewParams has supplied a holder and a chat with a sender is bound.
     */
    public void showTipMenu(View view, Chat message) {
        if (chat != null && chat.getSender() != null && menuListener != null) {
            setTipMenuLists(chat);
            showPopup();
        }
    }


    public void setCallback(ChatClickListener callback) {
        this.callback = callback;
    }

    /**
     * Null or empty text hides the view with GONE and clears it, so no stale text from an earlier
     * chat stays behind.
     */
    public final void setTextOrHide(AnsenTextView view, String text) {
        if (view != null) {
            view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            view.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }


    public final void setVisibilitySafe(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Passed to playUrl in bindView. When the player reports 0, the static background is hidden
     * and the animation is shown; any other value leaves both as they are.
     */
    public CustomerCallback svgaCallback = new CustomerCallback() {
        @Override
        public void customerCallback(int value) {
            if (value == 0) {
                setVisibilitySafe(bgView, INVISIBLE);
                setVisibilitySafe(topSvgaView, VISIBLE);
            }
        }
    };

    public void setData(Chat chat) {
        this.chat = chat;
        if (visible) {
            bindView();
        }
    }

    public void setTopViewParams(TipMenuHolder menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Fills location with this view's top-left corner in screen coordinates.
     */
    public final void showPopup() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        showPopupWindows(location[0], location[1]);
    }

    /**
     * The popup anchor adds the content view's position inside its parent to the screen position,
     * plus pxToDp(300) horizontally. For example, the view at (0, 200) with content at (70, 40)
     * gives (70 + pxToDp(300), 240).
     */
    private void showPopupWindows(int offsetX, int offsetY) {
        if (tipMenuList == null || tipMenuList.isEmpty()) {
            return;
        }
        if (popupTipList == null) {
            popupTipList = new PopupTipList(getContext());
        }
        popupTipList.showPopupListWindow(this, offsetX + contentView.getX() + DisplayHelper.pxToDp(300.0F), offsetY + contentView.getY(), new PopupTipList.PopupListListener() {
            @Override
            public List<TipMenuItem> getTipMenuList() {
                return tipMenuList;
            }

            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String text) {
                // The listener receives the clicked item's key and the chat bound at click time.
                if (menuListener != null && menuListener.getListener() != null) {
                    menuListener.getListener().onTipMenuClick(tipMenuList.get(position).getKey(), chat);
                }
            }
        });
    }

    /**
     * Runs from every constructor and must come before bindView, because it fills the view fields
     * that bindView checks. The emoticon map lets the HTML content view render emoticons.
     */
    public final void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.chat_top_message, this, true);
        imageLoader = new ImagePresenter();
        avatarView = rootView.findViewById(R.id.aiv_avatar);
        contentView = rootView.findViewById(R.id.htv_content);
        nameView = rootView.findViewById(R.id.atv_name);
        timeView = rootView.findViewById(R.id.atv_time);
        ageView = rootView.findViewById(R.id.atv_age);
        fortuneView = rootView.findViewById(R.id.lv_fortune);
        avatarView.setOnClickListener(clickListener);
        contentView.setEmoticonMap(EmoticonUtil.getEmoticonMap(getContext()));
        nobleIconView = rootView.findViewById(R.id.iv_noble);
        tagSvgaView = rootView.findViewById(R.id.svga_tag);
        rootLayout = rootView.findViewById(R.id.cl_root);
        topSvgaView = rootView.findViewById(R.id.svga);
        bgView = rootView.findViewById(R.id.view_bg);
        // Long-clicks are caught on the inner root layout, not on this view itself; onLongClick
        // then opens the menu.
        rootLayout.setOnLongClickListener(this);
    }

    public void show() {
        visible = true;
        bindView();
    }

    /**
     * The first check hides the card when there is nothing to show. The second hides it when a
     * required view is null, for example after release has cleared topSvgaView.
     */
    public final void bindView() {
        if (chat == null || chat.getSender() == null || TextUtils.isEmpty(chat.getContent())) {
            setVisibility(GONE);
            return;
        }
        if (imageLoader == null || ageView == null || fortuneView == null || contentView == null || topSvgaView == null) {
            setVisibility(GONE);
            return;
        }
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        User sender = chat.getSender();
        // The default avatar passed here depends on the sender's sex.
        avatarView.loadAvatar(sender.getAvatar_url(),
                BaseUtil.getDefaultAvatar(sender.getSex()), sender.getAvatar_frame_info(), false);
        if (TextUtils.isEmpty(sender.getNoble_icon_url())) {
            nobleIconView.setVisibility(GONE);
        } else {
            nobleIconView.setVisibility(VISIBLE);
            // The animated icon URL wins when present; otherwise the static icon URL is loaded.
            imageLoader.displayImageAsync(TextUtils.isEmpty(sender.getNoble_icon_svga_url()) ? sender.getNoble_icon_url() : sender.getNoble_icon_svga_url(), nobleIconView);
        }

        setTextOrHide(nameView, sender.getNickname());
        setTextOrHide(ageView, sender.getAge());
        // With no content object the text is cleared, so content from a previously bound chat does
        // not remain.
        if (chat.getContentObject() == null) {
            contentView.setText("");
        } else {
            String content = chat.getContentObject().getContent();
            contentView.setHtmlText(content);
        }

        setTextOrHide(timeView, BaseUtil.getP2PChatTime(chat.getCreated_at(), getContext()));

        //设置性别
        ageView.setSelected(sender.isMan());

        // The tag holds the URL currently playing, so the animation restarts only when the URL
        // changes. With tag "a" and URL "a" nothing happens. With tag "a" and an empty URL, the
        // tag is cleared, the background is shown and the animation view becomes invisible.
        if (topSvgaView.getTag() == null || !TextUtils.equals((String) topSvgaView.getTag(), chat.getTop_svga_url())) {
            if (!TextUtils.isEmpty(chat.getTop_svga_url())) {
                topSvgaView.setTag(chat.getTop_svga_url());
                // The old frame is cleared and the old animation stopped before loading. The
                // background stays until svgaCallback reports 0.
                topSvgaView.setImageDrawable(null);
                topSvgaView.stopAnimation(true);
                topSvgaView.playUrl(chat.getTop_svga_url(), svgaCallback);
            } else {
                topSvgaView.setTag(null);
                if (bgView != null) {
                    bgView.setVisibility(VISIBLE);
                }
                topSvgaView.setVisibility(INVISIBLE);

            }
        }


        //设置标签
        TagInfo tagInfo = chat.getTag();
        if (tagInfo != null) {
            tagSvgaView.setVisibility(VISIBLE);
            // A tag type of "svga" is played as an animation; any other type is loaded as a still
            // image into the same view.
            if (TextUtils.equals("svga", tagInfo.getTag_type())) {
                tagSvgaView.stopAnimation(true);
                tagSvgaView.playUrl(tagInfo.getTag_url(), null);
            } else {
                imageLoader.displayImageAsync(tagInfo.getTag_url(), tagSvgaView);
            }
        } else {
            tagSvgaView.setVisibility(GONE);
            tagSvgaView.stopAnimation(true);
        }
        // The cast requires ageView to sit in a LinearLayout; any other parent makes it throw.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ageView.getLayoutParams();
        // isShown is true only when the tag view and all its ancestors are visible. In that case
        // the name is limited to one ellipsized line of 4 ems and the age sits flush against it;
        // otherwise the age gets a 5dp left margin.
        if (tagSvgaView.isShown()) {
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setMaxEms(4);
            nameView.setMaxLines(1);
            params.leftMargin = DisplayHelper.dp2px(0);
        } else {
            params.leftMargin = DisplayHelper.dp2px(5);
        }
        ageView.setLayoutParams(params);
    }

    /**
     * Only clears the flag and the timer; the view's visibility is left unchanged.
     */
    public void hide() {
        visible = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (chat != null && callback != null) {
                callback.onChatClick(view, chat);
            }
        }
    };

    /**
     * After this, topSvgaView and tagSvgaView are null. A later bindView therefore hides the view
     * at its second check.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (topSvgaView != null) {
            topSvgaView.stopAnimation(true);
            topSvgaView.clear();
            topSvgaView = null;
        }
        if (tagSvgaView != null) {
            tagSvgaView.stopAnimation(true);
            tagSvgaView.clear();
            tagSvgaView = null;
        }
    }

    /**
     * Returns false, so the long click is not reported as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        showTipMenu(this, chat);
        return false;
    }

    public interface ChatClickListener {
        void onChatClick(View view, Chat chat);
    }

    public interface TipMenuClickListener {
        void onTipMenuClick(String key, Chat chat);
    }

    /**
     * Only the listener is kept; the key and chatId arguments are not stored.
     */
    public static class TipMenuHolder {
        public TipMenuClickListener listener;

        public TipMenuHolder(String key, int chatId, TipMenuClickListener listener) {
            this.listener = listener;
        }

        public TipMenuClickListener getListener() {
            return listener;
        }
    }
}
