/*
 * A tab title that switches between a default look and a selected look. setStyle must be called
 * first: it stores the colours, pixel sizes and padding, applies the default look at once, and
 * builds the select and deselect animators only when anim is true. setChecked then moves between
 * the two states. Without animators it sets the text size directly. With animators it plays a
 * scale-and-colour animation, and the isChecked field records the last state so an animation
 * starts only on a real change.
 */
package com.leo.baseui.tabview;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TabsTextView extends TextView {
    private int textSelectSize;
    private int textDefaultSize;
    private int selectColor;
    private int defaultColor;
    private int titlePaddingLeft;
    private int titlePaddingRight;
    private int titlePaddingTop;
    private int titlePaddingBottom;
    private AnimatorSet selectAnimator;
    private AnimatorSet deselectAnimator;
    private boolean anim;
    /**
     * Holds the value passed to the last setChecked call, so setChecked can tell a real state
     * change from a repeated one.
     */
    private boolean isChecked = false;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabsTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TabsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabsTextView(Context context) {
        this(context,null);
    }

    public TabsTextView(Context context, AttributeSet attrs) {
        // The one-argument constructor also ends here, passing a null AttributeSet and -1 as
        // defStyleAttr.
        this(context, attrs,-1);
    }

    private void initAnim(){
        // Falls back to 1.1 when either size is zero, which also avoids dividing by zero. For
        // example, sizes of 14 px and 16 px give a scale of 16/14 ≈ 1.143.
        float scale = 1.1f;
        if(textDefaultSize != 0 && textSelectSize != 0){
            scale = textSelectSize*1.0f/textDefaultSize;
        }
        // Selection grows the view with scaleX and scaleY rather than changing the text size, so
        // with animation on, the text size stays at the default and only the drawn scale changes.
        ObjectAnimator selectScale = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, scale),
                PropertyValuesHolder.ofFloat("scaleY", 1f, scale));
        ObjectAnimator deselectScale = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", scale, 1f),
                PropertyValuesHolder.ofFloat("scaleY", scale, 1f));
        // textColor is animated as an int, so ArgbEvaluator is needed to blend each colour channel
        // instead of counting through raw int values.
        ObjectAnimator selectTextColor = ObjectAnimator.ofInt(this, "textColor", new int[]{defaultColor,selectColor});
        selectTextColor.setEvaluator(new ArgbEvaluator());
        ObjectAnimator deselectTextColor = ObjectAnimator.ofInt(this, "textColor", new int[]{selectColor,defaultColor});
        deselectTextColor.setEvaluator(new ArgbEvaluator());
        selectAnimator = new AnimatorSet();
        selectAnimator.playTogether(selectScale, selectTextColor);
        // Both sets run for 1000 ms, and each one plays its scale and colour changes together.
        selectAnimator.setDuration(1000);
        deselectAnimator = new AnimatorSet();
        deselectAnimator.playTogether(deselectScale, deselectTextColor);
        deselectAnimator.setDuration(1000);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setStyle(int selectColor, int defaultColor,
                         int textDefaultSize, int textSelectSize,
                         int titlePaddingLeft, int titlePaddingRight,
                         int titlePaddingTop, int titlePaddingBottom,
                         boolean anim){
        this.selectColor = selectColor;
        this.defaultColor = defaultColor;
        this.textDefaultSize = textDefaultSize;
        this.textSelectSize = textSelectSize;
        this.titlePaddingLeft = titlePaddingLeft;
        this.titlePaddingRight = titlePaddingRight;
        this.titlePaddingTop = titlePaddingTop;
        this.titlePaddingBottom = titlePaddingBottom;
        this.anim = anim;
        // Sizes are applied in raw pixels, matching the pixel values that TabsView reads with
        // getDimensionPixelSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,textDefaultSize);
        setTextColor(defaultColor);
        setPadding(titlePaddingLeft,titlePaddingTop,titlePaddingRight,titlePaddingBottom);
        if(anim){
            initAnim();
        }
    }
    public void setChecked(boolean checked){
        if(checked){
            // The colour is set immediately, before any animation starts. The colour animator then
            // starts from defaultColor, so the colour briefly jumps back before it blends forward.
            setTextColor(selectColor);
            // Without an animator the size is set directly. With one, the animation runs only on a
            // real change from unchecked to checked, and a repeated check keeps the scaled text.
            if(selectAnimator == null){
                setTextSize(TypedValue.COMPLEX_UNIT_PX,textSelectSize);
            }else if(!isChecked){
                selectAnimator.start();
            }
        }else{
            setTextColor(defaultColor);
            // The size is set directly when there are no animators, or when the tab was not
            // checked before, because there is no scaled state to animate back from.
            if(deselectAnimator == null || !isChecked){
                setTextSize(TypedValue.COMPLEX_UNIT_PX,textDefaultSize);
            }else{
                deselectAnimator.start();
            }
        }
        isChecked = checked;
    }
}
