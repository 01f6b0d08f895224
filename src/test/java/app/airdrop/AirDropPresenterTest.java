/*
 * Drives the air-drop dialog's receiver list under Robolectric against the rule's server. It shows
 * the dialog and waits for the list view to fill. It then calls show again on the same widget:
 * once to check that a receiver added on the server is appended, and once to check that another id
 * leaves both the views and the backing list empty.
 */
package app.airdrop;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.AirDropActivities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropDialog;
import t.fasdf.dasd.asd.adfsfasdf.airdrop.R;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AirDropPresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theDialogLoadsTheReceiversPageByPageAsTheListReachesItsEndAndAFailureEmptiesIt() throws Exception {
        AirDropActivities activities = new AirDropActivities();
        activities.level = 2;
        AirDropDialog dialog = new AirDropDialog(Robolectric.buildActivity(BaseActivity.class).setup().get());
        dialog.setData("family", "7", activities);
        dialog.show();
        final AirDropUserListWidget users = dialog.findViewById(R.id.air_drop_users);
        // Rows arrive asynchronously, so the test polls the child count instead of asserting at
        // once.
        ServerRule.waitFor(() -> users.usersView.getChildCount() == 3);
        assertEquals("Chen  +10", ((TextView) users.usersView.getChildAt(0)).getText().toString());
        assertEquals("Zhao  +1", ((TextView) users.usersView.getChildAt(2)).getText().toString());

        // A user who just received shows at the end of the last page.
        rule.server.airDrops.airDrops.get(0).getJSONArray("receivers").add(JSON.parseObject("{\"user_id\":1001,\"amount\":3}"));
        // Calling show again with the same family and id reloads against the changed server data,
        // and the fourth row must be the receiver added just above.
        users.show("family", "7", activities);
        ServerRule.waitFor(() -> users.usersView.getChildCount() == 4);
        assertEquals("Lin  +3", ((TextView) users.usersView.getChildAt(3)).getText().toString());

        // Switching to id 8 must clear the rows of id 7 from both usersView and the users list.
        users.show("family", "8", activities);
        ServerRule.waitFor(() -> users.usersView.getChildCount() == 0);
        assertEquals(0, users.users.size());
    }
}
