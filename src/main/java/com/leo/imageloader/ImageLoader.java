/*
 * Static entry point: display requests with a Context go to one shared GlideStrategy instance.
 */
package com.leo.imageloader;

import android.content.Context;

/**
 * 图片加载入口，交给Glide实现
 */
public class ImageLoader {

    private static final Loader loader = new GlideStrategy();

    public static void displayImage(Context context, ImageConfig config) {
        loader.displayImage(context, config);
    }
}
