/*
 * A HorizontalScrollView subclass whose constructors and scroll callback pass straight through to
 * the platform class. TabsView finds it in its inflated layout and scrolls the tab row with
 * smoothScrollBy.
 */
package com.leo.baseui.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View rightImage;
    private View leftImage;
    private View ll_content;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
