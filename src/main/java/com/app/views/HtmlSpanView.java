package com.app.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows server HTML (bold, colours, line breaks) as styled text.
 */
public class HtmlSpanView extends AppCompatTextView {

    public HtmlSpanView(Context context) {
        super(context);
    }

    public HtmlSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlText(String html) {
        // Null or empty input clears the text without parsing. Anything else goes through
        // Html.fromHtml with its default flags.
        setText(TextUtils.isEmpty(html) ? "" : Html.fromHtml(html));
    }
}
