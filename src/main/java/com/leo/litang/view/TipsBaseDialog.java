/*
 * Wraps one Dialog holding a progress bar and a text view, and switches between a timed warning
 * and an open-ended loading state. One main-looper Handler owns the auto-dismiss callback. Every
 * show and dismiss first removes any pending callback, so a warning's timer never closes a loading
 * dialog shown after it.
 */
package com.leo.litang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leo.litang.R;

/**
 * 屏幕中间的提示框：警告文字短暂显示后自动消失，加载中一直显示到 dismiss()
 */
public class TipsBaseDialog {

    /**
     * Milliseconds a warning stays up before dismissRunnable closes it.
     */
    private static final long WARNING_DURATION = 1500;

    private final Dialog dialog;
    private final ProgressBar pbTipLoading;
    private final TextView tvTip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public TipsBaseDialog(Context context) {
        dialog = new Dialog(context, R.style.TipsDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        pbTipLoading = (ProgressBar) view.findViewById(R.id.pbTipLoading);
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        dialog.setContentView(view);
    }

    /**
     * @param cancelable 为 true 时可用返回键或点外面提前关掉；不论真假，WARNING_DURATION 后都自动消失
     */
    public void showWarning(String text, boolean cancelable) {
        handler.removeCallbacks(dismissRunnable);
        pbTipLoading.setVisibility(View.GONE);
        tvTip.setText(text);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        handler.postDelayed(dismissRunnable, WARNING_DURATION);
    }

    public void showLoadingDialog(String text) {
        handler.removeCallbacks(dismissRunnable);
        pbTipLoading.setVisibility(View.VISIBLE);
        tvTip.setText(text);
        // Not cancelable, so the back key and outside touches leave it open, and only dismiss()
        // ends it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        // Guarded so a call with nothing shown, such as the timer firing after the user cancelled
        // the warning, does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
