/*
 * Turns a ViewPager into a carousel that moves forward one page every `duration` milliseconds. A
 * single Handler runnable reschedules itself to drive the timer. The timer starts when the view is
 * attached and stops when it is detached. A finger down pauses it, and an up or cancel restarts
 * it; the listener hears about each of these events. At construction, reflection replaces the
 * pager's scroller with a ScrollerCustomDuration built on the pager's own interpolator, and
 * setScrollDurationFactor passes its value on to that scroller.
 */
package com.leo.baseui.viewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * description ：1. 自动定时切换。
 * 2. 手指按住时，停止切换，放手Up后恢复自动轮播。
 * 3. 可以定义切换时间。 curr by setDuration。
 */
public class AutoViewPager extends ViewPager {

    /**
     * Stays null if the reflective swap fails, and setScrollDurationFactor then does nothing.
     */
    private ScrollerCustomDuration mScroller = null;
    /**
     * Delay in milliseconds between automatic advances. It is read each time the runnable is
     * posted.
     */
    private int duration = 4000;
    /**
     * Created on the constructing thread's looper and holds the only pending advance, so
     * removeCallbacksAndMessages(null) clears the timer completely.
     */
    private Handler handler = new Handler();

    public AutoViewPager(Context context) {
        super(context);
        init(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        postInitViewPager();
    }

    /**
     * override the Scroller
     */
    private void postInitViewPager() {
        // Reads the private instance field mScroller and the static field sInterpolator, so the
        // swipe keeps ViewPager's own easing. Any exception, such as a renamed field, is swallowed
        // and the default scroller stays in place.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // get(null) is used because sInterpolator is a static field.
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
            scroller.setAccessible(false);
            interpolator.setAccessible(false);
        } catch (Exception e) {}
    }

    /**
     * 页面切换动画时长的倍数
     * @param scrollDuration
     */
    public void setScrollDurationFactor(double scrollDuration) {
        if(mScroller != null)
            mScroller.setScrollDurationFactor(scrollDuration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A finger down pauses the timer and a lift, or a cancel when a parent takes the gesture,
        // restarts it. An ACTION_UP can reach both this method and onTouchEvent. startAutoScroll
        // clears pending posts first, so a second call only re-arms the same single timer.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if(downUpListener != null) downUpListener.onDownEvent();
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(downUpListener != null) downUpListener.onUpEvent();
                startAutoScroll();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits, so multi-touch actions still match ACTION_UP and
        // ACTION_CANCEL.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if(downUpListener != null) downUpListener.onUpEvent();
            startAutoScroll();
        }
        return super.onTouchEvent(ev);
    }

    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startAutoScroll() {
        runInfinitePage();
    }

    private void runInfinitePage() {
        // Clearing before posting keeps at most one advance pending, so repeated start calls reset
        // the delay instead of stacking timers.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable(){
            public void run() {
                // Moves one page forward from the current item with no wrap-around. What happens
                // past the last page is left to setCurrentItem and the adapter.
                int next = getCurrentItem() + 1;
                setCurrentItem(next, true);
                // Rescheduling from inside the tick keeps the carousel running until
                // stopAutoScroll or detach clears it.
                runInfinitePage();
            }
        }, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending runnable so it does not keep firing for a view that is off screen.
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a pager that is re-added resumes advancing without any call
        // from outside.
        startAutoScroll();
    }

    /**
     * Null means no notifications are sent. It is checked on each touch event.
     */
    private OnDownUpListener downUpListener;

    public OnDownUpListener getDownUpListener() {
        return downUpListener;
    }

    public void setDownUpListener(OnDownUpListener downUpListener) {
        this.downUpListener = downUpListener;
    }

    /**
     * Only later scheduling uses the new value; an advance that is already posted keeps its old
     * delay.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public interface OnDownUpListener {
        void onDownEvent();
        void onUpEvent();
    }
}
