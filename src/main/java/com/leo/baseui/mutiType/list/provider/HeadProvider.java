/*
 * Builds the header row from the view given to addHead, wrapped by createViewHolder the same way
 * as the footer. Binding does nothing because Head holds no data.
 */
package com.leo.baseui.mutiType.list.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.baseui.mutiType.list.model.Head;

/**
 * 列表头部项
 */
public class HeadProvider extends HeadFootProvider<Head, HeadProvider.HeaderHolder> {

    private View headerView;

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    protected HeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HeaderHolder(createViewHolder(parent.getContext(), headerView));
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderHolder holder, @NonNull Head head) {
    }

    /**
     * 添加头部
     *
     * @param view 头部视图
     */
    public void addHead(View view) {
        // Only holders created after this call see the new view, since onCreateViewHolder reads
        // the field when it builds one.
        this.headerView = view;
    }
}
