/*
 * Placeholder view that switches between a loading indicator and a notice made of an icon and a
 * text. Each show method hides one part and reveals the other, so at most one of them is visible
 * after any of these calls. The notice presets are for no data, a load error and no network;
 * showTip changes only the text and optionally makes it clickable.
 */
package com.leo.baseui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leo.baseui.R;

public class LoadingDataTipsView extends LinearLayout {

    private View mainView;
    private View noDataLayout;
    private ImageView ivIcon;
    private TextView noText;
    private View loadingView;

    public LoadingDataTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingDataTipsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the root's layout attributes from the XML are not applied;
        // addView then gives it this LinearLayout's default params.
        mainView = LayoutInflater.from(context).inflate(R.layout.ui_widget_loading_data_tip, null);
        noDataLayout = mainView.findViewById(R.id.alert_layout);
        ivIcon = (ImageView) mainView.findViewById(R.id.alert_img);
        noText = (TextView) mainView.findViewById(R.id.alert_content);
        loadingView = mainView.findViewById(R.id.chelun_loading_view);
        // The notice starts hidden, while the loading view keeps whatever visibility the layout
        // file gives it.
        noDataLayout.setVisibility(View.GONE);
        addView(mainView);
    }

    public void showTip(final CharSequence s) {
        loadingView.setVisibility(View.GONE);
        noText.setText(s);
        noDataLayout.setVisibility(View.VISIBLE);
        // Clears any listener left by the two-argument overload so a plain tip is not clickable;
        // the icon is left as the last call set it.
        noText.setOnClickListener(null);
    }

    public void showTip(CharSequence s, OnClickListener onClickListener) {
        loadingView.setVisibility(View.GONE);
        noText.setText(s);
        noDataLayout.setVisibility(View.VISIBLE);
        noText.setOnClickListener(onClickListener);
    }

    public void hideTip() {
        loadingView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        noDataLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void showNotFind() {
        loadingView.setVisibility(View.GONE);
        noDataLayout.setVisibility(VISIBLE);
        // Resource id 0 clears the icon instead of loading one.
        ivIcon.setImageResource(0);
        noText.setText("数据加载异常");
    }

    public void showNoData(String msg) {
        noDataLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        ivIcon.setImageResource(R.drawable.ui_alert_no_content);
        // A null message becomes empty text, so no earlier message is left showing.
        noText.setText(msg == null ? "" : msg);
    }

    public void showNoData(String msg, int imgRes) {
        noDataLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        ivIcon.setImageResource(imgRes);
        noText.setText(msg == null ? "" : msg);
    }

    public void showNoNet() {
        noDataLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        ivIcon.setImageResource(R.drawable.ui_alert_network_error);
        noText.setText("网络异常");
    }

    public boolean isShowLoading() {
        // Reports only the loading view; a visible notice gives false.
        return loadingView.getVisibility() == View.VISIBLE;
    }
}
