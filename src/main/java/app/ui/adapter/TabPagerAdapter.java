/*
 * Drives a ViewPager and its SlidingTabLayout from an ordered list of TabMenu entries, each
 * carrying the Fragment shown as its page. updateMenus filters the incoming menus and compares
 * them with the current ones. Only when they differ does it rebuild the list through addMenu and
 * rebind the pager and tabs in notifyTabsChanged. setupWithViewPager must be called first, or
 * those rebinds are skipped. Page ids come from fragment identity and every page reports
 * POSITION_NONE, so swapped fragments really replace the old ones.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Maps a fragment's simple class name to its FragmentManager tag, so two tabs with fragments
     * of the same class overwrite each other's entry.
     */
    public Map<String, String> fragmentTags = new HashMap<>();
    public List<TabMenu> menus = new ArrayList<>();
    /**
     * Index of the last added menu flagged as selected, or 0 if none was; it is the page shown
     * after a rebind.
     */
    public int currentIndex = 0;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updateMenus(List<? extends TabMenu> newMenus) {
        if (newMenus != null) {
            // Menus without a fragment are never added, so they are left out of the comparison too.
            List<TabMenu> kept = new ArrayList<>();
            for (TabMenu menu : newMenus) {
                if (menu != null && menu.getFragment() != null) {
                    kept.add(menu);
                }
            }
            newMenus = kept;
            boolean isChanged = false;
            int newSize = newMenus.size();
            int oldSize = this.menus.size();
            if (newSize != oldSize) {
                isChanged = true;
            } else {
                int compareSize = Math.min(newSize, oldSize);
                for (int i = 0; i < compareSize; ++i) {
                    TabMenu newMenu = newMenus.get(i);
                    TabMenu oldMenu = this.menus.get(i);

                    // Title, style and the selected flag are compared, but fragments are not. New
                    // menus that match on these keep the old fragments, and nothing is rebound.
                    if (!this.isSameMenu(newMenu, oldMenu)) {
                        isChanged = true;
                        break;
                    }
                }

            }
            MLog.e("tabmenus", "isChanged " + isChanged);
            if (isChanged) {
                this.menus.clear();
                // Reset before re-adding, so the first tab is shown when no new menu is selected.
                // If menus at indexes 1 and 3 are both selected, currentIndex ends up 3.
                this.currentIndex = 0;
                for (TabMenu menu : newMenus) {
                    this.addMenu(menu, false);
                }
                this.notifyTabsChanged();
            }
        }
    }


    public final boolean isSameMenu(TabMenu a, TabMenu b) {
        // Null on either side counts as a difference, which forces a rebuild.
        if (a != null && b != null) {
            return TextUtils.equals(a.getTitle(), b.getTitle()) && TextUtils.equals(a.getStyle(), b.getStyle()) && a.isIs_select() == b.isIs_select();

        } else {
            return false;
        }
    }

    public void notifyTabsChanged() {
        if (this.viewPager != null && this.tabLayout != null) {
            try {
                // Setting the adapter again makes the ViewPager drop its pages and request them
                // afresh, and tabLayout.setViewPager then rebuilds the tab strip from the titles.
                viewPager.setAdapter(this);
                tabLayout.setViewPager(viewPager);
                MLog.e("tabmenu", "notifyData " + currentIndex);
                viewPager.setCurrentItem(currentIndex, true);
                tabLayout.onPageSelected(currentIndex);
            }catch (Exception e){
                MLog.e("tabmenu", "notifyData failed: " + e);
            }
        }
    }

    public void setupWithViewPager(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    public void clearMenus() {
        if (this.menus == null) {
            return;
        }

        for (TabMenu tabMenu : menus) {
            // Fragments are detached from their menus before the list is cleared, so TabMenu
            // objects still referenced by callers no longer hold them.
            tabMenu.setFragment(null);
        }
        menus.clear();
    }

    public void addMenu(TabMenu menu, boolean isNotify) {
        if (menu != null && menu.getFragment() != null) {
            // The index is the menu's position in the list, for example 0 for the first accepted
            // menu. A menu without a fragment is dropped without any log.
            menu.setIndex(menus.size());
            if (menu.isIs_select()) {
                currentIndex = menu.getIndex();
            }
            menus.add(menu);
            if(isNotify){
                // isNotify only refreshes the tab strip and the selection; the ViewPager's adapter
                // is not reset here.
                if(tabLayout != null && viewPager != null) {
                    tabLayout.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentIndex,true);
                }
            }
        }
    }

    public Fragment findFragmentByMenu(TabMenu menu) {
        if(menu != null && menus.size() != 0) {
            for(TabMenu item : menus){
                // Matches on style and title only and returns the first hit's fragment.
                if(TextUtils.equals(menu.getStyle(),item.getStyle()) && TextUtils.equals(menu.getTitle(),item.getTitle())){
                    return item.getFragment();
                }
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        if (this.menus != null && this.menus.size() > 0) {
            for (TabMenu menu : menus) {
                fragments.add(menu.getFragment());
            }
        }
        return fragments;
    }

    public void addFragment(Fragment fragment, String title) {
        TabMenu menu = new TabMenu();
        menu.setTitle(title);
        menu.setFragment(fragment);
        addMenu(menu,false);
    }

    @Override
    public int getCount() {
        return this.menus != null ? this.menus.size() : 0;
    }

    /**
     * The fragment's identity, not its position: FragmentPagerAdapter finds pages by this id, so a
     * new fragment at an old position is shown instead of the old one being re-attached.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(menus.get(position).getFragment());
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as gone on each data change, so fragments are rebuilt rather than
        // reused by position.
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Failures while detaching a page are logged rather than thrown.
            super.destroyItem(container, position, object);
        }catch (Exception e){
            MLog.e("tabmenu", "destroyItem " + position + " failed: " + e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String name = fragment.getClass().getSimpleName();
        long itemId = this.getItemId(position);
        // This builds the same tag that FragmentPagerAdapter gives the fragment, so the stored
        // value can be passed to FragmentManager.findFragmentByTag.
        String tag = makeFragmentTag(container.getId(), itemId);
        this.fragmentTags.put(name, tag);
        return fragment;
    }

    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list returns null instead of throwing.
        if(menus.size()>0) {
            return this.menus.get(position).getFragment();
        }else{
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check; the position must be below getCount().
        return this.menus.get(position).getTitle();
    }
}
