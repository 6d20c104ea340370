// Stand-in for the ruffian RWidget library's RTextViewHelper: adds text colours per state and
// start/end icons to what RBaseHelper applies.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinedex.triplog.R;

public class RTextViewHelper extends RBaseHelper {

    private final TextView mTextView;
    private int mTextColorNormal, mTextColorPressed, mTextColorUnable, mTextColorSelected, mTextColorChecked;
    private Drawable mIconLeft, mIconRight;

    public RTextViewHelper(Context context, TextView view, AttributeSet attrs) {
        super(context, view, attrs);
        mTextView = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RStubView);
        mTextColorNormal = a.getColor(R.styleable.RStubView_text_color_normal, view.getCurrentTextColor());
        mTextColorPressed = a.getColor(R.styleable.RStubView_text_color_pressed, 0);
        mTextColorUnable = a.getColor(R.styleable.RStubView_text_color_unable, 0);
        mTextColorSelected = a.getColor(R.styleable.RStubView_text_color_selected, 0);
        mTextColorChecked = a.getColor(R.styleable.RStubView_text_color_checked, 0);
        mIconLeft = a.getDrawable(R.styleable.RStubView_icon_normal_left);
        mIconRight = a.getDrawable(R.styleable.RStubView_icon_normal_right);
        boolean colored = a.hasValue(R.styleable.RStubView_text_color_normal) || mTextColorPressed != 0
                || mTextColorUnable != 0 || mTextColorSelected != 0 || mTextColorChecked != 0;
        a.recycle();
        // Without text colour attributes the view keeps its own text colours, and its own
        // compound drawables without icon attributes.
        if (colored) applyTextColor();
        if (mIconLeft != null || mIconRight != null) applyIcons();
    }

    public void setTextColorNormal(int color) { mTextColorNormal = color; applyTextColor(); }
    public void setTextColorPressed(int color) { mTextColorPressed = color; applyTextColor(); }
    public void setTextColorUnable(int color) { mTextColorUnable = color; applyTextColor(); }
    public void setTextColorSelected(int color) { mTextColorSelected = color; applyTextColor(); }
    public void setTextColorChecked(int color) { mTextColorChecked = color; applyTextColor(); }
    public void setIconNormalLeft(Drawable icon) { mIconLeft = icon; applyIcons(); }
    public void setIconNormalRight(Drawable icon) { mIconRight = icon; applyIcons(); }

    private void applyTextColor() {
        int n = mTextColorNormal;
        mTextView.setTextColor(new ColorStateList(new int[][]{
                {-android.R.attr.state_enabled}, {android.R.attr.state_pressed},
                {android.R.attr.state_checked}, {android.R.attr.state_selected}, {}},
                new int[]{or(mTextColorUnable, n), or(mTextColorPressed, n), or(mTextColorChecked, n),
                        or(mTextColorSelected, n), n}));
    }

    /**
     * Icons keep their intrinsic size and only the normal ones exist, whereas RWidget also takes
     * an icon width and height and icons per state.
     */
    private void applyIcons() {
        mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(mIconLeft, null, mIconRight, null);
    }

    private static int or(int color, int fallback) {
        return color != 0 ? color : fallback;
    }
}
