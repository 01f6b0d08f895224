/*
 * Robolectric tests of the family detail screen's ranking tabs, run against the server that
 * ServerRule starts. Each test signs in user 1001 and opens FamilyDetailActivityCMM with a family
 * id. It then lays the RecyclerView out at a fixed size until the presenter holds the expected
 * users. Only then does it read the list rows, the topThree header, or the love header. Clicks on
 * a user must start UserDetailActivityCMM, and opened() pops that started intent to read which
 * user it carries.
 */
package ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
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

import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RankingPresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signIn() {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\"}", User.class));
        // Family 7 gains user 1004 as a member before each test; the rankings below expect 1004 as
        // the fourth row and as the right side of the first couple.
        rule.server.families.families.get(7).getJSONObject("members").put("1004", "member");
    }

    @After
    public void signOut() {
        // RuntimeData is a process-wide singleton, so the signed-in user is cleared to keep it
        // from carrying into the next test.
        RuntimeData.getInstance().setUser(null);
    }

    FamilyDetailActivityCMM open(String familyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDetailActivityCMM.class).putExtra("param", familyId);
        // The family id travels as the "param" extra, and setup() runs the activity through
        // create, start and resume before it is returned.
        return Robolectric.buildActivity(FamilyDetailActivityCMM.class, intent).setup().get();
    }

    static View layout(View view) {
        // The test host runs no layout pass by itself, so the view is measured and placed at
        // exactly 320 by 470. That fixed height decides how many rows get bound, and so when the
        // next page is asked for.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 470);
        return view;
    }

    /** Lays the list out until the presenter holds n users (binding near the end loads the next page). */
    static void waitForUsers(final FamilyDetailActivityCMM screen, final int n, final int firstId) throws Exception {
        ServerRule.waitFor(() -> {
            layout(screen.findViewById(R.id.recyclerview));
            // Checking the first id as well as the size tells rankings apart after a tab switch,
            // when the old four users are still held. The charm ranking starts with 1002 and the
            // fortune ranking with 1003.
            return screen.presenter.getUsers().size() == n && screen.presenter.getUsers().get(0).getId() == firstId;
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static UserForm opened() {
        // getNextStartedActivity hands out each started intent once, so every call checks the next
        // screen that was opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivityCMM.class.getName(), intent.getComponent().getClassName());
        return (UserForm) intent.getSerializableExtra("param");
    }

    @Test
    public void charmAndFortuneRankingsListMembersFromTheFourthOn() throws Exception {
        final FamilyDetailActivityCMM screen = open("7");
        waitForUsers(screen, 4, 1002);
        LinearLayout tabs = screen.findViewById(R.id.ll_tabs);
        assertEquals("魅力榜", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("甜蜜榜", ((TextView) tabs.getChildAt(2)).getText().toString());
        RecyclerView list = (RecyclerView) layout(screen.findViewById(R.id.recyclerview));
        // The first list row is collapsed to height 0 because the first three users are shown in
        // screen.topThree. The row at position 3 carries rank number 4.
        assertEquals(0, list.findViewHolderForAdapterPosition(0).itemView.getHeight());
        View fourth = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("4", text(fourth, R.id.tv_num));
        assertEquals("Zhao", text(fourth, R.id.tv_nickname));
        assertEquals("魅力值 10", text(fourth, R.id.tv_contribution));
        assertEquals("Chen 魅力值 450 Wang Lin", text(screen.topThree.getChildAt(0), R.id.tv_nickname) + " "
                + text(screen.topThree.getChildAt(0), R.id.tv_contribution) + " " + text(screen.topThree.getChildAt(1), R.id.tv_nickname)
                + " " + text(screen.topThree.getChildAt(2), R.id.tv_nickname));
        assertEquals("3", text(screen.topThree.getChildAt(2), R.id.tv_num));

        // The tab at index 1 is the fortune ranking; its list reloads, and its leader is 1003.
        tabs.getChildAt(1).performClick();
        waitForUsers(screen, 4, 1003);
        fourth = ((RecyclerView) layout(screen.findViewById(R.id.recyclerview))).findViewHolderForAdapterPosition(3).itemView;
        assertEquals("财富值 20", text(fourth, R.id.tv_contribution));
        assertEquals("财富值 900", text(screen.topThree.getChildAt(0), R.id.tv_contribution));
        // Tapping the header's first slot opens 1003's details, and tapping the fourth row opens
        // 1004's.
        screen.topThree.getChildAt(0).performClick();
        assertEquals(1003, opened().userid);
        fourth.performClick();
        assertEquals(1004, opened().userid);
    }

    @Test
    public void loveRankingShowsTheTopThreeCouplesInTheHeaderAcrossPages() throws Exception {
        final FamilyDetailActivityCMM screen = open("7");
        waitForUsers(screen, 4, 1002);
        ((LinearLayout) screen.findViewById(R.id.ll_tabs)).getChildAt(2).performClick();
        // The love tab loads two couples for family 7, so the second container is shown and the
        // third stays gone.
        ServerRule.waitFor(() -> screen.presenter.getLoves().size() == 2);
        View header = screen.loveHeader;
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("亲密度 1314", text(header, R.id.tv_first_love_value));
        assertEquals("Wang", text(header, R.id.tv_first_left_name));
        assertEquals(View.VISIBLE, header.findViewById(R.id.cl_second_container).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.cl_third_container).getVisibility());
        header.findViewById(R.id.iv_first_right_avatar).performClick();
        assertEquals(1004, opened().userid);

        // With four couples, the third comes from the second page.
        rule.server.rankings.loves.add(JSON.parseObject("{\"family_id\":7,\"left_user_id\":1001,\"right_user_id\":1004,\"value\":600}"));
        // These two couples have values 600 and 100; together with the two already held, the
        // family has four. Clicking the tab again reloads, and the third slot fills only once the
        // presenter holds all four.
        rule.server.rankings.loves.add(JSON.parseObject("{\"family_id\":7,\"left_user_id\":1002,\"right_user_id\":1003,\"value\":100}"));
        ((LinearLayout) screen.findViewById(R.id.ll_tabs)).getChildAt(2).performClick();
        ServerRule.waitFor(() -> screen.presenter.getLoves().size() == 4);
        assertEquals(View.VISIBLE, header.findViewById(R.id.cl_third_container).getVisibility());
        assertEquals("亲密度 520", text(header, R.id.tv_third_love_value));
    }

    @Test
    public void anUnknownFamilyIsReportedAndAFamilyOfOneShowsRankOneAlone() throws Exception {
        final FamilyDetailActivityCMM screen = open("99");
        // Family 99 does not exist, so the error text arrives as a toast; the adapter stays empty
        // and the presenter's user list is never given users.
        ServerRule.waitFor(() -> "家族不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, screen.adapter.getItemCount());
        assertTrue(screen.presenter.getUserList().getUsers() == null);

        // Family 8 has a single member, Zhao, so only the first header slot is shown.
        final FamilyDetailActivityCMM small = open("8");
        ServerRule.waitFor(() -> small.presenter.getUsers().size() == 1);
        assertEquals("Zhao", text(small.topThree.getChildAt(0), R.id.tv_nickname));
        assertEquals(View.GONE, small.topThree.getChildAt(1).getVisibility());
    }
}
