package app.socket;

import android.text.TextUtils;

import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ReportMsgModel;
import com.app.util.MLog;

import executor.AppExecutors;
import json.JsonUtil;
import notification.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * WebSocket 聊天连接封装基类。
 *
 * <p>负责三件事：
 * <ol>
 *   <li><b>连接生命周期</b>：创建 {@link WsClient} 连接，并启动上报定时器与消息处理线程</li>
 *   <li><b>订阅总线</b>：按消息类名与订阅 key 登记回调，解析后的消息经
 *       {@link #dispatchToSubscribers} 派发</li>
 *   <li><b>已读上报</b>：收集消息 id，经 WebSocket 或子类提供的
 *       {@link #sendReportHttp HTTP 接口} 批量上报，HTTP 上报失败时重新入队</li>
 * </ol>
 * <p>子类需要实现的抽象方法：
 * <ul>
 *   <li>{@link #sendReportHttp(String, RequestDataCallback)}</li>
 *   <li>{@link #parseMessage(String)}</li>
 *   <li>{@link #getMessageType(Object)}</li>
 *   <li>{@link #getMessageStatus(Object)}</li>
 * </ul>
 */
public abstract class AbstractSocketClient implements SocketListener, ReportSink {

	/** 消息队列日志标签。 */
	public static final String TAG_MESSAGE = "msg";
	/** WebSocket 日志标签。 */
	protected static final String TAG_WS = "ws";
	/* ============ 状态相关字段 ============ */
	public SocketConnection connection = null;

	/**
	 * 消息队列：接收到的原始消息入队，由单线程消费（
	 * {@link #process()}）。
	 */
	public LinkedList<String> msgQueue = null;
	/** 待上报已读的消息 ID 队列。 */
	public LinkedList<String> pending = null;
	/** 按类名分组的订阅回调。 */
	public HashMap<String, HashMap<String, StatusCallback>> callbackMap = null;
	/** 按订阅 key 索引的订阅项。 */
	public HashMap<String, Subscription> subscriptions = null;
	/** 上报 / 订阅处理定时器。 */
	public Timer timer = null;
	/** 消息队列消费线程。 */
	public Thread worker = null;
	/** 上次 HTTP 批量上报的时间戳。 */
	public long lastReportTime = 0;
	/** 运行日志缓冲区，供 {@link #takeLog} 取出。 */
	public StringBuffer logSB = null;
	/** 上报模式：true 经 WebSocket 上报，false 经 HTTP 上报。 */
	public boolean reportMode = false;

	/** WebSocket 上报复用的消息模型。 */
	public ReportMsgModel report;

	/**
	 * 创建消息队列、上报队列与订阅集合。
	 */
	public AbstractSocketClient() {
		super();
		this.msgQueue = new LinkedList<String>();
		this.pending = new LinkedList<String>();
		this.callbackMap = new HashMap<>();
		this.subscriptions = new HashMap<>();
	}

	/**
	 * WebSocket 模式：批量上报已读消息 ID。
	 */
	public void sendPendingIdsOverSocket() {
		// Reads the size outside the lock, so an empty queue returns before any JSON is built; the
		// second length check covers a queue drained by another thread in between.
		if (pending.size() == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		synchronized (pending) {
			while (pending.size() != 0) {
				String id = pending.removeFirst();
				sb.append(id).append(",");
			}
		}
		if(sb.length() == 0) {
			return;
		}
		// Drops the trailing comma, e.g. ids "a" and "b" give "a,b" from "a,b,".
		String ids = sb.substring(0, sb.length() - 1);
		MLog.d(TAG_WS, "ws report=> " + ids);
		// One ReportMsgModel is created lazily and reused; only chat_ids changes between sends,
		// and model and action are set just once.
		if(report==null) {
			report = new ReportMsgModel();
			report.setModel("chat");
			report.setAction("received");
		}
		report.setChat_ids(ids);
		// With no connection the drained ids are neither sent nor re-queued.
		if(connection!=null) {
			try {
				connection.sendText(JsonUtil.toJSONString(report));
			} catch (Exception e) {
				e.printStackTrace();
				// A failed send puts the batch back, for the timer's next report.
				synchronized (pending) {
					for (String id : ids.split(",")) {
						if (!pending.contains(id)) {
							pending.add(id);
						}
					}
				}
			}
		}
	}

	/**
	 * 附加一条消息到运行日志缓冲区。
	 * <p>缓冲区超过 5KB 时删除最旧的 2.5KB，并在每行前缀 {@code HH:mm:ss} 时间。
	 */
	@Override
	public void appendLog(String log) {
		if (logSB == null) {
			logSB = new StringBuffer();
		}
		synchronized (logSB) {
			// 超过 5KB 时删除最旧的 2.5KB
			if (logSB.length() > 5 * 1024) {
				// Once the buffer passes 5120 chars the oldest 2560 are cut before the new line is
				// appended, so the buffer stays roughly between 2.5KB and 5KB plus one line.
				logSB.delete(0, 5 * 1024 / 2);
			}
			long curTime = System.currentTimeMillis();
			// A new SimpleDateFormat per call, so no formatter instance is shared across threads.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			String time = sdf.format(curTime);
			logSB.append(time);
			logSB.append("->");
			logSB.append(log);
			logSB.append("\r\n");
		}
	}

	public boolean isConnected() {
		if(connection!=null) {
			return connection.isConnected();
		}
		return false;
	}

	/**
	 * 设置已读上报模式。
	 *
	 * @param mode true=WebSocket 上报；
	 *             false=HTTP 上报。
	 */
	public void setReportMode(boolean mode) {
		this.reportMode = mode;
	}

	/**
	 * 取出并清空调试日志缓冲区。
	 * @param debug 未使用
	 * @return 整个缓冲区内容的字符串拷贝
	 */
	public String takeLog(boolean debug) {
		String log = "";
		if ((logSB == null || logSB.length() == 0) && connection != null) {
			// The result of isRunning is discarded here; only the call itself happens when the log
			// is empty.
			connection.isRunning();
		}
		if (logSB != null) {
			synchronized (logSB) {
				log = logSB.toString();
				logSB.setLength(0);
			}
		}
		return log;
	}

	/**
	 * 显示通知。
	 * @param form 业务层封装的通知参数
	 */
	public void showNotification(final NotificationForm form) {
		NotificationHelper.getInstance().show(form);
	}

	/* ============ 抽象方法：子类必须实现 ============ */

	/**
	 * 通过 HTTP 上报已读消息 ID。
	 * @param ids 逗号分隔的消息 ID
	 * @param callback 上报结果回调
	 */
	public abstract void sendReportHttp(String ids, RequestDataCallback<GeneralResultP> callback);

	/**
	 * 解析原始消息为业务对象。
	 * @param msg 原始消息文本
	 * @return 业务对象，null 表示解析失败
	 */
	public abstract Object parseMessage(String msg);

	/**
	 * 取得业务对象的"类型 key"，用于订阅分发路由。
	 * @param o 业务对象
	 * @return 路由 key，等同于订阅回调的 key
	 */
	public abstract String getMessageType(Object o);

	/**
	 * 取得业务对象的状态码；类型为 status 且状态码为 -403 时停止连接并广播状态。
	 * @param o 业务对象
	 * @return 状态码
	 */
	public abstract int getMessageStatus(Object o);

	/* ============ ReportSink 实现 ============ */

	/**
	 * 把一批消息 ID 去重加入待上报队列，随后调用 {@link #flushPending()}。
	 * <p>两种模式：
	 * <ul>
	 *   <li>WebSocket 模式：立即批量发送</li>
	 *   <li>HTTP 模式：距上次上报超过 5 秒或队列超过 100 条时发送</li>
	 * </ul>
	 */
	@Override
	public void onPendingIds(List<String> ids) {
		if (ids == null) {
			return;
		}
		synchronized (pending) {
			for (int i = 0; i < ids.size(); i++) {
				String item = ids.get(i);
				// contains is a linear scan, so de-duplication costs O(n) per id; an id already
				// waiting is never queued twice.
				if (!pending.contains(item)) {
					pending.add(item);
				}
			}
		}
		flushPending();
	}

	/* ============ 公共方法 ============ */

	/**
	 * HTTP 模式：距上次上报超过 5 秒或队列超过 100 条时批量上报，
	 * 上报失败的 ID 重新入队。
	 */
	public void reportPendingIds() {
		long now = System.currentTimeMillis();
		// Throttle: at most one HTTP batch per 5000 ms unless more than 100 ids are waiting, e.g.
		// 101 pending ids flush immediately. The timestamp is updated before the empty check, so
		// an empty tick still resets the window.
		if(now - lastReportTime > 5000 || pending.size() > 100) {
			lastReportTime = now ;

			StringBuffer sb = new StringBuffer();
			if (pending.size() == 0) {
				return;
			}
			synchronized (pending) {
				while (pending.size() != 0) {
					String id = pending.removeFirst();
					sb.append(id).append(",");
				}
			}
			if(sb.length() == 0) {
				return;
			}
			final String ids = sb.substring(0, sb.length() - 1);
			MLog.i(TAG_WS, "report=> " + ids);

			sendReportHttp(ids, new RequestDataCallback<GeneralResultP>(true) {
				@Override
				public void dataCallback(GeneralResultP result) {
					// A null result or a non-zero error re-queues every id of the batch through
					// addPendingId, which calls flushPending again; within the 5 s window the
					// retry waits for the timer.
					if(result==null || result.getError()!=0) {
						String[] mid = ids.split(",");
						for (int i = 0; i < mid.length; i++) {
							addPendingId(mid[i]);
						}
					}
				}
			});

		}
	}

	/**
	 * 去重加入一个待上报 ID 并调用 {@link #flushPending()}。
	 * @param id 待上报的消息 id
	 */
	public void addPendingId(String id) {
		// Empty or null ids are dropped, so the split in the failure callback cannot add blanks.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		synchronized (pending) {
			if (!pending.contains(id)) {
				pending.add(id);
			}
		}
		flushPending();
	}

	/**
	 * 入队一条原始消息到 {@link #msgQueue}，由消费线程处理。
	 * @param data 原始消息字符串，空串被忽略
	 */
	@Override
	public void enqueueMessage(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		synchronized (msgQueue) {
			MLog.d(TAG_MESSAGE, msgQueue.size() + " push");
			msgQueue.add(data);
		}
	}

	/**
	 * 循环读取消息队列，解析后派发到订阅项；
	 * 类型为 status 且状态码为 -403 时停止连接并广播状态 2。
	 */
	public final void process() {
		// An exception is only logged; the outer loop goes back to taking messages.
		while (true) {
			try {
				while (true) { // 无限取消息
					// The size check is unsynchronized; a 500 ms sleep bounds the latency of an idle
					// queue.
					if (msgQueue.size() == 0) {
						Thread.sleep(500);
					} else {
						String data ;
						synchronized (msgQueue) {
							data = msgQueue.removeFirst();
						}
						if (MLog.debug) {
							MLog.d(TAG_MESSAGE, msgQueue.size() + " pop"
							);
						} else {
							if (msgQueue.size() > 100) {
								MLog.w(TAG_MESSAGE, "msgQueue to large:" + msgQueue.size());
							}
						}
						if(!TextUtils.isEmpty(data)) {
							Object msg = parseMessage(data);
							if(msg!=null) {
								String type = getMessageType(msg);
								if(!TextUtils.isEmpty(type)) {
									// Only type "status" with status -403 stops the connection and
									// broadcasts 2 to every class group; such messages are never
									// dispatched to subscribers.
									if(type.equals("status") && getMessageStatus(msg) == -403) {
										MLog.e(TAG_WS, "403");
										// Assumes connection is set; a null connection throws here and
										// lands in the catch below.
										connection.stop();
										// 403：停止连接并广播状态
										broadcastStatus(2);
										MLog.e(TAG_WS, "403 End");
									} else {
										// 派发到订阅项
										dispatchToSubscribers(type, msg);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				MLog.i(TAG_WS, "出现异常：" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 遍历 {@link #subscriptions} 中的所有订阅项并调用其 tick。
	 */
	public final void tick() {
		synchronized (subscriptions) {
			Iterator<Entry<String, Subscription>> it = subscriptions.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Subscription> item = it.next();
				Subscription group = item.getValue();
				// Passes 500, matching the timer period in startWorkers.
				group.tick(500);
			}
		}
	}

	/**
	 * 在线程池中将状态广播到每个消息类的第一个订阅回调。
	 * @param state 状态值
	 */
	@Override
	public void broadcastStatus(final int state) {
		AppExecutors.getInstance().background().execute(new Runnable() {
			@Override
			public void run() {
				synchronized (callbackMap) {
					Iterator<Entry<String, HashMap<String, StatusCallback>>> itMain = callbackMap.entrySet().iterator();
					while (itMain.hasNext()) {
						Entry<String, HashMap<String, StatusCallback>> mainItem = itMain.next();
						HashMap<String, StatusCallback> subMap = mainItem.getValue();
						// 只通知每组的第一个回调
						Iterator<Entry<String, StatusCallback>> subIt = subMap.entrySet().iterator();
						// next() is called without hasNext(); an empty group map would throw
						// NoSuchElementException. HashMap order decides which callback counts as
						// first.
						Entry<String, StatusCallback> scb = subIt.next();
						StatusCallback cb = scb.getValue();
						if (cb != null) {
							cb.onStatusChanged(state);
						}
					}
				}
			}
		});
	}

	/**
	 * 订阅指定 key 的消息。
	 *
	 * @param cls      订阅的消息类
	 * @param key      订阅 key
	 * @param sticky   是否 sticky
	 * @param codable  传给订阅项的第二个标志
	 * @param callback 消息回调
	 */
	public void subscribeWithFlags(Class cls, String key, boolean sticky, boolean codable, StatusCallback callback) {
		addCallback(cls.getName(), key, sticky, codable, callback);
	}

	/**
	 * 订阅消息（codable 固定为 true）。
	 *
	 * @param cls      消息类
	 * @param key      订阅 key
	 * @param sticky   是否 sticky
	 * @param callback 消息回调
	 */
	public void subscribeClass(Class cls, String key, boolean sticky, StatusCallback callback) {
		addCallback(cls.getName(), key, sticky, true, callback);
	}

	/**
	 * 取消某消息类型的所有订阅回调。
	 * @param cls 消息类
	 */
	public void unsubscribeClass(Class cls) {
		removeCallbacks(cls.getName());
	}

	/**
	 * 停止 WebSocket 连接。
	 */
	public void stopConnection() {
		if (connection != null) {
			MLog.i(TAG_WS, "stop");
			connection.stop();
		}
	}

	/**
	 * @return 取出并清空后的全部日志。
	 */
	public String readLog(){
		return takeLog(true);
	}

	/**
	 * 启动工作线程，必要时创建连接，并连接给定的地址。
	 */
	public boolean connect(String url) {
		startWorkers();
		if (connection == null) {
			// The connection is created after startWorkers ran, so on the very first call
			// connect() inside startWorkers is skipped.
			connection = new WsClient();
		}
		// A running connection is stopped before the listener is set and the message sent.
		if (connection.isRunning()) {
			stopConnection();
		}
		connection.setListener(this);
		return connection.connect(url);
	}

	/**
	 * 启动上报定时器与消息处理线程
	 */
	public synchronized void startWorkers() {
		// connect() runs on every call, even when the worker is already alive and the method
		// returns early.
		if (connection != null) {
			connection.connect();
		}
		if (worker != null && worker.isAlive()) {
			return;
		}
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// 定时上报已读消息
				reportPendingIds();
				// 触发订阅消息处理
				tick();
			}
		};
		// Any previous timer is cancelled so only one 500 ms report/tick schedule exists.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		// 每 500ms 执行一次
		timer.schedule(timerTask, 500, 500);
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// 消息处理主循环
				process();
			}
		});
		worker.start();
	}

	/* ============ 内部方法 ============ */

	/**
	 * 触发待上报 ID 的上报：
	 * WebSocket 模式调用 socket 上报，HTTP 模式调用 HTTP 上报。
	 */
	public void flushPending() {
		if(reportMode) {
			// WebSocket模式
			sendPendingIdsOverSocket();
		} else {
			// HTTP POST模式
			reportPendingIds();
		}
	}

	/**
	 * 注册一个订阅回调到指定消息 key 上。
	 * @param clazz    消息类全名
	 * @param key      订阅 key
	 * @param sticky   是否 sticky
	 * @param codable  创建订阅项时的第二个标志
	 * @param callback 状态回调
	 */
	public final void addCallback(String clazz, String key, Boolean sticky, boolean codable, StatusCallback callback) {
		// The class map keeps one callback per key: registering the same key again under one class
		// replaces the earlier callback there and in the subscription below.
		StatusCallback replaced;
		synchronized (callbackMap) {
			HashMap<String, StatusCallback> callbackSubMap = callbackMap.get(clazz);
			if (callbackSubMap == null) {
				callbackSubMap = new HashMap<>();
				callbackMap.put(clazz, callbackSubMap);
			}
			replaced = callbackSubMap.put(key, callback);
		}
		synchronized (subscriptions) {
			Subscription item = subscriptions.get(key);
			if (item == null) {
				// codable is used only when the subscription is first created for a key; later
				// subscribers with another value do not change it.
				item = new Subscription(sticky, codable);
				item.key = key;
				item.client = this;
				subscriptions.put(key, item);
			}
			// Sticky only ever turns on: once any subscriber asked for sticky, a later non-sticky
			// subscribe does not clear it.
			if (!item.sticky) {
				item.sticky = sticky;
			}
			if (replaced != callback) {
				item.remove(replaced);
			}
			item.add(callback);
		}
	}

	/**
	 * 按 key 派发消息到对应订阅项；未找到静默跳过。
	 * @param key 路由 key
	 * @param messageObject 业务对象
	 */
	public final void dispatchToSubscribers(String key, final Object messageObject) {
		synchronized (subscriptions) {
			Subscription item = subscriptions.get(key);
			if (item == null) {
				return;
			}
			// Dispatch runs while holding the subscriptions lock, so a subscription must not
			// re-enter subscribe or unsubscribe on another thread and wait for it.
			item.dispatch(messageObject, 500);
		}
	}

	/**
	 * 取消指定类名下所有订阅回调，并从对应订阅项中移除。
	 * @param className 消息类全名
	 */
	public final void removeCallbacks(String className) {
		Iterator<Entry<String, StatusCallback>> it;
		synchronized (callbackMap) {
			HashMap<String, StatusCallback> callbackSubMap;
			callbackSubMap = callbackMap.remove(className);
			if (callbackSubMap == null) {
				return;
			}
			// Lock order is callbackMap then subscriptions, the same as addCallback uses in turn;
			// keep it to avoid deadlock.
			synchronized (subscriptions) {
				it = callbackSubMap.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, StatusCallback> sub = it.next();
					String key = sub.getKey();
					Subscription item = subscriptions.get(key);
					if (item != null) {
						item.remove(sub.getValue());
					}
				}
			}
		}
	}

	/**
	 * 关闭底层连接。
	 */
	public void closeConnection() {
		if (connection != null) {
			connection.close();
		}
	}
}
