/*
 * Exercises the chat API as user 1001 against the rule's server: listing, deleting and renaming
 * quick replies, searching emoticons by typed text, and the accost action. Sign-in happens before
 * each test and sign-out after it.
 */
package apiimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Calls.answer;
import static testutil.Calls.signIn;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.QuickReplyListP;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiFactory;
import api.ChatApi;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChatApiImplTest {
    @Rule
    public ServerRule rule = new ServerRule();
    final ChatApi api = ApiFactory.getChatApi();

    @Before
    public void signInAsLin() {
        signIn(rule, 1001);
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    /**
     * Each call reads the "audio" quick-reply list afresh, so counts taken before and after a
     * change come from the server.
     */
    QuickReplyListP replies() throws Exception {
        return answer(cb -> api.fetchQuickReplies("audio", cb));
    }

    @Test
    public void aDeletedQuickReplyIsNoLongerListed() throws Exception {
        QuickReplyListP before = replies();
        // The user starts with two replies and an empty create tip.
        assertEquals(2, before.getQuick_replies().size());
        assertEquals("", before.getCreate_tip());
        BaseProtocol deleted = answer(cb -> api.deleteQuickReply("1", cb));
        assertEquals("删除成功", deleted.getError_reason());
        QuickReplyListP after = replies();
        assertEquals(1, after.getQuick_replies().size());
        // After id 1 is deleted, the only reply left is id 2.
        assertEquals(2, after.getQuick_replies().get(0).getId());
    }

    @Test
    public void onlyOwnRepliesChangeAndARemarkKeepsToItsLength() throws Exception {
        // Reply 3 is not this user's, so it is refused with an error text; the count at the end
        // shows it was not removed from the store either.
        BaseProtocol notMine = answer(cb -> api.deleteQuickReply("3", cb));
        assertEquals("快捷回复不存在", notMine.getError_reason());
        BaseProtocol tooLong = answer(cb -> api.setQuickReplyRemark("2", "一二三四五六七八九", cb));
        // A nine-character remark is too long, and the error text matches the list's remark_tip.
        assertEquals(replies().getRemark_tip(), tooLong.getError_reason());
        BaseProtocol renamed = answer(cb -> api.setQuickReplyRemark("2", " 晚安啦 ", cb));
        assertEquals(0, renamed.getError());
        // The leading and trailing spaces are trimmed before the remark is stored.
        assertEquals("晚安啦", replies().getQuick_replies().get(1).getRemark());
        assertEquals(3, rule.server.chats.quickReplies.size());
    }

    @Test
    public void emoticonsMatchTypedTextWhateverItsCase() throws Exception {
        // Upper-case "HELLO" still finds two emoticons, while a text of one space finds none.
        EmoticonListP found = answer(cb -> api.fetchEmoticons("HELLO", "1", cb));
        assertEquals(2, found.getEmoticons().size());
        assertEquals("[你好]", found.getEmoticons().get(0).getContent());
        assertEquals("[猫]", found.getEmoticons().get(1).getContent());
        EmoticonListP none = answer(cb -> api.fetchEmoticons(" ", "1", cb));
        assertTrue(none.getEmoticons().isEmpty());
    }

    @Test
    public void aUserIsAccostedOnce() throws Exception {
        BaseProtocol first = answer(cb -> api.sendChatAction("1002", "", "accost", "", cb));
        assertEquals(0, first.getError());
        // The second accost on user 1002 is refused with an error text instead of succeeding
        // again.
        BaseProtocol second = answer(cb -> api.sendChatAction("1002", "", "accost", "", cb));
        assertEquals("已经搭讪过了", second.getError_reason());
    }
}
