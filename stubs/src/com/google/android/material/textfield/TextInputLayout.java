// Stand-in for com.google.android.material.textfield.TextInputLayout (Material components): a
// vertical framework LinearLayout around the text field of a layout.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
