/*
 * Shared base for the header and footer providers, each of which shows one caller-supplied view as
 * a list row. createViewHolder detaches that view from any old parent and forces the view itself
 * to full width. It then wraps the view in a RelativeLayout that is as wide as the list and as
 * tall as its content.
 */
package com.leo.baseui.mutiType.list.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.leo.baseui.mutiType.base.ItemViewProvider;

/**
 * 头部和尾部显示视图
 */
abstract class HeadFootProvider<T, H extends RecyclerView.ViewHolder> extends ItemViewProvider<T, H> {


    /**
     * 封装布局参数
     *
     * @param lp 布局参数
     * @return 处理后的布局参数
     */
    public static RelativeLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Copying through MarginLayoutParams keeps the view's margins; other params keep only
        // width and height.
        return (lp instanceof ViewGroup.MarginLayoutParams) ? new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp) : new RelativeLayout.LayoutParams(lp);
    }

    View createViewHolder(Context context, View view) {
        // A view may have only one parent, so the same header or footer view can be reused by a
        // new holder only after it leaves the old one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        RelativeLayout holderView = new RelativeLayout(context);
        holderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        RelativeLayout.LayoutParams lp;
        if (layoutParams == null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp = (layoutParams instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) layoutParams : generateLayoutParams(layoutParams));
        }
        holderView.addView(view, lp);
        return holderView;
    }
}
