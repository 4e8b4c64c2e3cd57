/*
 * A pull-to-refresh header whose arrow image follows the pull and spins while a refresh runs.
 * onUIPositionChange turns the pull distance into a rotation. onUIRefreshBegin starts an endless
 * spin from wherever the arrow stopped, and onUIRefreshComplete fades the arrow out and then
 * resets it. The reset and prepare callbacks do nothing.
 */
package com.leo.baseui.ptr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.leo.baseui.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private View viewHeader;
    private ObjectAnimator rotationAnimator;
    private ImageView img;

    public PtrDefaultHeader(Context context) {
        super(context);
        init(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        viewHeader = LayoutInflater.from(context).inflate(R.layout.ui_widget_list_pull_refresh_headview, this);
        img = (ImageView) viewHeader.findViewById(R.id.xlistview_header_arrow);
        // The values given here are replaced each time a refresh begins; one turn lasts 1000 ms at
        // constant speed and repeats until cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(img, "rotation", 1)
                .setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Starting from the current angle continues from where the pull left the arrow instead of
        // snapping back to zero first.
        float rotation = ViewCompat.getRotation(img);
        rotationAnimator.setFloatValues(rotation, rotation + 359f);
        rotationAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The fade lasts 600 ms, and the spin keeps running underneath until the fade ends.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(img, "alpha", 1f, 0f)
                .setDuration(600);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling the spin and restoring full alpha and zero rotation leaves the arrow
                // upright and visible for the next pull.
                rotationAnimator.cancel();
                ViewCompat.setAlpha(img, 1);
                ViewCompat.setRotation(img, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOut.start();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        int offsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        // One full turn per refresh distance: with an offset to refresh of 120 px, a pull of 60 px
        // gives 0.5 and 180 degrees, and pulling past 120 px turns the arrow beyond 360.
        float percent = currentPos * 1F / offsetToRefresh;

        ViewCompat.setRotation(img, 360f * percent);
    }
}
