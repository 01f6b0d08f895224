package app.socket;

import java.util.List;

/**
 * 已读上报与消息派发接口，由 {@link AbstractSocketClient} 实现。
 */
public interface ReportSink {

	/**
	 * 收到批量待上报消息 ID。
	 * 实现方根据 {@link AbstractSocketClient#setReportMode(boolean)} 决定走 WebSocket 还是 HTTP。
	 *
	 * @param pendingIds 待上报的消息 ID 列表
	 */
	void onPendingIds(List<String> pendingIds);

	/**
	 * 把原始消息对象转换为内部对象。
	 *
	 * @param message 原始消息对象
	 * @return 转换后的对象
	 */
	Object parseData(Object message);

	/**
	 * 从消息对象中提取 ID。
	 *
	 * @param data 消息对象
	 * @return 消息 ID
	 */
	String getMessageId(Object data);

	/**
	 * 按 key 派发消息。
	 *
	 * @param key 订阅 key
	 * @param msg 解析后的业务对象
	 */
	void dispatchMessage(String key, Object msg);
}
