/*
 * Robolectric tests for two list fragments built on a RecyclerView inside a pull-to-refresh frame,
 * plus the adapters behind them. Each fragment test shows the fragment in a fresh activity, feeds
 * it String items drawn by TextProvider and idles the main looper. It then reads the visible rows,
 * the footer state and the tip text back from the views. The paging tests check when the footer
 * offers more or disappears, and the observer tests check the exact positions that adapters report
 * for inserts and removals, with and without a head row.
 */
package com.leo.baseui.mutiType.listFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.baseui.R;
import com.leo.baseui.mutiType.base.ItemViewProvider;
import com.leo.baseui.mutiType.base.Items;
import com.leo.baseui.mutiType.list.YFootView;
import com.leo.baseui.mutiType.list.model.Head;
import com.leo.baseui.mutiType.list.provider.HeadProvider;
import com.leo.baseui.ptr.ChelunPtrRefresh;
import com.leo.litang.TestSupport;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    /** Draws a String row as a TextView. */
    public static class TextProvider extends ItemViewProvider<String, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    /**
     * Registers in its constructor, so every instance can draw String rows.
     */
    public static class TextAdapter extends ListAdapter2 {
        public TextAdapter() {
            register(String.class, new TextProvider());
        }
    }

    /** Refreshing reloads the rows in `reload`. */
    public static class TextListFragment2 extends ListFragment2<TextAdapter> {
        /**
         * The rows onRefresh hands to setItems; a test replaces them before triggering a refresh.
         */
        Items reload = new Items();
        /**
         * Counters let tests check how many times each callback ran.
         */
        int refreshes;
        int loads;

        @Override
        public TextAdapter getAdapter() {
            // Returns a new adapter on each call.
            return new TextAdapter();
        }

        @Override
        public void onInit(Bundle savedInstanceState) {
        }

        @Override
        public void onRefresh() {
            refreshes++;
            setItems(reload);
        }

        @Override
        public void onLoadMore() {
            loads++;
        }
    }

    /**
     * The ListFragment variant, which receives its adapter and registers the String provider
     * through addDelegate.
     */
    public static class TextListFragment extends ListFragment {
        @Override
        public void onInit(Bundle bundle) {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void addDelegate(ListAdapter adapter) {
            adapter.register(String.class, new TextProvider());
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static <F extends Fragment> F show(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when show() returns;
        // idle() then drains posted work.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Items items(String... texts) {
        Items items = new Items();
        items.addAll(Arrays.asList(texts));
        return items;
    }

    /** Texts of the rows on screen, the footer (a YFootView) shown as "foot:" + its text or "foot:gone". */
    private static List<String> rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.mutiRecyclerView);
        List<String> rows = new ArrayList<>();
        // Children in layout order; any child that is not a TextView is taken as the footer.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView) {
                rows.add(((TextView) child).getText().toString());
            } else {
                View more = child.findViewById(R.id.clui_bg);
                TextView text = child.findViewById(R.id.clui_moreTextView);
                // isShown() is false when the view or any of its ancestors is not visible, so a
                // hidden footer reads "foot:gone".
                rows.add(more.isShown() ? "foot:" + text.getText() : "foot:gone");
            }
        }
        return rows;
    }

    /** Starts a pull refresh that only the fragment's setItems can end. */
    private static ChelunPtrRefresh pulledDown(Fragment fragment) {
        ChelunPtrRefresh ptr = fragment.getView().findViewById(R.id.clMulti_main_ptr_frame);
        // Zero minimum loading time and close durations, so no delay holds the frame open once the
        // refresh is ended.
        ptr.setLoadingMinTime(0);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });
        ptr.autoRefresh(true, 0);
        // The frame must already be refreshing when this returns.
        assertTrue(ptr.isRefreshing());
        return ptr;
    }

    private static String tip(Fragment fragment) {
        View layout = fragment.getView().findViewById(R.id.alert_layout);
        TextView text = fragment.getView().findViewById(R.id.alert_content);
        // Returns "hidden" unless the tip layout is visible.
        return layout.getVisibility() == View.VISIBLE ? text.getText().toString() : "hidden";
    }

    @Test
    public void listFragment2ShowsRemovesRefreshesAndTellsNoData() {
        TextListFragment2 fragment = show(new TextListFragment2());
        // The default footer is installed because the adapter registers no Foot provider.
        fragment.setItems(items("甲", "乙", "丙"));
        idle();
        // "foot:gone" means the footer row exists but shows nothing while paging is off.
        assertEquals(Arrays.asList("甲", "乙", "丙", "foot:gone"), rows(fragment));

        fragment.removeItem("乙");
        idle();
        assertEquals(Arrays.asList("甲", "丙", "foot:gone"), rows(fragment));

        ChelunPtrRefresh ptr = fragment.getView().findViewById(R.id.clMulti_main_ptr_frame);
        // The header's Scroller reposts itself with no delay, which a paused looper never gets past
        // unless the header moves at once.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Set before the refresh, so onRefresh loads 丁 in place of the old rows.
        fragment.reload = items("丁");
        ptr.autoRefresh(true, 0);
        assertTrue(ptr.isRefreshing());
        // onRefresh has already run by the time autoRefresh returns, before any idling.
        assertEquals(1, fragment.refreshes);
        idle();
        // Idling lets the header close after setItems has ended the refresh.
        assertFalse(ptr.isRefreshing());
        assertEquals(Arrays.asList("丁", "foot:gone"), rows(fragment));

        fragment.showNoDataErrorMsg("暂无历史命盘");
        assertEquals("暂无历史命盘", tip(fragment));
        fragment.hideNoDataLoading();
        assertEquals("hidden", tip(fragment));
        // An empty message means no network.
        fragment.handlerErrorMsg(true, null, "");
        assertEquals("网络异常", tip(fragment));
    }

    @Test
    public void listFragment2PagesEndOnShortPage() {
        TextListFragment2 fragment = show(new TextListFragment2());
        // A full first page (2 items for pageSize 2) leaves more to load, so the footer offers
        // "查看更多".
        fragment.setItems(items("一", "二"), true, 2);
        idle();
        assertEquals(Arrays.asList("一", "二", "foot:查看更多"), rows(fragment));
        // A page shorter than pageSize is the last one: the footer goes.
        fragment.setItems(items("三"), false, 2);
        idle();
        // 三 is appended, since false marks a following page rather than a first one.
        assertEquals(Arrays.asList("一", "二", "三", "foot:gone"), rows(fragment));
        // A footer error asks for a tap to reload.
        fragment.handlerErrorMsg(false, "", null);
        idle();
        assertEquals("foot:点击重新加载", rows(fragment).get(3));
        // A second tap while that load runs starts no other.
        RecyclerView list = fragment.getView().findViewById(R.id.mutiRecyclerView);
        // The click target is the parent of the footer's clui_bg view.
        View more = (View) list.getChildAt(3).findViewById(R.id.clui_bg).getParent();
        more.performClick();
        more.performClick();
        assertEquals(1, fragment.loads);

        // A first page delivered while pulled down ends the refresh.
        ChelunPtrRefresh ptr = pulledDown(fragment);
        fragment.setItems(items("甲"), true, 2);
        // setItems ends the refresh synchronously, so no idle is needed before the check.
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void listFragmentEditsItsListAdapter() {
        TextListFragment fragment = show(new TextListFragment());
        fragment.setItems(items("甲", "乙", "丙"));
        // Index 0 puts 子 before 甲.
        fragment.insertItem("子", 0);
        // An index past the end is ignored.
        fragment.insertItem("丑", 9);
        fragment.removeItem("乙");
        // Changing an item leaves row order and text as they are, as the next assertion shows.
        fragment.changeItem("丙");
        idle();
        assertEquals(Arrays.asList("子", "甲", "丙", "foot:gone"), rows(fragment));

        // Removes from index 1 to the end; 5 runs past the three items, leaving only 子.
        fragment.removeRangeItemsInScope(1, 5);
        idle();
        assertEquals(Arrays.asList("子", "foot:gone"), rows(fragment));
        // Null or empty data never clears the list.
        fragment.setItems(new Items());
        fragment.setItems(null);
        idle();
        assertTrue(rows(fragment).contains("子"));

        // A first page delivered while pulled down ends the refresh.
        ChelunPtrRefresh ptr = pulledDown(fragment);
        fragment.setItems(items("丑"), true, 20);
        assertFalse(ptr.isRefreshing());
    }

    /** Records the inserts and removals an adapter reports, as "+position,count" and "-position,count". */
    private static List<String> changes(RecyclerView.Adapter<?> adapter) {
        final List<String> changes = new ArrayList<>();
        // Only inserts and removals are recorded; change notifications are ignored.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("+" + positionStart + "," + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("-" + positionStart + "," + itemCount);
            }
        });
        return changes;
    }

    @Test
    public void adaptersReportChangesAtTheRowsTheyTouch() {
        // Rows added by paging go before the footer; a removal past the end reports what went.
        ListAdapter adapter = new ListAdapter();
        adapter.setItems(items("甲", "乙", "丙"));
        List<String> changes = changes(adapter);
        adapter.addMoreItems(items("丁"));
        // 丁 went in at row 3 before the footer; items 1 to 3 remain to remove, so the removal
        // reports three rows from row 1 rather than the requested span.
        adapter.removeRangeItemsInScope(1, 9);
        assertEquals(Arrays.asList("+3,1", "-1,3"), changes);

        // With a head, item i is row i + 1.
        TextAdapter adapter2 = new TextAdapter();
        adapter2.register(Head.class, new HeadProvider());
        adapter2.setItems(items("甲", "乙"));
        changes = changes(adapter2);
        // The head takes row 0, so each item i now sits at row i + 1.
        adapter2.addHead(new View(RuntimeEnvironment.getApplication()));
        adapter2.insertItem("丙", 0);
        adapter2.addMoreItems(items("丁"));
        // 丙 inserted at row 1 made the items 丙, 甲, 乙; 丁 then went to row 4, and 甲 at item 1 leaves
        // from row 2.
        adapter2.removeItem("甲");
        // The items are now 丙, 乙, 丁, so removing from index 1 takes 乙 and 丁: two rows starting at
        // row 2.
        adapter2.removeRangeItemsInScope(1, 9);
        assertEquals(Arrays.asList("+0,1", "+1,1", "+4,1", "-2,1", "-2,2"), changes);
        // getItems holds only the items; the head row is not part of it.
        assertEquals(Arrays.asList("丙"), adapter2.getItems());
    }

    @Test
    public void footViewBuiltFromALayoutShowsItsText() {
        // A layout file's inflation calls the attribute constructor.
        YFootView foot = new YFootView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // The text must reach the footer's TextView even when the view came from the attribute
        // constructor.
        foot.refreshMoreOver("查看更多", true);
        assertEquals("查看更多", ((TextView) foot.findViewById(R.id.clui_moreTextView)).getText().toString());
    }
}
