package com.leo.baseui.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.leo.litang.main.adapter.MyViewPagerAdapter;
import com.leo.viewpagerindicator.InfiniteIconPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoViewPagerTest {

    private static void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets a page scroll end: Robolectric draws no frames by itself, and ViewPager moves its pages
     * only when drawn, so two frames are drawn once the scroll's time has passed.
     */
    private static void settle(View root) {
        waitMillis(1000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        root.draw(canvas);
        root.draw(canvas);
    }

    private static void touch(AutoViewPager pager, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, 100, 0);
        pager.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Index of the one selected icon; fails when none or several are selected. */
    private static int marked(InfiniteIconPageIndicator indicator) {
        int marked = -1;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (indicator.getChildAt(i).isSelected()) {
                assertEquals("more than one icon selected", -1, marked);
                marked = i;
            }
        }
        return marked;
    }

    @Test
    public void bannerAdvancesByItselfPausesWhilePressedAndIndicatorFollows() {
        // Joined as the chart screen joins them: banner adapter, auto pager, icon indicator.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AutoViewPager pager = new AutoViewPager(activity);
        InfiniteIconPageIndicator indicator = new InfiniteIconPageIndicator(activity);
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(activity);
        pager.setAdapter(adapter);
        pager.setScrollDurationFactor(2.0);
        indicator.setViewPager(pager);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(600, 300));
        root.addView(indicator);
        activity.setContentView(root);
        indicator.notifyDataSetChanged();
        waitMillis(100);

        assertEquals(adapter.getRealCount(), indicator.getChildCount());
        assertEquals(0, marked(indicator));
        waitMillis(4000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, marked(indicator));
        settle(root);

        touch(pager, MotionEvent.ACTION_DOWN);
        waitMillis(12000);
        assertEquals(1, pager.getCurrentItem());

        touch(pager, MotionEvent.ACTION_UP);
        waitMillis(4000);
        assertEquals(2, pager.getCurrentItem());
        settle(root);
        waitMillis(3000);
        // The endless pager goes past the last real page; the indicator wraps to the first icon.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(0, marked(indicator));

        // A parent that takes the gesture over sends a cancel, which restarts the timer as a lift does.
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_CANCEL);
        waitMillis(4000);
        assertEquals(4, pager.getCurrentItem());
    }
}
