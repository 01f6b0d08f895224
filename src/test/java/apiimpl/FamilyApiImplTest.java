/*
 * Tests the family API under different signed-in users: user 1001 is the patriarch of family 7,
 * 1003 holds a lesser role there, and 1004 is an outsider. The tests cover renaming, updating,
 * entering, visitor mode and whether a user is inside family 8's voice room.
 */
package apiimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Calls.answer;
import static testutil.Calls.signIn;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiFactory;
import api.FamilyApi;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class FamilyApiImplTest {
    @Rule
    public ServerRule rule = new ServerRule();
    final FamilyApi api = ApiFactory.getFamilyApi();

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    @Test
    public void aRenamedFamilyIsEnteredUnderItsNewName() throws Exception {
        signIn(rule, 1001);
        // After a rename, entering family 7 returns the new name along with role "patriarch" and
        // status 1.
        Family renamed = answer(cb -> api.renameFamily("7", "银河家族", cb));
        assertEquals("改名成功", renamed.getError_reason());
        Family entered = answer(cb -> api.enterFamily("7", null, cb));
        assertEquals(0, entered.getError());
        assertEquals("银河家族", entered.name);
        assertEquals("patriarch", entered.role);
        assertEquals(1, entered.status);
    }

    @Test
    public void onlyThePatriarchRenamesWhileAnElderMayUpdateWithinTheNameRules() throws Exception {
        signIn(rule, 1003);
        // A rename by 1003 is refused; only the patriarch may rename.
        Family refused = answer(cb -> api.renameFamily("7", "银河家族", cb));
        assertEquals("只有族长可以操作", refused.getError_reason());
        // A thirteen-character name breaks the twelve-character limit that the error text states.
        Family tooLong = answer(cb -> api.updateFamily("7", null, null, "一二三四五六七八九十一二三", "", cb));
        assertEquals("家族名称不能超过12个字", tooLong.getError_reason());
        // The update is accepted, and the family comes back carrying the new name.
        Family updated = answer(cb -> api.updateFamily("7", "", null, "晨星", "", cb));
        assertEquals(0, updated.getError());
        assertEquals("晨星", updated.name);
        assertEquals("https://cdn.example.invalid/family_7.png", updated.avatar_url);
    }

    @Test
    public void anOutsiderEntersOnlyOnceVisitorModeIsOn() throws Exception {
        signIn(rule, 1004);
        // While visitor mode is off, an outsider gets an error text and status 0.
        Family shut = answer(cb -> api.enterFamily("7", "rp1", cb));
        assertEquals("该家族未开放游客模式", shut.getError_reason());
        assertEquals(0, shut.status);

        signIn(rule, 1001);
        // The patriarch turns visitor mode on with permission value 1.
        BaseProtocol opened = answer(cb -> api.updateFamilyPermission(7, 1, cb));
        assertEquals("已开启游客模式", opened.getError_reason());
        signIn(rule, 1004);
        // Once visitor mode is on, the outsider enters with an empty role, and the red packet id
        // passed in is echoed back.
        Family visitor = answer(cb -> api.enterFamily("7", "rp1", cb));
        assertEquals(0, visitor.getError());
        assertEquals("", visitor.role);
        assertEquals("rp1", visitor.redPacketId);
        // The voice-room flag depends on the user: for family 8 it is true for 1004 and false for
        // 1001.
        Family roomOwner = answer(cb -> api.enterFamily("8", null, cb));
        assertTrue(roomOwner.getVoice_room().isInsideVoiceRoom());
        signIn(rule, 1001);
        Family roomVisitor = answer(cb -> api.enterFamily("8", null, cb));
        assertFalse(roomVisitor.getVoice_room().isInsideVoiceRoom());
    }
}
