package app.beancopy;

import bean.CopyException;
import bean.FieldDesc;
import bean.FieldScanner;
import bean.ValueSource;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BiPredicate;

import provider.BeanValueProvider;
import provider.MapValueProvider;
import provider.ValueSourceAdapter;

import util.TypeUtil;

/**
 * 属性拷贝器
 *
 * @param <T>                            被拷贝对象的类型，用于泛型判别
 * @param source                          属于拷贝的属性提供者，可以是Bean或Map等
 * @param target                          目标Bean对象
 * @param targetType                      目标的类型，支持Bean对象或Map等
 * @param options                         拷贝选项，见 {@link CopyOptions}
 */
public class BeanCopier<T> implements Serializable {

	private static final long serialVersionUID = 1;

	public final Object source;
	public final T target;
	public final Type targetType;
	public final CopyOptions options;

	public BeanCopier(final Object source, final T target, final Type targetType, final CopyOptions options) {
		this.source = source;
		this.target = target;
		this.targetType = targetType;
		this.options = options;
	}

	/**
	 * 执行拷贝
	 *
	 * @return 目标对象，即field字段被修改的target
	 */
	public T copy() {
		// A null source copies nothing, and the target comes back unchanged.
		if (null != source) {
			// The order of these checks matters. An object that is both a ValueProvider and a Map
			// is read as a provider, and a ValueSource is wrapped so that it is read the same way.
			if (source instanceof ValueProvider) {
				// 自定义值提供者
				copyFrom((ValueProvider) source, target);
			} else if (source instanceof ValueSource) {
				copyFrom(new ValueSourceAdapter((ValueSource) source, options.ignoreException), target);
			} else if (source instanceof Map) {
				// A Map to Map copy is a plain putAll. Name mapping, filter and skipNull are not
				// applied here.
				if(target instanceof Map){
					// 转Map
					copyMap((Map) source, (Map) target);
				}else{
					// Map转Bean
					copyFromMap((Map<?, ?>) source, target);
				}
			} else {
				if(target instanceof Map){
					// 转Map
					copyBeanToMap(source, (Map) target);
				}else{
					copyBean(source, target);
				}
			}
		}

		return this.target;
	}

	/**
	 * 从值提供者读取值并拷贝至Bean对象中
	 *
	 * @param valueProvider 值提供者
	 * @param target        Bean对象
	 */
	public final void copyFrom(final ValueProvider<String> valueProvider, final Object target) {
		if (null == valueProvider) {
			return;
		}

		// 若指定了限制类，目标对象须为其实例，并按该类遍历字段
		final Class<?> actualEditable = options.targetClass;
		// When options.targetClass is set, its fields are scanned rather than the runtime class's
		// fields. A target that is not an instance of it is rejected with
		// IllegalArgumentException.
		final Class<?> targetClass;
		if (null == actualEditable) {
			targetClass = target.getClass();
		} else {
			//检查传入的对象是否为editable类的子类
			if (actualEditable.isInstance(target)) {
				targetClass = actualEditable;
			} else {
				throw new IllegalArgumentException(String.format("Target class [%s] not assignable to Editable class [%s]", target.getClass().getName(), actualEditable.getName()));
			}
		}

		// 由includeFields生成的字段名集合
		final String[] includeFields = options.includeFields;
		final HashSet<String> fieldSet = includeFields == null ? null : new HashSet<>(Arrays.asList(includeFields));

		// 遍历目标类的字段，逐个拷贝
		FieldScanner.forEachField(targetClass, (fieldDesc -> copyField(fieldSet, options, valueProvider, target, fieldDesc)));
	}

	/**
	 * 复制字段属性
	 *
	 * @param fieldNames 要复制的字段列表
	 * @param options 拷贝选项
	 * @param valueProvider 值提供者
	 * @param target Bean对象
	 * @param fieldDesc 字段描述对象
	 */
	private void copyField(final HashSet<String> fieldNames,final CopyOptions options,  final ValueProvider<String> valueProvider, final Object target,
						   final FieldDesc fieldDesc) {
		if (fieldDesc.isCopyable(this.options.isEnabled())) {
			final String fieldName = fieldDesc.getName();
			if (null == fieldNames || fieldNames.contains(fieldName)) {
				//是否有映射关系
				String key = options.mapName(fieldName, true);
				if (valueProvider.containsKey(key)) {
					// 按目标字段的类型获取值
					Object value = valueProvider.get(key,
							TypeUtil.getTypeArgument(this.targetType, fieldDesc.getType()));
					final BiPredicate<Field, Object> fieldFilter = options.filter;
					// 通过过滤器，且值非空或不跳过空值时才赋值
					if ((null == fieldFilter || fieldFilter.test(fieldDesc.getField(), value)) &&
						(null != value || !options.skipNull)
					) {
						// 值为目标对象本身时不赋值
						if (target != value) {
							fieldDesc.setValue(target, value, options.skipNull, options.ignoreException);
						}
					}
				}
			}
		}
	}

	/**
	 * 将字段值复制到Map中
	 *
	 * @param targetMap 被写入的Map
	 * @param targetBean 收集的Bean
	 * @param copyOptions 选项
	 * @param fieldDesc 字段描述对象
	 * @param fieldNames 白名单
	 */
	public static void collectValue(CopyOptions copyOptions,HashSet<String> fieldNames, Object targetBean,  Map<String, Object> targetMap, FieldDesc fieldDesc) {
		if (false == fieldDesc.isReadable(copyOptions.isEnabled())) {
			return;
		}
		final String fieldName = fieldDesc.getName();
		if (null != fieldNames && !fieldNames.contains(fieldName)) {
			return;
		}

		// The forward name map is applied first, then the name converter. A converter that returns
		// null drops the field.
		final String key = copyOptions.convertName( copyOptions.mapName(fieldName, false));
		if (key == null) {
			// key为null时忽略这个字段
			return;
		}
		Object value;
		try {
			// On a read failure with ignoreException set, only this field is skipped. Otherwise
			// the error is wrapped in CopyException.
			value = fieldDesc.getValue(targetBean);
		} catch (Exception e) {
			if (copyOptions.ignoreException) {
				return;
			} else {
				throw new CopyException(e, String.format("Get value of [%s] error!", fieldDesc.getName()));
			}
		}
		final BiPredicate<Field, Object> fieldFilter = copyOptions.filter;
		// 通过过滤器，且值非空或不跳过空值时才写入
		if ((null == fieldFilter || fieldFilter.test(fieldDesc.getField(), value)) &&
				(null != value || !copyOptions.skipNull)) {
			// 值为源对象本身时不写入
			if (targetBean != value) {
				targetMap.put(key, value);
			}
		}
	}

	/**
	 * 创建BeanCopier拷贝器
	 *
	 * @param <T> 被拷贝对象的类型，用于泛型判别
	 * @param source 被拷贝的对象或属性提供者
	 * @param dest 目标对象
	 * @param targetType 目标对象类型，支持Bean对象或Map等
	 * @param copyOptions 选项
	 * @return BeanCopier
	 */
	public static <T> BeanCopier<T> of(Object source, T dest, Type targetType, CopyOptions copyOptions) {
		return new BeanCopier<>(source, dest, targetType, copyOptions);
	}

	/**
	 * 创建BeanCopier拷贝器
	 *
	 * @param <T> 被拷贝对象的类型，用于泛型判别
	 * @param source 被拷贝的对象或属性提供者
	 * @param editable 目标对象,同时获取用户类型
	 * @param copyOptions 选项
	 * @return BeanCopier
	 */
	public static <T> BeanCopier<T> forTarget(Object source, T editable, CopyOptions copyOptions) {
		// The runtime class of editable becomes targetType, so a null editable fails here.
		return of(source, editable, editable.getClass(), copyOptions);
	}

	/**
	 * 收集Bean的属性字段值并放入targetMap中
	 *
	 * @param targetBean Bean对象
	 * @param targetMap 被写入的Map
	 */
	public final void copyBeanToMap(final Object targetBean, final Map<String, Object> targetMap) {
		final String[] includeFields = this.options.includeFields;
		final HashSet<String> fieldSet = includeFields == null ? null : new HashSet<>(Arrays.asList(includeFields));
		final CopyOptions options = this.options;

		// Only the source bean's runtime class is scanned. options.targetClass is not applied on
		// this path.
		FieldScanner.forEachField(targetBean.getClass(), (fieldDesc -> collectValue(options, fieldSet, targetBean, targetMap, fieldDesc)));
	}

	/**
	 * 执行Bean的拷贝
	 *
	 * @param source 源对象
	 * @param target 目标对象
	 */
	public final void copyBean(final Object source, final Object target) {
		copyFrom(new BeanValueProvider(source, options.ignoreCase, options.ignoreException), target);
	}

	/**
	 * 从Map拷贝至Bean
	 *
	 * @param source 源对象
	 * @param target 目标对象
	 */
	public final void copyFromMap(final Map<?, ?> source, final Object target) {
		copyFrom(new MapValueProvider(source, options.ignoreCase, options.ignoreException), target);
	}

	/**
	 * 执行Bean的拷贝，目标对象为Map，直接复制k-v
	 *
	 * @param source 源对象
	 * @param targetMap 目标对象
	 */
	public final void copyMap(final Map source, final Map targetMap) {
		// When targetMap and source are both non-null, keys already in targetMap are overwritten
		// by entries from source.
		if(targetMap == null || source == null){
			return;
		}

		targetMap.putAll(source);
	}
}
