/*
 * Robolectric tests of LocalMusicAdapter: how rows show names and durations, and the selected
 * count that taps and rebinding keep. The adapter is hosted in a bare RecyclerView inside a
 * BaseActivity. Rows are obtained by forcing a layout pass. A separate test covers formatDuration
 * over seconds, minutes, hours and days.
 */
package app.music.select;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.LocalMusic;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicAdapterTest {

    /**
     * Builds a song with a duration in milliseconds and its initial selection flag.
     */
    static LocalMusic song(String name, long ms, boolean selected) {
        LocalMusic music = new LocalMusic();
        music.name = name;
        music.duration = ms;
        music.select = selected;
        return music;
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out in a fixed 320×470 frame makes the RecyclerView bind rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowNameAndDurationAndTapsKeepTheSelectedCount() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        LocalMusicAdapter adapter = new LocalMusicAdapter();
        // The second song has an empty name and starts selected; a long duration exercises the
        // hour format.
        adapter.setMusicList(Arrays.asList(song("晴天", 42000, false), song("", 3725400, true)));
        list.setAdapter(adapter);
        // The count starts from the selection flags already set on the list: one song here.
        assertEquals(1, adapter.getSelectedCount());
        assertEquals("晴天", text(row(list, 0), R.id.tv_name));
        assertEquals("00:42", text(row(list, 0), R.id.tv_duration));
        // An empty name shows a fixed fallback label, including its trailing space.
        assertEquals("未知 ", text(row(list, 1), R.id.tv_name));
        // The duration is in ms, so 3725400 ms is 3725 s, which is 1 h 2 min 5 s and shows as
        // "01:02:05". Likewise 42000 ms shows as "00:42".
        assertEquals("01:02:05", text(row(list, 1), R.id.tv_duration));

        // A tap toggles selection. Row 0 goes from off to on, so the count goes 1→2; row 1 goes
        // from on to off, so it goes 2→1.
        row(list, 0).performClick();
        assertEquals(2, adapter.getSelectedCount());
        row(list, 1).performClick();
        assertEquals(1, adapter.getSelectedCount());
        // Binding the rows again (scrolling back, a refresh) must not count them twice.
        adapter.notifyDataSetChanged();
        // Laying out again rebinds the rows; the count must stay 1, so binding must not add to it.
        row(list, 0);
        assertEquals(1, adapter.getSelectedCount());
    }

    @Test
    public void durationsUseMinutesHoursAndDays() {
        // formatDuration takes seconds. 3599 s is 59:59, and 3600 s adds the hour field.
        assertEquals("00:05", LocalMusicAdapter.formatDuration(5));
        assertEquals("59:59", LocalMusicAdapter.formatDuration(3599));
        assertEquals("01:00:00", LocalMusicAdapter.formatDuration(3600));
        // 90061 s = 86400 + 3600 + 60 + 1, which is 1 day, 1 h, 1 min and 1 s; that yields the day
        // prefix plus "01:01:01".
        assertEquals("01天01:01:01", LocalMusicAdapter.formatDuration(90061));
    }
}
