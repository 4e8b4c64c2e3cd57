/*
 * Load-more footer for a ListView or RecyclerView. It shows a loading row or a message row, and
 * calls OnMoreListener.getMore when scrolling stops on the last item or when the footer is tapped.
 * Three flags drive it: isRefreshing blocks repeated triggers until a refreshMoreOver call,
 * isAutoRefreshMore gates scroll loading, and isClickRefreshMore gates taps. The caller completes
 * each cycle with a refreshMoreOver call, or with refreshMoreOverHideFoot to take the footer away.
 * This class adds itself to a ListView only after refreshMoreOverHideFoot has removed it.
 */
package com.leo.baseui.mutiType.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leo.baseui.R;

/********************底部更多<用于listview懒加载>************************/
public class YFootView extends LinearLayout {
    /**
     * Called on every scroll or tap trigger, right after refreshMore has shown the loading state.
     */
    private OnMoreListener mOnMoreListener;
    /**
     * Either view may be set, and the hide and show logic checks each one separately.
     */
    private ListView mListView;
    private RecyclerView recyclerView;

    private LinearLayout footView;
    private TextView footTipsTextView;
    private ProgressBar footProgressBar;
    /**
     * False at start, so taps do nothing until a refreshMoreOver call enables them.
     */
    private boolean isClickRefreshMore = false;
    /**
     * Becomes true only in refreshMoreOverHideFoot and is cleared when the footer is shown again.
     */
    private boolean isFootViewHide = false;

    private boolean isRefreshing = false;
    /**
     * True at start, so scroll loading works before any refreshMoreOver call.
     */
    private boolean isAutoRefreshMore = true;
    private Context context;

    /**
     * Builds the footer layout, as inflation from a layout file needs; the backgroundResource
     * constructors build it here too and then set its background.
     */
    public YFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with no parent, so the next line supplies the layout params: full screen width
        // and wrapped height.
        footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_widget_list_y_foot_view, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(footView);
        // Stays hidden until the first refreshMore or refreshMoreOver call.
        footView.setVisibility(View.GONE);
        footTipsTextView = (TextView) footView.findViewById(R.id.clui_moreTextView);
        footProgressBar = (ProgressBar) footView.findViewById(R.id.clui_moreProgress);
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only when the last refreshMoreOver allowed them and no load is running;
                // refreshMore runs first so the loading text shows before the listener starts.
                if (isClickRefreshMore && !isRefreshing) {
                    refreshMore();
                    if (mOnMoreListener != null) {
                        mOnMoreListener.getMore();
                    }
                }
            }
        });
    }

    /**
     * 请添加footView.setEnabled(false);来过滤点击事件
     *
     * @param context
     * @param backgroundResource
     */
    public YFootView(Context context, int backgroundResource) {
        // The cast selects the AttributeSet constructor, which builds the layout, and avoids
        // calling this constructor again.
        this(context, (AttributeSet) null);
        // The background goes on the inner clui_bg view, not on this LinearLayout.
        footView.findViewById(R.id.clui_bg).setBackgroundResource(backgroundResource);
    }

    public void setListView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isAutoRefreshMore) {
                    // Fires only when the last row is visible and the list holds more rows than
                    // headers plus footers. With one header and one footer, a count of 2 never
                    // triggers.
                    if (!isRefreshing &&
                            mListView.getLastVisiblePosition() == (mListView.getCount() - 1) &&
                            mListView.getCount() > mListView.getFooterViewsCount() + mListView.getHeaderViewsCount()) {    //这句话的作用是，单一类型时存在滑到底部也有一个footview时会在listview只有一个footerview的时候执行
                        // Loading starts only once scrolling has stopped, not while the list is
                        // still moving.
                        if (scrollState == SCROLL_STATE_IDLE) {
                            refreshMore();
                            if (mOnMoreListener != null) {
                                mOnMoreListener.getMore();
                            }
                        }
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setListView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isAutoRefreshMore) {
                    if (!isRefreshing) {
                        // The last attached child is the bottom-most visible row. With 20 adapter
                        // items, a child at layout position 19 triggers loading.
                        View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        int lastVisibleItemPosition = recyclerView.getChildLayoutPosition(view);
                        if (lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                refreshMore();
                                if (mOnMoreListener != null) {
                                    mOnMoreListener.getMore();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public YFootView(Context context, int backgroundResource, ListView listView) {
        this(context, backgroundResource);
        setListView(listView);
    }

    public YFootView(Context context, int backgroundResource, RecyclerView recyclerView) {
        this(context, backgroundResource);
        setListView(recyclerView);
    }

    /**
     * The text colour is applied after the delegated constructor has built the tip view.
     */
    public YFootView(Context context, int backgroundResource, int textColor, ListView listView) {
        this(context, backgroundResource);
        footTipsTextView.setTextColor(textColor);
        setListView(listView);
    }

    public interface OnMoreListener {
        void getMore();
    }

    public void setOnMoreListener(OnMoreListener mOnMoreListener) {
        this.mOnMoreListener = mOnMoreListener;
    }

    /**
     * 每次到底部会调用
     * 此方法不能被刷新的时候调用
     */
    public void refreshMore() {
        // Set first, so both the scroll and tap handlers ignore further triggers until
        // refreshMoreOver clears it.
        isRefreshing = true;
        footTipsTextView.setText("正在加载更多");
        footProgressBar.setVisibility(View.VISIBLE);
        footView.setVisibility(View.VISIBLE);
        // A removed ListView footer is added back. A hidden RecyclerView footer is handled by
        // making this view visible.
        if (isFootViewHide && mListView != null) {
            mListView.addFooterView(this);
            isFootViewHide = false;
        }
        if (isFootViewHide && recyclerView != null) {
            setVisibility(VISIBLE);
            isFootViewHide = false;
        }
    }

    public void refreshMoreOver(String text, boolean isClickRefreshMore) {
        // Scroll loading is the opposite of tap loading. For example, passing true enables taps
        // and turns scroll loading off.
        refreshMoreOver(text, isClickRefreshMore, !isClickRefreshMore);
    }

    /**
     * 调用后如果没有选择隐藏则需要添加footView.setEnabled(false);来过滤点击事件
     *
     * @param text               底部显示的文字
     * @param isClickRefreshMore 底部是否响应再次获取更多点击
     *                           true 响应
     *                           false 不响应
     */
    public void refreshMoreOver(String text, boolean isClickRefreshMore, boolean isAutoRefreshMore) {
        footTipsTextView.setText(text);
        footProgressBar.setVisibility(View.GONE);
        footView.setVisibility(View.VISIBLE);
        if (isFootViewHide && mListView != null) {
            mListView.addFooterView(this);
            isFootViewHide = false;
        }
        // The enabled state follows the tap flag, so a disabled footer drops taps.
        if (!isClickRefreshMore) {
            footView.setEnabled(false);
        } else {
            footView.setEnabled(true);
        }
        this.isAutoRefreshMore = isAutoRefreshMore;
        this.isClickRefreshMore = isClickRefreshMore;
        // Cleared after the other flags are set, which reopens whichever triggers are now allowed.
        isRefreshing = false;
        // RecyclerView case: clears the hidden flag and shows the footer content again.
        if (isFootViewHide && recyclerView != null) {
            footView.setVisibility(View.VISIBLE);
            isFootViewHide = false;
        }
    }

    public void refreshMoreOver() {
        this.refreshMoreOver("查看更多", true);
    }

    public void refreshMoreOver(boolean isClickRefreshMore) {
        // true gives tap-to-load with scroll loading off, false gives scroll loading with taps
        // ignored.
        this.refreshMoreOver("查看更多", isClickRefreshMore);
    }

    /**
     * Turns off both triggers and clears the loading state. When both views are set, only the
     * ListView branch runs, because the flag is already true when the second check is reached.
     */
    public void refreshMoreOverHideFoot() {
        isClickRefreshMore = false;
        isAutoRefreshMore = false;
        isRefreshing = false;
        // The flag check keeps a second call from removing the footer twice.
        if (!isFootViewHide && mListView != null) {
            mListView.removeFooterView(this);
            isFootViewHide = true;
        }
        if (!isFootViewHide && recyclerView != null) {
            footView.setVisibility(View.GONE);
            isFootViewHide = true;
        }
    }

    /**
     * True after refreshMoreOverHideFoot until a later refreshMore or refreshMoreOver call shows
     * the footer again.
     */
    public boolean isHide() {
        return isFootViewHide;
    }
}
