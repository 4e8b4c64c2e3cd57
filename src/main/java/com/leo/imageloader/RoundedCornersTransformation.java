/*
 * A Glide bitmap transformation that clips the source to a rounded rectangle in a pooled ARGB_8888
 * bitmap of the source's size. transform fills a path whose paint shader is the source itself.
 * roundedCorners turns the CornerType into one flag per corner, and those flags decide which
 * radius pairs get a value. The result is wrapped in a resource tied to the same pool.
 */
package com.leo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Paints the source inside a rectangle inset by margin whose chosen corners are rounded with
 * radius; pixels outside it are left transparent.
 */
class RoundedCornersTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private int mRadius;
    private int mMargin;
    private ImageConfig.CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, ImageConfig.CornerType cornerType) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Anti-aliasing smooths the curved edges of the path.
        paint.setAntiAlias(true);
        // The shader paints each source pixel at its own coordinates, so the path acts as a clip;
        // CLAMP repeats edge pixels only where the path reaches past the source, as with a
        // negative margin.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Corners in Path order: top-left, top-right, bottom-right, bottom-left.
        boolean[] round = roundedCorners(mCornerType);
        // radii holds an x,y pair for each corner and stays 0 for a square corner: TOP with radius
        // 10 gives {10,10,10,10,0,0,0,0}.
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            if (round[i]) {
                radii[i * 2] = mRadius;
                radii[i * 2 + 1] = mRadius;
            }
        }
        Path path = new Path();
        // The rectangle is inset by margin on every side: a 200x100 source with margin 5 is drawn
        // from (5,5) to (195,95), which leaves a 5 px border unpainted.
        path.addRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);

        // Tying the resource to the pool lets Glide recycle this bitmap once the resource is
        // released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    /**
     * Which of top-left, top-right, bottom-right and bottom-left are rounded. OTHER_x rounds all
     * corners but x; DIAGONAL_FROM_x rounds x and its opposite corner. A null type rounds all.
     */
    private static boolean[] roundedCorners(ImageConfig.CornerType type) {
        // A type that reaches the default branch also rounds every corner, the same as null.
        if (type == null) return new boolean[]{true, true, true, true};
        switch (type) {
            case TOP_LEFT:
                return new boolean[]{true, false, false, false};
            case TOP_RIGHT:
                return new boolean[]{false, true, false, false};
            case BOTTOM_RIGHT:
                return new boolean[]{false, false, true, false};
            case BOTTOM_LEFT:
                return new boolean[]{false, false, false, true};
            case TOP:
                return new boolean[]{true, true, false, false};
            case BOTTOM:
                return new boolean[]{false, false, true, true};
            case LEFT:
                return new boolean[]{true, false, false, true};
            case RIGHT:
                return new boolean[]{false, true, true, false};
            case OTHER_TOP_LEFT:
                return new boolean[]{false, true, true, true};
            case OTHER_TOP_RIGHT:
                return new boolean[]{true, false, true, true};
            case OTHER_BOTTOM_RIGHT:
                return new boolean[]{true, true, false, true};
            case OTHER_BOTTOM_LEFT:
                return new boolean[]{true, true, true, false};
            case DIAGONAL_FROM_TOP_LEFT:
                return new boolean[]{true, false, true, false};
            case DIAGONAL_FROM_TOP_RIGHT:
                return new boolean[]{false, true, false, true};
            default:
                return new boolean[]{true, true, true, true};
        }
    }

    @Override
    public String getId() {
        // All three settings appear in the id, so Glide caches results made with different
        // settings apart.
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType + ")";
    }
}
