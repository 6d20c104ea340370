// Stand-in for the ruffian RWidget library's RBaseHelper: keeps a view's background colours per
// state, its border and its corner radii, and applies them as a GradientDrawable state list.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brinedex.triplog.R;

public class RBaseHelper {

    protected final View mView;

    private int mBackgroundColorNormal, mBackgroundColorPressed, mBackgroundColorUnable,
            mBackgroundColorSelected, mBackgroundColorChecked;
    private Drawable mBackgroundDrawableNormal;
    private int mBorderWidthNormal;
    private int mBorderColorNormal, mBorderColorPressed, mBorderColorUnable, mBorderColorSelected;
    private int mCornerRadius = -1;
    private int mCornerRadiusTopLeft, mCornerRadiusTopRight, mCornerRadiusBottomLeft, mCornerRadiusBottomRight;

    public RBaseHelper(Context context, View view, AttributeSet attrs) {
        mView = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RStubView);
        TypedValue normal = a.peekValue(R.styleable.RStubView_background_normal);
        if (normal != null && normal.type >= TypedValue.TYPE_FIRST_COLOR_INT && normal.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            mBackgroundColorNormal = normal.data;
        } else if (normal != null) {
            mBackgroundDrawableNormal = a.getDrawable(R.styleable.RStubView_background_normal);
        }
        mBackgroundColorPressed = a.getColor(R.styleable.RStubView_background_pressed, 0);
        mBackgroundColorUnable = a.getColor(R.styleable.RStubView_background_unable, 0);
        mBackgroundColorSelected = a.getColor(R.styleable.RStubView_background_selected, 0);
        mBackgroundColorChecked = a.getColor(R.styleable.RStubView_background_checked, 0);
        mBorderWidthNormal = a.getDimensionPixelSize(R.styleable.RStubView_border_width_normal, 0);
        mBorderColorNormal = a.getColor(R.styleable.RStubView_border_color_normal, 0);
        mBorderColorPressed = a.getColor(R.styleable.RStubView_border_color_pressed, 0);
        mBorderColorUnable = a.getColor(R.styleable.RStubView_border_color_unable, 0);
        mBorderColorSelected = a.getColor(R.styleable.RStubView_border_color_selected, 0);
        mCornerRadius = a.getDimensionPixelSize(R.styleable.RStubView_corner_radius, -1);
        mCornerRadiusTopLeft = a.getDimensionPixelSize(R.styleable.RStubView_corner_radius_top_left, 0);
        mCornerRadiusTopRight = a.getDimensionPixelSize(R.styleable.RStubView_corner_radius_top_right, 0);
        mCornerRadiusBottomLeft = a.getDimensionPixelSize(R.styleable.RStubView_corner_radius_bottom_left, 0);
        mCornerRadiusBottomRight = a.getDimensionPixelSize(R.styleable.RStubView_corner_radius_bottom_right, 0);
        boolean shaped = false;
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            shaped |= index != R.styleable.RStubView_text_color_normal && index != R.styleable.RStubView_text_color_pressed
                    && index != R.styleable.RStubView_text_color_unable && index != R.styleable.RStubView_text_color_selected
                    && index != R.styleable.RStubView_text_color_checked && index != R.styleable.RStubView_icon_normal_left
                    && index != R.styleable.RStubView_icon_normal_right;
        }
        a.recycle();
        // Without background, border or corner attributes the view keeps its own background.
        if (shaped) applyBackground();
    }

    public void setBackgroundColorNormal(int color) { mBackgroundColorNormal = color; mBackgroundDrawableNormal = null; applyBackground(); }
    public int getBackgroundColorNormal() { return mBackgroundColorNormal; }
    public void setBackgroundColorPressed(int color) { mBackgroundColorPressed = color; applyBackground(); }
    public void setBackgroundColorSelected(int color) { mBackgroundColorSelected = color; applyBackground(); }
    public void setBackgroundDrawableNormal(Drawable drawable) { mBackgroundDrawableNormal = drawable; applyBackground(); }
    public void setBorderColorNormal(int color) { mBorderColorNormal = color; applyBackground(); }

    public int getCornerRadiusTopLeft() { return mCornerRadiusTopLeft; }
    public void setCornerRadiusTopLeft(int radius) { mCornerRadius = -1; mCornerRadiusTopLeft = radius; applyBackground(); }
    public int getCornerRadiusTopRight() { return mCornerRadiusTopRight; }
    public void setCornerRadiusTopRight(int radius) { mCornerRadius = -1; mCornerRadiusTopRight = radius; applyBackground(); }

    /**
     * Every state here gets a flat colour with a solid stroke, whereas RWidget itself can also
     * fill a state with a gradient, draw a dashed border and add a ripple, none of which this stub
     * reads or builds.
     */
    private Drawable shape(int color, int borderColor) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        if (mBorderWidthNormal > 0 || borderColor != 0) {
            d.setStroke(Math.max(mBorderWidthNormal, 1), borderColor);
        }
        if (mCornerRadius >= 0) {
            d.setCornerRadius(mCornerRadius);
        } else {
            float tl = mCornerRadiusTopLeft, tr = mCornerRadiusTopRight, br = mCornerRadiusBottomRight, bl = mCornerRadiusBottomLeft;
            d.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        }
        return d;
    }

    /** Builds one shape per state; a state without its own colour falls back to the normal one. */
    protected void applyBackground() {
        Drawable normal = mBackgroundDrawableNormal != null ? mBackgroundDrawableNormal
                : shape(mBackgroundColorNormal, mBorderColorNormal);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled},
                shape(or(mBackgroundColorUnable, mBackgroundColorNormal), or(mBorderColorUnable, mBorderColorNormal)));
        states.addState(new int[]{android.R.attr.state_pressed},
                shape(or(mBackgroundColorPressed, mBackgroundColorNormal), or(mBorderColorPressed, mBorderColorNormal)));
        states.addState(new int[]{android.R.attr.state_checked},
                shape(or(mBackgroundColorChecked, mBackgroundColorNormal), mBorderColorNormal));
        states.addState(new int[]{android.R.attr.state_selected},
                shape(or(mBackgroundColorSelected, mBackgroundColorNormal), or(mBorderColorSelected, mBorderColorNormal)));
        states.addState(new int[]{}, normal);
        mView.setBackground(states);
    }

    private static int or(int color, int fallback) {
        return color != 0 ? color : fallback;
    }
}
