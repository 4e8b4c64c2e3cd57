/*
 * Robolectric tests that drive shared UI widgets inside a real activity: tabs kept in step with a
 * ViewPager, an animated tab title, a pull-to-refresh container over a pager, a toolbar with plain
 * and centred titles, and a loading and tip view. Each test builds its views in code, sets them as
 * content and advances the paused main looper with idle(), so posted work and animations finish
 * before the assertions. find() locates inner widgets by class where no id is available.
 */
package com.leo.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leo.baseui.ptr.ChelunPtrRefresh;
import com.leo.baseui.tabview.TabsTextView;
import com.leo.baseui.tabview.TabsView;
import com.leo.baseui.toolbar.GBToolbar;
import com.leo.baseui.ui.LoadingDataTipsView;
import com.leo.litang.main.adapter.MyViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseUiViewsTest {

    /**
     * Created, started and resumed by setup(); JUnit makes a new test instance, and so a new
     * activity, for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void idle() {
        // Advances the main looper's clock by two seconds, running every task due in that window,
        // including animation steps and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Searches depth-first and returns the first view of the class, starting with root itself, or
     * null when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tabsFollowPagerAndTapsSelectPages() {
        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new MyViewPagerAdapter(activity));
        TabsView tabs = new TabsView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        // The pager gets a fixed 400px height so it has room to lay out pages.
        root.addView(pager, new LinearLayout.LayoutParams(-1, 400));
        activity.setContentView(root);

        final List<String> selected = new ArrayList<>();
        tabs.setOnItemSelectListener(new TabsView.OnItemSelectListener() {
            @Override
            public void onSelect(int position, String data) {
                // Records position and title together, e.g. "2日", and turns the pager so a tap
                // drives the page.
                selected.add(position + data);
                pager.setCurrentItem(position);
            }
        });
        tabs.setupWithViewPager(pager);
        // Three titles with position 0 selected; the next assertions expect three tab children and
        // that initial selection reported once as "0年".
        tabs.notifyDataChanged(Arrays.asList("年", "月", "日"), 0);
        idle();
        LinearLayout container = tabs.findViewById(R.id.clui_tab_view_container);
        assertEquals(3, container.getChildCount());
        assertEquals(Arrays.asList("0年"), selected);

        selected.clear();
        // A tap on the third tab must report it, move the pager and update the tab's state.
        container.getChildAt(2).performClick();
        idle();
        // Reported once: the page change the listener makes does not report the tab again.
        assertEquals(Arrays.asList("2日"), selected);
        assertEquals(2, pager.getCurrentItem());
        // The tab view's own position follows the tap.
        assertEquals(2, tabs.getCurrentPosition());
        TextView title = container.getChildAt(2).findViewById(R.id.clui_tab_title);
        TextView first = container.getChildAt(0).findViewById(R.id.clui_tab_title);
        assertEquals(0xFF2EA6F2, title.getCurrentTextColor());
        assertEquals(0xFF717171, first.getCurrentTextColor());

        // A page changed by swiping selects its tab.
        pager.setCurrentItem(1);
        idle();
        // The tab follows the pager even though no tab was tapped.
        assertEquals(1, tabs.getCurrentPosition());
        // Tapping the tab already selected is still reported.
        selected.clear();
        container.getChildAt(1).performClick();
        // Reported although the position did not change, as the preceding comment requires.
        assertEquals(Arrays.asList("1月"), selected);
    }

    @Test
    public void animatedTabTitleCheckedTwiceReturnsToItsSizeWhenUnchecked() {
        TabsTextView title = new TabsTextView(activity);
        title.setStyle(0xFF2EA6F2, 0xFF717171, 28, 32, 0, 0, 0, 0, true);
        // Checking twice before unchecking must not compound the enlargement; afterwards the size
        // must be back to 28 with scale 1.
        title.setChecked(true);
        idle();
        title.setChecked(true);
        title.setChecked(false);
        idle();
        // A delta of 0 demands exact values, so any leftover animation scale fails the test.
        assertEquals(28f, title.getTextSize(), 0f);
        assertEquals(1f, title.getScaleX(), 0f);
    }

    /** A finger presses at y and moves five steps, each 40 px sideways and 8 px down. */
    private static void drag(View view, int y) {
        long now = SystemClock.uptimeMillis();
        // All events share one down time and event time, and only coordinates change; the five
        // moves total 200px sideways and 40px down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + 40 * step, y + 8 * step, 0));
        }
    }

    @Test
    public void pullRefreshBelowABarLeavesOnlySidewaysStepsOverAPager() {
        final LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The content's first 100px is a pager and the next 300px is plain text, which lets the
        // two drags start over different children.
        content.addView(new ViewPager(activity), new LinearLayout.LayoutParams(-1, 100));
        content.addView(new TextView(activity), new LinearLayout.LayoutParams(-1, 300));
        ChelunPtrRefresh ptr = new ChelunPtrRefresh(activity) {
            {
                // as inflation from a layout file adds the content
                addView(content);
                // Called by hand after addView, since no inflater calls it for content added in
                // code.
                onFinishInflate();
            }
        };
        // The refresh layout sits 100 px down, as the history list sits below its search bar.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A 100px spacer pushes the refresh layout down.
        root.addView(new View(activity), new LinearLayout.LayoutParams(-1, 100));
        root.addView(ptr, new LinearLayout.LayoutParams(-1, 400));
        activity.setContentView(root);
        idle();

        // Starts at y 20, inside the pager; the content's top must stay 0, so this drag does not
        // pull it down.
        drag(ptr, 20);
        assertEquals(0, content.getTop());
        long now = SystemClock.uptimeMillis();
        // The up event ends the first gesture before the second begins.
        ptr.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 200, 0));
        // Starts at y 150, over the text below the pager, where the same drag must move the
        // content down.
        drag(ptr, 150);
        assertTrue(content.getTop() > 0);
    }

    @Test
    public void toolbarShowsTitleAndReportsNavigationClicks() {
        GBToolbar bar = new GBToolbar(activity);
        activity.setContentView(bar);
        bar.setTitle("八字命盘");
        Toolbar toolbar = find(bar, Toolbar.class);
        // find() reaches the inner Toolbar because the wrapper exposes no direct accessor here.
        assertEquals("八字命盘", toolbar.getTitle().toString());

        final int[] clicks = {0};
        // A navigation icon makes the Toolbar create its navigation ImageButton, which find() then
        // clicks.
        bar.setNavigationIcon(R.drawable.ui_alert_no_content);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An array element, because the anonymous listener can only capture effectively
                // final locals.
                clicks[0]++;
            }
        });
        find(toolbar, ImageButton.class).performClick();
        assertEquals(1, clicks[0]);

        // A centred title goes to a middle TextView and leaves the toolbar's own title empty.
        GBToolbar centred = new GBToolbar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.GBToolBarCenterTitle, "true").build());
        centred.setTitle("流年");
        Toolbar inner = find(centred, Toolbar.class);
        assertNull(inner.getTitle());
        // The first TextView found under the inner Toolbar must be the one carrying the centred
        // title.
        assertEquals("流年", find(inner, TextView.class).getText().toString());
    }

    @Test
    public void loadingTipsViewSwitchesStates() {
        LoadingDataTipsView tips = new LoadingDataTipsView(activity);
        View layout = tips.findViewById(R.id.alert_layout);
        TextView text = tips.findViewById(R.id.alert_content);
        // A new tips view starts in the loading state with the tip layout hidden.
        assertTrue(tips.isShowLoading());
        assertEquals(View.GONE, layout.getVisibility());

        final int[] retries = {0};
        tips.showTip("加载失败", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        // Showing a tip leaves the loading state and reveals the layout.
        assertFalse(tips.isShowLoading());
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Clicking the text runs the retry listener passed with the tip.
        text.performClick();
        assertEquals(1, retries[0]);
        // A plain tip drops the retry action.
        tips.showTip("数据加载中");
        text.performClick();
        assertEquals(1, retries[0]);
        // The plain tip replaces the text as well as the action.
        assertEquals("数据加载中", text.getText().toString());

        tips.showNoData(null);
        // A null no-data text shows as empty, with the no-content icon.
        assertEquals("", text.getText().toString());
        assertEquals(R.drawable.ui_alert_no_content, iconRes(tips));
        tips.showNoNet();
        // The no-network state supplies its own text and icon.
        assertEquals("网络异常", text.getText().toString());
        assertEquals(R.drawable.ui_alert_network_error, iconRes(tips));

        tips.showLoadingView();
        assertTrue(tips.isShowLoading());
        assertEquals(View.GONE, layout.getVisibility());
        // hideTip also clears the loading flag.
        tips.hideTip();
        assertFalse(tips.isShowLoading());
    }

    /** The drawable resource shown by the tip's icon. */
    private static int iconRes(View tips) {
        android.widget.ImageView icon = tips.findViewById(R.id.alert_img);
        // Robolectric's shadow records which resource id the drawable was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
