/*
 * Base activity that, when a subclass opts in through translucentStatusBar, lets content draw
 * behind the status bar and makes the decor view's first child fit the system windows. The window
 * flags are chosen by API level. On API 23 and above it also tries, through reflection, to switch
 * on a vendor window flag for dark status bar text; this happens whether or not the translucent
 * option is on.
 */
package com.leo.baseui.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NoStatusBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏透明，但是不支持 SDK16 以下
        if (translucentStatusBar()) {

            // The decor view's first child is made to fit system windows, so the content gets
            // padding for the status bar instead of being drawn under it.
            ViewGroup mContentView = (ViewGroup) getWindow().getDecorView();
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // SDK >= 21
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lays the window out behind the status bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {     // 19 <= SDK < 21
                // On API 19 and 20 the status bar is also made translucent through a window flag,
                // and IMMERSIVE_STICKY is added.
                setTranslucentStatus(true);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {     // 16 <= SDK < 19
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Called with dark set to true and its result ignored; on windows without the
            // reflected flag the call has no effect.
            setMIUIStatusBarLightMode(getWindow(), true);
        }

    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; the other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed attributes have to be written back for the window to apply them.
        win.setAttributes(winParams);
    }

    protected boolean translucentStatusBar() {
        // Subclasses override this to return true to turn on the translucent setup in onCreate.
        return false;
    }

    protected boolean setMIUIStatusBarLightMode(Window window, boolean dark) { //小米设置
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag class and field are looked up by name, and setExtraFlags is called with
                // a value and a mask.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // Passing the flag as both value and mask sets it; passing 0 with the mask
                    // clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Reached only when the lookup and the call both succeed; any exception, such as
                // the class not existing, leaves the result false.
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
}
