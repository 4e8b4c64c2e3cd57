/*
 * A tab bar that inflates one item per string into a horizontally scrolling row, highlights the
 * selected item, scrolls so a neighbour stays visible, and can slide an indicator line under the
 * selection. init reads the styled attributes and finds the inflated views, and notifyDataChanged
 * rebuilds the items and selects one of them. An item click, setCurrentPosition and a ViewPager
 * page change all go through changeTabBackground. That method updates currentPosition, unchecks
 * the old title, notifies the listener, checks the new title, scrolls the row, moves the line and
 * hides the badge. The indicator's reference width is measured once the initially selected item is
 * laid out, and moveBottomLine scales the indicator relative to that width.
 */
package com.leo.baseui.tabview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.leo.baseui.R;
import com.leo.utils.DipUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TabsView extends RelativeLayout {
    private Context context;
    private LinearLayout tabContainer;
    private LinearLayout buttonContainer;
    private ColumnHorizontalScrollView horizontalScrollView;
    private OnItemSelectListener listener;
    private List<String> dataList = new ArrayList<>();
    private View indicatorView;
    private int selectColor;
    private int defaultColor;
    private int textSelectSize;
    private int textDefaultSize;
    private int titlePaddingLeft;
    private int titlePaddingRight;
    private int titlePaddingTop;
    private int titlePaddingBottom;
    private boolean isCenter;
    private boolean textAnim;
    private int lineColor;
    /**
     * Width of the scroll view's visible area. getScrollOffset stores it the first time the scroll
     * view has a positive width and keeps it after that.
     */
    private int layoutWidth;
    private boolean canShowLine = false;
    /**
     * Values of the gravity_mode attribute. The fixed mode stretches the tab container to the full
     * width.
     */
    private static final int GRAVITY_MODE_FIXED = 0;
    private static final int GRAVITY_MODE_SCROLLABLE = 1;
    /**
     * Reference width of the indicator, used as the divisor in moveBottomLine. It starts at 1 so
     * the division is never by zero before the layout listener sets it.
     */
    private int width = 1;
    /**
     * -1 means no tab is selected yet.
     */
    private int currentPosition = -1;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 更新数据,设置默认选中项
     */
    public void notifyDataChanged(List<String> list, int selectedPosition) {
        // A null or empty list leaves the current tabs untouched. An out-of-range selection falls
        // back to the first tab.
        if(list == null || list.size() <= 0)return;
        if(selectedPosition >= list.size()){
            selectedPosition = 0;
        }
        dataList.clear();
        dataList.addAll(list);

        tabContainer.removeAllViews();
        // Resetting this means changeTabBackground(selectedPosition) at the end never takes its same-position
        // early return, and it treats the first selection as a move to the right.
        currentPosition = -1;
        // 每次都全新设置
        for (int i = 0; i < dataList.size(); i++) {
            final String itemStr = dataList.get(i);
            final int itemPosition = i;
            // The item is inflated against this view without being attached to it, then added to
            // tabContainer with its own LinearLayout params.
            View itemView = LayoutInflater.from(context).inflate(R.layout.ui_tab_item, this, false);


            TabsTextView textView = (TabsTextView) itemView.findViewById(R.id.clui_tab_title);
            textView.setStyle(selectColor,defaultColor,textDefaultSize,textSelectSize,titlePaddingLeft,titlePaddingRight,titlePaddingTop,titlePaddingBottom,textAnim);
            textView.setText(itemStr);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTabBackground(itemPosition);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A weight of 1 splits any leftover width evenly among the items. This matters in the
            // fixed mode, where the container is match-parent.
            params.weight = 1.0f;

            tabContainer.addView(itemView, params);
            // Only the initially selected item gets a layout listener, because its width and left
            // edge are only known after a layout pass.
            if(i == selectedPosition){
                final View item = itemView;
                final ViewTreeObserver observer = item.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // While the line is hidden, the listener stays registered and returns
                        // early on every layout pass. Once setShowLine(true) is called, the next
                        // pass sizes and places the line.
                        if(!canShowLine) {
                            return;
                        }
                        // The captured observer may no longer be the item's current one after the
                        // item is attached. In that case the listener is removed from both
                        // observers so it cannot fire again.
                        if (observer != item.getViewTreeObserver()) {
                            if(observer.isAlive()) {
                                // removeOnGlobalLayoutListener exists from API 16 onward. Older
                                // versions use the earlier method name.
                                if (Build.VERSION.SDK_INT > 15) {
                                    observer.removeOnGlobalLayoutListener(this);
                                } else {
                                    observer.removeGlobalOnLayoutListener(this);
                                }
                            }
                            if(item.getViewTreeObserver().isAlive()) {
                                if (Build.VERSION.SDK_INT > 15) {
                                    item.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        }else{
                            if(observer.isAlive()) {
                                if (Build.VERSION.SDK_INT > 15) {
                                    observer.removeOnGlobalLayoutListener(this);
                                } else {
                                    observer.removeGlobalOnLayoutListener(this);
                                }
                            }
                        }

                        // The selected item's width becomes the reference width, and the indicator
                        // is sized to it at 2 dp high. For example, with a reference of 200 px,
                        // moving to a 100 px tab scales the line by 0.5.
                        width = item.getWidth();
                        LinearLayout.LayoutParams indicatorViewParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                        indicatorViewParams.width = width;
                        indicatorViewParams.height = DipUtils.dip2px(2f);
                        indicatorView.setLayoutParams(indicatorViewParams);
                        moveBottomLine(width,item.getLeft());

                    }
                });
            }
        }
        // At this point the new items have not been laid out, so their width is 0 and
        // moveBottomLine returns early. The layout listener places the line later.
        changeTabBackground(selectedPosition);
    }

    public TabsView(Context context) {
        this(context, null);
    }

    public TabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabsView(Context context, AttributeSet attrs,
                                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public TabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化View
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // 加载styled属性
        TypedArray appearance = context.obtainStyledAttributes(attrs, R.styleable.TabsView);
        // Defaults are ARGB colours and dp sizes converted to pixels with DipUtils.
        selectColor = appearance.getColor(R.styleable.TabsView_item_select_color,0XFF2EA6F2);
        defaultColor = appearance.getColor(R.styleable.TabsView_item_default_color,0XFF717171);
        lineColor = appearance.getColor(R.styleable.TabsView_bottom_line_color,0XFF2EA6F2);
        textSelectSize = appearance.getDimensionPixelSize(R.styleable.TabsView_text_select_size, DipUtils.dip2px(16f));
        textDefaultSize = appearance.getDimensionPixelSize(R.styleable.TabsView_text_default_size,DipUtils.dip2px(14f));
        titlePaddingLeft = appearance.getDimensionPixelSize(R.styleable.TabsView_text_padding_left,DipUtils.dip2px(10f));
        titlePaddingTop = appearance.getDimensionPixelSize(R.styleable.TabsView_text_padding_top,DipUtils.dip2px(5f));
        titlePaddingRight = appearance.getDimensionPixelSize(R.styleable.TabsView_text_padding_right,DipUtils.dip2px(10f));
        titlePaddingBottom = appearance.getDimensionPixelSize(R.styleable.TabsView_text_padding_bottom,DipUtils.dip2px(5f));
        canShowLine = appearance.getBoolean(R.styleable.TabsView_show_line,false);
        textAnim = appearance.getBoolean(R.styleable.TabsView_text_animation,true);
        // Scrollable is the default mode. Only the fixed mode sets isCenter.
        int mode = appearance.getInt(R.styleable.TabsView_gravity_mode,GRAVITY_MODE_SCROLLABLE);
        isCenter = (mode==GRAVITY_MODE_FIXED);
        // The TypedArray is recycled only after every attribute has been read.
        appearance.recycle();

        // The layout is attached to this view before the findViewById calls below, which depend on
        // it.
        LayoutInflater.from(context).inflate(R.layout.ui_tab_main, this, true);

        indicatorView = findViewById(R.id.clui_tab_view_bottom_line);
        indicatorView.setBackgroundColor(lineColor);
        if(canShowLine){
            indicatorView.setVisibility(VISIBLE);
        }else{
            indicatorView.setVisibility(GONE);
        }

        // tab栏容器
        tabContainer = (LinearLayout) findViewById(R.id.clui_tab_view_container);
        // In the fixed mode the container fills the width, so the item weights spread the tabs
        // across it.
        if(isCenter){
            tabContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        buttonContainer = (LinearLayout) findViewById(R.id.clui_tab_view_right_button);
        horizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.clui_tab_view_tabs);
    }

    /**
     * 切换选中的tab
     */
    private void changeTabBackground(int position){
        // Positions past the data are ignored. Reselecting a tab still reports it; a new tab is
        // reported once it is current, so the page change a listener makes does not report it again.
        if(position > dataList.size()-1){
            return;
        }
        if(currentPosition == position){
            if(listener != null){
                listener.onSelect(position,dataList.get(position));
            }
            return;
        }

        // This is computed before currentPosition changes. From -1, any valid position counts as a
        // move to the right.
        boolean isRightScroll = (position>currentPosition);

        if(currentPosition != -1){
            // 还原指定item的样式
            TabsTextView tv = (TabsTextView) tabContainer.getChildAt(currentPosition).findViewById(R.id.clui_tab_title);
            if (tv != null) {
                tv.setChecked(false);
            }
        }

        // Guards the case where there are fewer child views than data entries, falling back to the
        // first tab.
        if(position > tabContainer.getChildCount()-1){
            position = 0;
        }
        // currentPosition is updated before the listener runs. If the listener moves a ViewPager,
        // onPageSelected sees the same position and does not select the tab a second time.
        currentPosition = position;
        if(listener != null){
            listener.onSelect(position,dataList.get(position));
        }

        TabsTextView tvTab = (TabsTextView) tabContainer.getChildAt(position).findViewById(R.id.clui_tab_title);
        if (tvTab != null) {
            tvTab.setChecked(true);
            // 处理背景滚动相关内容
            changeScrollBarStyle(position,isRightScroll);

            // The line follows the item's current width and left edge. Before layout both are 0,
            // so moveBottomLine returns early.
            moveBottomLine(tabContainer.getChildAt(position).getWidth(),tabContainer.getChildAt(position).getLeft());

            // Selecting a tab always hides its badge.
            View badgeView = tabContainer.getChildAt(position).findViewById(R.id.clui_tab_badge);
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 调整背景和移动区域
     */
    private void changeScrollBarStyle(int index,boolean isRight){
        // The scroll amount is the selected item's overflow plus the hidden part of its neighbour
        // in the direction of travel, capped at the neighbour's width. For example, moving right
        // with the item 30 px past the edge and an 80 px next item 120 px past it gives 30 + 80 =
        // 110.
        int scroll = 0;
        int scrollOffset = getScrollOffset(index);

        if(isRight){
            int nextOffset = getScrollOffset(index+1);
            View next = tabContainer.getChildAt(index+1);
            int nextTabWidth = 0;
            if(nextOffset>0 && next != null){
                if(nextOffset<next.getWidth()){
                    nextTabWidth = nextOffset;
                }else{
                    nextTabWidth = next.getWidth();
                }
            }
            scroll = scrollOffset + nextTabWidth;
        }else{
            // Moving left, a previous item that is 40 px off the left edge, with a width of 80,
            // gives prevTabWidth 40, so the scroll becomes scrollOffset − 40.
            int prevOffset = getScrollOffset(index-1);
            View prev = tabContainer.getChildAt(index-1);
            int prevTabWidth = 0;
            if(prev != null && prevOffset<0){
                if(prevOffset>(-prev.getWidth())){
                    prevTabWidth = -prevOffset;
                }else{
                    prevTabWidth = prev.getWidth();
                }
            }
            scroll =  scrollOffset - prevTabWidth;
        }
        // 滚动内容到指定位置
        horizontalScrollView.smoothScrollBy(scroll, 0);
    }

    /**
     * 处理bottom line 移动
     */
    private void moveBottomLine(int width,int left){
        // Nothing moves while the line is hidden or while the target item has not been laid out.
        if(!canShowLine || width == 0){
            return;
        }
        // scaleX pivots around the view's centre, so the translation adds x = W(scale−1)/2 to keep
        // the left edge at left. For example, with W 200, a target width of 100 and left 300:
        // scale 0.5, x −50, translation 250, and the visible left edge is 250 + 100 − 50 = 300.
        float scale = 1.0f * width/this.width;
        int x = (int)(indicatorView.getWidth()*(scale-1))/2;
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        // Each call builds a new 300 ms set that starts from the current scale and translation, so
        // a new move continues from wherever the line is.
        ObjectAnimator sx = ObjectAnimator.ofFloat(indicatorView, "scaleX", indicatorView.getScaleX(), scale);
        ObjectAnimator tx = ObjectAnimator.ofFloat(indicatorView, "translationX", indicatorView.getTranslationX(), left+x);
        animSet.playTogether(sx,tx);
        animSet.start();
    }

    /**
     * 计算指定item超出可视区域的偏移量
     */
    private int getScrollOffset(int index){
        View curItem = tabContainer.getChildAt(index);
        if(curItem != null){
            int[] tabLocation = new int[2];
            curItem.getLocationInWindow(tabLocation);

            // The scroll view's left edge in the window, as tabLocation is.
            int[] lineLocation = new int[2];
            horizontalScrollView.getLocationInWindow(lineLocation);
            // Both locations are window coordinates. Adding the container's left offset within its
            // parent makes tab positions relative to the start of the visible row.
            int lineX = lineLocation[0] + tabContainer.getLeft();
            if(layoutWidth == 0 && horizontalScrollView.getWidth()>0){
                layoutWidth = horizontalScrollView.getWidth();
            }
            tabLocation[0] = tabLocation[0]-lineX;
            // Example: an item at window x 500 with lineX 20 sits at 480. With a width of 100 and
            // a layoutWidth of 540, it overflows by 40.
            if(tabLocation[0]<=0){
                return tabLocation[0];
            }else{
                int offset = tabLocation[0]+curItem.getWidth()-layoutWidth;
                if(offset > 0){
                    return offset;
                }else{
                    return 0;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Goes through the same path as a click, including the listener call and the same-position
     * re-report.
     */
    public void setCurrentPosition(int index){
        changeTabBackground(index);
    }

    /**
     * Only changes visibility and the flag. moveBottomLine and the pending layout listener check
     * the flag before they move the line.
     */
    public void setShowLine(boolean show){
        this.canShowLine = show;
        if(show){
            indicatorView.setVisibility(VISIBLE);
        }else {
            indicatorView.setVisibility(GONE);
        }
    }
    /**
     * Returns -1 before anything has been selected.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public interface OnItemSelectListener {
        void onSelect(int position, String data);
    }

    /**
     * Connects only page changes to tab selection. Tab clicks do not move the pager unless the
     * select listener does so.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            // Add our custom OnPageChangeListener to the ViewPager
            viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        }
    }

    /**
     * A resource id of 0 is ignored. Each other call adds another 30 dp square button to the
     * right-hand container.
     */
    public void addRightButton(int res,OnClickListener listener){
        if(res != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(res);
            imageView.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DipUtils.dip2px(30f), DipUtils.dip2px(30f));
            buttonContainer.addView(imageView, params);
        }
    }

    /**
     * This allows us to delegate the results up to the parent TabLayout.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Held weakly, so the pager's listener list does not keep the tab view alive.
         */
        private final WeakReference<TabsView> mTabLayoutRef;
        private int mPreviousScrollState;
        private int mScrollState;

        public TabLayoutOnPageChangeListener(TabsView tabLayout) {
            mTabLayoutRef = new WeakReference<TabsView>(tabLayout);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mPreviousScrollState = mScrollState;
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            final TabsView tabLayout = mTabLayoutRef.get();
            // The current-position check stops a page change started from the select listener from
            // selecting the tab and notifying the listener a second time.
            if (tabLayout != null && tabLayout.getCurrentPosition() != position) {
                tabLayout.changeTabBackground(position);
            }
        }

        private void reset() {
            mPreviousScrollState = mScrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }
}
