/*
 * Runs MessageTask callbacks on two paths: an Android Handler, which calls handle with the
 * message's what and the task itself, and a NotifyThread that polls a de-duplicated list every 10
 * ms and calls handle(-1, null) on each task in order. start must run first, since it builds the
 * Handler through init, creates the list and starts the thread. Two shared instances exist, and
 * initializing the primary also initializes the secondary's Handler.
 */
package app.socket;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

/**
 * 通知队列，提供两个静态实例。
 * 使用 Handler 实现按 what + delay 的消息发送，
 * 并由 NotifyThread 线程顺序执行入队的任务。
 */
public class NotifyQueue {

    public static class InstanceHolder {
        public static NotifyQueue primary = new NotifyQueue();
        public static NotifyQueue secondary = new NotifyQueue();

        public static NotifyQueue getPrimary() { return primary; }
        public static NotifyQueue getSecondary() { return secondary; }
    }

    /** 主队列实例 */
    public static NotifyQueue instance() { return InstanceHolder.getPrimary(); }
    /** 后台队列实例 */
    public static NotifyQueue backgroundInstance() { return InstanceHolder.getSecondary(); }

    /**
     * Null until init runs, and every Handler-based path reads it.
     */
    public Handler handler;
    /**
     * Guarded by its own monitor; contains() drops a task equal to one still waiting, so it runs
     * once.
     */
    public LinkedList<MessageTask> pending;
    public Thread thread;
    public int count;

    /**
     * isBackground 为 true 时经 Handler 发送（what 为 0），否则去重加入通知线程的任务队列。
     */
    public void enqueue(MessageTask task, boolean isBackground) {
        if (isBackground) {
            // what 0 lies outside the negative range sendDelayed accepts, so hasMessage(0) finds
            // only tasks posted here.
            Message msg = handler.obtainMessage(0);
            msg.obj = task;
            handler.sendMessage(msg);
        } else {
            synchronized (pending) {
                if (!pending.contains(task)) {
                    pending.add(task);
                }
                // Restarts the loop thread on enqueue if it is no longer alive.
                ensureThread();
            }
        }
    }

    /**
     * 减少计数并返回减少后的值。
     */
    public synchronized int decrementCount() {
        return --count;
    }

    public final void init() {
        // Only the primary cascades, so init on the secondary does not recurse.
        if (this == NotifyQueue.instance()) {
            NotifyQueue.backgroundInstance().init();
        }
        // The no-argument Handler binds to the Looper of the thread calling init, so handleMessage
        // runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                if (obj instanceof MessageTask) {
                    ((MessageTask) obj).handle(msg.what, obj);
                }
            }
        };
    }

    /**
     * 延时消息发送：
     * - what 必须 <= -1；否则打印异常并返回。
     * - delay > 0 时使用 sendMessageDelayed；否则立即发送。
     */
    public void sendDelayed(int what, long delay, MessageTask task) {
        // Only negative what values pass: -3 is sent, while 0 or 5 is logged with a stack trace
        // and dropped.
        if (what > -1) {
            try {
                throw new Exception("what(" + what + ") is not generated  obtainWhat()");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Message msg = handler.obtainMessage(what);
        msg.obj = task;
        // A delay of 0 or less, as send passes, posts the message at once.
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    /** 队列中是否仍有特定 what 的待执行消息。 */
    public boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    /** 初始化 Handler、任务队列并启动通知线程。 */
    public void start() {
        init();
        // pending is created only here; enqueue with isBackground false before start fails on a
        // null lock.
        pending = new LinkedList<>();
        ensureThread();
    }

    /** 确保后台线程存活：若已死亡或未启动，创建并启动。 */
    public final void ensureThread() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread("NotifyThread") {
            @Override
            public void run() {
                runLoop();
            }
        };
        thread.start();
    }

    /**
     * 立即发送消息，等同于 delay 为 0 的 {@link #sendDelayed}。
     */
    public void send(int what, MessageTask task) {
        sendDelayed(what, 0, task);
    }

    /** 线程主循环：空转取队列任务并同步调用。 */
    public final void runLoop() {
        while (true) {
            try {
                MessageTask task;
                // The unlocked check lets the loop sleep without taking the lock; the recheck
                // under the lock covers the list emptying in between.
                if (pending.size() == 0) {
                    Thread.sleep(10);
                    continue;
                }
                // 取出队首任务并执行
                synchronized (pending) {
                    if (pending.size() == 0) continue;
                    task = pending.removeFirst();
                }
                // Runs outside the lock, so a slow task does not block enqueue.
                task.handle(-1, null);
            } catch (Exception e) {
                // A task that throws is only logged; the loop goes on with the next one.
                e.printStackTrace();
            }
        }
    }
}
