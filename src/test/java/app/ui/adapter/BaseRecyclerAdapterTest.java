/*
 * Checks a recycler adapter base class through a small name-list subclass laid out in a real
 * RecyclerView under Robolectric. The subclass binds text and a click listener to each row and
 * returns a second layout for null names. The test reads the bound holders back to check text,
 * visibility, the layout chosen for each row and the load-more callback. It also checks that both
 * a plain click and an accessibility click reach the listener, and that DetectClient counts the
 * accessibility click.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.root.DetectClient;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /** Rows of names; a null name is a picture row of its own layout. */
    public static class NameAdapter extends BaseRecyclerAdapter<NameAdapter.Holder> {
        /**
         * Backs both getItemCount and bindItem; Arrays.asList keeps the given order and allows
         * null entries, which select the picture layout.
         */
        final List<String> names;
        final List<String> clicked = new ArrayList<>();
        /**
         * Incremented by the loadMoreListener set in the constructor; the test expects exactly one
         * call after the first layout of five rows.
         */
        int loadMore;

        public class Holder extends BaseViewHolder {
            public Holder(View itemView) {
                super(itemView);
            }
        }

        NameAdapter(String... names) {
            this.names = Arrays.asList(names);
            loadMoreListener = () -> loadMore++;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_audio_select_list;
        }

        @Override
        public int getItemType(int position) {
            // Position 4 of the test data is null, so it gets the picture layout, whose holder the
            // test expects to contain iv_img.
            return names.get(position) == null ? R.layout.adapter_item_image_preview : 0;
        }

        @Override
        public void bindItem(Holder holder, final int position) {
            // Even positions get an empty duration and odd ones get "<position>s". The test
            // expects position 0's duration view to be GONE and position 1's to read "1s" and be
            // VISIBLE, so setting an empty text hides the view.
            holder.setText(R.id.tv_name, names.get(position))
                    .setText(R.id.tv_duration, position % 2 == 0 ? "" : position + "s")
                    .setOnClickListener(R.id.tv_name, v -> clicked.add(names.get(position)));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }

    @Test
    public void bindsRowsOfEachLayoutIntoItsHolderAndAsksForMoreNearTheEnd() {
        // a subclass of the adapter that declares the inner holder
        NameAdapter adapter = new NameAdapter("ann", "bob", "cid", "dan", null) {};
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // An exact 480 by 2000 pixel size gives the list room to bind all five rows, so every
        // position has a holder to look up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        NameAdapter.Holder first = (NameAdapter.Holder) list.findViewHolderForAdapterPosition(0);
        assertEquals("ann", ((TextView) first.findView(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, first.findView(R.id.tv_duration).getVisibility());
        TextView duration = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_duration);
        assertEquals("1s", duration.getText().toString());
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertNotNull(((BaseViewHolder) list.findViewHolderForAdapterPosition(4)).findView(R.id.iv_img));
        assertEquals(1, adapter.loadMore);

        View name = first.findView(R.id.tv_name);
        name.performClick();
        // Read after the plain click and before the accessibility one, so the check below sees
        // only the accessibility click counted.
        int before = DetectClient.getInstance().accessibilityClicks.get();
        name.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null);
        assertEquals(Arrays.asList("ann", "ann"), adapter.clicked);
        assertTrue(DetectClient.getInstance().accessibilityClicks.get() == before + 1);
    }
}
