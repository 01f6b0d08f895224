/*
 * Robolectric tests of the personal profile screen against the fake server. User 1001 is signed in
 * before each test. open() waits until the presenter has loaded the user and the banner is shown.
 * The tests then check the header, the two menu lists and their badges, how each kind of menu tap
 * is routed, and that the seen flag for the bills entry is kept per user.
 */
package app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.MySettingActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserInfoPresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signIn() {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\"}", User.class));
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    MySettingActivityCMM open() throws Exception {
        final MySettingActivityCMM screen = Robolectric.buildActivity(MySettingActivityCMM.class).setup().get();
        // Both the user and the banner come from async requests, so the test waits for both rather
        // than one.
        ServerRule.waitFor(() -> screen.presenter.user != null && screen.findViewById(R.id.iv_banner).getVisibility() == View.VISIBLE);
        return screen;
    }

    static View row(MySettingActivityCMM screen, int list, int position) {
        RecyclerView recyclerView = screen.findViewById(list);
        // AT_MOST 2000 gives the list room to lay out all its rows instead of clipping them at a
        // short height.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 320, 2000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void profileShowsTheSignedInUserWithMenusAndBanner() throws Exception {
        MySettingActivityCMM screen = open();
        assertEquals("Lin", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
        // With the seeded menus the top list has one entry and the main list two.
        assertEquals(1, screen.topMenuAdapter.getItemCount());
        assertEquals(2, screen.menuAdapter.getItemCount());
        assertEquals("我的钱包", ((TextView) row(screen, R.id.rv_top_menus, 0).findViewById(R.id.menu_title)).getText().toString());
        View idCard = row(screen, R.id.rv_menus, 1);
        assertEquals("认证后可提现", ((TextView) idCard.findViewById(R.id.tv_sub_head_single)).getText().toString());
        // The entry at index 1 shows its single sub heading and an unread badge; the entry at
        // index 0 has no badge.
        assertEquals(View.VISIBLE, idCard.findViewById(R.id.tv_unread_count).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.rv_menus, 0).findViewById(R.id.tv_unread_count).getVisibility());
    }

    @Test
    public void menuTapsMarkTheirBadgeSeenPerUserAndOpenTheirAddress() throws Exception {
        rule.server.seed.put("personal_menus", JSON.parseObject("{\"top_menus\":[],\"menus\":["
                + "{\"title\":\"账单\",\"url\":\"url://m/products/bills\",\"icon_url\":\"a.png\",\"sub_heads\":[]},"
                + "{\"title\":\"设置\",\"url\":\"app://users/setting\",\"icon_url\":\"b.png\",\"sub_heads\":[\"x\",\"y\"]},"
                + "{\"title\":\"敬请期待\",\"tip\":\"即将开放\",\"icon_url\":\"c.png\",\"sub_heads\":[]}]}"));
        MySettingActivityCMM screen = open();
        View bills = row(screen, R.id.rv_menus, 0);
        assertEquals(View.VISIBLE, bills.findViewById(R.id.tv_unread_count).getVisibility());
        // Two sub heads switch the row to the multi-line sub heading view.
        assertEquals(View.VISIBLE, row(screen, R.id.rv_menus, 1).findViewById(R.id.tv_sub_head_multi).getVisibility());

        bills.performClick();
        assertEquals(rule.server.url() + "/m/products/bills", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("param"));
        assertTrue(screen.presenter.hasClickedBills());
        screen.menuAdapter.notifyDataSetChanged();
        // After rebinding, the tapped bills entry hides its badge, since the presenter now reports
        // it clicked.
        assertEquals(View.GONE, row(screen, R.id.rv_menus, 0).findViewById(R.id.tv_unread_count).getVisibility());

        row(screen, R.id.rv_menus, 2).performClick();
        // An entry with no url only shows its tip as a toast.
        assertEquals("即将开放", ShadowToast.getTextOfLatestToast());

        row(screen, R.id.rv_menus, 1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MySettingActivityCMM.class.getName(), opened.getComponent().getClassName());

        // The seen flag belongs to the user who tapped: another user still has the badge.
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1002,\"sid\":\"sid-1002\"}", User.class));
        // Switching the signed-in user makes the flag read false again, so it is stored per user
        // id.
        assertFalse(screen.presenter.hasClickedBills());
    }
}
