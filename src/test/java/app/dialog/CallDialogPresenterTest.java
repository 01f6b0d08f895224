package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import app.socket.AnalyticsManager;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CallDialogPresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();
    int startedCalls;
    final CallDialogView view = (CallDialogView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{CallDialogView.class}, (proxy, method, args) -> {
                if (method.getName().equals("startCall")) startedCalls++;
                return null;
            });

    /** A "dialog" message as the socket client routes it to its subscribers. */
    void push(String data) {
        AnalyticsManager client = AnalyticsManager.getInstance();
        client.dispatchToSubscribers("dialog", JSON.parseObject("{\"type\":\"dialog\",\"data\":" + data + "}"));
        client.tick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anIncomingCallStartsTheCallUntilThePresenterIsDestroyed() {
        CallDialogPresenter presenter = new CallDialogPresenter(view);
        push("[{\"id\":\"5\",\"action\":\"call\",\"type\":\"video\"}]");
        assertEquals(1, startedCalls);
        push("[{\"id\":\"5\",\"action\":\"cancel\"}]");
        push("[]");
        assertEquals("only a call starts one", 1, startedCalls);
        presenter.onDestroy();
        push("[{\"id\":\"6\",\"action\":\"call\"}]");
        assertEquals(1, startedCalls);
    }
}
