/*
 * Wraps an AutoCompleteTextView and a title TextView in one LinearLayout, so that the hint text
 * moves from inside the field to the title above it once the field has focus or holds text. The
 * constructor reads the custom attributes into fields, and initView then applies them to the
 * inflated children and installs the focus listener that switches between the two places. setText
 * applies the same title rule when text is set from code.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.util.StringUtils;

/**
 * A Custom EditText that shows hint also above the value text field.
 *
 */
public class AutoCompleteTextWithHint extends LinearLayout {

    /**
     * Kept so that initView, which runs after the constructor has read the attributes, can inflate
     * with the same context.
     */
    Context mContext;
    View view;
    AutoCompleteTextView actValue;
    TextView tvTitle;
    // Field attributes
    String hint, inputType;
    /**
     * Boxed, but always filled from getInteger with a default of 0, so it is never null here; 0 or
     * less means no length filter is added.
     */
    Integer maxLength;
    /**
     * When true, the hidden title uses INVISIBLE, which keeps its space so the field does not
     * shift when the title appears; when false it uses GONE.
     */
    boolean invisibleMode;
    /**
     * Pixel size read from the etwh_hintTextSize attribute, but applied to the value field rather
     * than the title; 0 keeps the size from the layout.
     */
    float textSize;

    public AutoCompleteTextWithHint(Context context) {
        this(context, null);
    }

    public AutoCompleteTextWithHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes must be read before initView, because initView reads every one of these
     * fields; the styleable is the same EditTextWithHint set that the other hint view uses.
     */
    public AutoCompleteTextWithHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.EditTextWithHint);
        hint = ta.getString(R.styleable.EditTextWithHint_etwh_hint);
        inputType = ta.getString(R.styleable.EditTextWithHint_etwh_inputType);
        maxLength = ta.getInteger(R.styleable.EditTextWithHint_etwh_maxLength, 0);
        invisibleMode = ta.getBoolean(R.styleable.EditTextWithHint_etwh_invisibleMode, false);
        textSize = ta.getDimensionPixelSize(R.styleable.EditTextWithHint_etwh_hintTextSize, 0);
        ta.recycle();
        
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the returned view is this and the lookups search the new children.
        view = inflate(mContext, R.layout.autocompleteedittext_hint, this);
        tvTitle = view.findViewById(R.id.tv_edt_hint);
        actValue = view.findViewById(R.id.aut_edt_hint);
        // Map title field.
        tvTitle.setText(hint);
        // Depending on invisibleMode, have the title be visible or invisible.
        tvTitle.setVisibility(invisibleMode ? INVISIBLE : GONE);
        // Map input type to the thing in the EditText's value field which
        // executes
        // input.
        if ("textPassword".equals(inputType)) {
            // Only these four strings are mapped; a null or any other inputType leaves whatever
            // input type the layout gives the field.
            actValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("textEmail".equals(inputType)) {
            actValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("textPhone".equals(inputType)) {
            actValue.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("number".equals(inputType)) {
            actValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (maxLength > 0) {
            // setFilters replaces any filters from the layout; for example, maxLength 10 stops
            // input at 10 characters.
            actValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if(textSize>0){
            actValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        actValue.setHint(hint);
        // With an empty field, gaining focus shows the title and clears the inner hint so the text
        // is not shown twice, and losing focus reverses both; with text present the title simply
        // stays visible.
        actValue.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (StringUtils.isEmpty(actValue.getText())) {
                    if (hasFocus) {
                        tvTitle.setVisibility(View.VISIBLE);
                        actValue.setHint("");
                    } else {
                        tvTitle.setVisibility(invisibleMode ? INVISIBLE : GONE);
                        actValue.setHint(hint);
                    }
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Title visibility here depends only on whether the text is blank, not on focus, and the inner
     * hint is left as it is.
     */
    public void setText(String text) {
        actValue.setText(text);
        // Display the title upon setting a value.
        tvTitle.setVisibility(StringUtils.isNotBlank(text) ? View.VISIBLE : invisibleMode ? INVISIBLE : View.GONE);
    }

    /**
     * Returns the field's live Editable, so changes made through it appear in the field.
     */
    public Editable getText() {
        return actValue.getText();
    }

    /**
     * @return reference to actual Android EditText field.
     */
    public AutoCompleteTextView getEditText() {
        return actValue;
    }
}
