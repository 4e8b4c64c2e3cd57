/*
 * Holds the options for one image load, filled in through the fluent Builder and copied into a new
 * instance by build(). The fields are package-private and read directly by GlideStrategy, which
 * decides which combinations apply. Builder defaults are animation on, corner type ALL and width
 * and height of Integer.MIN_VALUE; every other field starts at zero, false or null.
 */
package com.leo.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;

public class ImageConfig {

    /**
     * A null url makes GlideStrategy skip both display and download.
     */
    String url;
    /**
     * Preferred over holderResourceId when both are set.
     */
    Drawable placeholder;
    /**
     * Used only when target is null.
     */
    ImageView iv;
    Target target;
    int holderResourceId;
    boolean isCircle;
    boolean isBlur;
    /**
     * Radius in pixels. It takes effect only when it is above 0 and isCircle is false.
     */
    int roundRadius;
    CornerType cornerType;
    boolean isCenterCrop;
    boolean isFitCenter;
    /**
     * 0 means no radius was given, and the blur transformation then uses its own default.
     */
    int blurRadius;
    int blurSampling;
    boolean isGray;
    boolean isAnimate;
    /**
     * Null leaves Glide's default disk caching.
     */
    CacheStrategy cacheStrategy;

    /**
     * down only
     */
    boolean isDownloadOnly;
    /**
     * Used only by the blocking downloadImage path, not by display requests.
     */
    int height;
    int width;

    /**
     * as bitmap
     */
    boolean isAsBitmap;
    /**
     * Honoured only when loading into a Target, and only if isAsBitmap is false.
     */
    boolean isAsGif;

    /**
     * Applied only when loading a bitmap into an ImageView.
     */
    DecodeFormat decodeFormat;

    /**
     * The parameter order differs from the field order: holderResourceId is third and isFitCenter
     * is last. New arguments must stay aligned with the call in build().
     */
    private ImageConfig(String url, Drawable placeholder, int holderResourceId, ImageView iv, boolean isCircle,
                        int roundRadius, CornerType cornerType, boolean isCenterCrop, boolean isBlur,
                        int blurRadius, int blurSampling, boolean isGray, boolean isAnimate, CacheStrategy cacheStrategy,
                        boolean isDownloadOnly, int height, int width, Target target, boolean isAsBitmap,
                        boolean isAsGif, DecodeFormat decodeFormat, boolean isFitCenter) {
        this.url = url;
        this.placeholder = placeholder;
        this.iv = iv;
        this.holderResourceId = holderResourceId;
        this.isCircle = isCircle;
        this.isBlur = isBlur;
        this.roundRadius = roundRadius;
        this.cornerType = cornerType;
        this.isCenterCrop = isCenterCrop;
        this.blurRadius = blurRadius;
        this.blurSampling = blurSampling;
        this.isGray = isGray;
        this.isAnimate = isAnimate;
        this.cacheStrategy = cacheStrategy;
        this.isDownloadOnly = isDownloadOnly;
        this.height = height;
        this.width = width;
        this.target = target;
        this.isAsBitmap = isAsBitmap;
        this.isAsGif = isAsGif;
        this.decodeFormat = decodeFormat;
        this.isFitCenter = isFitCenter;
    }

    public static class Builder {

        private String url;
        private Drawable placeholder;
        private int placeResourceId;
        private ImageView iv;
        private Target target;
        private boolean isCircle;
        private boolean isBlur;
        private int roundRadius;
        private boolean isCenterCrop;
        private boolean isFitCenter;
        private int blurRadius;
        private int blurSampling;
        private boolean isGray;
        /**
         * Animation is on unless dontAnimate() is called.
         */
        private boolean isAnimate = true;
        private CacheStrategy cacheStrategy;

        /**
         * down only
         */
        private boolean isDownloadOnly;
        /**
         * Integer.MIN_VALUE is passed to Glide unchanged when no size is set.
         */
        private int height = Integer.MIN_VALUE;
        private int width = Integer.MIN_VALUE;

        /**
         * as bitmap
         */
        private boolean isAsBitmap;
        private boolean isAsGif;

        private DecodeFormat decodeFormat;

        /**
         * default all
         */
        private CornerType cornerType = CornerType.ALL;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder into(ImageView iv) {
            this.iv = iv;
            return this;
        }

        public Builder into(Target target) {
            this.target = target;
            return this;
        }

        public Builder placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        @Deprecated
        public Builder isCircle(boolean isCircle) {
            this.isCircle = isCircle;
            return this;
        }

        public Builder isCircle() {
            this.isCircle = true;
            return this;
        }

        /**
         * Converts with Utils.dip2px. The last of roundRadiusDp and roundRadiusPx to be called
         * wins.
         */
        public Builder roundRadiusDp(int r) {
            roundRadius = Utils.dip2px(r);
            return this;
        }

        public Builder roundRadiusPx(int r) {
            roundRadius = r;
            return this;
        }

        public Builder roundType(CornerType cornerType) {
            this.cornerType = cornerType;
            return this;
        }

        /**
         * Takes precedence over fitCenter when both are set.
         */
        public Builder centerCrop() {
            this.isCenterCrop = true;
            return this;
        }

        public Builder fitCenter() {
            this.isFitCenter = true;
            return this;
        }

        /**
         * 0 means no resource placeholder. A Drawable placeholder set through the other overload
         * takes precedence.
         */
        public Builder placeholder(int placeResourceId) {
            this.placeResourceId = placeResourceId;
            return this;
        }

        @Deprecated
        public Builder isBlur(boolean isBlur) {
            this.isBlur = isBlur;
            return this;
        }

        public Builder isBlur() {
            this.isBlur = true;
            return this;
        }

        /**
         * Stored in pixels after dp conversion.
         */
        public Builder blurRadiusDp(int blurRadius) {
            this.blurRadius = Utils.dip2px(blurRadius);
            return this;
        }

        public Builder blurRadiusPx(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        /**
         * Only values above 0 are used. Setting one alone turns on blur.
         */
        public Builder blurSampling(int blurSampling) {
            this.blurSampling = blurSampling;
            return this;
        }

        public Builder asBitmap() {
            this.isAsBitmap = true;
            return this;
        }

        /**
         * Ignored when loading into an ImageView, and also ignored when asBitmap or format is set.
         */
        public Builder asGif() {
            this.isAsGif = true;
            return this;
        }

        @Deprecated
        public Builder isGray(boolean isGray) {
            this.isGray = isGray;
            return this;
        }

        public Builder isGray() {
            this.isGray = true;
            return this;
        }

        public Builder dontAnimate() {
            this.isAnimate = false;
            return this;
        }

        public Builder cacheStrategy(CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        /**
         * Takes effect only together with into(Target).
         */
        public Builder downloadOnly() {
            this.isDownloadOnly = true;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * Also sets isAsBitmap, so choosing a format switches the load to bitmap output.
         */
        public Builder format(DecodeFormat decodeFormat) {
            this.isAsBitmap = true;
            this.decodeFormat = decodeFormat;
            return this;
        }

        /**
         * No checks run here. If both into overloads were called, the Target is used.
         */
        public ImageConfig build() {
            return new ImageConfig(url, placeholder, placeResourceId, iv, isCircle, roundRadius,
                    cornerType, isCenterCrop, isBlur, blurRadius, blurSampling, isGray, isAnimate,
                    cacheStrategy, isDownloadOnly, height, width, target, isAsBitmap, isAsGif, decodeFormat, isFitCenter);
        }
    }

    /**
     * Passed to RoundedCornersTransformation. It matters only when a round radius is set and the
     * circle is off.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }
}
