/*
 * Checks a fragment pager adapter tied to a ViewPager and a SlidingTabLayout. It should build one
 * page and one tab per TabMenu, open on the selected menu, keep its fragments when given an equal
 * menu list, and swap in the new fragments when the list changes. Each check of a fragment's added
 * state is preceded by idling the main looper, which runs the queued fragment transactions.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabPagerAdapterTest {

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }
    }

    /**
     * Each call makes a new TabMenu with a fresh Page fragment, so two lists built the same way
     * share titles and flags but never fragments.
     */
    private static TabMenu menu(String title, boolean selected) {
        TabMenu menu = new TabMenu();
        menu.title = title;
        menu.is_select = selected;
        menu.setFragment(new Page());
        return menu;
    }

    @Test
    public void pagesAndTabsFollowTheMenusAndNewMenusShowTheirOwnFragments() {
        CoreActivity activity = Robolectric.buildActivity(CoreActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        SlidingTabLayout tabs = new SlidingTabLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_height, "44dp").build());
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 600));
        activity.setContentView(root);

        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        adapter.setupWithViewPager(pager, tabs);
        List<TabMenu> menus = Arrays.asList(menu("推荐", false), menu("附近", true));
        adapter.updateMenus(menus);
        // Runs the queued fragment commit; without it isAdded would still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getTabCount());
        // The second menu is the selected one, so the pager opens on index 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(menus.get(1).getFragment().isAdded());

        adapter.updateMenus(Arrays.asList(menu("推荐", false), menu("附近", true)));
        // New TabMenu objects with the same titles and flags count as equal here, so the adapter
        // keeps serving the first list's fragments.
        assertSame("an equal list keeps the pages", menus.get(1).getFragment(), adapter.getItem(1));

        List<TabMenu> next = Arrays.asList(menu("关注", true), menu("附近", false));
        adapter.updateMenus(next);
        shadowOf(Looper.getMainLooper()).idle();
        // The selected flag has moved to the first menu, so the pager moves to index 0. Its new
        // fragment is added and the old first page's fragment is removed.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("关注", adapter.getPageTitle(0));
        assertTrue(next.get(0).getFragment().isAdded());
        assertFalse(menus.get(0).getFragment().isAdded());
    }
}
