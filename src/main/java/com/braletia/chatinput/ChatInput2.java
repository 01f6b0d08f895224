/*
 * Runs a chat input bar: it inflates one of five layouts chosen by a styled attribute, then
 * switches the area under the text field between the soft keyboard, three bottom panels (emoticon,
 * more grid, useful expressions) and a voice button. Taps reach clickListener, which calls
 * showPanel, switchToKeyboard, showVoiceInput or sendMessage. Panels open by growing
 * bottomContainer's height with a ValueAnimator and close by shrinking it to zero. KeyboardLayout
 * reports the keyboard's state into keyboardShown and currentMode, and the selected state of the
 * three icons records which mode is active. Typed text has blank lines removed, is forwarded to
 * ChatCallback and is matched against emoticon keywords to fetch an image strip. Drafts are stored
 * in SPManager under keys built from two scene ids.
 */
package com.braletia.chatinput;

import voice.VoiceListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiFactory;
import app.root.DetectClient;

import com.braletia.chatinput.adapter.ChatQuickReplyAdapter;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.ansen.shape.AnsenLinearLayout;
import com.ansen.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.ui.CoreChatInput;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.WLinearLayoutManager;
import com.kyleduo.switchbutton.SwitchButton;

import adapter.BaseRouterActivity;
import adapter.GlideRequests;
import adapter.MorePanelAdapter;

import panel.MorePanelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is filled by an id lookup in initViews, and many ids exist only in some of the
 * five layouts, so most methods check for null before they touch a view.
 */
public class ChatInput2 extends CoreChatInput implements View.OnLayoutChangeListener {

    public EmoticonEditText inputEditText;
    public TextView sendButton;
    public ImageView emoticonIcon;
    /**
     * Recording button shown in place of contentContainer while voice mode is on; unbindListeners
     * releases it and sets the field to null.
     */
    public VoiceButton voiceButton;
    public ImageView voiceIcon;
    /**
     * Its selected state marks the more grid as the chosen panel.
     */
    public ImageView showBottomIcon;
    /**
     * Panel slot 1; its height depends on how many items its adapter holds.
     */
    public GridView morePanelGrid;

    /**
     * Set only by setMorePanelData; performMorePanelClick also sends the shortcut-icon taps
     * through this adapter's click listener.
     */
    public MorePanelAdapter moreAdapter;
    public EmoticonLayout emoticonPanel;
    /**
     * Source of keyboard show and hide events; bindListeners uses it without a null check.
     */
    public KeyboardLayout keyboardLayout;
    /**
     * Posted by switchToKeyboard with a 300 ms delay, so the visible panel is removed some time
     * after the keyboard was requested rather than before it.
     */
    public Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanelsImmediately();
        }
    };
    /**
     * Last value reported by the keyboardLayout listener; false until the first report.
     */
    public boolean keyboardShown;
    /**
     * When true, toggling the barrage switch also swaps the input filters.
     */
    public boolean inputLocked;
    public AnsenTextView usefulMoreText;
    /**
     * Its checked state picks send type 1 (checked) or 0, and picks which hint text is shown.
     */
    public SwitchButton barrageSwitch;
    public RecyclerView usefulList;
    public UsefulExpressionsLayout usefulPanel;
    public RelativeLayout usefulContainer;
    public GlideRequests usefulAdapter;
    /**
     * One list serves three uses: the horizontal strip adapter, the tag panel adapter, and the
     * position lookup in the tag click handler.
     */
    public List<String> usefulExpressionList;
    public TagAdapter<String> tagAdapter;
    /**
     * 初始样式
     */
    public int initialViewStyle;
    /**
     * 当前模式：键盘或面板
     */
    public int currentMode;
    /**
     * 底部面板view
     */
    public View[] panelViews;
    /**
     * 聊天收发事件回调
     */
    public ChatCallback callback;
    public boolean showBottom;
    public boolean showVoice;
    public boolean showReplyList;
    /**
     * Kept so switchCheckListener can restore it when the switch is unchecked.
     */
    public String defaultHint;


    /**
     * More grid heights: 160 dp when the grid has more than four items, 100 dp otherwise.
     */
    public int maxPanelHeight;
    public int minPanelHeight;
    /**
     * Length in milliseconds of the panel height animations.
     */
    public int animationDuration;
    /**
     * Read only inside initUsefulExpressions, so it must be set before setHaveUsefulExpressions to
     * take effect.
     */
    public boolean canOpenUEPanel;
    public boolean haveSwitchButton;
    /**
     * Writes the same preference key that isLoveFlowerClicked reads, so a later
     * setSupportLoveTree(true) no longer shows the dot.
     */
    public void markLoveFlowerClicked() {
        SPManager.getInstance().putBoolean("love_flower_click", true);
        setChildVisibility(R.id.view_more_point, View.INVISIBLE);
        if (moreAdapter != null) {
            moreAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 关闭当前展示的的view
     *
     * @param immediate
     */
    public void hideVisiblePanels(boolean immediate) {
        // Sets each shown panel to GONE with no animation and leaves bottomContainer's height and
        // visibility as they are; showPanel sets the new height right after calling this.
        int panelCount = panelViews.length;
        for (int i = 0; i < panelCount; i++) {
            View panel = panelViews[i];
            if (isViewShown(panel)) {
                setViewVisibility(panel, View.GONE);
            }
        }
    }

    /**
     * Null-tolerant helper, needed because many views exist only in some layouts.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }
    /**
     * show「MorePanelLayout」
     */
    public final void toggleMorePanel() {
        // Only the icon's selected state toggles here. showPanel decides whether the grid opens,
        // or closes when it is already shown.
        setViewSelected(showBottomIcon, !showBottomIcon.isSelected());
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        GridView morePanelView = morePanelGrid;
        // getAdapter() is set only by setMorePanelData, so that must run before this is reached.
        // For example, 6 items give 160 dp and 3 items give 100 dp.
        int gridHeight = morePanelView.getAdapter().getCount() > 4 ? maxPanelHeight : minPanelHeight;
        showPanel(morePanelView, gridHeight, false);
    }
    public final void setViewSelected(View view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
    }
    /**
     * 展示面板，可用推出动画或直接切换
     *
     * @param animate         为true时使用推出动画，否则直接展示
     * @param animateDuration 显示动画时长
     * @param showView        需要要显示的面板
     */
    public final void animatePanelHeight(boolean animate, long animateDuration, View showView, int showViewHeight) {
        // ADJUST_NOTHING stops the window from resizing while a panel takes the keyboard's place;
        // switchPanel sets ADJUST_RESIZE again when a panel closes.
        applySoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (animate) {
            // push up the panel
            animateShowPanel(showView, showViewHeight, animateDuration);
        } else {
            // directly show target view in the panel
            ViewGroup.LayoutParams showPanelParams = bottomContainer.getLayoutParams();
            showPanelParams.height = showViewHeight;
            bottomContainer.setLayoutParams(showPanelParams);
            setViewVisibility(bottomContainer, View.VISIBLE);
            setViewVisibility(showView, View.VISIBLE);
            hideKeyboard(false);
        }
    }

    /**
     * With a null contentView, isTouchOutsidePanel has an empty rectangle, so only touches above
     * this view's top count as outside.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return handleOutsideTouch(event, null);
    }

    /**
     * 判断底部面板是否打开
     *
     * @return
     */
    public boolean isPanelOpen() {
        // True when any panel is visible, or when the keyboard is up while currentMode is
        // modePanel, which the listener sets when the keyboard appears from keyboard mode.
        if (findVisiblePanel() != null) {
            return true;
        }
        return keyboardShown && currentMode == modePanel;
    }
    /**
     * 展示「UsefulExpressionsLayout」
     */
    public final void showUsefulPanel() {
        // Clears all three icon selections. The panel opens at a fixed 150 dp and does not ask for
        // the soft input.
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
        int usefulExpressionsHeight = DisplayHelper.dp2px(150);
        showPanel(usefulPanel, usefulExpressionsHeight, false);
    }




    /**
     * Matched by exact equality against the whole text field; see handleEmoticonInput.
     */
    public List<String> emoticonKeywords;
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME send action sends the trimmed text. Returning false leaves the event
            // unconsumed, so the editor's own handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (inputEditText.getText() != null) {
                    String content = inputEditText.getText().toString().trim();
                    sendMessage(content);
                }
            }
            return false;
        }
    };

    /**
     * Forwards each quick reply event to callback; events are dropped while no callback is set.
     */
    public ChatQuickReplyAdapter.QuickReplyListener quickReplyListener = new ChatQuickReplyAdapter.QuickReplyListener() {
        @Override
        public void onQuickReplySelected(QuickReply reply) {
            if (callback != null) {
                callback.onQuickReplySelected(reply);
            }
        }

        @Override
        public void onQuickReplyViewClicked(View view) {
            if (callback != null) {
                callback.onQuickReplyViewClicked(view);
            }
        }
        @Override
        public void onQuickReplyMore() {
            if (callback != null) {
                callback.onQuickReplyMore();
            }
        }
    };

    /**
     * Shortcut icons outside the grid (camera, image and others) reuse the grid's click listener
     * by passing a type string. If the adapter or its listener is missing, it logs and returns.
     */
    private void performMorePanelClick(String type) {
        MorePanelAdapter morePanelAdapter = moreAdapter;
        if (morePanelAdapter == null) {
            MLog.r("键盘菜单适配器没有初始化！");
            return;
        }
        MorePanelAdapter.OnItemClickListener onItemClickListener = morePanelAdapter.getClickListener();
        if (onItemClickListener == null) {
            MLog.r("type ==" + type + "; position == -1 -->获取键盘菜单点击事件异常");
            return;
        }
        onItemClickListener.onItemClick(type);

    }

    /**
     * Both arrays cap input at 50 characters; switchCheckListener swaps between them only while
     * inputLocked is true.
     */
    public InputFilter[] emoticonFilters = {new InputFilter.LengthFilter(50)};
    public InputFilter[] defaultFilters = {new InputFilter.LengthFilter(50)};
    public CompoundButton.OnCheckedChangeListener switchCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The getters turn a null hint into "", and setHint skips only null, so a missing hint
            // clears the shown hint.
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (inputLocked) {
                setFilters(isChecked ? emoticonFilters : defaultFilters);
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A blank line is blocked by dropping one newline of each pair, wherever it was typed
            // or pasted; the cursor stays after the inserted text.
            if (s != null && s.toString().contains("\n\n")) {
                SpannableStringBuilder text = new SpannableStringBuilder(s);
                // Cursor tracing: with "a\n" and a newline typed at 2, start=2 and count=1, so
                // cursor=3. The text "a\n\n" matches at 1, that index is deleted, and because 1 <
                // 3 the cursor becomes 2, just after "a\n".
                int cursor = start + count;
                // The search restarts from the beginning after each delete, so a run of newlines
                // shrinks until one is left: "\n\n\n" becomes "\n\n", then "\n".
                for (int at = TextUtils.indexOf(text, "\n\n"); at >= 0; at = TextUtils.indexOf(text, "\n\n")) {
                    text.delete(at, at + 1);
                    if (at < cursor) cursor--;
                }
                s = text;
                // setText calls this watcher again. That second pass finds no two newlines in a row.
                inputEditText.setText(s);
                // cursor never exceeds the new length: it starts at or before the old end and
                // loses one for each character deleted in front of it.
                inputEditText.setSelection(cursor);
            }

            // When a blank line was removed, the nested call from setText has already reported the
            // cleaned text, so the callback and the emoticon matching see that text twice.
            if (callback != null) {
                callback.onTextChange(s);
            }
            handleEmoticonInput(s);

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button shows only when the text holds at least one non-whitespace
            // character.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                setViewVisibility(sendButton, View.VISIBLE);
            } else {
                setViewVisibility(sendButton, View.GONE);
            }

            // Counts each text change; initViews resets the count.
            DetectClient.getInstance().incrementCount();
        }
    };

    public void moveCursorToEnd() {
        if (inputEditText.getText() != null && inputEditText.getText().length() > 0) {
            inputEditText.setSelection(inputEditText.getText().length());
        }
    }
    public long lastSendTime;
    /**
     * Static, so every ChatInput2 instance shares the 800 ms interval value, though each keeps its
     * own lastSendTime.
     */
    public static long minClickInterval = 800L;

    /**
     * Example: if lastSendTime is 1000, a call at 1500 is throttled (500 < 800) and lastSendTime
     * stays 1000; a call at 1800 passes (800 is not < 800) and lastSendTime becomes 1800. A
     * throttled call does not extend the window.
     */
    public boolean isClickThrottled() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSendTime < minClickInterval) {
            return true;
        }
        lastSendTime = currentTime;
        return false;
    }


    /**
     * Dispatches on view id. One listener serves the bar's icons, the edit text, the
     * useful-expression strip items and the shortcut icons.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                String content = inputEditText.getText().toString().trim();
                sendMessage(content);
            } else if (v.getId() == R.id.iv_voice) {
                // A selected voice icon means voice mode is on, so tapping it again returns to the
                // keyboard.
                if (voiceIcon.isSelected()) {
                    switchToKeyboard();
                } else {
                    showVoiceInput();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                onEmoticonClick();
            } else if (v.getId() == R.id.et_content) {
                // Tapping the text field leaves any open panel or voice mode and brings up the
                // keyboard.
                switchToKeyboard();
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleMorePanel();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showUsefulPanel();
            } else if (v.getId() == R.id.tv_item) {
                // tv_item taps come from the useful-expression strip adapter, which gets this
                // listener in initUsefulExpressions; the text is sent trimmed.
                TextView textView = (TextView) v;
                String content = textView.getText().toString().trim();
                sendMessage(content);
            } else if (v.getId() == R.id.iv_assistant) {
                notifyAssistantClick();
            } else if (v.getId() == R.id.iv_camera) {
                performMorePanelClick("camera");
            } else if (v.getId() == R.id.iv_image) {
                performMorePanelClick("image");
            } else if (v.getId() == R.id.iv_call) {
                performMorePanelClick("conversation");
            } else if (v.getId() == R.id.iv_gift) {
                performMorePanelClick("gift");
            } else if (v.getId() == R.id.iv_send_redpacket) {
                performMorePanelClick("send_redpacket");
            } else if (v.getId() == R.id.atv_common_words) {
                if (callback != null) {
                    callback.onCommonWordsClick();
                }
            }
        }
    };

    /**
     * Emoticon panel picks insert into, and delete from, the text field directly; the text watcher
     * then handles the change.
     */
    public EmoticonLayout.Callback emoticonCallback = new EmoticonLayout.Callback() {
        @Override
        public void onEmoticonPicked(Emoticon emoticon) {
            inputEditText.insertEmoticon(emoticon);
        }

        @Override
        public void onDeleteClicked() {
            inputEditText.deleteEmoticon();
        }
    };


    /**
     * 检测是否滑出底部「EmoticonLayout」
     *
     * @param event
     * @return
     */
    public final boolean isTouchOutsidePanel(MotionEvent event, View targetView) {
        // Returns true only when the touch lies outside targetView's visible rectangle and above
        // this view's top on screen. For example, with the top at y=1200, rawY 900 gives true and
        // rawY 1300 gives false. A null targetView leaves the rectangle empty.
        Rect targetViewRect = new Rect();
        if (targetView != null) {
            targetView.getGlobalVisibleRect(targetViewRect);
        }
        if (event != null) {
            int[] rootViewLocationArr = {0, 0};
            getLocationOnScreen(rootViewLocationArr);
            if (getContext() == null) {
                return false;
            }
            // Despite its name, this holds this view's top y position on screen.
            int rootViewTopBarHeight = rootViewLocationArr[1];
            if (targetViewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
            if (event.getRawY() < rootViewTopBarHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * 绑定监听
     */
    public void bindListeners() {
        // Runs from initViews while callback is still null, so the onInputReady call at the end
        // fires only if a callback was set earlier; setCallback fires it otherwise.
        inflatedView.addOnLayoutChangeListener(this);
        setAccessibilityDelegate(voiceButton);
        setClickListener(showBottomIcon, clickListener);
        setClickListener(sendButton, clickListener);
        setClickListener(emoticonIcon, clickListener);
        setClickListener(usefulMoreText, clickListener);
        setClickListener(voiceIcon, clickListener);
        setClickListener(inputEditText, clickListener);
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonCallback);
        }
        if (inputEditText != null) {
            setAccessibilityDelegate(inputEditText);
            inputEditText.addTextChangedListener(textWatcher);
            inputEditText.setOnEditorActionListener(editorActionListener);
            inputEditText.setOnLayoutComplete(layoutCompleteListener);
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(switchCheckListener);
        }

        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown, int keyboardHeightInPx) {
                keyboardShown = shown;
                // When the keyboard hides in panel mode and no panel took its place, onPanelHidden
                // is reported. The mode then returns to keyboard and the quick replies come back.
                if (currentMode == modePanel && !shown) {
                    if (callback != null && findVisiblePanel() == null) {
                        callback.onPanelHidden();
                    }
                    currentMode = modeKeyboard;
                    updateQuickReplyVisibility();
                } else if (currentMode == modeKeyboard && shown) {
                    currentMode = modePanel;
                }
            }
        });
        setClickListenerById(R.id.iv_assistant, clickListener);
        setClickListenerById(R.id.iv_camera, clickListener);
        setClickListenerById(R.id.iv_image, clickListener);
        setClickListenerById(R.id.iv_call, clickListener);
        setClickListenerById(R.id.iv_gift, clickListener);
        setClickListenerById(R.id.atv_common_words, clickListener);
        setClickListenerById(R.id.iv_send_redpacket, clickListener);

        if (callback != null) {
            callback.onInputReady();
        }
    }

    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanel = canOpenUEPanelView;
    }

    /**
     * 解绑监听
     */
    public void unbindListeners() {
        // Removes the listeners that bindListeners set, releases the voice and emoticon views, and
        // removes all children. The fields still point at the removed views afterwards.
        inflatedView.removeOnLayoutChangeListener(this);
        setClickListener(showBottomIcon, null);
        setClickListener(sendButton, null);
        setClickListener(emoticonIcon, null);
        setClickListener(usefulMoreText, null);
        setClickListener(voiceIcon, null);
        setClickListener(inputEditText, null);
        if (voiceButton != null) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            voiceButton = null;
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(null);
        }
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(null);
            emoticonPanel.release();
        }
        if (inputEditText != null) {
            inputEditText.setOnEditorActionListener(null);
            inputEditText.setOnLayoutComplete(null);
        }

        // Removes every child added by the inflation in initViews from this layout.
        removeAllViews();

        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(boolean lockInput) {
        // With lockInput true, the field becomes unfocusable before the keyboard closes, so it
        // cannot take focus again until setInputUnfocusable(false).
        setInputUnfocusable(lockInput);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        // Fired whenever the input method service exists, even if the keyboard was not showing.
        if (callback != null) {
            callback.onKeyboardHidden();
        }
    }


    /**
     * Receives window coordinates of the voice icon, or {-1, -1} when the icon is absent.
     */
    public interface LocationCallback {
        void onLocationResult(int[] location);
    }

    /**
     * Adapter for the keyword emoticon strip; created in setRvImage and filled by
     * handleEmoticonInput's fetch results.
     */
    public BaseRouterActivity imageAdapter;
    public RecyclerView imageList;
    /**
     * Acts only on the "call" trigger; iv_call must be an SVGAImageView in the inflated layout for
     * the typed lookup.
     */
    public void playCallAnimation(String triggerType, String assetsName) {
        if (TextUtils.equals(triggerType, "call")) {
            SVGAImageView callIcon = findViewById(R.id.iv_call);
            if (callIcon != null) {
                callIcon.playAsset(assetsName);
            }
        }
    }

    public boolean isContentEmpty() {
        return inputEditText == null || TextUtils.isEmpty(inputEditText.getText());
    }

    /**
     * The parameter shadows the callback field, so ChatCallback is not involved. The location is
     * read 200 ms later on this view's message queue.
     */
    public void requestAnchorLocation(final LocationCallback callback) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = {-1, -1};
                if (voiceIcon != null) {
                    voiceIcon.getLocationInWindow(location);
                }
                if (callback != null)
                    callback.onLocationResult(location);
            }
        }, 200L);
    }
    /**
     * 展示「EmoticonLayout」
     */
    public void onEmoticonClick() {
        // Works as a toggle: a selected emoticon icon means the panel is open, so a second tap
        // goes back to the keyboard.
        if (isViewSelected(emoticonIcon)) {
            switchToKeyboard();
            setViewSelected(emoticonIcon, false);
        } else {
            // requestSoftInput is true, so the text field stays focusable while the 220 dp
            // emoticon panel is shown.
            showPanel(emoticonPanel, panelHeight, true);
            setViewSelected(emoticonIcon, true);
        }
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
    }


    public ChatQuickReplyAdapter quickReplyAdapter;
    public RecyclerView quickReplyList;

    /**
     * A picked image is forwarded, then updateQuickReplyVisibility hides the image strip and may
     * show the quick replies again.
     */
    public BaseRouterActivity.OnEmoticonSelectListener emoticonListener = new BaseRouterActivity.OnEmoticonSelectListener() {
        @Override
        public void onEmoticonSelected(EmoticonImage emoticon) {
            if (callback != null) {
                callback.onEmoticonSelected(emoticon);
            }
            updateQuickReplyVisibility();
        }
    };

    public ChatInput2(Context context) {
        this(context, null);
    }
    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Defaults: the more grid is 100 or 160 dp, the starting mode is modeKeyboard, and panels
     * animate over 100 ms. A scene of -1 means drafts are off.
     */
    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxPanelHeight = DisplayHelper.dp2px(160);
        minPanelHeight = DisplayHelper.dp2px(100);
        animationDuration = 100;
        keyboardShown = false;
        showBottom = true;
        showVoice = true;
        sceneId = -1;
        sceneSubId = -1;
        showReplyList = false;
        // Field initializers run after super() and before this body, so modeKeyboard already holds
        // 1 here, and the listener fields exist when initViews binds them.
        currentMode = modeKeyboard;
        initViews(context, attrs, defStyleAttr);
    }
    /**
     * -1 turns drafts off. The value is also sent as a string with every emoticon fetch.
     */
    public int sceneId;
    public int sceneSubId;
    /**
     * 底部展示笑脸、底部占位布局
     */
    public RelativeLayout bottomContainer;

    /**
     * Message what=1 hides the emoticon image strip and may restore the quick replies. It is sent
     * 5 seconds after a fetch result or after the strip stops scrolling. The no-argument Handler
     * uses the looper of the thread that builds the view.
     */
    public Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateQuickReplyVisibility();
            }
        }
    };

    /**
     * 更新快捷回复样式的显隐
     */
    public void updateQuickReplyVisibility() {
        // Quick replies are shown only when the adapter has items and showReplyList is true; this
        // method never hides them.
        if (quickReplyList != null && quickReplyAdapter != null
                && quickReplyAdapter.getItemCount() > 0 && showReplyList) {
            quickReplyList.setVisibility(View.VISIBLE);
        }
        if (imageList != null && imageList.getVisibility() == View.VISIBLE) {
            setViewVisibility(imageList, View.GONE);
        }
    }

    /**
     * While the strip scrolls, any pending hide message is cancelled; when scrolling stops, a new
     * 5 second hide is scheduled. The strip also becomes targetView, so a touch on it does not
     * close the keyboard.
     */
    public void setRvImage(RecyclerView rvImage) {
        imageList = rvImage;
        if (imageList == null) {
            return;
        }
        imageAdapter = new BaseRouterActivity();
        imageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imageAdapter.setListener(emoticonListener);
        imageList.setAdapter(imageAdapter);
        imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hideHandler != null) {
                        hideHandler.removeMessages(1);
                        hideHandler.sendEmptyMessageDelayed(1, 5000L);
                    }
                } else {
                    if (hideHandler != null) {
                        hideHandler.removeMessages(1);
                    }

                }
            }
        });
        setTargetView(imageList);
    }

    /**
     * Shows the default hint now; switchCheckListener swaps between the two hints later.
     */
    public void setHintTexts(String defaultHint, String switchHint) {
        setHint(defaultHint);
        this.defaultHint = defaultHint;
        this.checkedHint = switchHint;
    }

    public String checkedHint;

    /**
     * Fires onInputReady at once when the text field exists. It also fires on attach and after
     * each text layout, so receivers can get it many times.
     */
    public void setCallback(ChatCallback callback) {
        this.callback = callback;
        if (inputEditText != null && callback != null) {
            callback.onInputReady();
        }
    }

    public EmoticonEditText.OnLayoutCompleteListener layoutCompleteListener = new EmoticonEditText.OnLayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onInputReady();
            }
        }
    };
    /**
     * An absent attribute gives -1, which hits the default case and keeps the default layout.
     */
    public void initViews(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        initialViewStyle = a.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutResId = R.layout.layout_chat_input_default;
        switch (initialViewStyle) {
            case 0:
                layoutResId = R.layout.layout_chat_input_default;
                break;
            case 1:
                layoutResId = R.layout.layout_chat_input_live;
                break;
            case 2:
                layoutResId = R.layout.layout_chat_input_dynamic;
                break;
            case 3:
                layoutResId = R.layout.layout_chat_input_group;
                break;
            case 4:
                layoutResId = R.layout.layout_chat_input_service;
                break;
            default:
                break;
        }
        // With attachToRoot true, inflate returns the root, which is this view, so lookups through
        // inflatedView and through this search the same tree.
        inflatedView = LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        inputEditText = inflatedView.findViewById(R.id.et_content);
        contentContainer = inflatedView.findViewById(R.id.all_et_content_container);
        voiceIcon = findViewById(R.id.iv_voice);
        voiceButton = findViewById(R.id.btn_voice);
        emoticonPanel = inflatedView.findViewById(R.id.el_emoticon_panel);
        emoticonIcon = findViewById(R.id.iv_emoticon);
        sendButton = findViewById(R.id.tv_send);
        showBottomIcon = findViewById(R.id.iv_show_bottom);
        morePanelGrid = findViewById(R.id.gv_more_panel);
        barrageSwitch = findViewById(R.id.sb_barrage_switch);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        usefulMoreText = findViewById(R.id.atv_useful_expressions_more);
        usefulList = findViewById(R.id.rv_useful_expressions);
        usefulContainer = findViewById(R.id.rl_useful_expressions_container);
        usefulPanel = findViewById(R.id.uel_useful_expressions_panel);
        bottomContainer = findViewById(R.id.rl_bottom);
        quickReplyList = findViewById(R.id.quick_replies_recyclerview);
        // Quick replies and panel slots are set up before bindListeners, which registers listeners
        // on these views.
        initQuickReplies();
        initPanelViews();
        bindListeners();
        a.recycle();
        // 重置监听数据
        DetectClient.getInstance().resetCount();

    }

    public void initQuickReplies() {
        if (quickReplyList != null) {
            quickReplyAdapter = new ChatQuickReplyAdapter(getContext());
            quickReplyList.setLayoutManager(new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            quickReplyAdapter.setListener(quickReplyListener);
            quickReplyList.setAdapter(quickReplyAdapter);
        }
    }
    /**
     * 设置内容
     *
     * @param txt
     */
    public void setContent(String txt) {
        if (inputEditText == null) {
            return;
        }
        inputEditText.setText(txt);
    }

    /**
     * 请输入...文案
     *
     * @param txt
     */
    public void setHint(String txt) {
        if (inputEditText != null && txt != null) {
            inputEditText.setHint(txt);
        }
    }

    /**
     * 发送消息按钮的文案
     *
     * @param txt
     */
    public void setBtnText(String txt) {
        // Empty or null text is ignored; sendButton is used without a null check.
        if (!TextUtils.isEmpty(txt)) {
            sendButton.setText(txt);
        }
    }

    /**
     * 设置输入框的过滤器
     *
     * @param filters
     */
    public void setFilters(InputFilter[] filters) {
        // Replaces every current filter on the field with the given array.
        if (inputEditText != null && filters != null) {
            inputEditText.setFilters(filters);
        }
    }

    /**
     * 设置最大长度
     *
     * @param length
     */
    public void setMaxEms(int length) {
        // Replaces all filters with one LengthFilter; for example, 30 caps input at 30 characters.
        // While inputLocked is true, the barrage switch can later replace it with the 50-character
        // arrays.
        if (inputEditText != null) {
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    /**
     * 外部获取输入框
     *
     * @return
     */
    public EmoticonEditText getEtContent() {
        return inputEditText;
    }

    /**
     * 设置是否显示语音
     *
     * @param showVoice
     */
    public void setShowVoiceBtn(boolean showVoice) {
        // Stores the flag and sets the voice icon visible or gone; a voice mode that is already
        // active stays as it is.
        this.showVoice = showVoice;
        if (!showVoice) {
            setViewVisibility(voiceIcon, View.GONE);
        } else {
            setViewVisibility(voiceIcon, View.VISIBLE);
        }
    }

    /**
     * 设置是否设置显示底部更多
     *
     * @param showBottom
     */
    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        if (!showBottom) {
            setViewVisibility(showBottomIcon, View.GONE);
        } else {
            setViewVisibility(showBottomIcon, View.VISIBLE);
        }
    }

    /**
     * 触摸此view时不收起软键盘
     *
     * @param targetView
     */
    public void setTargetView(View targetView) {
        // handleOutsideTouch skips closing the keyboard for a tap inside this view's screen
        // bounds.
        this.targetView = targetView;
    }

    public View targetView;

    /**
     * 设置语音交互的listener
     *
     * @param voiceListener
     */
    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceButton.setVoiceListener(voiceListener);
    }


    /**
     * 展示键盘
     */
    public void showSoftInput() {
        // The field is made focusable and focused first, because the input method shows the
        // keyboard for the focused view.
        setInputUnfocusable(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(inputEditText, 0);
        if (callback != null) {
            callback.onSoftInputShown();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputPanels() {
        // Hides the keyboard and locks the field (unfocusable).
        hideKeyboard(true);
    }


    @Override
    public void findViewsWithText(ArrayList<View> outViews, CharSequence text, int flags) {
        // Does not call super, so neither this view nor its children are added to text searches;
        // it only removes this view if a caller already added it.
        outViews.remove(this);
    }

    /**
     * 关闭底部面版
     */
    public void hideSoftInput() {
        // Closes the keyboard if it is up, otherwise animates the first visible panel closed, then
        // clears all three icon selections.
        MLog.i("chatpanel", "hideSoftInput");
        if (keyboardShown) {
            hideInputPanels();
        } else {
            View view = findVisiblePanel();
            if (view != null) {
                hidePanels(true, animationDuration);
            }
        }
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
        setViewSelected(emoticonIcon, false);

    }

    /**
     * 消除快捷提示弹框面板
     */
    public void hideQuickReplies() {
        if (quickReplyList != null) {
            quickReplyList.setVisibility(View.GONE);
        }
    }
    /**
     * Requires the view's context to be an Activity. The window attributes are written only when
     * the mode differs from the current one.
     */
    public final void applySoftInputMode(int mode) {
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (attrs.softInputMode != mode) {
            attrs.softInputMode = mode;
            activity.getWindow().setAttributes(attrs);
        }
    }

    public void saveDraft() {
        // Drafts are kept only after restoreDraft has set a scene. The key joins both ids with a
        // separator, for example scene 1 and sub 23 give "lastContent1_23".
        if (sceneId != -1 && inputEditText.getText() != null) {
            // Empty text is saved too; restoreDraft treats a stored empty string the same as a
            // missing one.
            String lastContent = inputEditText.getText().toString();
            SPManager.getInstance().putString("lastContent" + sceneId + "_" + sceneSubId, lastContent);
        }
    }

    /**
     * Setting the scene ids first turns saving on for later saveDraft calls. Loading goes through
     * setText, so the text watcher runs on the restored draft.
     */
    public void restoreDraft(int sceneId, int sceneSubId) {
        this.sceneId = sceneId;
        this.sceneSubId = sceneSubId;
        String lastContent = SPManager.getInstance().getString("lastContent" + sceneId + "_" + sceneSubId);
        if (TextUtils.isEmpty(lastContent)) {
            inputEditText.setText("");
        } else {
            inputEditText.setText(lastContent);
        }
        moveCursorToEnd();

    }

    public void setChildVisibility(int id, int visibility) {
        setViewVisibility(this.findViewById(id), visibility);
    }


    public final void setContentContainerVisible(boolean visible) {
        if (contentContainer != null)
            setViewVisibility(contentContainer, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 检测当前是否点击在{@annotation targetView}矩形之内
     *
     * @param targetView 目标view
     * @param x          x坐标
     * @param y          y坐标
     * @return true 在矩形区域内
     */
    public final boolean isPointInView(View targetView, int x, int y) {
        // Uses measured size with inclusive edges. For a view at left 0 and 100 px wide, x=100
        // counts as inside.
        if (targetView == null) {
            return false;
        }
        int[] l = {0, 0};
        targetView.getLocationOnScreen(l);
        int left = l[0],
                top = l[1],
                right = left + targetView.getMeasuredWidth(),
                bottom = top + targetView.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left
                && x <= right;
    }


    public final boolean isViewShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public final boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    /**
     * True if any panel other than the given one is visible; null slots count as hidden.
     */
    public final boolean hasOtherVisiblePanel(View currentPanelView) {
        for (View panel : panelViews) {
            if (panel != currentPanelView && isViewShown(panel)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 添加高度向量
     *
     * @param animator
     * @param viewContainer
     */
    public void addHeightUpdater(ValueAnimator animator, final View viewContainer) {
        // Casts to Integer, so it works only with animators built by ValueAnimator.ofInt, as both
        // callers do.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = viewContainer.getLayoutParams();
                params.height = height;
                viewContainer.setLayoutParams(params);
            }
        });
    }

    /**
     * 底部面板的高度
     */
    public int panelHeight = DisplayHelper.dp2px(220);

    /**
     * The branch order matters. With the keyboard up, the panel swaps in without animation. With
     * another panel visible, the swap uses a slide-in. With voice mode on, voice is closed first,
     * then the panel grows. If this panel is already open, it closes. Otherwise it grows from
     * zero.
     */
    public final void showPanel(final View panelView, int panelHeight, boolean requestSoftInput) {
        if (keyboardShown) { // 直接切换面板，无需动画
            animatePanelHeight(false, 0L, panelView, panelHeight);
        } else if (hasOtherVisiblePanel(panelView)) {
            // requestSoftInput true keeps the field focusable; false locks it while the panel is
            // up.
            setInputUnfocusable(!requestSoftInput);
            hideVisiblePanels(true);
            ViewGroup.LayoutParams params = bottomContainer.getLayoutParams();
            params.height = panelHeight;
            bottomContainer.setLayoutParams(params);
            setViewVisibility(panelView, View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter);
            panelView.startAnimation(anim);
        } else if (isViewShown(voiceButton)) {
            setViewSelected(voiceIcon, false);
            setViewVisibility(voiceButton, View.GONE);
            setContentContainerVisible(true);
            setInputUnfocusable(!requestSoftInput);
            // Panels slide up over animationDuration, 100 ms unless it is changed.
            animatePanelHeight(true, animationDuration, panelView, panelHeight);
        } else if (isViewShown(panelView)) {
            // Tapping an open panel's icon again closes it. The early return skips onPanelShown
            // for this case only.
            switchPanel(true, animationDuration, panelView);
            return;
        } else {
            setInputUnfocusable(!requestSoftInput);
            animatePanelHeight(true, animationDuration, panelView, panelHeight);
        }
        if (callback != null) {
            callback.onPanelShown(panelView);
        }
    }

    /**
     * 动画地切换布局
     *
     * @param animChange
     * @param animateDuration
     * @param newPanel
     */
    public final void switchPanel(boolean animChange, long animateDuration, final View newPanel) {
        // Sets ADJUST_RESIZE again. The animated branch shrinks bottomContainer from the panel's
        // current height to 0 and hides only the panel, leaving the container visible at height 0.
        applySoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (animChange) {
            ValueAnimator keyboardAnimator = ValueAnimator.ofInt(newPanel.getHeight(), 0);
            addHeightUpdater(keyboardAnimator, bottomContainer);
            keyboardAnimator.setDuration(animateDuration);
            keyboardAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(newPanel, View.GONE);
                    // onPanelHidden fires 200 ms after the animation ends, and only if currentMode
                    // is modeKeyboard at that moment.
                    postDelayed(() -> {
                        notifyPanelHidden();

                    }, 200L);

                }

                private void notifyPanelHidden() {
                    if (callback != null && currentMode == modeKeyboard) {
                        callback.onPanelHidden();
                    }

                }

            });
            keyboardAnimator.start();
        } else {
            // Without animation, both the container and the panel are set GONE, but only when the
            // container is currently visible.
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                setViewVisibility(bottomContainer, View.GONE);
                setViewVisibility(newPanel, View.GONE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && currentMode == modeKeyboard) {
                            callback.onPanelHidden();
                        }
                    }
                }, 200L);
            }
        }
    }

    public void startVoice(Activity activity, String microphone) {
        voiceButton.startRecording(activity, microphone);
    }

    public void setKeyword_max_length(int maxLength) {
        this.keywordMaxLength = maxLength;
    }

    public int getKeyword_max_length() {
        return keywordMaxLength;
    }

    /**
     * Defaults to 0. Until it is set, any non-empty text is longer than the limit, so emoticon
     * matching never starts.
     */
    public int keywordMaxLength;

    /**
     * The guards need non-empty text, an image strip, a non-empty keyword list and a length within
     * keywordMaxLength. Example: with keywords ["hi"] and a limit of 4, "hi" starts a fetch, while
     * "hi " is not an exact match and restores the quick replies.
     */
    public final void handleEmoticonInput(CharSequence s) {
        if (TextUtils.isEmpty(s)){
            return;
        }
        if (imageList == null){
            return;
        }
        if (emoticonKeywords == null){
            return;
        }
        if (emoticonKeywords.size() <= 0){
            return;
        }
        if (s.length() > keywordMaxLength) {
            MLog.d("chatinput", "输入内容超过最大长度,不匹配表情:" + keywordMaxLength);
            return;
        }
        if (emoticonKeywords.contains(s.toString())) {
            if (imageAdapter != null) {
                imageAdapter.setKeyword(s.toString());
            }
            // sceneId is sent as its string form, so it is "-1" when no draft scene is set.
            ApiFactory.getChatApi().fetchEmoticons(s.toString(), String.valueOf(sceneId), new RequestDataCallback<EmoticonListP>() {
                @Override
                public void dataCallback(EmoticonListP emoticonListP) {
                    if (emoticonListP == null) {
                        return;
                    }
                    if (!emoticonListP.isSuccess()) {
                        return;
                    }
                    if (emoticonListP.getEmoticons() == null) {
                        return;
                    }
                    if (emoticonListP.getEmoticons().size() <= 0) {
                        return;
                    }
                    // Images with no text take the matched keyword, so each image carries the text
                    // that found it.
                    for (EmoticonImage emoticonImage : emoticonListP.getEmoticons()) {
                        if (TextUtils.isEmpty(emoticonImage.getContent())) {
                            emoticonImage.setContent(s.toString());
                        }
                    }
                    imageAdapter.setData(emoticonListP.getEmoticons());
                    setViewVisibility(imageList, View.VISIBLE);
                    imageList.scrollToPosition(0);
                    if (quickReplyList != null) {
                        quickReplyList.setVisibility(View.GONE);
                    }
                    // Shows the strip, hides the quick replies and schedules the 5 second
                    // auto-hide, replacing any earlier one.
                    hideHandler.removeMessages(1);
                    hideHandler.sendEmptyMessageDelayed(1, 5000L);
                }
            });
        } else {
            updateQuickReplyVisibility();
        }
    }



    /**
     * 隐藏面板
     */
    public final void hidePanels(boolean animate, long duration) {
        // Closes only the first visible panel in slot order (emoticon, more, useful expressions).
        int panelCount = panelViews.length;
        for (int i = 0; i < panelCount; i++) {
            View panel = panelViews[i];
            if (isViewShown(panel)) {
                switchPanel(animate, duration, panel);
                break;
            }
        }
    }

    public final void hidePanelsImmediately() {
        hidePanels(false, 0L);
    }

    /**
     * Returns the first shown panel in slot order, or null when none is visible.
     */
    public final View findVisiblePanel() {
        for (View panel : panelViews) {
            if (isViewShown(panel)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Show the chat panel with a push up animation.
     *
     * @param targetView The chat panel.
     */
    public final void animateShowPanel(View targetView, int popUpPanelHeight, long animateDuration) {
        // The container and panel become visible when the animation starts, so the container grows
        // from 0 to the target. For example, it reaches 220 dp over 100 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, popUpPanelHeight);
        addHeightUpdater(valueAnimator, bottomContainer);
        valueAnimator.setDuration(animateDuration);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(bottomContainer, View.VISIBLE);
                setViewVisibility(targetView, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }


    /**
     * 展示语音交互
     */
    public void showVoiceInput() {
        // Swaps the text container for the voice button and locks the field, then closes the
        // keyboard or the visible panel. The emoticon selection is cleared only in the panel
        // branch.
        setViewSelected(voiceIcon, true);
        setViewSelected(showBottomIcon, false);
        setViewVisibility(voiceButton, View.VISIBLE);
        setContentContainerVisible(false);
        setInputUnfocusable(true);
        if (keyboardShown) {
            hideInputPanels();
        } else {
            setViewSelected(emoticonIcon, false);
            hidePanels(true, animationDuration);
        }
    }


    public View inflatedView;
    public AnsenLinearLayout contentContainer;

    /**
     * 隐藏语音面板
     */
    public void hideVoiceIfSelected() {
        if (voiceIcon.isSelected()) {
            switchToKeyboard();
        }
    }

    public void stopVoiceRecording() {
        if (voiceButton != null) {
            voiceButton.stopRecording();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onInputReady();
        }
    }

    /**
     * A visible panel is removed 300 ms later through hidePanelRunnable. Voice mode is left only
     * when no panel is visible. The keyboard is requested in both cases.
     */
    public void switchToKeyboard() {
        final View visibleBottomPanel = findVisiblePanel();
        setViewSelected(showBottomIcon, false);
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        if (visibleBottomPanel != null) {
            if (hidePanelRunnable != null) {
                visibleBottomPanel.postDelayed(hidePanelRunnable, 300L);
            }
            setViewSelected(emoticonIcon, false);
        } else {
            if (isViewShown(voiceButton)) {
                setViewSelected(voiceIcon, false);
                setViewVisibility(voiceButton, View.GONE);
                setContentContainerVisible(true);
            }
        }
        showSoftInput();
    }


    public boolean isLoveFlowerClicked() {
        return SPManager.getInstance().getBoolean("love_flower_click", false);
    }

    /**
     * The dot shows only when no style attribute was given (-1) and the flag has not been
     * recorded; false always hides it.
     */
    public void setSupportLoveTree(boolean support) {
        if (support) {
            if (initialViewStyle == -1 && !isLoveFlowerClicked()) {
                setChildVisibility(R.id.view_more_point, View.VISIBLE);
            }
            if (moreAdapter != null) {
                moreAdapter.notifyDataSetChanged();
            }
        } else {
            setChildVisibility(R.id.view_more_point, View.INVISIBLE);
        }
    }

    /**
     * 设置其它位置的触摸监听
     *
     * @param event
     * @param contentView
     */
    public boolean handleOutsideTouch(MotionEvent event, View contentView) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isPointInTargetView = isPointInView(targetView, (int)
                    event.getRawX(), (int) event.getRawY());
            if (isPanelOpen() && isTouchOutsidePanel(event, contentView)) {
                if (findVisiblePanel() != null) {
                    setViewSelected(emoticonIcon, false);
                    setViewSelected(showBottomIcon, false);
                    hidePanels(true, animationDuration);
                    setInputUnfocusable(true);
                    return true;
                } else if (keyboardShown) {
                    if (currentMode == modePanel) {
                        if (!isPointInTargetView) {
                            hideInputPanels();
                        }
                        return true;
                    }
                }
            }
        }
        return false;

    }


    /**
     * The slot order sets the priority used by findVisiblePanel and hidePanels.
     */
    public final void initPanelViews() {
        panelViews = new View[3];
        if (emoticonPanel != null) {
            panelViews[0] = emoticonPanel;
        }
        if (morePanelGrid != null) {
            panelViews[1] = morePanelGrid;
        }
        if (usefulPanel != null) {
            panelViews[2] = usefulPanel;
        }
    }

    /**
     * Plain instance fields compared with ==; currentMode must only ever hold one of these two
     * values.
     */
    public int modeKeyboard = 1;
    public int modePanel = 2;
    /**
     * True makes the input unfocusable, so taps and the keyboard stay off while a panel or voice
     * is up. False makes it focusable and also requests focus.
     */
    public final void setInputUnfocusable(boolean unfocusable) {
        inputEditText.setFocusable(!unfocusable);
        inputEditText.setFocusableInTouchMode(!unfocusable);
        if (!unfocusable) {
            inputEditText.requestFocus();
        }
    }

    public void setInputLocked(boolean isInputLocked) {
        this.inputLocked = isInputLocked;
    }

    /**
     * Builds a new adapter on every call, so the previous item list and click listener are
     * dropped.
     */
    public void setMorePanelData(List<MorePanelItem> morePanelItems, MorePanelAdapter.OnItemClickListener clickListener) {
        moreAdapter = new MorePanelAdapter(getContext(), morePanelItems);
        moreAdapter.setClickListener(clickListener);
        morePanelGrid.setAdapter(moreAdapter);
    }

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanel;
    }
    /**
     * Records the flag even when the layout has no switch; the view's visibility changes only if
     * the switch exists.
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton;
        if (barrageSwitch == null) {
            return;
        }
        setViewVisibility(barrageSwitch, haveSwitchButton ? View.VISIBLE : View.GONE);
    }
    public void setHaveUsefulExpressions(List<String> list) {
        this.usefulExpressionList = list;
        initUsefulExpressions();
    }

    /**
     * 获取默认提示文案
     *
     * @return
     */
    public String getDefaultHintText() {
        return defaultHint == null ? "" : defaultHint;
    }

    public String getCheckedHintText() {
        return checkedHint == null ? "" : checkedHint;
    }

    /**
     * Returns early when the list view is absent or the list is null or empty, leaving the
     * container's visibility as it was. The tag panel is filled only if canOpenUEPanel is true at
     * this call.
     */
    public final void initUsefulExpressions() {
        if (usefulList == null) {
            return;
        }
        if (usefulExpressionList == null) {
            return;
        }
        if (usefulExpressionList.isEmpty()) {
            return;
        }
        usefulAdapter = new GlideRequests(usefulExpressionList, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        usefulList.setLayoutManager(layoutManager);
        usefulList.setAdapter(usefulAdapter);
        usefulAdapter.setClickListener(clickListener);
        setViewVisibility(usefulContainer, View.VISIBLE);
        setViewVisibility(usefulList, View.VISIBLE);
        int visibility = getCanOpenUEPanelView() ? View.VISIBLE : View.GONE;
        setViewVisibility(usefulMoreText, visibility);
        if (getCanOpenUEPanelView()) {
            initUsefulExpressionsAdapter();
        }
    }
    /**
     * 初始化用语大全的数据
     */
    public final void initUsefulExpressionsAdapter() {
        // Inflates one item per entry into the tag panel. Taps are handled by the tag click
        // listener below, which looks up the entry by position.
        tagAdapter = new TagAdapter<String>(usefulExpressionList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_useful_expressions_item, usefulPanel, false);
                TextView textView = itemView.findViewById(R.id.tv_item);
                textView.setText(s);
                return itemView;
            }
        };
        usefulPanel.setAdapter(tagAdapter);
        usefulPanel.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Sends the list entry as stored, untrimmed, while taps on strip items send
                // trimmed text.
                sendMessage(usefulExpressionList.get(position));
                return true;
            }
        });
    }

    /**
     * Synchronous form of requestAnchorLocation; returns window coordinates, or {-1, -1} when the
     * icon is absent.
     */
    public int[] getVoiceButtonLocation() {
        int[] location = {-1, -1};
        if (voiceIcon != null) {
            voiceIcon.getLocationInWindow(location);
        }
        return location;
    }

    /**
     * Shows the list whenever the view exists, without checking showReplyList.
     */
    public void setReplyList(List<QuickReply> list) {

        if (quickReplyList != null) {
            if (quickReplyList == null) {
                return;
            }
            quickReplyList.setVisibility(View.VISIBLE);
            quickReplyAdapter.setData(list);
        }
    }

    /**
     * Synchronized on this instance. The throttle check comes first, so a tap with empty text
     * still uses up the 800 ms window.
     */
    public final synchronized void sendMessage(String content) {
        if (isClickThrottled()) {
            return;
        }
        if (!TextUtils.isEmpty(content) && callback != null) {
            // Type 1 means the barrage switch exists and is checked; otherwise 0.
            int type = barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0;
            callback.onSend(type, content);
        }
    }

    /**
     * Receives every event the bar sends out; onInputReady can arrive several times for one view.
     */
    public interface ChatCallback {
        /**
         * 选择了快捷回复
         */
        void onQuickReplySelected(QuickReply reply);

        /**
         * 快捷回复更多
         */
        void onQuickReplyMore();
        void onQuickReplyViewClicked(View v);
        /**
         * 键盘展示
         */
        void onSoftInputShown();

        /**
         * 输入框准备好被用户编辑
         */
        void onInputReady();

        /**
         * type is 0 or 1 from the barrage switch; msg is trimmed except when it comes from a
         * useful-expression tag.
         */
        void onSend(int type, String msg);

        /**
         * 面板展示了
         */
        void onPanelShown(View view);

        /**
         * 面板隐藏了
         */
        void onPanelHidden();

        /**
         * Called when the assistant icon is tapped, through notifyAssistantClick.
         */
        void onAssistantShown();

        void onEmoticonSelected(EmoticonImage emoticon);

        /**
         * 键盘隐藏
         */
        void onKeyboardHidden();

        void onTextChange(CharSequence text);

        /**
         * 常用语
         */
        void onCommonWordsClick();

    }

    public final void notifyAssistantClick() {
        if (callback != null) {
            callback.onAssistantShown();
        }
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * Read only by updateQuickReplyVisibility; setReplyList shows the list regardless of it.
     */
    public void setShowReplyList(boolean showReplyList) {
        this.showReplyList = showReplyList;
    }

    /**
     * The send type is read from the switch at send time, so this affects the next sendMessage.
     */
    public void setBarrageChecked(boolean checked) {
        if (barrageSwitch != null) {
            barrageSwitch.setChecked(checked);
        }
    }

    /**
     * Each entry is compared by exact string equality with the whole text in the field.
     */
    public void setEmoticonKeywords(List<String> emoticonKeywords) {
        this.emoticonKeywords = emoticonKeywords;
    }

}
