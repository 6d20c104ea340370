// Stand-in for the ruffian RWidget library's REditText: a plain EditText whose helper applies the
// background, border, corner, text colour and icon settings from XML and from code.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import com.ruffian.library.widget.helper.RTextViewHelper;

public class REditText extends EditText {

    private final RTextViewHelper mHelper;

    public REditText(Context context) {
        this(context, null);
    }

    public REditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public REditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RTextViewHelper(context, this, attrs);
    }

    public RTextViewHelper getHelper() {
        return mHelper;
    }
}
