package com.leo.baseui.mutiType.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Item构造抽象
 * 声明一个ViewHolder，并且把它和一个ItemView进行绑定
 * <p>
 * 第一个泛型对应的即是注册该ItemViewProvider对应的类型
 *
 * @param <C> 数据类
 * @param <V> view holder对象
 */
public abstract class ItemViewProvider<C, V extends RecyclerView.ViewHolder> {

    /**
     * Set by MultiTypeAdapter just before each bind, so it stays null until the first bind through
     * an adapter; a provider shared by several adapters points at whichever bound it last.
     */
    protected RecyclerView.Adapter<V> adapter;

    /**
     * 创建ViewHolder
     *
     * @param inflater 布局填充对象
     * @param parent   父布局
     * @return ViewHolder
     */
    @NonNull
    protected abstract V onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /**
     * 绑定ViewHolder
     *
     * @param holder view holder对象
     * @param item   数据内容
     */
    protected abstract void onBindViewHolder(@NonNull V holder, @NonNull C item);

    /**
     * view 回收后的进行的处理
     *
     * @param holder view holder对象
     */
    protected void onViewRecycled(@NonNull V holder) {

    }

}
