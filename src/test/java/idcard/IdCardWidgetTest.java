/*
 * Drives the ID card widget on the real-name screen through Robolectric against the server that
 * ServerRule starts. A user is signed in before each test and cleared after it. Photos are fed in
 * by answering the picker's start-for-result intent, and submit is tapped until the server records
 * the card. The steps must run in this order, because each later check depends on the photos
 * picked and the number typed before it.
 */
package idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import c.m.m.activity.RealNameAuthenticationActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class IdCardWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A tap the app's click guard lets through (it drops a second tap within 500 ms). */
    static void tap(View view) throws InterruptedException {
        // Sleeping 600 ms keeps consecutive taps more than the 500 ms guard window apart, so a tap
        // right after another is not dropped; each call costs at least 0.6 s of test time.
        Thread.sleep(600);
        view.performClick();
    }


    @Before
    public void signIn() {
        // The server looks users up by session id, and 1001 is the account whose submitted card
        // the test later reads back from the server's idCards map.
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\"}", User.class));
    }

    @After
    public void signOut() {
        // RuntimeData is a shared singleton, so clearing the user keeps this sign-in from carrying
        // into the next test in the same process.
        RuntimeData.getInstance().setUser(null);
    }

    /**
     * Taps one photo side, checks which picker request it started, then answers that request with
     * a three-byte temporary JPEG so the screen receives a media path as if a picture had been
     * chosen.
     */
    static void pick(Activity screen, View side, int requestCode) throws Exception {
        tap(side);
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // Matching the request code shows which side the tap opened the picker for, since
        // FRONT_REQUEST and BACK_REQUEST are what tell the two results apart.
        assertEquals(requestCode, picker.requestCode);
        File photo = File.createTempFile("idcard", ".jpg");
        Files.write(photo.toPath(), new byte[]{7, 7, 7});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // The result goes back through the activity with the picker's own intent, in the form
        // PictureSelector produces for a single selected item.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(media)));
    }

    @Test
    public void bothSidesWithNameAndNumberGoToReview() throws Exception {
        RealNameAuthenticationActivityCMM screen = Robolectric.buildActivity(RealNameAuthenticationActivityCMM.class).setup().get();
        final IdCardWidget widget = screen.findViewById(R.id.route_widget);
        final TextView status = widget.findViewById(R.id.tv_id_card_status);
        // Waiting for the initial status text means the status load from the server has finished
        // before any input is typed.
        ServerRule.waitFor(() -> "未认证".equals(status.getText().toString()));

        ((EditText) widget.findViewById(R.id.et_real_name)).setText("林一");
        ((EditText) widget.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        tap(widget.findViewById(R.id.tv_submit));
        // With a name and a number but no photos, submit gives the photo toast at once, so no
        // waitFor is needed here.
        assertEquals("请上传身份证正反面照片", ShadowToast.getTextOfLatestToast());

        pick(screen, widget.findViewById(R.id.iv_id_card_front), IdCardWidget.FRONT_REQUEST);
        pick(screen, widget.findViewById(R.id.iv_id_card_back), IdCardWidget.BACK_REQUEST);
        ((EditText) widget.findViewById(R.id.et_id_card)).setText("1101051949");
        tap(widget.findViewById(R.id.tv_submit));
        ServerRule.waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) widget.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        tap(widget.findViewById(R.id.tv_submit));
        // The review status appears only after the server took the submission; the card stored for
        // 1001 then holds the name and two photo URLs under /files/.
        ServerRule.waitFor(() -> "审核中".equals(status.getText().toString()));
        JSONObject sent = rule.server.users.idCards.get(1001);
        assertEquals("林一", sent.getString("real_name"));
        assertTrue(sent.getString("positive_url").contains("/files/") && sent.getString("contrary_url").contains("/files/"));
        assertEquals(View.GONE, widget.findViewById(R.id.tv_submit).getVisibility());
        // After success the submit button is hidden and the cached user's id_card_status reads 0.
        assertEquals(0, RuntimeData.getInstance().getUser().getId_card_status());
    }
}
