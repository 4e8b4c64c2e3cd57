package com.leo.baseui.mutiType.base;

import android.support.annotation.NonNull;

/***
 * 扁平化适配器接口
 */
public interface FlatTypeAdapter {

    /**
     * 扁平化数据
     *
     * @param item 进行扁平化操作的数据源
     * @return 扁平化后的新数据对象
     */
    @NonNull
    Object onFlattenItem(@NonNull Object item);

    /**
     * 获取扁平化数据的类型
     *
     * @param item 进行扁平化操作的数据源
     * @return 扁平化后的新数据对象的类型
     */
    @NonNull
    Class onFlattenClass(@NonNull Object item);
}
