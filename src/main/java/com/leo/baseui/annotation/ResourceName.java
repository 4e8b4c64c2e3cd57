/*
 * Field annotation kept at runtime that names a resource by string, with a resource type that
 * defaults to "id" and an ignore flag.
 */
package com.leo.baseui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceName {

    // An empty string is the default when no name is given.
    String value() default "";
    String type() default "id";

    /**
     * 在应用unused resource时会用到，本库没有用
     * @return true 表示不需要设置id给该字段，也不让unused resource工具帮我们设置
     */
    boolean ignore() default false;

}
