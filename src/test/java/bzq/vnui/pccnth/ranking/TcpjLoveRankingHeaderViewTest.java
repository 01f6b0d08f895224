/*
 * Checks the ranking header for couples. Given a single Love entry, it should show only the first
 * slot and shorten a long left nickname. Once a presenter is set, tapping an avatar should open
 * that member's profile with their user id; a tap before setPresenter is expected to throw.
 */
package bzq.vnui.pccnth.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Love;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bzq.vnui.pccnth.R;
import ranking.RankingPresenter;

@RunWith(RobolectricTestRunner.class)
public class TcpjLoveRankingHeaderViewTest {

    @Test
    public void showsUpToThreeCouplesAndOpensATappedMember() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TcpjLoveRankingHeaderView header = new TcpjLoveRankingHeaderView(activity);
        header.setData(JSON.parseArray("[{\"left_user_id\":1,\"left_nickname\":\"abcdefg\",\"right_user_id\":2,"
                + "\"right_nickname\":\"abcde\",\"right_sex\":1,\"rank_value_text\":\"亲密度 9\"}]", Love.class));
        assertEquals(View.VISIBLE, header.findViewById(R.id.cl_first_container).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.cl_second_container).getVisibility());
        // A seven-letter name is shown as its first five letters plus "..."; the right name has
        // exactly five letters and is shown whole.
        assertEquals("abcde...", ((TextView) header.findViewById(R.id.tv_first_left_name)).getText().toString());
        assertEquals("abcde", ((TextView) header.findViewById(R.id.tv_first_right_name)).getText().toString());
        assertEquals(true, header.findViewById(R.id.tv_first_left_name).isSelected());

        try {
            header.clickListener.onNormalClick(header.findViewById(R.id.iv_first_left_avatar));
            // This AssertionError is not an IllegalStateException, so it escapes the catch and
            // fails the test when the tap does not throw.
            throw new AssertionError("a tap before setPresenter must fail");
        } catch (IllegalStateException expected) {
        }
        header.setPresenter(new RankingPresenter(null));
        header.findViewById(R.id.iv_first_right_avatar).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The right avatar was tapped, so the profile opens for right_user_id 2.
        assertEquals(2, ((UserForm) opened.getSerializableExtra("param")).userid);
    }
}
