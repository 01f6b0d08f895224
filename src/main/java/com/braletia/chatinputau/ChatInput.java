/*
 * Builds a chat bottom bar from one of several inflated layouts and wires its text field, send
 * button, voice toggle and more-panel buttons to a single click listener. Text leaves the bar
 * through sendContent, which debounces and hands it to a ChatInputCallback. A two-value state
 * (hidden or keyboard), driven by the KeyboardLayout listener, decides when panel-hidden events
 * are reported and how host touches close panels or the keyboard. Drafts are stored per session in
 * SPManager through loadContent and saveContent. setCallback must follow construction for ready
 * events to arrive, and release ends the bar's use because it drops the fields other methods read.
 */
package com.braletia.chatinputau;

import voice.VoiceListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.MorePanelAdapter;

import com.braletia.chatinput.EmoticonEditText;
import com.braletia.chatinput.EmoticonLayout;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.ansen.shape.AnsenLinearLayout;
import com.ansen.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.MLog;
import com.app.util.SPManager;

/**
 * desc   : 聊天底部栏
 */
public class ChatInput extends FrameLayout implements View.OnLayoutChangeListener {
    public View inputView;
    public RelativeLayout bottomLayout;
    public KeyboardLayout keyboardLayout;
    public VoiceButton voiceButton;
    public ImageView voiceIcon;
    /**
     * Panel slots searched in array order by findVisiblePanel and closeVisiblePanel;
     * initPanelViews sizes it to three entries, and release sets it to null, so panel lookups
     * belong before release.
     */
    public View[] panelViews;
    public EmoticonEditText etContent;
    /**
     * Screen region set by setTargetView; in handleTouchInView a touch-down inside it keeps the
     * keyboard open while the touch is still consumed.
     */
    public View targetView;
    public AnsenLinearLayout contentContainer;
    public ChatInputCallback callback;
    /**
     * Milliseconds used for the animated panel close started by switchToVoiceInput, hideSoftInput
     * and handleTouchInView.
     */
    public int animationDuration = 100;
    /**
     * Mirrors the last report from the KeyboardLayout listener and picks whether hiding goes
     * through the input method or through closing a panel.
     */
    public boolean keyboardVisible = false;
    public int sessionId = -1;
    public int subId = -1;
    public int stateHidden = 1;
    public int stateKeyboard = 2;
    /**
     * Only stateHidden and stateKeyboard are ever assigned; the keyboard listener moves between
     * them, and delayed panel-hidden callbacks fire only while the state is hidden.
     */
    public int currentState = stateHidden;
    public AnsenTextView sendView; // 发送按钮

    /**
     * On the IME send action the trimmed text goes through sendContent; returning false leaves the
     * editor's default handling of the action in place.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etContent.getText() != null) {
                    String content = etContent.getText().toString().trim();

                    sendContent(content);
                }
            }
            return false;
        }
    };

    /**
     * Both filter sets cap input at 50 characters; the checked-change listener applies one of them
     * only when filterOnChecked is true.
     */
    public InputFilter[] checkedFilters = new InputFilter[]{new InputFilter
            .LengthFilter(50)};
    public InputFilter[] uncheckedFilters = new InputFilter[]{new InputFilter
            .LengthFilter(50)};

    public boolean filterOnChecked = false;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The superclass must be set up before initView, which inflates children into this view and
     * binds every listener.
     */
    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
                if (filterOnChecked) {
                    setFilters(isChecked ? checkedFilters : uncheckedFilters);
                }
            }
        };
        new EmoticonLayout.Callback() {
            @Override
            public void onEmoticonPicked(Emoticon emotion) {
                etContent.insertEmoticon(emotion);
            }

            @Override
            public void onDeleteClicked() {
                etContent.deleteEmoticon();
            }
        };
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Registered on etContent in bindListeners; every edit, after newline cleanup, is forwarded to
     * callback.onTextChange.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Two newlines in a row are not allowed: one newline of each pair is dropped, wherever
            // it was typed or pasted, and the text is set again with the cursor after the inserted
            // text. Calling setText here fires this watcher once more, and the second pass finds no
            // double newline, so the recursion stops. The callback then receives the shortened text.
            if (s != null && s.toString().contains("\n\n")) {
                SpannableStringBuilder text = new SpannableStringBuilder(s);
                // Example: with "ab\n" the user types a newline at start 3, count 1, so s is
                // "ab\n\n" and cursor is 4; the pair at index 2 loses one newline, index 2 is
                // below 4, and the cursor becomes 3, the end of "ab\n".
                int cursor = start + count;
                // The search restarts from the beginning after every deletion, so a run of any
                // length shrinks to one newline: "\n\n\n" becomes "\n\n", then "\n".
                for (int at = TextUtils.indexOf(text, "\n\n"); at >= 0; at = TextUtils.indexOf(text, "\n\n")) {
                    text.delete(at, at + 1);
                    if (at < cursor) cursor--;
                }
                s = text;
                etContent.setText(s);
                etContent.setSelection(cursor);
            }
            if (callback != null) {
                callback.onTextChange(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Does nothing when the field is empty, since there is no later position to move to.
     */
    public void moveCursorToEnd() {
        if (etContent.getText() != null && etContent.getText().length() > 0) {
            etContent.setSelection(etContent.getText().length());
        }
    }

    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * Dispatches by view id: the send button and tv_item send text, the edit field switches to the
     * keyboard, and camera, image and audio are forwarded by string key through
     * performMorePanelClick.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {// 点击发送按钮
                String content = etContent.getText().toString().trim();

                sendContent(content);
            } else if (v.getId() == R.id.et_content) {
                switchToKeyboard();
            } else if (v.getId() == R.id.tv_item) { // 发送条目上的文字
                // The text to send comes from the tapped item itself, not from the edit field.
                String content = ((TextView) v).getText().toString().trim();
                sendContent(content);
            } else if (v.getId() == R.id.tv_camera) { // 点击相机按钮
                performMorePanelClick("camera");
            } else if (v.getId() == R.id.tv_image) { // 点击图片按钮
                performMorePanelClick("image");
            } else if (v.getId() == R.id.iv_voice) {
                // The voice icon's selected state marks voice mode, so each tap toggles between
                // voice input and the keyboard.
                if (voiceIcon.isSelected()) {
                    switchToKeyboard();
                } else {
                    switchToVoiceInput();
                }
            } else if (v.getId() == R.id.tv_audio) {
                performMorePanelClick("audio");
            }
        }
    };

    public boolean haveSwitchButton = false;
    public boolean canOpenUEPanelView = false;

    public MorePanelAdapter.OnItemClickListener adapterClickListener;
    /**
     * Posted 300 ms later by switchToKeyboard so a visible panel is closed without animation after
     * the keyboard has been asked to appear.
     */
    public Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanels();
        }
    };
    public String defaultHintText;
    public String checkedHintText;

    /**
     * A missing initialViewStyle reads as -1, which selects the default layout. Because inflate
     * attaches to this view, inputView is this ChatInput, so findViewById on either finds the same
     * children.
     */
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);

        int viewStyle = typedArray.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int resId = getLayoutResourceIdByStyle(viewStyle);

        inputView = LayoutInflater.from(getContext()).inflate(resId, this, true);
        etContent = inputView.findViewById(R.id.et_content);
        contentContainer = inputView.findViewById(R.id.all_et_content_container);
        sendView = inputView.findViewById(R.id.tv_send);
        voiceButton = findViewById(R.id.btn_voice);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        bottomLayout = findViewById(R.id.rl_bottom);
        voiceIcon = findViewById(R.id.iv_voice);
        voiceIcon.setOnClickListener(clickListener);

        initPanelViews();
        bindListeners();
        // The attributes are only read before this point, so the array can be returned to the
        // system here.
        typedArray.recycle();

        // Each tip view is shown until its user-scoped flag is true; this class only reads the
        // flags, never sets them.
        if (!SPManager.getInstance().getBoolean(getUserScopedKey("chat_input_show_bottom_tip"), false)) {
            setViewVisibilityById(R.id.tv_show_bottom_tip, View.VISIBLE);
        }
        if (!SPManager.getInstance().getBoolean(getUserScopedKey("chat_input_show_topics_tip"), false)) {
            setViewVisibilityById(R.id.tv_topics_tip, View.VISIBLE);
        }
        if (!SPManager.getInstance().getBoolean(getUserScopedKey("chat_input_send_redpacket_tip"), false)) {
            setViewVisibilityById(R.id.tv_send_redpacket_tip, View.VISIBLE);
        }
    }

    /**
     * Example: user id 42 and "chat_input_show_bottom_tip" give "42_chat_input_show_bottom_tip",
     * so each signed-in user keeps separate tip flags.
     */
    public String getUserScopedKey(String key) {
        return String.format("%s_%s", RuntimeData.getInstance().getUserId(), key);
    }

    /**
     * Styles 0 to 4 map to their own layouts; every other value, including the -1 default, falls
     * back to the default layout.
     */
    private int getLayoutResourceIdByStyle(int viewStyle) {
        int resId;
        switch (viewStyle) {
            case 0:
                resId = R.layout.layout_chat_input_default_au;
                break;
            case 1:
                resId = R.layout.layout_chat_input_live;
                break;
            case 2:
                resId = R.layout.layout_chat_input_dynamic;
                break;
            case 3:
                resId = R.layout.layout_chat_input_group;
                break;
            case 4:
                resId = R.layout.layout_chat_input_service_auth;
                break;
            default:
                resId = R.layout.layout_chat_input_default_au;
                break;
        }
        return resId;
    }

    /**
     * Called once from initView. The onInputReady call at the end runs during construction, when
     * callback has not yet been set, so setCallback repeats it.
     */
    public void bindListeners() {
        inputView.addOnLayoutChangeListener(this);
        setClickListenerSafe(etContent, clickListener);
        sendView.setOnClickListener(clickListener);
        setClickListenerById(R.id.tv_audio, clickListener);

        if (etContent != null) {
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(layoutCompleteListener);
        }

        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            // 键盘显示状态变化
            @Override
            public void onKeyboardChanged(boolean isActive, int keyboardHeight) {
                keyboardVisible = isActive;
                // When the keyboard closes while in keyboard state, onPanelHidden is reported only
                // if no panel is visible, so leaving the keyboard for a panel is not reported as
                // hidden.
                if (currentState == stateKeyboard && isActive == false) {
                    if (callback != null && findVisiblePanel() == null) {
                        callback.onPanelHidden();
                    }
                    currentState = stateHidden;
                } else if (currentState == stateHidden && isActive == true) {
                    currentState = stateKeyboard;
                }
            }
        });

        setClickListenerById(R.id.tv_camera, clickListener);
        setClickListenerById(R.id.tv_image, clickListener);

        if (callback != null) {
            callback.onInputReady();
        }
    }

    /**
     * Layouts differ in which children they contain, so lookups by id may return null and are
     * skipped instead of being dereferenced.
     */
    public final void setClickListenerById(int id, OnClickListener listener) {
        View view = findViewById(id);
        setClickListenerSafe(view, listener);
    }

    public final void setClickListenerSafe(View view, OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    public final void setViewSelected(View view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public void setViewVisibilityById(int viewId, int visibility) {
        View view = findViewById(viewId);
        setViewVisibility(view, visibility);
    }

    /**
     * Voice mode is cleared first. A visible panel is closed 300 ms later without animation;
     * otherwise, if the voice button is showing, the text container comes back. Either way the
     * keyboard is then requested, which also makes the field focusable again.
     */
    public void switchToKeyboard() {
        View panelView = findVisiblePanel();
        setViewSelected(voiceIcon, false);
        if (panelView != null) {
            if (hidePanelRunnable != null) {
                panelView.postDelayed(hidePanelRunnable, 300);
            }
        } else if (isVisible(voiceButton)) {
            setViewSelected(voiceIcon, false);
            setViewVisibility(voiceButton, GONE);
            setContainerVisible(true);
        }
        showKeyboard();
    }

    /**
     * The field is made unfocusable so it can't pull the keyboard back up; then the keyboard is
     * hidden if shown, otherwise any visible panel is closed with animation.
     */
    public void switchToVoiceInput() {
        setViewSelected(voiceIcon, true);
        setViewVisibility(voiceButton, VISIBLE);
        setContainerVisible(false);
        setEditUnfocusable(true);

        if (keyboardVisible) {
            hideKeyboard();
        } else {
            closeVisiblePanel(true, animationDuration);
        }
    }

    public final void setContainerVisible(boolean visible) {
        if (contentContainer != null) {
            setViewVisibility(contentContainer,
                    visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The debounce runs before the emptiness check, so even an empty send attempt starts an 800 ms
     * window; non-empty text is sent with type 0.
     */
    public final void sendContent(String content) {
        if (isFastClick()) {
            return;
        }
        if (!TextUtils.isEmpty(content) && callback != null) {
            callback.onSend(0, content);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Entries start as null, and isVisible counts null as not visible.
     */
    public final void initPanelViews() {
        panelViews = new View[3];
    }

    /**
     * Without a registered adapterClickListener the click is only logged.
     */
    private void performMorePanelClick(String type) {
        // 转发更多面板中按钮的点击
        if (adapterClickListener == null) {
            MLog.r("type ==" + type + "; position == -1 -->获取键盘菜单点击事件异常");
        } else {
            adapterClickListener.onItemClick(type);
        }
    }

    public void setAdapterOnClick(MorePanelAdapter.OnItemClickListener listener) {
        adapterClickListener = listener;
    }

    /**
     * The context is cast to Activity, so the bar must be inflated with an Activity context.
     * Window attributes are written only while the activity is not finishing and only when the
     * mode actually changes.
     */
    public final void setSoftInputMode(int mode) {
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            if (params.softInputMode != mode) {
                params.softInputMode = mode;
                activity.getWindow().setAttributes(params);
                return;
            }
            return;
        }
    }

    /**
     * The keyboard takes priority; a panel is closed with animation only when the keyboard is not
     * showing.
     */
    public void hideSoftInput() {
        MLog.i("devuser", "hideSoftInput");
        if (keyboardVisible) {
            hideKeyboard();
        } else if (findVisiblePanel() != null) {
            closeVisiblePanel(true, animationDuration);
        }
    }

    public final View findVisiblePanel() {
        for (View panel : panelViews) {
            if (isVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    public final boolean isVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    /**
     * Only the first visible panel in array order is closed, because the loop stops after it.
     */
    public final void closeVisiblePanel(boolean showAnimation, long animationDuration) {
        for (View panel : panelViews) {
            if (isVisible(panel)) {
                closePanel(showAnimation, animationDuration, panel);
                break;
            }
        }
    }

    /**
     * Resize mode is restored first. The animated path shrinks bottomLayout from the panel's
     * current height to 0, hides the panel at the end and, 200 ms later, reports onPanelHidden
     * only if the state is still hidden, so a keyboard opened in between suppresses the report.
     * The animated path leaves bottomLayout visible at height 0; the instant path acts only while
     * bottomLayout is visible and hides both views.
     */
    public final void closePanel(boolean showAnimation, long animationDuration, final View panelView) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (showAnimation) {
            ValueAnimator animator = ValueAnimator.ofInt(panelView.getHeight(), 0);
            addHeightUpdater(animator, bottomLayout);
            animator.setDuration(animationDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(panelView, GONE);
                    postDelayed(() ->
                            notifyIfCurrentState(), 200);
                }

                private void notifyIfCurrentState() {
                    if (callback != null) {
                        if (currentState == stateHidden) {
                            callback.onPanelHidden();
                        }
                    }
                }
            });
            animator.start();
        } else {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                setViewVisibility(bottomLayout, View.GONE);
                setViewVisibility(panelView, View.GONE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (currentState == stateHidden) {
                                callback.onPanelHidden();
                            }
                        }
                    }
                }, 200);
            }
        }
    }


    /**
     * Each frame writes the animated int into the target's layout height; for example, 300 to 0
     * over 100 ms steps bottomLayout's height down to 0.
     */
    public void addHeightUpdater(ValueAnimator animator, final View target) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.height = height;
                target.setLayoutParams(params);
            }
        });
    }

    /**
     * Closes the first visible panel at once, with no animation, through the instant path of
     * closePanel.
     */
    public final void hidePanels() {
        closeVisiblePanel(false, 0);
    }

    /**
     * Each completed text layout of the edit field is reported to the callback as onInputReady.
     */
    public EmoticonEditText.OnLayoutCompleteListener layoutCompleteListener = new EmoticonEditText.OnLayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onInputReady();
            }
        }
    };

    /**
     * This class always passes type 0 to onSend; onInputReady is optional for implementers and may
     * be called many times.
     */
    public interface ChatInputCallback {

        void onSend(int type, String content);

        void onTextChange(CharSequence text);

        void onKeyboardShown();

        void onPanelHidden();

        default void onInputReady() {
        }

    }

    /**
     * onInputReady fires immediately because the construction-time calls ran before any callback
     * existed.
     */
    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
        if (etContent != null && callback != null) {
            callback.onInputReady();
        }
    }

    /**
     * 设置默认提示语
     */
    public void setHint(String hint) {
        if (etContent != null && hint != null) {
            etContent.setHint(hint);
        }
    }

    /**
     * 设置文本
     */
    public void setContent(String content) {
        etContent.setText(content);
    }

    /**
     * Replaces every existing filter with a single length limit of maxEms characters.
     */
    public void setMaxEms(int maxEms) {
        if (etContent != null) {
            etContent.setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
        }
    }

    public void setFilters(InputFilter[] filters) {
        if (etContent != null && filters != null) {
            etContent.setFilters(filters);
        }

    }

    /**
     * Each attach repeats onInputReady for a callback that is already set.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onInputReady();
        }
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    public void setCanOpenUEPanelView(boolean canOpen) {
        canOpenUEPanelView = canOpen;
    }

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanelView;
    }

    public void setVoiceListener(VoiceListener listener) {
        voiceButton.setVoiceListener(listener);
    }

    public boolean handleTouch(MotionEvent event) {
        return handleTouchInView(event, null); // 不需要过滤任何View
    }

    /**
     * Only touch-down is handled. It is ignored unless a panel or the keyboard is active and the
     * touch lies above this bar and outside ignoredView. A visible panel is closed with animation
     * and the field unfocused; otherwise the keyboard is hidden unless the touch falls inside
     * targetView. In both cases true marks the touch as consumed.
     */
    public boolean handleTouchInView(MotionEvent event, View ignoredView) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // 触点是否落在目标view内
        boolean isPointInView = isPointInView(targetView, (int) (event.getRawX()), (int) (event.getRawY()));
        if (!isPanelActive() || !isTouchOutside(event, ignoredView)) {
            return false;
        }
        if (findVisiblePanel() != null) {//如果存在可见的Panel
            closeVisiblePanel(true, animationDuration);
            setEditUnfocusable(true);
            return true;
        }

        if (keyboardVisible && currentState == stateKeyboard) {
            if (!isPointInView) {
                hideKeyboard();
            }
            return true;
        }
        return false;
    }

    public boolean isPanelActive() {
        // && binds tighter than ||, so this means a visible panel, or a keyboard that is both
        // shown and in keyboard state.
        return findVisiblePanel() != null || keyboardVisible && currentState == stateKeyboard;
    }

    public void hideKeyboard() {
        hideSoftInputAndFocus(true);
    }

    /**
     * Focus must be restored before showSoftInput, since the input method only opens for a
     * focused, focusable view.
     */
    public void showKeyboard() {
        setEditUnfocusable(false);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(etContent, 0);
        if (callback != null) {
            callback.onKeyboardShown();
        }
    }

    /**
     * Passing true also makes the field unfocusable, so a stray tap on it won't reopen the
     * keyboard until showKeyboard runs.
     */
    public void hideSoftInputAndFocus(boolean hideFocus) {
        setEditUnfocusable(hideFocus);
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                etContent.getWindowToken(), 0);
    }

    /**
     * Both focusable flags move together; focus is requested only when enabling, and disabling
     * drops focus.
     */
    public final void setEditUnfocusable(boolean hideFocus) {
        etContent.setFocusable(!hideFocus);
        etContent.setFocusableInTouchMode(!hideFocus);
        if (!hideFocus) {
            etContent.requestFocus();
        }
    }

    /**
     * Unhooks listeners, then clears the fields that most methods dereference, so nothing that
     * touches etContent, panelViews or keyboardLayout should run after this.
     */
    public void release() {
        inputView.removeOnLayoutChangeListener(this);
        setClickListenerSafe(etContent, null);
        setClickListenerSafe(etContent, null);
        setClickListenerById(R.id.svga_topic, null);
        panelViews = null;
        callback = null;
        editorActionListener = null;
        if (etContent != null) {
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }
        etContent = null;
        textWatcher = null;
        clickListener = null;

        removeAllViews();
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
        keyboardLayout = null;
        hidePanelRunnable = null;
        inputView = null;
        layoutCompleteListener = null;
    }

    /**
     * A touch counts as outside when it misses view's visible rect and lies above this bar's top
     * on screen. Example: with the bar top at y 1500, a touch at raw y 900 gives true. With a null
     * view the rect stays empty and contains no point.
     */
    public final boolean isTouchOutside(MotionEvent event, View view) {
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }

        if (event == null) {
            return false;
        } else {
            int[] location = new int[]{0, 0};
            this.getLocationOnScreen(location);
            if (this.getContext() == null) {
                return false;
            } else {
                return rect != null && rect.contains((int) event.getRawX(), (int) event.getRawY()) ? false : event.getRawY() < location[1];
            }
        }
    }


    /**
     * Returns "" instead of null so setHint, which skips null, still replaces the hint.
     */
    public String getDefaultHintText() {
        return defaultHintText == null ? "" : defaultHintText;
    }

    public String getCheckedHintText() {
        return checkedHintText == null ? "" : checkedHintText;
    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    /**
     * Does nothing until loadContent has set sessionId, and the text is stored untrimmed.
     */
    public void saveContent() {
        if (sessionId != -1) {
            String content = null;
            if (etContent.getText() != null) {
                content = etContent.getText().toString();
                // The key joins the two ids with a separator, so session 1 with sub 23 maps to
                // "lastContent1_23" and session 12 with sub 3 to "lastContent12_3". Nothing is
                // saved while sessionId is still -1.
                SPManager.getInstance().putString("lastContent" + sessionId + "_" + subId, content);
            }
        }
    }

    /**
     * Records the ids that saveContent will use later, clears the field when no draft is stored or
     * it is empty, and then puts the cursor after the restored text.
     */
    public void loadContent(int sessionId, int subId) {
        this.sessionId = sessionId;
        this.subId = subId;
        String content = SPManager.getInstance().getString("lastContent" + sessionId + "_" + subId);
        if (TextUtils.isEmpty(content)) {
            etContent.setText("");
        } else {
            etContent.setText(content);
        }
        moveCursorToEnd();
    }

    /**
     * Edges are inclusive, and the box uses the measured size from the last layout pass with the
     * view's on-screen origin.
     */
    public final boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // 点击的点在控件内,即x,y大于控件左上坐标,且小于控件右下坐标
        return (y >= top) && (y <= bottom) && (x >= left)
                && (x <= right);
    }

    /**
     * Example: a click at t=1000 passes and records 1000, a click at 1500 is blocked (500 < 800)
     * without updating the time, and a click at 1900 passes.
     */
    public boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < clickInterval) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    public long lastClickTime;
    /**
     * Static, so the 800 ms interval is shared by every instance, while lastClickTime is kept
     * separately for each instance.
     */
    public static long clickInterval = 800L;

    /**
     * Passes the activity and path straight to the voice button; this must run after construction,
     * since the button comes from the inflated layout.
     */
    public void setupVoiceButton(Activity activity, String path) {
        voiceButton.init(activity, path);
    }

}
