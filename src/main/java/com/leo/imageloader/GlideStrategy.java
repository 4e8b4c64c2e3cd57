/*
 * Implements Loader with the Glide 3 request API. Each entry point first checks that the context
 * is still usable and the url is non-null, then either builds a display request or runs a blocking
 * download. loadImage applies the placeholder, the disk cache and animation settings, and a list
 * of bitmap transformations in a fixed order: crop or fit, then circle or rounded corners, then
 * blur, then grayscale. The result goes to config.target when one is set, otherwise to config.iv.
 * asBitmap and asGif rebuild the request for typed output.
 */
package com.leo.imageloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class GlideStrategy implements Loader {
    @Override
    public void displayImage(Context context, ImageConfig config) {
        // Glide.with(context) ties the request's lifetime to that context.
        if (judge(context, config)) loadImage(context, config, Glide.with(context).load(config.url));
    }

    @Override
    public void displayImage(Fragment fragment, ImageConfig config) {
        // A detached fragment can return a null activity, and isAlive then rejects it through
        // judge.
        if (fragment == null) return;
        FragmentActivity activity = fragment.getActivity();
        if (!judge(activity, config)) return;
        // The request is bound to the fragment's lifecycle, while the activity serves as context
        // for building the transformations.
        loadImage(activity, config, Glide.with(fragment).load(config.url));
    }

    @Override
    public void displayImage(FragmentActivity activity, ImageConfig config) {
        if (judge(activity, config)) loadImage(activity, config, Glide.with(activity).load(config.url));
    }

    @Override
    public File downloadImage(Context context, ImageConfig config) {
        // Returns null when the context is unusable or the url is null.
        return judge(context, config) ? download(context, config) : null;
    }

    @Override
    public File downloadImage(Fragment fragment, ImageConfig config) {
        if (fragment == null) return null;
        FragmentActivity activity = fragment.getActivity();
        if (!judge(activity, config)) return null;
        return download(activity, config);
    }

    @Override
    public File downloadImage(FragmentActivity activity, ImageConfig config) {
        return judge(activity, config) ? download(activity, config) : null;
    }

    private File download(Context context, ImageConfig config) {
        // downloading blocks, so it is refused on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) return null;
        try {
            // Width and height come straight from the config. The builder default of
            // Integer.MIN_VALUE matches Glide's Target.SIZE_ORIGINAL.
            FutureTarget<File> future = Glide.with(context).load(config.url).downloadOnly(config.width, config.height);
            // get() blocks until the file is ready. Interruption or a failed load is printed and
            // turned into null.
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean judge(Context context, ImageConfig config) {
        // Only null is rejected, so an empty url still reaches Glide.
        return isAlive(context) && config.url != null;
    }

    private void loadImage(Context context, ImageConfig config, DrawableTypeRequest<String> drawableRequest) {
        placeholder(config, drawableRequest);
        // A null strategy leaves Glide's default disk caching in place.
        if (config.cacheStrategy != null)
            switch (config.cacheStrategy) {
                case NONE:
                    drawableRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                    break;
                case ALL:
                    drawableRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                    break;
                case SOURCE:
                    drawableRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    break;
                case RESULT:
                    drawableRequest.diskCacheStrategy(DiskCacheStrategy.RESULT);
                    break;
            }

        if (!config.isAnimate)
            drawableRequest.dontAnimate();

        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        // centerCrop wins over fitCenter, and a circle wins over rounded corners. Rounded corners
        // need a radius above 0.
        if (config.isCenterCrop) transformations.add(new CenterCrop(context));
        else if (config.isFitCenter) transformations.add(new FitCenter(context));

        if (config.isCircle) transformations.add(new CropCircleTransformation(context));
        else if (config.roundRadius > 0)
            transformations.add(new RoundedCornersTransformation(context, config.roundRadius, 0, config.cornerType));

        // Any positive blur parameter turns on blur without the flag. With only a sampling value
        // given, the radius defaults to 25.
        if (config.isBlur || config.blurRadius > 0 || config.blurSampling > 0) {
            if (config.blurRadius > 0 && config.blurSampling > 0)
                transformations.add(new BlurTransformation(context, config.blurRadius, config.blurSampling));
            else if (config.blurRadius > 0)
                transformations.add(new BlurTransformation(context, config.blurRadius));
            else if (config.blurSampling > 0)
                transformations.add(new BlurTransformation(context, 25, config.blurSampling));
            else
                transformations.add(new BlurTransformation(context));
        }

        if (config.isGray) transformations.add(new GrayscaleTransformation(context));
        // Each bitmap transformation is wrapped so it applies to the drawable request's decoded
        // output. The transformations run in list order.
        if (!transformations.isEmpty()) {
            final int SIZE = transformations.size();
            GifBitmapWrapperTransformation[] mTransformations = new GifBitmapWrapperTransformation[SIZE];
            for (int i = 0; i < SIZE; i++)
                mTransformations[i] = new GifBitmapWrapperTransformation(Glide.get(context).getBitmapPool(), transformations.get(i));
            drawableRequest.transform(mTransformations);
        }

        // A target takes priority over an ImageView. With neither set, no request is started.
        if (config.target != null) {
            // In download-only mode the target receives the downloaded file instead of a decoded
            // image.
            if (config.isDownloadOnly) drawableRequest.downloadOnly(config.target);
            else if (config.isAsBitmap) asBitmap(config, drawableRequest, transformations).into(config.target);
            else if (config.isAsGif) asGif(config, drawableRequest, transformations).into(config.target);
            else drawableRequest.into(config.target);
        } else if (config.iv != null) {
            // decodeFormat and the fade-in animation are applied only on this ImageView bitmap
            // path. isAsGif has no effect when loading into an ImageView.
            if (config.isAsBitmap) {
                if (config.decodeFormat != null) {
                    if (config.isAnimate)
                        asBitmap(config, drawableRequest, transformations).format(config.decodeFormat).animate(android.R.anim.fade_in).into(config.iv);
                    else asBitmap(config, drawableRequest, transformations).format(config.decodeFormat).into(config.iv);
                } else {
                    if (config.isAnimate) asBitmap(config, drawableRequest, transformations).animate(android.R.anim.fade_in).into(config.iv);
                    else asBitmap(config, drawableRequest, transformations).into(config.iv);
                }
            } else drawableRequest.into(config.iv);
        }
    }

    private static void placeholder(ImageConfig config, GenericRequestBuilder<?, ?, ?, ?> request) {
        // A Drawable placeholder wins over a resource id. An id of 0 or less means there is no
        // placeholder.
        if (config.placeholder != null) request.placeholder(config.placeholder);
        else if (config.holderResourceId > 0) request.placeholder(config.holderResourceId);
    }

    /**
     * asBitmap and asGif start new requests that keep only the url and disk caching, so the
     * placeholder and the transformations are set on them again.
     */
    @SuppressWarnings("unchecked")
    private static BitmapTypeRequest<String> asBitmap(ImageConfig config, DrawableTypeRequest<String> drawableRequest,
                                                      List<Transformation<Bitmap>> transformations) {
        BitmapTypeRequest<String> request = drawableRequest.asBitmap();
        placeholder(config, request);
        // The list becomes a raw Transformation array, which is why the unchecked warning is
        // suppressed. The order is kept.
        if (!transformations.isEmpty()) request.transform(transformations.toArray(new Transformation[0]));
        return request;
    }

    @SuppressWarnings("unchecked")
    private static GifTypeRequest<String> asGif(ImageConfig config, DrawableTypeRequest<String> drawableRequest,
                                                List<Transformation<Bitmap>> transformations) {
        GifTypeRequest<String> request = drawableRequest.asGif();
        placeholder(config, request);
        // transformFrame applies the bitmap transformations to every GIF frame.
        if (!transformations.isEmpty()) request.transformFrame(transformations.toArray(new Transformation[0]));
        return request;
    }

    /**
     * A context counts as alive unless it is, or wraps, an Activity that is destroyed, or
     * finishing on API levels below 17. The check runs only on the main thread, so any context
     * reached off the main thread, and any Application, counts as alive.
     */
    private static boolean isAlive(Context context) {
        if (context == null) return false;
        if (Util.isOnMainThread() && !(context instanceof Application)) {
            // A ContextWrapper that is not an Activity is unwrapped through recursion. A base
            // context that is neither falls through to true.
            if (context instanceof FragmentActivity || context instanceof Activity) {
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isDestroyed()) return false;
                } else if (activity.isFinishing()) return false;
            } else if (context instanceof ContextWrapper)
                return isAlive(((ContextWrapper) context).getBaseContext());
        }
        return true;
    }
}
