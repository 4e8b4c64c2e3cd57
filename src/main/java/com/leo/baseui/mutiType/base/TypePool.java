package com.leo.baseui.mutiType.base;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 类型池
 */
public interface TypePool {

    /**
     * 注册类型
     *
     * @param clazz    数据类型
     * @param provider widget提供者
     */
    void register(@NonNull final Class<?> clazz, @NonNull final ItemViewProvider provider);

    /**
     * 获取类型注册时的位置
     *
     * @param clazz 数据类型
     * @return 注册时对应的位置
     */
    int indexOf(@NonNull final Class<?> clazz);

    /**
     * 获取类型引用集合
     *
     * @return 类型值引用集合
     */
    @NonNull
    ArrayList<Class<?>> getContents();

    /**
     * 获取ItemViewProvider集合
     *
     * @return widget构造引用集合
     */
    @NonNull
    ArrayList<ItemViewProvider> getProviders();

    /**
     * 通过类型位置获取类型
     *
     * @param index 类型位置
     * @return 类型
     */
    ItemViewProvider getProviderByIndex(int index);

    /**
     * 通过类型来获取对应的类型引用
     *
     * @param clazz 数据类型
     * @param <T>   数据类型模板
     * @return 对应的类型引用，没有注册返回null
     */
    <T extends ItemViewProvider> T getProviderByClass(@NonNull final Class<?> clazz);

}
