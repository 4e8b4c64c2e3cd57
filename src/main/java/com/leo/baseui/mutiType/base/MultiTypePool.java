/*
 * Keeps registered item classes and their view providers in two parallel lists, where index i
 * pairs contents.get(i) with providers.get(i). register appends to both or replaces at the
 * existing index, so both lists keep the same length. Lookups by class go through indexOf and then
 * read providers at that index.
 */
package com.leo.baseui.mutiType.base;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 类型池：类型与其提供者按注册顺序成对保存
 */
public class MultiTypePool implements TypePool {

    private final ArrayList<Class<?>> contents;
    private final ArrayList<ItemViewProvider> providers;

    public MultiTypePool() {
        this.contents = new ArrayList<>();
        this.providers = new ArrayList<>();
    }

    /**
     * 注册类型，已注册的类型换成新的提供者，位置不变
     */
    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        int index = contents.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            contents.add(clazz);
            providers.add(provider);
        }
    }

    /**
     * @return 注册时的位置，没有注册返回-1
     */
    @Override
    public int indexOf(@NonNull Class<?> clazz) {
        return contents.indexOf(clazz);
    }

    @NonNull
    @Override
    public ArrayList<Class<?>> getContents() {
        // Returns the live list, not a copy, so a caller's changes alter the pool.
        return contents;
    }

    @NonNull
    @Override
    public ArrayList<ItemViewProvider> getProviders() {
        return providers;
    }

    @Override
    public ItemViewProvider getProviderByIndex(int index) {
        return providers.get(index);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<?> clazz) {
        int index = indexOf(clazz);
        // Matching is exact through Class equality, so a subclass of a registered class gets null.
        return index >= 0 ? (T) providers.get(index) : null;
    }
}
