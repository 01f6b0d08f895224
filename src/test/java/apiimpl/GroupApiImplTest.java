/*
 * Tests group and family lists as user 1001: paging a member ranking, the couples' love list,
 * sending a group chat and reading it back, and listing a group's members. Sign-in happens before
 * each test and sign-out after it.
 */
package apiimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Calls.answer;
import static testutil.Calls.signIn;

import com.app.model.RuntimeData;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiFactory;
import api.GroupApi;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GroupApiImplTest {
    @Rule
    public ServerRule rule = new ServerRule();
    final GroupApi api = ApiFactory.getGroupApi();

    @Before
    public void signInAsLin() {
        signIn(rule, 1001);
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    @Test
    public void aRankingPagesToItsLastPageWithTiesInIdOrder() throws Exception {
        // The charm ranking's first page lists 1002 before 1003, shows 1003's score as display
        // text, marks the first tab as selected and is not the last page.
        final UserListP first = answer(cb -> api.fetchMemberRanking(7, "charm", null, cb));
        assertEquals(1002, first.getUsers().get(0).getId());
        assertEquals(1003, first.getUsers().get(1).getId());
        assertEquals("魅力值 450", first.getUsers().get(1).rank_value_text);
        assertTrue(first.getTabs().get(0).isIs_select());
        assertFalse(first.isLastPaged());
        // Passing the first page back as the cursor gives the last page, which holds 1001.
        UserListP last = answer(cb -> api.fetchMemberRanking(7, "charm", first, cb));
        assertEquals(1001, last.getUsers().get(0).getId());
        assertTrue(last.isLastPaged());

        // An unknown ranking type is refused with an error text.
        UserListP unknown = answer(cb -> api.fetchMemberRanking(7, "love", null, cb));
        assertEquals("没有这个榜单", unknown.getError_reason());
    }

    @Test
    public void couplesRankByTheirLoveValue() throws Exception {
        // Family 7's love list holds two couples on a single page, ranked by their love value;
        // family 99 does not exist and gets an error text.
        LoveListP loves = answer(cb -> api.fetchLoveList(7, null, cb));
        assertEquals(2, loves.getUsers().size());
        assertEquals("Wang", loves.getUsers().get(0).left_nickname);
        assertEquals("亲密度 1314", loves.getUsers().get(0).rank_value_text);
        assertTrue(loves.isLastPaged());
        LoveListP none = answer(cb -> api.fetchLoveList(99, null, cb));
        assertEquals("家族不存在", none.getError_reason());
    }

    @Test
    public void aSentGroupMessageIsListedAndMembersAreListedBySex() throws Exception {
        final Chat chat = new Chat();
        chat.type = "text";
        chat.content = "大家好";
        chat.group_id = 21;
        // Group 21's message list must end with the chat just sent, carrying its content and the
        // sender's nickname.
        Chat sent = answer(cb -> api.sendChat(chat, cb));
        assertEquals(0, sent.getError());
        GroupChatMessageListP messages = answer(cb -> api.fetchGroupMessages("21", "", cb));
        Chat listed = messages.getChats().get(messages.getChats().size() - 1);
        assertEquals("大家好", listed.content);
        assertEquals("Lin", listed.sender.getNickname());

        // With "1" as the second argument, group 21 lists members 1002 and 1004 in that order, all
        // on one page.
        UserListP women = answer(cb -> api.fetchChatMembers("21", "1", null, cb));
        assertEquals(1002, women.getUsers().get(0).getId());
        assertEquals(1004, women.getUsers().get(1).getId());
        assertTrue(women.isLastPaged());
    }
}
