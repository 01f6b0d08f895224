/*
 * Turns an HTML string into a Spanned and rewrites its spans before showing it. Each URLSpan is
 * replaced by a ClickableSpan over the same range, so a tap passes the link's URL to the callback.
 * Each match of each emoticon-map key in the plain text then gets an ImageSpan drawn at the text
 * size. setEmoticonMap only stores the map, so it takes effect on the next setHtmlText call, while
 * the callback is read when a link is tapped.
 */
package com.app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * A text view that shows server HTML as styled text. Links go to the callback (when one is set)
 * instead of opening by themselves; emoticon codes (keys of the emoticon map, e.g. "[微笑]") are
 * drawn as their pictures at the text's size.
 */
public class HtmlTextView extends AppCompatTextView {

    public interface Callback {
        void onLinkClick(View widget, String url);
    }

    public Callback callback;
    public Map<String, Integer> emoticonMap;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // LinkMovementMethod is what sends taps to ClickableSpans, so clearing the callback also
        // removes it and links stop taking taps.
        setMovementMethod(callback == null ? null : LinkMovementMethod.getInstance());
    }

    public void setEmoticonMap(Map<String, Integer> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void setHtmlText(String html) {
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            // Once the URLSpan is removed, the new span is the only clickable span over that
            // range, with the same start and end.
            text.removeSpan(link);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        // link is captured from the loop, so each span reports its own URL, and a
                        // later setCallback also applies to text already on screen.
                        callback.onLinkClick(widget, link.getURL());
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (emoticonMap != null) {
            // Matching runs on the plain string, whose indexes equal the builder's because setting
            // spans does not change the characters.
            String plain = text.toString();
            int size = (int) getTextSize();
            for (Map.Entry<String, Integer> emoticon : emoticonMap.entrySet()) {
                // The search restarts after the whole key, so matches of one key never overlap: in
                // "[a][a]" with key "[a]" the matches are at 0 and 3.
                for (int at = plain.indexOf(emoticon.getKey()); at >= 0;
                     at = plain.indexOf(emoticon.getKey(), at + emoticon.getKey().length())) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), emoticon.getValue());
                    if (drawable == null) {
                        continue;
                    }
                    // The bounds make the picture a square as tall as the text size, so 42 px text
                    // gives a 42 by 42 picture.
                    drawable.setBounds(0, 0, size, size);
                    text.setSpan(new ImageSpan(drawable), at, at + emoticon.getKey().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(text);
    }
}
