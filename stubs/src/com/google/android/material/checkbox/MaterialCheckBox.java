// Stand-in for com.google.android.material.checkbox.MaterialCheckBox (Material components):
// the framework CheckBox, which keeps and shows its state.
package com.google.android.material.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MaterialCheckBox extends CheckBox {
    public MaterialCheckBox(Context context) {
        super(context);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
