/*
 * Hosts a pull-to-refresh RecyclerView list whose rows come from a subclass-supplied multi-type
 * adapter, with a load-more footer and a full-screen tip view for loading, empty and no-network
 * states. onCreateView inflates and wires everything once. It calls preInit, getAdapter and
 * getLayoutManager before binding the adapter, and calls onInit last. Pulling down calls
 * onRefresh, and the footer's more action calls onLoadMore. Subclasses answer those callbacks
 * through the setItems, addMoreItems and error methods, which update the adapter and return the
 * pull header and footer to their idle or finished states. The operation methods use the views, so
 * they need onCreateView to have run first.
 */
package com.leo.baseui.mutiType.listFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.leo.baseui.R;
import com.leo.baseui.mutiType.base.Items;
import com.leo.baseui.mutiType.base.ProviderNotFoundException;
import com.leo.baseui.mutiType.list.YFootView;
import com.leo.baseui.mutiType.list.model.Foot;
import com.leo.baseui.mutiType.list.provider.FootProvider;
import com.leo.baseui.ptr.ChelunPtrRefresh;
import com.leo.baseui.ui.LoadingDataTipsView;
import com.leo.utils.CheckUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 基于{@link  RecyclerView}的列表Fragment
 */
public abstract class ListFragment2<A extends ListAdapter2> extends Fragment {
    public final static String sFIRST_PAGE = null;

    protected RecyclerView mRecyclerView;
    private A mAdapter;

    ////// layouts
    protected ViewGroup mRootView;
    private YFootView mYFootView;
    private ChelunPtrRefresh mPtrRefresh;
    private LoadingDataTipsView mLoadingView;
    protected RelativeLayout mRlTop;

    private FootProvider mFootProvider;
    /**
     * Default manager returned by getLayoutManager unless a subclass overrides it; initViews
     * replaces this field with whatever getLayoutManager returns.
     */
    private RecyclerView.LayoutManager mDefaultManager = new LinearLayoutManager(getActivity());

    /**
     * supplies the adapter bound to the RecyclerView, must not be null
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public abstract A getAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so a later call returns the already
        // wired view and initViews runs only once per fragment instance.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.ui_fragment_list, null);

            mRlTop = (RelativeLayout) mRootView.findViewById(R.id.rlTop);
            initViews(savedInstanceState);
        }

        return mRootView;
    }

    private void initViews(@Nullable Bundle savedInstanceState) {
        /**
         * 预设置一些东东，如style，视图等
         */
        preInit();

        // preInit runs before this call so that a subclass can prepare whatever its adapter needs.
        mAdapter = getAdapter();
        if (mAdapter == null) {
            throw new NullPointerException("the adapter can not be null");
        }

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.mutiRecyclerView);

        mDefaultManager = getLayoutManager();
        mRecyclerView.setLayoutManager(mDefaultManager);

        // indexOf throwing ProviderNotFoundException means no provider is registered for Foot.
        // Only then are the default FootProvider and YFootView created, so mFootProvider and
        // mYFootView stay null when the subclass's adapter already handles Foot.
        try {
            mAdapter.indexOf(Foot.class);
        } catch (ProviderNotFoundException e) {
            mFootProvider = new FootProvider();
            mAdapter.register(Foot.class, mFootProvider);

            mYFootView = new YFootView(getActivity(), R.drawable.ui_selector_list_item_white_gray, mRecyclerView);
            mYFootView.setOnMoreListener(new YFootView.OnMoreListener() {
                @Override
                public void getMore() {
                    onLoadMore();
                }
            });
            mFootProvider.addFooter(mYFootView);
        }

        mPtrRefresh = (ChelunPtrRefresh) mRootView.findViewById(R.id.clMulti_main_ptr_frame);
        mLoadingView = (LoadingDataTipsView) mRootView.findViewById(R.id.alertview);
        // A refresh can start only when the list content can be pulled down, that is when it is
        // scrolled to its top; the refresh then hands over to onRefresh.
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                onRefresh();
            }
        });
        mPtrRefresh.disableWhenHorizontalMove(true);

        //bind Adapter
        mRecyclerView.setAdapter(mAdapter);

        // Called after setAdapter and before onInit, so initial rows appear without item
        // animations; a subclass can call openDefaultAnimator in onInit to turn them back on.
        closeDefaultAnimator();

        // Runs last, when the adapter, layout manager, pull handler and footer are all in place.
        onInit(savedInstanceState);
    }

    //////////////////////// events
    public abstract void onInit(@Nullable Bundle savedInstanceState);

    public abstract void onRefresh();

    public abstract void onLoadMore();

    //////////////////////// operations

    /**
     * 加载完成
     */
    public void setRefreshComplete() {
        this.mPtrRefresh.refreshComplete();
    }

    /**
     * 暂停加载更多
     */
    public void setLoadMoreComplete() {
        this.mYFootView.refreshMoreOver(false);
    }

    /**
     * 设置没有更多数据(通过foot提示)
     */
    public void setLoadMoreOver() {
        this.mYFootView.refreshMoreOverHideFoot();
    }


    /**
     * 恢复加载更多
     */
    public void setLoadMoreRestore() {
        this.mYFootView.refreshMoreOver(false);
    }

    public void setHasLoadMore(boolean set) {
        this.mAdapter.setHasFoot(set);
    }

    /**
     * 根据数据集设置数据
     *
     * @param items
     */
    public void setItems(Items items) {
        // Null items leave the current rows untouched, but the pull header is still closed.
        if (CheckUtils.isNotNull(items)) {
            this.mAdapter.setItems(items);
        }
        setRefreshComplete();
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setItems(Items items, boolean reset, int pageSize) {
        // Example with pageSize 20: a page of 12 items marks the end of the list because 20 > 12,
        // while a page of 20 keeps load-more available. With reset the rows are replaced and the
        // pull header closed; without it the page is appended and the header is left as it is.
        if (CheckUtils.isNotNull(items)) {

            if (reset) {
                this.mAdapter.setItems(items);
                setRefreshComplete();
            } else {
                this.mAdapter.addMoreItems(items);
            }
            if (pageSize > items.size()) {
                setLoadMoreOver();
            } else {

                setLoadMoreRestore();
                setLoadMoreComplete();

            }

        } else {
            // A null page changes no rows and leaves a pending pull refresh open; only the footer
            // is returned to idle.
            setLoadMoreComplete();
        }

    }

    /**
     * 插入数据
     *
     * @param items
     * @param position
     */
    public void insertRangeItems(Items items, int position) {
        mAdapter.insertRangeItems(items, position);

    }

    /**
     * 从第一个位置插入
     *
     * @param items
     * @param position
     */
    public void insertRangeItemsInFirst(Items items, int position) {
        mAdapter.insertRangeItemsInFirst(items, position);

    }


    /**
     * 插入单个数据
     *
     * @param item
     * @param position
     */
    public void insertItem(Object item, int position) {
        mAdapter.insertItem(item, position);

    }

    /**
     * 插入单个数据在底部
     *
     * @param item
     */
    public void insertItem(Object item) {
        mAdapter.insertItem(item);

    }


    /**
     * 移除item
     *
     * @param item
     */
    public void removeItem(Object item) {
        mAdapter.removeItem(item);
    }

    /**
     * @param start
     * @param count
     */
    public void removeRangeItemsInScope(int start, int count) {

        mAdapter.removeRangeItemsInScope(start, count);
    }

    /**
     * 添加更多
     *
     * @param items
     */
    public void addMoreItems(Items items) {
        // Null items add nothing; the footer is returned to idle either way.
        if (CheckUtils.isNotNull(items)) {
            this.mAdapter.addMoreItems(items);
        }
        setLoadMoreComplete();

    }

    /**
     * Override to use another layout manager; it is read once, during view setup.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return mDefaultManager;

    }

    /**
     * 展示Loading
     */
    protected void showNoDataLoading() {
        this.mLoadingView.showLoadingView();
    }

    /**
     * 隐藏Loading
     */
    protected void hideNoDataLoading() {
        this.mLoadingView.hideTip();
    }


    /**
     * 显示错误提示
     * @param imgRes
     * @param msg
     */
    protected void showNoDataErrorMsg(int imgRes, String msg){
        // A non-positive image resource shows nothing.
        if(imgRes>0) {
            this.mLoadingView.showNoData(msg, imgRes);
        }

    }

    protected void showTips(String msg){
        this.mLoadingView.showTip(msg);
     }


    /**
     * 无数据提示，msg为空时显示无网络
     *
     * @param msg
     */
    protected void showNoDataErrorMsg(String msg){
        // A null or empty message shows the no-network state instead of the no-content image.
        if(TextUtils.isEmpty(msg)){
            this.mLoadingView.showNoNet();
        }else{
            showNoDataErrorMsg(R.drawable.ui_alert_no_content,msg);
        }

     }

    /**
     * isNoData picks the full-screen tip with noDataMsg; otherwise errorMsg is shown in the
     * load-more footer.
     */
    protected void handlerErrorMsg(boolean isNoData, String errorMsg,String noDataMsg){
        if(isNoData){
            showNoDataErrorMsg(noDataMsg);
        }else{
            showErrorMsg(errorMsg);
        }
    }

    protected void showErrorMsg(String msg){
        // An empty message falls back to showErrorMsg(), which passes a non-empty reload prompt
        // back here, so the call returns after one extra step.
        if(TextUtils.isEmpty(msg)){
            showErrorMsg();
        }else{
            this.mYFootView.refreshMoreOver(msg,true);
        }
     }

    /**
     * Hook called before getAdapter; empty by default.
     */
    protected void preInit() {

    }

    /**
     * 打开默认动画
     */
    public void openDefaultAnimator() {
        // Adds and removes take 120 ms, changes and moves 250 ms. The cast requires the item
        // animator to be a SimpleItemAnimator, which RecyclerView's default animator is.
        mRecyclerView.getItemAnimator().setAddDuration(120);
        mRecyclerView.getItemAnimator().setChangeDuration(250);
        mRecyclerView.getItemAnimator().setMoveDuration(250);
        mRecyclerView.getItemAnimator().setRemoveDuration(120);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
    }

    /**
     * 关闭默认动画
     */
    public void closeDefaultAnimator() {
        // Zero durations make inserts, removals and moves apply at once, and turning off change
        // animations stops rebound rows from cross-fading.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    protected void showErrorMsg(){
         showErrorMsg("点击重新加载");
    }



}
