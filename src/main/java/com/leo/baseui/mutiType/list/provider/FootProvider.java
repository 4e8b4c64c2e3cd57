/*
 * Builds the footer row from the view given to addFooter. createViewHolder detaches that view and
 * wraps it in a full-width container, and binding does nothing because Foot holds no data.
 */
package com.leo.baseui.mutiType.list.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.baseui.mutiType.list.model.Foot;

/**
 * 列表底部项
 */
public class FootProvider extends HeadFootProvider<Foot, FootProvider.FooterHolder> {

    private View footer;

    public static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    protected FooterHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Reads the footer when a holder is created, so addFooter must come first.
        return new FooterHolder(createViewHolder(parent.getContext(), footer));
    }

    @Override
    protected void onBindViewHolder(@NonNull FooterHolder holder, @NonNull Foot foot) {
    }

    public void addFooter(View footer) {
        this.footer = footer;
    }
}
