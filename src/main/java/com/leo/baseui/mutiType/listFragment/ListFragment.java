/*
 * Base fragment for a pull-to-refresh list with a load-more footer. On the first onCreateView it
 * inflates the layout and builds the adapter from initAdapter, with a FootProvider showing a
 * YFootView and subclass providers added through addDelegate. It also sets the layout manager and
 * the refresh handler, then calls onInit. Pulling down calls onRefresh, and the footer's more
 * action calls onLoadMore. Subclasses answer through the data methods, which forward to the
 * adapter and then end the refresh or load-more state.
 */
package com.leo.baseui.mutiType.listFragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.baseui.R;
import com.leo.baseui.mutiType.base.Items;
import com.leo.baseui.mutiType.list.YFootView;
import com.leo.baseui.mutiType.list.model.Foot;
import com.leo.baseui.mutiType.list.provider.FootProvider;
import com.leo.baseui.ptr.ChelunPtrRefresh;
import com.leo.baseui.ui.LoadingDataTipsView;
import com.leo.utils.CheckUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class ListFragment extends Fragment {
    public final static String sFIRST_PAGE = null;

    protected RecyclerView mRecyclerView;//list列表

    private ViewGroup mRootView;//Fragment根view

    /**
     * Kept unless getLayoutManager is overridden, since initViews assigns that method's result
     * back here.
     */
    private RecyclerView.LayoutManager mDefaultManager = new LinearLayoutManager(getActivity());//布局管理器

    private YFootView mYFootView;//底部更多View用于上拉加载更多

    private ChelunPtrRefresh mPtrRefresh;//下拉刷新View

    private FootProvider mFootProvider;//底部View提供者

    private LoadingDataTipsView mLoadingView;//提示View:数据加载中提示用户，数据请求失败提示用户

    /**
     * Created by initAdapter; every data method forwards to it.
     */
    protected ListAdapter mAdapter;//列表适配器

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root and everything initViews builds are created only on the first call; later calls
        // return the same view.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.ui_fragment_list, null);
            initViews(savedInstanceState);//实例化Views：RecyclerView，YFootView，ChelunPtrRefresh，LoadingDataTipsView
        }
        return mRootView;
    }

    /**
     * initAdapter must set mAdapter before anything registers on it. The footer view is given to
     * its provider before the adapter is attached, and onInit runs last, when every view is ready.
     */
    private void initViews(@Nullable Bundle savedInstanceState) {
        getParams();
        initAdapter();

        mFootProvider = new FootProvider();
        mAdapter.register(Foot.class, mFootProvider);
        addDelegate(mAdapter);//注册IItemViewProvider
        mRecyclerView = ((RecyclerView) mRootView.findViewById(R.id.mutiRecyclerView));
        mDefaultManager = getLayoutManager();
        mRecyclerView.setLayoutManager(mDefaultManager);

        mYFootView = new YFootView(getActivity(), R.drawable.ui_selector_list_item_white_gray, mRecyclerView);
        mYFootView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void getMore() {
                onLoadMore();
            }
        });
        mFootProvider.addFooter(mYFootView);
        mPtrRefresh = (ChelunPtrRefresh) mRootView.findViewById(R.id.clMulti_main_ptr_frame);
        mLoadingView = (LoadingDataTipsView) mRootView.findViewById(R.id.alertview);
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        mPtrRefresh.disableWhenHorizontalMove(true);
        mRecyclerView.setAdapter(mAdapter);
        onInit(savedInstanceState);//自定义初始化在Fragment中实现
    }

    /**
     * Override to use a ListAdapter subclass; the override must set mAdapter.
     */
    protected void initAdapter() {
        mAdapter = new ListAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void getParams() {
    }


    //初始化
    public abstract void onInit(Bundle bundle);

    //刷新
    public abstract void onRefresh();

    //加载更多
    public abstract void onLoadMore();

    //List列表数据设置
    public void setItems(Items items) {
        // Null items leave the list as it is but still end the pull-to-refresh animation.
        if (CheckUtils.isNotNull(items)) {
            mAdapter.setItems(items);
        }
        setRefreshComplete();
    }

    //定点插入数据集
    public void insertRangeItems(Items items, int position) {
        mAdapter.insertRangeItems(items, position);
    }

    //在最后插入数据
    public void insertItem(Object item) {
        mAdapter.insertItem(item);
    }

    //定点插入数据
    public void insertItem(Object item, int index) {
        mAdapter.insertItem(item, index);
    }

    //删除数据
    public void removeItem(Object item) {
        mAdapter.removeItem(item);
    }

    //范围删除
    public void removeRangeItemsInScope(int start, int count) {
        mAdapter.removeRangeItemsInScope(start, count);
    }

    //加载更多时添加数据
    public void addMoreItems(Items items) {
        // Null items still end the load-more state.
        if (CheckUtils.isNotNull(items)) {
            mAdapter.addMoreItems(items);
        }
        setLoadMoreComplete();
    }

    /**
     * 设置默认的Item View Provider
     *
     * @param adapter 列表适配器
     */
    public abstract void addDelegate(ListAdapter adapter);

    public RecyclerView.LayoutManager getLayoutManager() {
        return mDefaultManager;
    }

    //替换指定item的数据
    public void changeItem(Object item) {
        mAdapter.changeItem(item);
    }

    //设置列表数据，带加载更多
    public void setItems(Items items, boolean isRefresh, int pageSize) {
        // A refresh replaces the list and ends the pull-to-refresh; otherwise the items are
        // appended.
        if (CheckUtils.isNotNull(items)) {
            if (isRefresh) {
                mAdapter.setItems(items);
                setRefreshComplete();
            } else {
                mAdapter.addMoreItems(items);
            }
            // A page shorter than pageSize means there are no more pages: with pageSize 20, 7
            // items hide the footer's load-more, while 20 items restore it.
            if (pageSize > items.size()) {
                setLoadMoreOver();
            } else {
                setLoadMoreRestore();
                setLoadMoreComplete();
            }
        } else {
            // Null items only end the load-more state.
            setLoadMoreComplete();
        }
    }

    protected void showNoDataLoading() {
        mLoadingView.showLoadingView();
    }

    protected void hideNoDataLoading() {
        mLoadingView.hideTip();
    }

    /**
     * 显示无数据加载错误提示
     *
     * @param icon 图标资源
     * @param msg  提示文字
     */
    protected void showNoDataErrorMsg(int icon, String msg) {
        // Nothing is shown for an icon of 0 or less.
        if (icon > 0) {
            mLoadingView.showNoData(msg, icon);
        }
    }

    protected void showTips(String tip) {
        mLoadingView.showTip(tip);
    }


    protected void showNoDataErrorMsg(String noDataErrorMessage) {
        // An empty message shows the no-network tip; otherwise the no-content icon is shown with
        // the message.
        if (TextUtils.isEmpty(noDataErrorMessage)) {
            mLoadingView.showNoNet();
        } else {
            showNoDataErrorMsg(R.drawable.ui_alert_no_content, noDataErrorMessage);
        }
    }

    /**
     * 统一的错误消息处理
     *
     * @param noData             是否无数据
     * @param errorMessage       错误提示
     * @param noDataErrorMessage 无数据时的错误提示
     */
    protected void handlerErrorMsg(boolean noData, String errorMessage, String noDataErrorMessage) {
        // With no data the message goes to the full-page tip view; otherwise the error is shown in
        // the footer.
        if (noData) {
            showNoDataErrorMsg(noDataErrorMessage);
        } else {
            showErrorMsg(errorMessage);
        }
    }

    //定点插入首部数据
    public void insertRangeItemsInFirst(Items items, int start) {
        mAdapter.insertRangeItemsInFirst(items, start);
    }

    //刷新完成
    public void setRefreshComplete() {
        mPtrRefresh.refreshComplete();
    }

    //加载更多完成
    public void setLoadMoreComplete() {
        mYFootView.refreshMoreOver(false);
    }

    //完成后隐藏底部更多View
    public void setLoadMoreOver() {
        mYFootView.refreshMoreOverHideFoot();
    }

    //显示底部更多View
    public void setLoadMoreRestore() {
        mYFootView.refreshMoreOver(false);
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        // Adds or drops the footer row; the adapter is not notified here.
        mAdapter.setHasFootView(hasLoadMore);
    }

    protected void showErrorMsg() {
        showErrorMsg("点击重新加载");
    }

    protected void showErrorMsg(String msg) {
        // An empty message falls back to the default retry text, so the footer always shows some
        // text.
        if (TextUtils.isEmpty(msg)) {
            showErrorMsg();
        } else {
            mYFootView.refreshMoreOver(msg, true);
        }
    }

    public void setFootView(View footView) {
        // Affects only footer holders created after the call.
        mFootProvider.addFooter(footView);
    }

    protected void setBackgroundBg(@ColorInt int colorId) {
        // Takes a color value, not a resource id.
        mRootView.setBackgroundColor(colorId);
    }

    public ViewGroup getRootView() {
        return mRootView;
    }
}
