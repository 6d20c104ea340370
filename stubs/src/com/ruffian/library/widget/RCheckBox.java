// Stand-in for the ruffian RWidget library's RCheckBox: a plain CheckBox whose helper applies the
// background, border, corner, text colour and icon settings from XML and from code.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import com.ruffian.library.widget.helper.RTextViewHelper;

public class RCheckBox extends CheckBox {

    private final RTextViewHelper mHelper;

    public RCheckBox(Context context) {
        this(context, null);
    }

    public RCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RTextViewHelper(context, this, attrs);
    }

    public RTextViewHelper getHelper() {
        return mHelper;
    }
}
