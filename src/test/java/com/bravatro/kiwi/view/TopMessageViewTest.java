/*
 * Tests TopMessageView, the pinned chat banner: binding a Chat only on show(), rendering the
 * sender and content, and a long-press menu whose entries depend on whether the current user sent
 * the message. The menu reports a chosen entry's key to the TipMenuHolder callback. It also covers
 * hiding on a chat without content and staying hidden after release().
 */
package com.bravatro.kiwi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopMessageViewTest {

    /**
     * The content is a JSON object whose "content" field holds HTML markup and an emoji token;
     * created_at is in seconds, matching the division by 1000.
     */
    private static Chat chat(int senderId, String type) {
        User sender = new User();
        sender.id = senderId;
        sender.nickname = "Tom";
        sender.age = "22";
        sender.sex = 1;
        Chat chat = new Chat();
        chat.type = type;
        chat.sender = sender;
        chat.content = "{\"content\":\"<b>hi</b> [微笑]\"}";
        chat.created_at = System.currentTimeMillis() / 1000;
        return chat;
    }

    @Test
    public void pinnedMessageShowsItsSenderAndOffersTheRightMenu() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TopMessageView view = new TopMessageView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        final List<String> picked = new ArrayList<>();
        // Collects the key of each menu entry the user picks, so the test can check what the host
        // would receive.
        view.setTopViewParams(new TopMessageView.TipMenuHolder("top", 1, (key, c) -> picked.add(key)));

        // nothing binds before show()
        view.setData(chat(7, "text"));
        assertEquals("", view.nameView.getText().toString());
        view.show();
        assertEquals("Tom", view.nameView.getText().toString());
        assertEquals("22", view.ageView.getText().toString());
        // A sender with sex 1 leaves the age view selected.
        assertTrue(view.ageView.isSelected());
        // The HTML tags are removed from the text, and the emoji token remains as text.
        assertEquals("hi [微笑]", view.contentView.getText().toString());
        // Within the first 7 characters exactly one ImageSpan appears, the emoji drawn as an image
        // over its token.
        assertEquals(1, ((Spanned) view.contentView.getText()).getSpans(0, 7, ImageSpan.class).length);
        assertFalse(view.timeView.getText().toString().isEmpty());
        // no tag: the name keeps its length and the age its margin
        assertEquals(View.GONE, view.tagSvgaView.getVisibility());

        // someone else's text can be reported or copied; the host gets the entry's key
        view.rootLayout.performLongClick();
        // The popup's content is a LinearLayout with one child per entry, in display order.
        LinearLayout menu = (LinearLayout) view.popupTipList.popupWindow.getContentView();
        assertEquals(2, menu.getChildCount());
        assertEquals("举报", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(1).performClick();
        assertEquals("copy", picked.get(0));

        // one's own message can only be recalled
        RuntimeData.getInstance().getUser().id = 7;
        view.setData(chat(7, "image"));
        view.rootLayout.performLongClick();
        menu = (LinearLayout) view.popupTipList.popupWindow.getContentView();
        assertEquals(1, menu.getChildCount());
        assertEquals("撤回", ((TextView) menu.getChildAt(0)).getText().toString());
        // Clearing the user again keeps this change out of any later test that reads RuntimeData.
        RuntimeData.getInstance().setUser(null);

        // a chat without content hides the banner; after release it stays hidden
        Chat empty = chat(8, "text");
        empty.content = null;
        view.setData(empty);
        assertEquals(View.GONE, view.getVisibility());
        view.release();
        view.setData(chat(8, "text"));
        assertEquals(View.GONE, view.getVisibility());
        // After release() the chat is still stored even though the banner stays hidden.
        assertNotNull(view.chat);
    }
}
