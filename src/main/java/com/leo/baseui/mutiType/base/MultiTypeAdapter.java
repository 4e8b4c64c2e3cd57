/*
 * Turns list items into RecyclerView view types and binds them through ItemViewProvider objects
 * held in a TypePool. getItemViewType flattens each item's class and returns its index in the
 * delegate pool. onCreateViewHolder maps that index back to a provider, and onBindViewHolder looks
 * the provider up by class and passes it the flattened item. Every pool call goes through
 * delegate, so types must be registered before the adapter is asked for view types. An item whose
 * flattened class has no registration makes indexOf throw ProviderNotFoundException.
 */
package com.leo.baseui.mutiType.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 多类型占位
 */

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlatTypeAdapter, TypePool {

    /**
     * 项内容构造提供，自己处理
     */
    protected TypePool delegate;

    /**
     * Created lazily from the first parent's context and then reused for every later view holder.
     */
    protected LayoutInflater inflater;

    /**
     * Replacing the pool drops access to everything registered on the previous delegate.
     */
    public void setDelegate(TypePool delegate) {
        this.delegate = delegate;
    }

    /**
     * Gives this adapter its own MultiTypePool instance, separate from GlobalMultiTypePool.
     */
    public MultiTypeAdapter() {
        delegate = new MultiTypePool();
    }

    /**
     * Passing a shared pool here makes its registrations visible to every adapter that uses the
     * same pool.
     */
    public MultiTypeAdapter(TypePool delegate) {
        this.delegate = delegate;
    }

    @Override
    @NonNull
    public Object onFlattenItem(@NonNull Object item) {
        return item;
    }

    @NonNull
    @Override
    public Class onFlattenClass(@NonNull Object item) {
        return item.getClass();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the class's index in the delegate, so the same index leads back to the
        // same provider in onCreateViewHolder.
        Object item = getItem(position);
        Class clazz = onFlattenClass(item);
        return indexOf(clazz);//类型获取转换
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // viewType came from indexOf, so this index lookup returns the provider registered for
        // that class.
        ItemViewProvider itemViewProvider = getProviderByIndex(viewType);
        return itemViewProvider.onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Class clazz = onFlattenClass(getItem(position));
        // Each bind points the provider at this adapter, so a provider shared by several adapters
        // refers to whichever adapter bound last.
        ItemViewProvider itemViewProvider = getProviderByClass(clazz);
        itemViewProvider.adapter = this;
        // The provider receives the flattened item, not the raw one from getItem.
        itemViewProvider.onBindViewHolder(holder, onFlattenItem(getItem(position)));
    }

    public abstract Object getItem(int position);


    /**
     * Copies global entries by pairing contents and providers at the same index, skipping classes
     * already in this adapter's pool, so local registrations take precedence.
     */
    public void applyGlobalMultiTypePool() {
        for (int index = 0; index < GlobalMultiTypePool.getContents().size(); index++) {
            Class<?> clazz = GlobalMultiTypePool.getContents().get(index);
            ItemViewProvider itemViewProvider = GlobalMultiTypePool.getProviders().get(index);
            if (!getContents().contains(clazz))
                register(clazz, itemViewProvider);
        }
    }

    /**
     * Unlike applyGlobalMultiTypePool, this does no duplicate check and hands every pair straight
     * to the delegate.
     */
    public void registerAll(@NonNull MultiTypePool pool) {
        for (int index = 0; index < pool.getContents().size(); index++) {
            Class<?> clazz = pool.getContents().get(index);
            ItemViewProvider itemViewProvider = pool.getProviders().get(index);
            delegate.register(clazz, itemViewProvider);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Any failure, including a missing provider for the holder's type, is swallowed so
        // recycling never throws.
        try {
            getProviderByIndex(holder.getItemViewType()).onViewRecycled(holder);
        } catch (Throwable e) {
        }
    }

    /**
     * 注册类型
     *
     * @param clazz    数据类型
     * @param provider widget提供者
     */
    @Override
    public void register(@NonNull final Class<?> clazz, @NonNull final ItemViewProvider provider) {
        delegate.register(clazz, provider);
    }


    /**
     * 获取类型注册时的位置
     *
     * @param clazz 数据类型
     * @return 注册时对应的位置
     * @throws ProviderNotFoundException 找不到对应的类型
     */
    @Override
    public int indexOf(@NonNull final Class<?> clazz) throws ProviderNotFoundException {
        // A negative index from the delegate means the class is not registered, and it becomes an
        // exception instead of a view type.
        int index = delegate.indexOf(clazz);
        if (index >= 0)
            return index;
        throw new ProviderNotFoundException(clazz);
    }

    /**
     * 获取类型引用集合
     *
     * @return 类型值引用集合
     */
    @NonNull
    @Override
    public ArrayList<Class<?>> getContents() {
        return delegate.getContents();
    }

    /**
     * 获取ItemViewProvider集合
     *
     * @return widget构造引用集合
     */
    @NonNull
    @Override
    public ArrayList<ItemViewProvider> getProviders() {
        return delegate.getProviders();
    }

    /**
     * 通过类型位置获取类型
     *
     * @param index 类型位置
     * @return 类型
     */
    @NonNull
    @Override
    public ItemViewProvider getProviderByIndex(int index) {
        return delegate.getProviderByIndex(index);
    }

    /**
     * 通过类型来获取对应的类型引用
     *
     * @param clazz 数据类型
     * @param <T>   数据类型模板
     * @return 对应的类型引用，没有注册返回null
     */
    @NonNull
    @Override
    public <T extends ItemViewProvider> T getProviderByClass(@NonNull final Class<?> clazz) {
        return delegate.getProviderByClass(clazz);
    }
}
