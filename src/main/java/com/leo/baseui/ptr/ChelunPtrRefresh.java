/*
 * A pull-to-refresh frame that installs a spinning default header, fans every pull UI event out to
 * a list of handlers, and keeps pulls from competing with children that scroll sideways. Each
 * constructor calls init, which sets the header and registers a single dispatcher with the base
 * frame. addPtrUIHandler is overridden to append to the list that this dispatcher walks, so the
 * header and every later handler are notified through it in the order they were added.
 * dispatchTouchEvent tracks the last touch point. For sideways moves over a HorizontalScrollView
 * or ViewPager, it routes the event around the pull handling.
 */
package com.leo.baseui.ptr;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新
 */
public class ChelunPtrRefresh extends PtrFrameLayout {

    /**
     * Handlers notified in insertion order; the PtrDefaultHeader added by init is the first entry.
     */
    private List<PtrUIHandler> handlers = new ArrayList<>();

    public ChelunPtrRefresh(Context context) {
        super(context);
        init(context);
    }

    public ChelunPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChelunPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        PtrDefaultHeader header = new PtrDefaultHeader(context);
        setHeaderView(header);
        // This call goes to the overridden addPtrUIHandler, so the header is stored in handlers
        // rather than registered with the base class directly.
        addPtrUIHandler(header);

        //add custom PtrUIHandler
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        handlers.add(ptrUIHandler);
    }

    private float mLastX, mLastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits so the action can be matched against the plain
        // action constants.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            // A step counts as horizontal only when its x distance is strictly larger: 30 px
            // across and 10 down qualifies, while a 20 by 20 step takes the normal path.
            case MotionEvent.ACTION_MOVE:
                /** 当滑动事件大于手指在水平方向上滑动事件时，判断是否是在一个特别的子View上，如果是，在禁掉下拉刷新(因为viewpager以及有左右滑动了) */
                if (Math.abs(ev.getX() - mLastX) > Math.abs(ev.getY() - mLastY)) {
                    // A horizontal-dominant step over a HorizontalScrollView or ViewPager skips
                    // pull handling. mLastX and mLastY are not updated on this path, so the next
                    // step is measured from the last handled point. The point is moved into window
                    // coordinates, which the children's global rects use.
                    int[] location = new int[2];
                    getLocationInWindow(location);
                    if (isInIgnoredView(this, ev.getX() + location[0], ev.getY() + location[1])) {
                        return super.dispatchTouchEventSupper(ev);
                    }
                }
                // After a normal move, this point becomes the reference for the next step's
                // direction test.
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
        }
        // DOWN, UP and every move not skipped above reach the pull handling in PtrFrameLayout.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true if the point, in window coordinates, falls inside a HorizontalScrollView or
     * ViewPager at any depth. Only children whose global visible rect contains the point are
     * checked or searched.
     */
    private boolean isInIgnoredView(ViewGroup group, float x, float y) {
        // The search returns at the first matching branch. A child that is neither a scrolling
        // container nor a group ends that branch, and the point is truncated to whole pixels
        // before each rect test.
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            if (rect.contains((int) x, (int) y)) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof ViewGroup) {
                    if (isInIgnoredView((ViewGroup) child, x, y)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
