package app.beancopy;

import java.lang.reflect.Type;

/**
 * 值提供者接口
 *
 * @param <T> KEY类型
 */
public interface ValueProvider<T> {
	/**
	 * 获得值
	 *
	 * @param key KEY
	 * @param valueType 需要的值类型
	 *
	 * @return 值
	 */
	Object get(T key, Type valueType);

	/**
	 * 是否包含指定字段或字段值
	 *
	 * @param key KEY
	 * @return 是否有
	 */
	boolean containsKey(T key);
}
