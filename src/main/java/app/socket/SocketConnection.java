package app.socket;

/**
 * WebSocket 连接抽象接口。
 *
 * <p>调用方（{@link app.socket.AbstractSocketClient}）通过本接口管理连接，
 * 不依赖具体实现。</p>
 */
public interface SocketConnection {

	/**
	 * 注册连接事件监听。
	 *
	 * @param listener 实现 {@link SocketListener} 的业务对象（一般为 {@link AbstractSocketClient}）
	 */
	void setListener(SocketListener listener);

	/** 建立 WebSocket 连接。 */
	boolean connect();

	/**
	 * 向服务端发送一条文本消息。
	 *
	 * @param msg 待发送的文本
	 */
	void sendText(String msg);

	/**
	 * 连接给定的地址。
	 *
	 * @return 是否开始连接
	 */
	boolean connect(String url);

	/** 关闭连接。 */
	void close();

	/** 停止连接。 */
	void stop();

	/** @return 当前是否处于已连接状态。 */
	boolean isConnected();

	/** @return 当前是否处于运行状态。 */
	boolean isRunning();

}
