/*
 * Checks the session-info user list against the test server while signed in as 1001: paging
 * forward from a search address, and dropping a cancelled account from the results.
 */
package apiimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Calls.answer;
import static testutil.Calls.signIn;

import com.app.model.RuntimeData;
import com.app.model.protocol.UserListP;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiFactory;
import api.UserListApi;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SessionInfoTest {
    /**
     * Search address passed to every fetch; the server rule answers it with a list of users.
     */
    static final String URL = "/api/user_search/video_category/1";
    @Rule
    public ServerRule rule = new ServerRule();
    final UserListApi api = ApiFactory.getSessionInfo();

    @Before
    public void signInAsLin() {
        // Signs in as 1001 before each test, so the follow flags below are as that user sees them.
        signIn(rule, 1001);
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    @Test
    public void aSearchListPagesFromItsAddressAndLeavesOutCancelledAccounts() throws Exception {
        // A null previous page asks for the first page; passing the returned page back asks for
        // the page after it.
        final UserListP first = answer(cb -> api.fetchNextPage(URL, null, cb));
        assertEquals(1002, first.getUsers().get(0).getId());
        assertTrue(first.getUsers().get(0).isFollowing());
        assertFalse(first.isLastPaged());
        UserListP last = answer(cb -> api.fetchNextPage(URL, first, cb));
        assertEquals(1, last.getUsers().size());
        assertEquals(1004, last.getUsers().get(0).getId());
        assertFalse(last.getUsers().get(0).isFollowing());
        assertTrue(last.isLastPaged());

        // A cancelled account is left out, as are the viewer and the system accounts.
        rule.server.accounts.users.get(1003).put("cancelled", true);
        // With 1003 cancelled, 1004 moves up to index 1 and the first page is already the last.
        UserListP list = answer(cb -> api.fetchNextPage(URL, null, cb));
        assertEquals(1004, list.getUsers().get(1).getId());
        assertTrue(list.isLastPaged());
    }
}
