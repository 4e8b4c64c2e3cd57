/*
 * Image loading contract: displayImage and downloadImage each take an ImageConfig and are
 * overloaded for Context, support Fragment or FragmentActivity; downloadImage returns a File.
 */
package com.leo.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;

/**
 * 图片加载策略
 */
interface Loader {

    void displayImage(Context context, ImageConfig config);

    void displayImage(Fragment fragment, ImageConfig config);

    void displayImage(FragmentActivity activity, ImageConfig config);

    File downloadImage(Context context, ImageConfig config);

    File downloadImage(Fragment fragment, ImageConfig config);

    File downloadImage(FragmentActivity activity, ImageConfig config);
}
