package com.leo.baseui.mutiType.base;

/**
 * 找不到类型对应的ItemViewProvider
 */
public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(Class<?> clazz) {
        super("Do you have registered the provider for {className}.class in the adapter/Items?"
                .replace("{className}", clazz.getSimpleName()));
    }
}
