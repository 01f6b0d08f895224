/*
 * Tests paging in the image preview screen over a real SQLite chat table. Each test gets a new
 * store holding 25 images of user 7, mixed with texts and with user 8's images, and opens the
 * screen on one tapped image. The screen loads pages of 10 asynchronously, so the test polls the
 * presenter. It drives the pull layout's listener directly, first setting its refreshing or
 * loading flag as a drag would.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.DaoManager;
import com.bravatro.assemble.R;
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.presenter.ImagePreviewPresenter;
import param.PreviewParam;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
    /** The ids of the 25 images of the chat with user 7, oldest first. */
    final List<Long> images = new ArrayList<>();

    long insert(SQLiteDatabase db, int userId, String type) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("type", type);
        // Only image rows get a big_url; text rows leave it null.
        values.put("big_url", "image".equals(type) ? "img-" + userId + ".jpg" : null);
        // Returns the new row id, which the tests compare with the presenter's message ids.
        return db.insert("chat_msg", null, values);
    }

    /** A fresh store holding the chat with user 7 (images between texts) and one with user 8. */
    @Before
    public void storeChats() {
        // A new database name per test, since DaoManager is one shared instance and rows from
        // another test would change the counts.
        DaoManager.instance().open(RuntimeEnvironment.getApplication(), "preview-" + System.nanoTime(), null);
        SQLiteDatabase db = DaoManager.instance().getDatabase();
        // Each round adds an image and a text for user 7 and an image for user 8, so user 7's
        // images are spread among rows that paging has to skip.
        for (int i = 0; i < 25; i++) {
            images.add(insert(db, 7, "image"));
            insert(db, 7, "text");
            insert(db, 8, "image");
        }
    }

    static ImagePreviewActivity open(PreviewParam param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class).putExtra("param", param);
        return Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void theChatsImagesArePagedFromTheTappedOneNewerInFrontOlderBehind() throws Exception {
        // Index 14 leaves 10 newer images (15 to 24) and 14 older ones (0 to 13).
        final long tapped = images.get(14);
        ImagePreviewActivity screen = open(new PreviewParam(7, tapped));
        final ImagePreviewPresenter presenter = screen.getPresenter();
        ServerRule.waitFor(() -> presenter.getChatMsgCount() == 10);
        assertEquals(tapped, presenter.getChatMsg(0).getId());
        RecyclerView pager = screen.findViewById(R.id.recyclerview);
        LinearLayoutManager layout = (LinearLayoutManager) pager.getLayoutManager();
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());

        // A pull at either end is on until the screen finishes it with the page loaded.
        final SmartRefreshHorizontal pull = screen.findViewById(R.id.refreshLayout);
        pull.loading = true;
        pull.listener.onLoadMore(pull);
        ServerRule.waitFor(() -> !pull.loading);
        // The first page held the tapped image and 9 older (14 down to 5); loading more adds the 5
        // that remain (4 down to 0), 10 + 5 = 15.
        assertEquals(15, presenter.getChatMsgCount());
        pull.refreshing = true;
        pull.listener.onRefresh(pull);
        ServerRule.waitFor(() -> !pull.refreshing);
        // Refreshing brings the 10 newer images, 24 down to 15: 15 + 10 = 25.
        assertEquals(25, pager.getAdapter().getItemCount());
        // The newer ones went in front of the page shown, which stays on screen.
        assertEquals(tapped, presenter.getChatMsg(10).getId());
        assertEquals(10, layout.findFirstCompletelyVisibleItemPosition());
        // Position i holds images.get(24 - i), so the whole list runs newest first.
        for (int i = 0; i < 25; i++) {
            assertEquals((long) images.get(24 - i), presenter.getChatMsg(i).getId());
        }

        // Nothing is left either way, yet both pulls must still be finished and the count stays
        // 25.
        pull.refreshing = true;
        pull.loading = true;
        pull.listener.onRefresh(pull);
        pull.listener.onLoadMore(pull);
        ServerRule.waitFor(() -> !pull.refreshing && !pull.loading);
        assertEquals(25, presenter.getChatMsgCount());
    }

    @Test
    public void openedWithoutAParamTheScreenCloses() {
        // A null param closes the screen at once; a real one keeps it open.
        assertTrue(open(null).isFinishing());
        assertFalse(open(new PreviewParam(7, images.get(0))).isFinishing());
    }
}
