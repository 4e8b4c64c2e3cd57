/*
 * Base activity that runs a fixed start-up sequence: preSuperOnCreate, the framework onCreate, the
 * content layout, lookup of an optional GBToolbar with a back-to-finish navigation click, then the
 * preInit, init and afterInit hooks in that order. It also offers helpers for checking whether the
 * activity is finishing or destroyed and for showing or hiding the soft keyboard.
 */
package com.leo.baseui.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.leo.baseui.R;
import com.leo.baseui.toolbar.GBToolbar;
import com.leo.utils.L;

/**
 * activity基类
 */
public abstract class BaseActivity extends NoStatusBarActivity {

    protected GBToolbar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before AppCompatActivity and NoStatusBarActivity set up the window.
        preSuperOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        L.i(getClass().getSimpleName());
        int layout = getLayoutId();
        // A layout id of 0 skips setContentView, so the subclass must supply its content some
        // other way.
        if (layout != 0) {
            setContentView(layout);
        }
        // Layouts without a view with the id navigationBar leave titleBar null, so subclass code
        // has to check before using it.
        titleBar = (GBToolbar) findViewById(R.id.navigationBar);
        if (titleBar != null) {
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The content view and titleBar are already in place when these hooks run.
        preInit(savedInstanceState);
        init();
        afterInit(savedInstanceState);
    }

    protected abstract int getLayoutId();


    protected void preSuperOnCreate(Bundle saveInstanceState) {

    }

    protected void preInit(Bundle saveInstanceState) {

    }

    protected abstract void init();

    protected void afterInit(Bundle saveInstanceState) {

    }


    protected void createBackView() {
        // Needs titleBar to be non-null; it sets the same finish-on-click listener that onCreate
        // installs.
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public GBToolbar getToolbar() {
        return titleBar;
    }


    public final boolean isActivityDead() {
        boolean activityDead = isFinishing();
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17)
            activityDead = activityDead || isDestroyed();
        return activityDead;
    }

    protected void hideKeyBoard() {
        View curView = getSoftKeyBoardView();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (curView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(curView.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     *
     * @param editText 输入焦点所在的地方
     */
    public void showKeyBoard(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    protected void showKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles rather than shows, so calling it while the keyboard is already up can hide it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected View getSoftKeyBoardView() {
        return getCurrentFocus();
    }

}
