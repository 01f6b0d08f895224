/*
 * Base RecyclerView adapter that turns each position's type into a layout, inflates it, and builds
 * the holder by reflection from the holder class a subclass names as its generic type argument.
 * onCreateViewHolder stores the parent's context and inflater before anything else, since
 * inflation and getString depend on them. It then creates the holder, hands it the adapter and
 * calls the onViewHolderCreated hook. Binding goes to the subclass's bindItem and then may fire
 * the load-more listener once the bound position is loadMoreThreshold items from the end.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRecyclerAdapter<K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * Null until the first onCreateViewHolder call, so getString returns an empty string before
     * any holder exists.
     */
    public Context context;

    public LayoutInflater inflater;

    public abstract int getLayoutId();


    public abstract void bindItem(K holder, int position);

    public int getItemType(int position) {
        return -1;
    }


    /**
     * Optional; while it is null, binding never triggers load-more.
     */
    public OnLoadMoreListener loadMoreListener;
    /**
     * 滚动触发加载更多的位置，距离数据底部，默认2个item高度
     */
    public int loadMoreThreshold = 2;


    /**
     * RecyclerView hands this type to onCreateViewHolder, which inflates getItemLayoutId of it.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        this.inflater = LayoutInflater.from(context);
        K holder = createHolderForType(viewGroup, viewType);
        holder.setAdapter(this);
        onViewHolderCreated(holder);
        return holder;
    }

    public K createHolderForType(ViewGroup viewGroup, int viewType) {
        int layout = getItemLayoutId(viewType);
        return inflateAndCreateHolder(viewGroup, layout);
    }

    /**
     * 获取该类型对应的布局ID
     */
    public int getItemLayoutId(int viewType) {
        // A positive type is taken as a layout resource id itself. The default -1 from
        // getItemType, or zero, falls back to getLayoutId, so an adapter with a single layout only
        // needs to override getLayoutId.
        if (viewType > 0) {
            return viewType;
        }
        return getLayoutId();
    }

    // 子类可重写此方法处理新建的ViewHolder
    public void onViewHolderCreated(K holder) {}


    public K inflateAndCreateHolder(ViewGroup parent, int layout) {
        View view = inflateItemView(layout, parent);
        return createViewHolder(view);
    }

    public View inflateItemView(int layout, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item itself, while the parent
        // still supplies the layout params.
        return inflater.inflate(layout, parent, false);
    }

    /**
     * 通过反射创建ViewHolder
     */
    public K createViewHolder(View view) {
        Class clazz = getClass();
        Class viewHolderClass = null;
        // 在当前类及其父类中查找ViewHolder类型
        while (viewHolderClass == null && clazz != null) {
            viewHolderClass = findViewHolderClass(clazz);
            clazz = clazz.getSuperclass();
        }

        K holder = null;
        if (viewHolderClass == null) {
            // No holder class was found anywhere in the hierarchy, so a plain BaseViewHolder is
            // used.
            holder = (K) new BaseViewHolder(view);
        } else {
            holder = createViewHolderByClass(viewHolderClass, view);
        }

        // A holder class that can't be built throws in createViewHolderByClass rather than falling
        // back here, where a plain BaseViewHolder would fail the subclass's cast of K at bind time.
        if (holder == null) {
            holder = (K) new BaseViewHolder(view);
        }

        return holder;
    }

    public final Class findViewHolderClass(Class clazz) {
        // Only the direct generic superclass of clazz is read; a raw or non-generic superclass
        // gives null here.
        Type superClass = clazz.getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {

            Type[] typeArguments = ((ParameterizedType) superClass).getActualTypeArguments();
            // The first argument that is a BaseViewHolder type wins; other type arguments, such as
            // an item data type, are skipped.
            for (Type type : typeArguments) {
                if (type instanceof Class) {
                    Class<?> candidate = (Class<?>) type;
                    if (BaseViewHolder.class.isAssignableFrom(candidate)) {
                        return candidate; // 找到第一个BaseViewHolder子类
                    }
                } else if (type instanceof ParameterizedType) {
                    Type rawType = ((ParameterizedType) type).getRawType();
                    if (rawType instanceof Class) {
                        Class<?> rawClass = (Class<?>) rawType;
                        if (BaseViewHolder.class.isAssignableFrom(rawClass)) {
                            return rawClass; // 处理带泛型的ViewHolder（如 MyViewHolder<T>）
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据ViewHolder类创建实例
     */
    public final K createViewHolderByClass(Class viewHolderClass, View view) {
        K holder = null;
        try {
            // A non-static inner holder's constructor takes the enclosing instance first, typed as
            // the class that declares the holder (this adapter or one of its superclasses).
            if (viewHolderClass.isMemberClass() && !Modifier.isStatic(viewHolderClass.getModifiers())) {
                Constructor constructor = viewHolderClass.getDeclaredConstructor(viewHolderClass.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                holder = (K) constructor.newInstance(this, view);
            } else {
                Constructor constructor = viewHolderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = (K) constructor.newInstance(view);
            }
        } catch (NoSuchMethodException e) {
            // Every reflective failure, for example a holder without a (View) constructor,
            // surfaces as an unchecked IllegalStateException when the holder is created.
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        bindItem(holder, position);
        if (loadMoreListener != null && loadMoreThreshold > 0) {
            // 检查当前位置是否达到加载更多的阈值
            if (getItemCount() - position == loadMoreThreshold) {
                MLog.d("cody", "loadMore");
                loadMoreListener.onLoadMore();
            }
        }
    }

    public final boolean isLastPosition(int position) {
        // With 5 items, only position 4 counts as last.
        return getItemCount() - 1 == position;
    }

    public final String getString(int stringId) {
        // Empty rather than null when no context has been captured yet.
        String str = "";
        if (context != null) {
            str = context.getString(stringId);
        }
        return str;
    }
}
