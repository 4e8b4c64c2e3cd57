/*
 * Hosts a support Toolbar inside a FrameLayout and sets it up from styled attributes in one pass:
 * the constructor copies the attributes into fields, then init builds the toolbar, applies
 * background and navigation icon, pads it for the status bar and adds an optional bottom divider.
 * Most public methods forward to the inner toolbar, so they need init to have run. Titles go
 * either to the toolbar's own title or to a lazily created centred TextView, depending on the
 * centre-title attribute. Custom views are added to the toolbar through addSystemView, which
 * converts their layout params to Toolbar params and applies a gravity.
 */
package com.leo.baseui.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leo.baseui.R;
import com.leo.utils.DipUtils;

/**
 * toolbar: wraps a support Toolbar in a FrameLayout so styled attributes, status bar padding, a
 * centred title and a bottom divider can be set up in one place.
 */

public class GBToolbar extends FrameLayout {

    /**
     * Drawable resource for the inner toolbar's background; init applies it only when the id is
     * above 0, so the default 0 leaves the toolbar background as it is.
     */
    private int backgroundResourceId;

    /**
     * Navigation icon resource, applied in init only when it is non-zero and hideNavigationIcon is
     * false.
     */
    private int navigationIcon;
    private boolean hideNavigationIcon;
    /**
     * Text appearance used only by the centred title TextView; when it is 0, that view falls back
     * to white 18sp text.
     */
    private int mTitleTextAppearance;
    /**
     * Read once at construction; decides whether setTitle writes to the toolbar's own title or to
     * the centred TextView.
     */
    private boolean centerTitle;
    private boolean mShowDivider;
    private View divider;
    /**
     * A colour resource id, not a colour value; it is resolved through getResources().getColor
     * when the divider is added.
     */
    private int mDividerColor;
    protected Toolbar toolbar;// 标题栏容器
    /**
     * Created by the first setMiddleTitle call and reused by later calls, which only change its
     * text.
     */
    private TextView mMiddleTitleTextView;

    public GBToolbar(Context context) {
        this(context, null);
    }

    public GBToolbar(Context context, AttributeSet attrs) {
        // Defaults to the theme's clToolbarStyle attribute, so a theme can style every instance
        // without per-layout attributes.
        this(context, attrs, R.attr.clToolbarStyle);
    }

    public GBToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GBToolbar, defStyleAttr, 0);
        backgroundResourceId = a.getResourceId(R.styleable.GBToolbar_GBToolBarBackground, 0);
        navigationIcon = a.getResourceId(R.styleable.GBToolbar_GBToolBarNavigationIcon, 0);
        hideNavigationIcon = a.getBoolean(R.styleable.GBToolbar_GBToolBarHideNavigationIcon, false);
        mTitleTextAppearance = a.getResourceId(R.styleable.GBToolbar_GBToolBarTitleTextAppearance, 0);
        centerTitle = a.getBoolean(R.styleable.GBToolbar_GBToolBarCenterTitle, false);
        mShowDivider = a.getBoolean(R.styleable.GBToolbar_GBToolBarShowDivider, false);
        mDividerColor = a.getResourceId(R.styleable.GBToolbar_GBToolBarDividerColor, 0);
        boolean resize = a.getBoolean(R.styleable.GBToolbar_GBToolBarResize, true);
        a.recycle();
        // init reads the fields set above, so it has to run after they are all copied out of the
        // array.
        init(resize);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @SuppressLint("NewApi")
    protected void init(boolean resize) {
        // In the layout editor nothing is built: toolbar stays null and no children are added.
        if (isInEditMode()) {
            return;
        }
        toolbar = new Toolbar(getContext());
        int version = Build.VERSION.SDK_INT;
        if (backgroundResourceId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), backgroundResourceId);
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setDither(true);
                    bd.setFilterBitmap(true);
                    bd.setGravity(0xFF);
                }
                // setBackground exists only from API 16, which is why the method suppresses the
                // NewApi lint check.
                if (version < 16) {
                    toolbar.setBackgroundDrawable(drawable);
                } else {
                    toolbar.setBackground(drawable);
                }
            }
        }
        if (!hideNavigationIcon && navigationIcon != 0) {
            setNavigationIcon(navigationIcon);
        }
        // Extra top space for drawing under the status bar, read from the platform's
        // status_bar_height dimen; it stays 0 when the resize attribute is false or below API 16.
        int statusBarHeight = 0;
        if (resize && version >= 16) {
            statusBarHeight = getResources().getDimensionPixelSize(getContext().getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }

        // Example: if the toolbar reports no minimum height, 48dp is converted by DipUtils.dip2px;
        // if that gives 144 px and the status bar is 72 px, the toolbar becomes 216 px tall with
        // 72 px added to its top padding.
        int itemHeight = ViewCompat.getMinimumHeight(toolbar);
        if (itemHeight == 0) {
            itemHeight = DipUtils.dip2px(48.0F);
        }
        resizeToolbar(statusBarHeight, itemHeight + statusBarHeight);
        // The toolbar is added before the divider, so the divider comes later in child order and
        // draws over the toolbar's bottom edge.
        addView(toolbar);
        if (mShowDivider) {
            addTitleBarDivider(getContext());
        }
    }

    private void addTitleBarDivider(Context context) {
        if (divider == null) {
            divider = new View(context);
        }
        // A 1 px full-width strip pinned to the bottom of the frame.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        layoutParams.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(getResources().getColor(mDividerColor));
        addView(divider);
    }

    public void setDividerVisibility(int visibility) {
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }

    public void resizeToolbar(int statusBarHeight, int height) {
        // The frame's padding is copied onto the toolbar and the status bar height is added to the
        // top, so the background spans the status bar while the toolbar's content sits below it.
        toolbar.setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        toolbar.setLayoutParams(layoutParams);
    }

    public void reLoadToolbar(int statusBarHeight, int height) {
        // addView throws IllegalStateException for a view that already has a parent, so the
        // toolbar is detached first.
        if (toolbar.getParent() != null) {
            ((ViewGroup) toolbar.getParent()).removeView(toolbar);
        }
        resizeToolbar(statusBarHeight, height);
        // Back at the bottom of the stack, so a divider stays drawn over it.
        addView(toolbar, 0);
    }

    public void removeMenuItem(@IdRes int menuItemId) {
        this.toolbar.getMenu().removeItem(menuItemId);
    }

    public void setMenuItemVisible(@IdRes int menuItemId, boolean visible) {
        // Unknown ids are ignored here.
        MenuItem item = this.toolbar.getMenu().findItem(menuItemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void setMenuItemTitle(@IdRes int menuItemId, CharSequence title) {
        // Unlike setMenuItemVisible there is no null check, so the id must exist in the current
        // menu.
        this.toolbar.getMenu().findItem(menuItemId).setTitle(title);
    }
    public void addView2Toolbar(View view) {
        // The view keeps its own layout params, or gets the toolbar's defaults if it has none; the
        // gravity overload is the way to position it.
        this.toolbar.addView(view);
    }

    public void addView2Toolbar(View view, int gravity) {
        addSystemView(view, gravity);
    }


    public void inflateMenu(@MenuRes int resId) {
        this.toolbar.inflateMenu(resId);
    }

    public void setMiddleTitle(CharSequence title) {
        if (mMiddleTitleTextView == null) {
            mMiddleTitleTextView = new TextView(getContext());
            // The text appearance is applied only when the view is first created, so later
            // attribute changes do not restyle an existing centred title.
            if (mTitleTextAppearance > 0) {
                mMiddleTitleTextView.setTextAppearance(getContext(), mTitleTextAppearance);
            } else {
                mMiddleTitleTextView.setTextColor(Color.WHITE);
                mMiddleTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These FrameLayout params are converted in addSystemView through the
            // MarginLayoutParams branch, which keeps the horizontal-centre gravity inside the
            // toolbar.
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            mMiddleTitleTextView.setLayoutParams(lp);
            addSystemView(mMiddleTitleTextView, lp.gravity);
        }
        mMiddleTitleTextView.setText(title);
    }

    private void addSystemView(View v, int gravity) {
        // Chooses Toolbar params three ways: defaults of wrap_content when the view has none, a
        // conversion when they are another type, or the existing object reused and changed in
        // place.
        final ViewGroup.LayoutParams vlp = v.getLayoutParams();
        final Toolbar.LayoutParams lp;
        if (vlp == null) {
            lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        } else if (!(vlp instanceof Toolbar.LayoutParams)) {
            lp = generateToolbarLayoutParams(vlp);
        } else {
            lp = (Toolbar.LayoutParams) vlp;
        }
        // The gravity argument always replaces whatever gravity the params already carried.
        lp.gravity = gravity;
        toolbar.addView(v, lp);
    }

    /**
     * Most specific type first: Toolbar.LayoutParams extends ActionBar.LayoutParams, which extends
     * MarginLayoutParams. Margins are kept where present. This frame's own children keep frame
     * params, so this is for the inner toolbar only.
     */
    private Toolbar.LayoutParams generateToolbarLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof Toolbar.LayoutParams) {
            return new Toolbar.LayoutParams((Toolbar.LayoutParams) p);
        } else if (p instanceof ActionBar.LayoutParams) {
            return new Toolbar.LayoutParams((ActionBar.LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new Toolbar.LayoutParams((MarginLayoutParams) p);
        } else {
            return new Toolbar.LayoutParams(p);
        }
    }


    public void setTitleTextColor(int color) {
        this.toolbar.setTitleTextColor(color);
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getContext().getText(resId));
    }


    public void setTitle(CharSequence title) {
        // With centerTitle set, the toolbar's own title is never written, so setTitleTextColor
        // does not affect the centred text.
        if (centerTitle) {
            setMiddleTitle(title);
        } else {
            this.toolbar.setTitle(title);
        }
    }

    public void setSubTitle(CharSequence subtitle) {
        this.toolbar.setSubtitle(subtitle);
    }

    public void setSubTitleTextColor(int color) {
        this.toolbar.setSubtitleTextColor(color);
    }

    public void setSubtitleTextAppearance(@StyleRes int resId) {
        this.toolbar.setSubtitleTextAppearance(getContext(), resId);
    }

    public void setLogo(@DrawableRes int resId) {
        this.toolbar.setLogo(resId);
    }

    public void setLogo(@Nullable Drawable drawable) {
        this.toolbar.setLogo(drawable);
    }

    public void setNavigationIcon(@DrawableRes int resId) {
        this.toolbar.setNavigationIcon(resId);
    }

    public void setNavigationIcon(@Nullable Drawable icon) {
        this.toolbar.setNavigationIcon(icon);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        this.toolbar.setNavigationOnClickListener(listener);
    }

    public Menu getMenu() {
        return this.toolbar.getMenu();
    }

    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        this.toolbar.setOnMenuItemClickListener(listener);
    }

    /**
     * 設置菜單彈出層
     */
    public void setPopTheme(int theme) {
        this.toolbar.setPopupTheme(theme);
    }

    /**
     * Includes the status bar height added by resizeToolbar, so callers can see how far the
     * content was pushed down.
     */
    public int getToolbarPaddingTop() {
        return toolbar.getPaddingTop();
    }
}
