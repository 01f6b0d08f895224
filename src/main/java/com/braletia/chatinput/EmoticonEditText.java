/*
 * Edits chat text in which each emoticon is its code string covered by an ImageSpan.
 * insertEmoticon writes the code and puts the span over it. deleteEmoticon removes an ImageSpan
 * that ends at the cursor together with its text, and otherwise sends an ordinary delete key
 * press. A listener can also receive the text Layout after each layout pass.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.app.model.protocol.bean.Emoticon;

/**
 * The chat text box: emoticons go in as their text code drawn as their picture, and the delete
 * key of the emoticon panel removes a whole emoticon at once.
 */
public class EmoticonEditText extends AppCompatEditText {

    public interface OnLayoutCompleteListener {
        void onLayoutComplete(Layout layout);
    }

    public OnLayoutCompleteListener onLayoutComplete;

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutComplete(OnLayoutCompleteListener listener) {
        this.onLayoutComplete = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getLayout can be null before the text is laid out, so the listener is called only with a
        // real Layout.
        if (onLayoutComplete != null && getLayout() != null) {
            onLayoutComplete.onLayoutComplete(getLayout());
        }
    }

    /** Puts the emoticon's code at the cursor (replacing a selection), drawn as its picture. */
    public void insertEmoticon(Emoticon emoticon) {
        Editable text = getText();
        if (emoticon == null || emoticon.getCode() == null || text == null) {
            return;
        }
        // The selection ends are -1 when there is no selection, and clamping them to 0 puts the
        // code at the start; they may also come in either order.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoticon.getCode());
        // from is where the code now begins: with a selection from 5 to 2 and the code "[ok]", the
        // span covers 2 to 6.
        int from = Math.min(start, end);
        // An icon of 0 means no picture, so the code stays as plain text.
        Drawable drawable = emoticon.getIcon() == 0 ? null : ContextCompat.getDrawable(getContext(), emoticon.getIcon());
        if (drawable != null) {
            int size = (int) getTextSize();
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable), from, from + emoticon.getCode().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With the cursor after the code, a following deleteEmoticon finds the span that ends
        // there.
        setSelection(from + emoticon.getCode().length());
    }

    /** Deletes what is before the cursor: a whole emoticon when one ends there, else one character. */
    public void deleteEmoticon() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        int cursor = getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        // A zero-length query at the cursor also returns spans that only touch it, so only a span
        // ending exactly at the cursor counts.
        ImageSpan[] spans = text.getSpans(cursor, cursor, ImageSpan.class);
        for (ImageSpan span : spans) {
            if (text.getSpanEnd(span) == cursor) {
                int spanStart = text.getSpanStart(span);
                text.removeSpan(span);
                // Deleting from the span's start to the cursor removes a code of any length in one
                // step.
                text.delete(spanStart, cursor);
                return;
            }
        }
        // When no emoticon ends at the cursor, a delete key press lets the editor remove one
        // character as the keyboard would.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
