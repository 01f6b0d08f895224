/*
 * Tests the scroll listener a ScrollListenerFragment exposes. A Page fragment is nested in a
 * Parent fragment that records the what-code of each CustomBus it receives. The test feeds the
 * listener scroll steps and state changes on a detached RecyclerView. It expects one start event
 * (32) once a vertical step exceeds 50 pixels in either direction, and a stop event (31) on the
 * first idle after that. onScrollIdle is expected on every idle.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.CustomBus;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollListenerFragmentTest {
    public static class Parent extends BaseFragment {
        final List<Integer> events = new ArrayList<>();

        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            // Given the main_content id so the Page can be added into it as a child fragment.
            rootView = new FrameLayout(getContext());
            rootView.setId(R.id.main_content);
        }

        @Override
        public void customBus(CustomBus bus) {
            events.add(bus.getWhat());
        }
    }

    public static class Page extends ScrollListenerFragment {
        int idles;

        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            rootView = new FrameLayout(getContext());
        }

        @Override
        public void onScrollIdle() {
            idles++;
        }
    }

    @Test
    public void onlyAStepOverFiftyPixelsStartsAndOnlyAStartedScrollStops() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Parent parent = new Parent();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent).commitNow();
        Page page = new Page();
        parent.getChildFragmentManager().beginTransaction().add(R.id.main_content, page).commitNow();
        RecyclerView list = new RecyclerView(activity);

        // A step of exactly 50 does not count, so the idle that follows sends nothing.
        page.onScrollListener.onScrolled(list, 0, 50);
        page.onScrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[]", parent.events.toString());
        // Magnitude is what counts: -51 starts the scroll, and the second big step adds no second
        // start.
        page.onScrollListener.onScrolled(list, 0, -51);
        page.onScrollListener.onScrolled(list, 0, 90);
        page.onScrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_SETTLING);
        assertEquals("[32]", parent.events.toString());
        page.onScrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // A repeated idle sends no second stop.
        page.onScrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[32, 31]", parent.events.toString());
        // onScrollIdle ran on all three idles, including the first with no started scroll.
        assertEquals(3, page.idles);

        // A page with no parent page sends nothing and does not fail.
        Page alone = new Page();
        // Added straight to the activity, so it has no parent fragment to send to.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alone).commitNow();
        alone.onScrollListener.onScrolled(list, 0, 80);
        alone.onScrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, alone.idles);
    }
}
