/*
 * Holds the settings a bean copy reads: a field name map used in both directions, an optional name
 * converter, a field filter, and flags for exceptions, case, null skipping and field limits.
 * mapName and convertName turn a field name into the key used on the other side. The setters
 * return the same instance, so options can be built in one chained expression.
 */
package app.beancopy;

import maps.MapUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.UnaryOperator;

import org.apache.commons.lang3.ObjectUtils;

public class CopyOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 拷贝时的属性名与目标属性名映射
	 */
	public Map<String, String> fieldNameMap;
	/**
	 * Cache of the map MapUtil.reverse builds from fieldNameMap; it is filled on the first
	 * getReverseMap call.
	 */
	public Map<String, String> reverseFieldNameMap;

	public UnaryOperator<String> nameConverter;
	/**
	 * 字段过滤器，判断字段是否需要复制
	 */
	public BiPredicate<Field, Object> filter;
	/**
	 * 是否忽略注入错误
	 */
	public boolean ignoreException;
	/**
	 * 是否忽略字段大小写
	 */
	public boolean ignoreCase;

	/**
	 * Passed to the field descriptors' readable and copyable checks; it stays true unless changed.
	 */
	public boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 限制的被转换Bean类，用于限制目标对象
	 */
	public Class<?> targetClass;
	/**
	 * 限制拷贝的属性名，空则不限制
	 */
	public String[] includeFields;
	/**
	 * 是否忽略空值，如果源对象的值是null，是否覆盖目标对象
	 */
	public boolean skipNull;

	/**
	 * 创建拷贝选项
	 *
	 * @return 拷贝选项
	 */
	public static CopyOptions create() {
		return new CopyOptions();
	}

	/**
	 * 获取map名
	 * @param oldKey 原属性名
	 * @param reverse 是否使用反向映射
	 * @return 映射后的属性名，无映射时为原属性名
	 */
	public String mapName(String oldKey, boolean reverse) {
		// Example: with fieldNameMap {"id"="userId"}, mapName("id", false) gives "userId" and
		// mapName("name", false) gives "name".
		Map<String, String> fieldNameMap = reverse ? getReverseMap() : this.fieldNameMap;
		// A null or empty map leaves the name unchanged.
		if (ObjectUtils.isEmpty(fieldNameMap)) {
			return oldKey;
		}
		return ObjectUtils.defaultIfNull(fieldNameMap.get(oldKey), oldKey);
	}

	public final Map<String, String> getReverseMap() {
		if (fieldNameMap == null) {
			return null;
		}
		// The map is built once and kept, so later calls return this same map.
		if (reverseFieldNameMap == null) {
			reverseFieldNameMap = MapUtil.reverse(fieldNameMap);
		}
		return reverseFieldNameMap;
	}

	/**
	 * Without a converter the key passes through unchanged. A converter that returns null makes
	 * the bean-to-map copy skip that field.
	 */
	public String convertName(String key) {
		return nameConverter != null ? nameConverter.apply(key) : key;
	}

	public CopyOptions setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
		return this;
	}

	public CopyOptions setSkipNull(boolean skipNull) {
		this.skipNull = skipNull;
		return this;
	}

	public CopyOptions setNameConverter(UnaryOperator<String> nameConverter) {
		this.nameConverter = nameConverter;
		return this;
	}
}
