/*
 * A Glide bitmap transformation that draws the source into a smaller pooled ARGB_8888 bitmap and
 * passes that to FastBlur with the set radius. The constructors default to radius 25 and sampling
 * 1, and getId puts both into the key Glide uses to keep results apart.
 */
package com.leo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Shrinks the source by the sampling factor, then stack-blurs it with FastBlur. The result keeps
 * the reduced size; the view scales it back up.
 */
class BlurTransformation implements Transformation<Bitmap> {

    private static final int MAX_RADIUS = 25;
    private static final int DEFAULT_DOWN_SAMPLING = 1;

    private BitmapPool mBitmapPool;
    private int mRadius;
    private int mSampling;

    public BlurTransformation(Context context) {
        this(context, MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, radius, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
        mSampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // At least one pixel each way, however large the sampling.
        int scaledWidth = Math.max(1, source.getWidth() / mSampling);
        // Example: sampling 4 turns a 1000x3 source into 250x1, where plain division would give
        // height 0, which createBitmap rejects.
        int scaledHeight = Math.max(1, source.getHeight() / mSampling);

        Bitmap bitmap = mBitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets drawBitmap at 0,0 fill the reduced bitmap: with
        // sampling 2, source pixel (100,40) lands at (50,20).
        canvas.scale(1 / (float) mSampling, 1 / (float) mSampling);
        Paint paint = new Paint();
        // Bilinear filtering while shrinking averages neighbouring pixels instead of dropping
        // them.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        // Blurs the pooled bitmap in place.
        bitmap = FastBlur.blur(bitmap, mRadius, true);

        // Wrapping with the pool lets Glide return this bitmap there when the resource is
        // released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ", sampling=" + mSampling + ")";
    }
}
