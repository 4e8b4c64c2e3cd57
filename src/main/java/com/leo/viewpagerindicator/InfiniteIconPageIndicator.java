/*
 * Registers itself as a page-change listener on one ViewPager at a time and builds a row of
 * ImageViews, one for each real page the adapter reports. Page selections map the pager's position
 * onto an icon by modulo, so an endless pager with many positions still lights one of its few real
 * icons. The adapter must implement IconPagerAdapter, or the cast in notifyDataSetChanged fails.
 */
package com.leo.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One icon per real page of an endless ViewPager whose adapter is an IconPagerAdapter; the icon
 * of the page shown (pager position modulo the real count) is selected.
 */
public class InfiniteIconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    public InfiniteIconPageIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager view) {
        // Setting the same pager again returns early, so the listener is not added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // An adapter is required because notifyDataSetChanged reads the icons from it right away.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the icons from the adapter and marks the pager's current page.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        int count = adapter.getRealCount();
        // 4dp converted to pixels with rounding, e.g. density 3.0 gives 12px on each side.
        int margin = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(icon, params);
        }
        if (count > 0) {
            // Modulo maps an endless position to a real page, e.g. position 7 with 3 icons selects
            // icon 1. The zero-count check avoids dividing by zero.
            setCurrentItem(mViewPager.getCurrentItem() % count);
        }
        requestLayout();
    }

    private void setCurrentItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Uses the number of icons already built rather than the adapter, so selection matches
        // what is drawn until the next rebuild.
        int count = getChildCount();
        if (count > 0) {
            setCurrentItem(position % count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
