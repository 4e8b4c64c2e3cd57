/*
 * Fills a view holder's annotated view fields from its item view when the holder is built. The
 * constructor walks from the runtime class up to, but not including, RecyclerView.ViewHolder. For
 * each declared field it reads the ResourceId or ResourceName annotation, turns it into a view id
 * and stores findViewById's result in the field by reflection.
 */
package com.leo.baseui.mutiType.list.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.leo.baseui.annotation.ResourceId;
import com.leo.baseui.annotation.ResourceName;

import java.lang.reflect.Field;

/**
 * ViewHolder基类
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View view) {
        super(view);
        Class<?> clazz = this.getClass();
        for (; clazz != RecyclerView.ViewHolder.class; clazz = clazz.getSuperclass()) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                ResourceId resource = field.getAnnotation(ResourceId.class);
                int resId = 0;
                if (resource == null) {
                    ResourceName resourceName = field.getAnnotation(ResourceName.class);
                    if (resourceName == null) continue;
                    if (resourceName.ignore()) {
                        continue;
                    }
                    // A ResourceName is looked up by name in the app's package only when its type
                    // is "id"; any other type leaves the field unset.
                    if (TextUtils.equals("id", resourceName.type())) {
                        resId = view.getResources().getIdentifier(resourceName.value(), resourceName.type(),
                                view.getContext().getPackageName());
                    } else {
                        continue;
                    }
                } else {
                    if (resource.ignore()) {
                        continue;
                    }
                    resId = resource.value();
                }
                // An id of 0, which getIdentifier returns for an unknown name, skips the field.
                if (resId != 0) {
                    try {
                        // Subclass field initializers run after this constructor returns, so a
                        // bound field that is given an initializer in the subclass is overwritten.
                        field.set(this, view.findViewById(resId));
                    } catch (Exception e) {
                        throw new RuntimeException("Could not set view (" + resId + ") to " + field, e);
                    }
                }
            }
        }
    }
}
