/*
 * Tests the beauty options dialog, whose three tabs share one seek bar and whose values live in
 * ChatListSource. A user drag stores the new value under the selected tab. Selecting a tab only
 * moves the bar, and the values outlive the dialog.
 */
package com.app.calldialog.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.app.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import datasource.ChatListSource;

@RunWith(RobolectricTestRunner.class)
public class BeautyOptionsDialogTest {

    BeautyOptionsDialog open() {
        BeautyOptionsDialog dialog = new BeautyOptionsDialog(Robolectric.buildActivity(BaseActivity.class).setup().get());
        dialog.show();
        // Runs the posted layout work so the tab list has its child views.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    void drag(BeautyOptionsDialog dialog, int progress) {
        // as the bar reports a user's drag
        shadowOf(dialog.seekBar).getOnSeekBarChangeListener().onProgressChanged(dialog.seekBar, progress, true);
    }

    @Test
    public void dragsChangeTheSelectedTabsValueAndAreKept() {
        // Seeds the three stored values; the first tab starts selected, so the bar shows 10.
        ChatListSource.getInstance().setBeautyParams(10, 20, 30);
        BeautyOptionsDialog dialog = open();
        assertTrue(dialog.isShowing());
        assertEquals(3, dialog.tabRecycler.getAdapter().getItemCount());
        assertEquals(10, dialog.seekBar.getProgress());

        drag(dialog, 55);
        assertArrayEquals(new int[]{55, 20, 30}, ChatListSource.getInstance().getBeautyParams());
        TextView whiten = (TextView) dialog.tabRecycler.getChildAt(2);
        assertEquals("美白", whiten.getText().toString());
        whiten.performClick();
        // Tapping the third tab moves the bar to that tab's stored 30.
        assertEquals(30, dialog.seekBar.getProgress());
        assertArrayEquals("moving the bar in code saves nothing", new int[]{55, 20, 30}, ChatListSource.getInstance().getBeautyParams());
        drag(dialog, 70);
        assertArrayEquals(new int[]{55, 20, 70}, ChatListSource.getInstance().getBeautyParams());
        dialog.dismiss();

        // A new dialog reads the kept 55 for the first tab.
        assertEquals(55, open().seekBar.getProgress());
    }
}
