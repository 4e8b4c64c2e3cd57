/*
 * Field annotation kept at runtime, so reflection can read it, that carries an int resource id (0
 * when none is given) and an ignore flag.
 */
package com.leo.baseui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对应要查找的资源id
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceId {

    int value() default 0;

    /**
     * 在应用unused resource时会用到，本库没有用
     * @return true 表示不需要设置id给该字段，也不让unused resource工具帮我们设置
     */
    boolean ignore() default false;

}
