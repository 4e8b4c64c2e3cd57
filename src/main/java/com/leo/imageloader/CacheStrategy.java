/*
 * Declares four fixed constants, with no fields or behavior of their own.
 */
package com.leo.imageloader;

/**
 * 磁盘缓存策略，对应Glide的DiskCacheStrategy
 */
public enum CacheStrategy {
    NONE,
    ALL,
    SOURCE,
    RESULT
}
