/*
 * Unchecked error whose message names the class that had no registered provider.
 */
package com.leo.baseui.mutiType.base;

/**
 * 找不到类型对应的ItemViewProvider
 */
public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(Class<?> clazz) {
        super("No ItemViewProvider is registered for " + clazz.getName());
    }
}
