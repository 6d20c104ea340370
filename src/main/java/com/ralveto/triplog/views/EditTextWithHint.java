/*
 * Pairs an EditText with a title TextView and an optional prefix label, moving the hint from
 * inside the field to the title once the field has focus or holds text. The constructor reads the
 * custom attributes, and initView applies them and installs a focus listener that swaps between
 * the two hint positions. setText keeps the title and the inner hint consistent with both the new
 * text and the current focus, and setPre shifts the typed text right so that it starts after the
 * prefix.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.util.StringUtils;

/**
 * A Custom EditText that shows hint also above the value text field.
 *
 */
public class EditTextWithHint extends LinearLayout {

    Context mContext;
    View view;
    EditText etValue;
    /**
     * Prefix label that becomes visible only after setPre is called.
     */
    TextView tvPre;
    TextView tvTitle;
    // Field attributes
    String hint, inputType;
    /**
     * getInteger fills this with 0 by default, so it is never null; 0 or less adds no length
     * filter.
     */
    Integer maxLength;
    /**
     * True hides the title with INVISIBLE so its space is kept; false uses GONE.
     */
    boolean invisibleMode;
    /**
     * Pixel size from etwh_hintTextSize, applied to the value field; 0 keeps the layout's size.
     */
    float textSize;

    public EditTextWithHint(Context context) {
        this(context, null);
    }

    public EditTextWithHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextWithHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.EditTextWithHint);
        hint = ta.getString(R.styleable.EditTextWithHint_etwh_hint);
        inputType = ta.getString(R.styleable.EditTextWithHint_etwh_inputType);
        maxLength = ta.getInteger(R.styleable.EditTextWithHint_etwh_maxLength, 0);
        invisibleMode = ta.getBoolean(R.styleable.EditTextWithHint_etwh_invisibleMode, false);
        textSize = ta.getDimensionPixelSize(R.styleable.EditTextWithHint_etwh_hintTextSize, 0);
        ta.recycle();
        
        // Runs last because it reads every attribute field set above.
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the children here, so the lookups below find them.
        view = inflate(mContext, R.layout.edittext_hint, this);
        tvTitle = view.findViewById(R.id.tv_edt_hint);
        etValue = view.findViewById(R.id.et_edt_hint);
        tvPre = view.findViewById(R.id.tv_edt_hint_pre);
        // Map title field.
        tvTitle.setText(hint);
        // Depending on invisibleMode, have the title be visible or invisible.
        tvTitle.setVisibility(invisibleMode ? INVISIBLE : GONE);
        // Map input type to the thing in the EditText's value field which
        // executes
        // input.
        if ("textPassword".equals(inputType)) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("textEmail".equals(inputType)) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("textPhone".equals(inputType)) {
            etValue.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("number".equals(inputType)) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("numberDecimal".equals(inputType)) {
            // numberDecimal is accepted only by this view; any unlisted or null inputType keeps
            // the layout's input type.
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        if (maxLength > 0) {
            etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if(textSize>0){
            etValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        etValue.setHint(hint);
        // With an empty field, focus shows the title and clears the inner hint; blur hides the
        // title and restores the hint; with text present the title stays visible.
        etValue.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (StringUtils.isEmpty(etValue.getText())) {
                    if (hasFocus) {
                        tvTitle.setVisibility(View.VISIBLE);
                        etValue.setHint("");
                    } else {
                        tvTitle.setVisibility(invisibleMode ? INVISIBLE : GONE);
                        etValue.setHint(hint);
                    }
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void setText(String text) {
        // The inner hint can stay cleared after the field loses focus with text in it, because the
        // focus listener only restores it while the field is empty. For example, focus an empty
        // field (hint cleared), type, then blur: the hint is still empty, so setting blank text
        // while unfocused puts it back.
        if (StringUtils.isBlank(text) && !etValue.hasFocus()) {
            etValue.setHint(hint);
        }
        etValue.setText(text);
        // Display the title upon setting a value.
        tvTitle.setVisibility(StringUtils.isNotBlank(text) || etValue.hasFocus() ? View.VISIBLE : invisibleMode ? INVISIBLE : View.GONE);
    }

    public Editable getText() {
        return etValue.getText();
    }

    /**
     * @return reference to actual Android EditText field.
     */
    public EditText getEditText() {
        return etValue;
    }

    /**
     * Left padding grows by the prefix's measured text width plus the prefix's right padding. For
     * example, padding 8, text width 20 and right padding 4 give 32. Each call adds to the current
     * padding rather than resetting it.
     */
    public void setPre(String text){
    	tvPre.setVisibility(View.VISIBLE);
    	tvPre.setText(text);
    	TextPaint paint = tvPre.getPaint();
    	etValue.setPadding(etValue.getPaddingLeft()+((int)paint.measureText(text))+tvPre.getPaddingRight(), etValue.getPaddingTop(), etValue.getPaddingRight(), etValue.getPaddingBottom());
    }
}
