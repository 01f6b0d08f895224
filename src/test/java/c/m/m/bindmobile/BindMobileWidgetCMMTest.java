/*
 * Drives the bind-mobile screen through Robolectric against the ServerRule's server. It checks the
 * phone-length check, the code send with its countdown, a missing, a wrong and a right code, and a
 * refused number. signIn stores user 1003 in RuntimeData and also on the server's user record,
 * indexed by sid, so requests carrying sid-1003 reach that account. Each step reads the latest
 * toast, so the waits poll for a toast text or a view state rather than sleeping a fixed time.
 */
package c.m.m.bindmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.BindMobileActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BindMobileWidgetCMMTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A tap the app's click guard lets through (it drops a second tap within 500 ms). */
    static void tap(View view) throws InterruptedException {
        // Sleeping 600 ms outlasts the 500 ms guard window, so back-to-back tap calls each
        // register instead of the second being dropped silently.
        Thread.sleep(600);
        view.performClick();
    }


    @Before
    public void signIn() {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1003,\"sid\":\"sid-1003\"}", User.class));
        // The server needs the sid on the record and in usersBySid; without both, requests sent
        // with sid-1003 would not resolve to user 1003.
        rule.server.accounts.users.get(1003).put("sid", "sid-1003");
        rule.server.accounts.usersBySid.put("sid-1003", rule.server.accounts.users.get(1003));
    }

    @After
    public void signOut() {
        // Clears the user so the next test does not start already signed in.
        RuntimeData.getInstance().setUser(null);
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        BindMobileActivityCMM screen = Robolectric.buildActivity(BindMobileActivityCMM.class).setup().get();
        BindMobileWidgetCMM widget = screen.findViewById(R.id.route_widget);
        EditText phone = widget.findViewById(R.id.et_phone);
        EditText code = widget.findViewById(R.id.et_verifiycode);
        TextView send = widget.findViewById(R.id.tv_send_verifycode);

        // Seven digits: the widget refuses before sending and toasts that an 11-digit number is
        // needed.
        phone.setText("1390000");
        tap(send);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13900001234");
        assertTrue(send.isEnabled());
        tap(send);
        // The button is disabled as soon as the send starts; after the sent toast its text ends in
        // "s", a seconds countdown.
        assertFalse(send.isEnabled());
        ServerRule.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.getText().toString().endsWith("s"));
        // The server keeps the code it sent per phone number, so the test can type the real code.
        String sent = rule.server.discover.smsCodes.get("13900001234");

        // With the code field empty, the bind is refused with a toast asking for the code.
        tap(widget.findViewById(R.id.tv_bind));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Prefixing "x" makes a code that cannot match; the server rejects it and the screen stays
        // open.
        code.setText("x" + sent);
        tap(widget.findViewById(R.id.tv_bind));
        ServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        code.setText(sent);
        tap(widget.findViewById(R.id.tv_bind));
        // The right code finishes the activity, and the server's record for 1003 now holds the
        // number.
        ServerRule.waitFor(screen::isFinishing);
        assertEquals("13900001234", rule.server.accounts.users.get(1003).getString("mobile"));
    }

    @Test
    public void aFailedSendStopsTheCountdown() throws Exception {
        BindMobileActivityCMM screen = Robolectric.buildActivity(BindMobileActivityCMM.class).setup().get();
        BindMobileWidgetCMM widget = screen.findViewById(R.id.route_widget);
        ((EditText) widget.findViewById(R.id.et_phone)).setText("23900001234");
        final TextView send = widget.findViewById(R.id.tv_send_verifycode);
        tap(send);
        ServerRule.waitFor(send::isEnabled);
        assertEquals("重新获取", send.getText().toString());
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
