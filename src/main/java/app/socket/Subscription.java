package app.socket;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import executor.AppExecutors;

/**
 * The subscribers of one message type key. A dispatched message waits its delay, counted down by
 * the client's tick; then the messages due go together, as one list, to every callback on the main
 * thread, and their ids are handed to the client as received. Messages due while nobody subscribes
 * are kept for the next subscriber when the subscription is sticky, and dropped otherwise. A
 * codable subscription hands over what the client decodes from each message (parseData), else
 * the messages as they came.
 */
public class Subscription {
    public String key;
    public ReportSink client;
    public boolean sticky;
    public final boolean codable;
    public final List<StatusCallback> callbacks = new ArrayList<>();

    /** Messages not yet delivered, each with the milliseconds it still waits. */
    private final LinkedList<Waiting> waiting = new LinkedList<>();

    private static class Waiting {
        final Object msg;
        int leftMs;

        Waiting(Object msg, int leftMs) {
            this.msg = msg;
            this.leftMs = leftMs;
        }
    }

    public Subscription(boolean sticky, boolean codable) {
        this.sticky = sticky;
        this.codable = codable;
    }

    public synchronized void add(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void remove(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * A delay of 0 or less makes the message due at the next tick.
     */
    public synchronized void dispatch(Object msg, int delayMs) {
        waiting.add(new Waiting(msg, delayMs));
    }

    public void tick(int elapsedMs) {
        final List<Object> due = new ArrayList<>();
        final List<StatusCallback> targets;
        synchronized (this) {
            // Sticky with no callbacks: every message is kept while its countdown keeps running,
            // so it goes out at the first tick after someone subscribes.
            boolean keep = sticky && callbacks.isEmpty();
            Iterator<Waiting> it = waiting.iterator();
            while (it.hasNext()) {
                Waiting item = it.next();
                item.leftMs -= elapsedMs;
                // Without keep, due messages leave the queue even if nobody subscribes. Below they
                // are then dropped, and their ids are not reported.
                if (item.leftMs <= 0 && !keep) {
                    due.add(item.msg);
                    it.remove();
                }
            }
            // This snapshot lets callbacks subscribe or unsubscribe during delivery.
            targets = new ArrayList<>(callbacks);
        }
        if (due.isEmpty() || targets.isEmpty()) {
            return;
        }
        final List<Object> data = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Object msg : due) {
            Object item = codable ? client.parseData(msg) : msg;
            // Lists are flattened. For example, two due messages holding 2 and 3 beans reach the
            // callbacks as one list of 5.
            if (item instanceof List) {
                data.addAll((List) item);
            } else if (item != null) {
                data.add(item);
            }
            String id = client.getMessageId(msg);
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        // The callbacks run later on the main thread, while the ids are reported at once on the
        // ticking thread.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.onMessages(key, data);
                }
            }
        });
        if (!ids.isEmpty()) {
            client.onPendingIds(ids);
        }
    }
}
