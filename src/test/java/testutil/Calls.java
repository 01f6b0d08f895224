package testutil;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import json.JsonUtil;

/**
 * Requests made straight through an api implementation, as its callers make them.
 */
public final class Calls {
    /** Makes the request and waits for its answer (null when it failed). */
    public static <T> T answer(Consumer<RequestDataCallback<T>> request) throws Exception {
        final AtomicReference<T> got = new AtomicReference<>();
        // A separate flag, because a failed request answers null and null alone cannot tell done
        // from still waiting.
        final AtomicBoolean done = new AtomicBoolean();
        request.accept(new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                got.set(obj);
                done.set(true);
            }
        });
        // The answer can arrive on the main looper, which waitFor runs.
        ServerRule.waitFor(done::get);
        return got.get();
    }

    /** Signs the app in as a seeded user, giving the stand-in a session "sid-<id>" for them. */
    public static void signIn(ServerRule rule, int userId) {
        rule.server.accounts.usersBySid.put("sid-" + userId, rule.server.accounts.users.get(userId));
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":" + userId + ",\"sid\":\"sid-" + userId + "\"}", User.class));
    }
}
