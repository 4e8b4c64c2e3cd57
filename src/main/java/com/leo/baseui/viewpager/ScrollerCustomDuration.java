/*
 * Rescales scroll durations by a settable factor, read as each scroll starts, so a change affects
 * later scrolls only.
 */
package com.leo.baseui.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose startScroll durations are multiplied by a factor (1 by default).
 */
public class ScrollerCustomDuration extends Scroller {

    private double mScrollFactor = 1;

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * 设置滚动时长的倍数
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The cast truncates: 250 ms with factor 2.5 gives 625 ms, and with factor 0.001 gives 0.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }
}
