package com.leo.baseui.mutiType.base;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 所有Adapter共用的类型池
 *
 * @see MultiTypeAdapter#applyGlobalMultiTypePool()
 */
public class GlobalMultiTypePool {

    /**
     * One static pool for the whole process, shared by every adapter that calls
     * applyGlobalMultiTypePool; its indices are its own and need not match an adapter's local
     * pool.
     */
    private static MultiTypePool pool = new MultiTypePool();

    /**
     * 注册类型
     *
     * @param clazz    数据类型
     * @param provider widget提供者
     */
    public static void register(@NonNull final Class<?> clazz, @NonNull final ItemViewProvider provider) {
        pool.register(clazz, provider);
    }

    /**
     * 获取类型注册时的位置
     *
     * @param clazz 数据类型
     * @return 注册时对应的位置
     */
    public static int indexOf(@NonNull final Class<?> clazz) {
        return pool.indexOf(clazz);
    }

    /**
     * 获取类型引用集合
     *
     * @return 类型值引用集合
     */
    @NonNull
    public static ArrayList<Class<?>> getContents() {
        return pool.getContents();
    }

    /**
     * 获取ItemViewProvider集合
     *
     * @return widget构造引用集合
     */
    @NonNull
    public static ArrayList<ItemViewProvider> getProviders() {
        return pool.getProviders();
    }

    /**
     * 通过类型位置获取类型
     *
     * @param index 类型位置
     * @return 类型
     */
    @NonNull
    public static ItemViewProvider getProviderByIndex(final int index) {
        return pool.getProviderByIndex(index);
    }

    /**
     * 通过类型来获取对应的类型引用
     *
     * @param clazz 数据类型
     * @param <T>   数据类型模板
     * @return 对应的类型引用，没有注册返回null
     */
    @NonNull
    public static <T extends ItemViewProvider> T getProviderByClass(@NonNull final Class<?> clazz) {
        return pool.getProviderByClass(clazz);
    }

    @NonNull
    public static MultiTypePool getPool() {
        // Returns the shared pool itself, so registering through it changes what every later
        // applyGlobalMultiTypePool copies.
        return pool;
    }

}
