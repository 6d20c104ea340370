/*
 * Builds an input field with a title label above it and an optional prefix label, configured from
 * the EditTextWithHint XML attributes. While the field is empty and unfocused, the hint text shows
 * inside it; on focus, or once text is set, the title label is shown instead. invisibleMode
 * decides whether the hidden title keeps its space (INVISIBLE) or collapses (GONE). Callers read
 * the typed text through getText or getEditText.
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

public class MultiEditTextWithHint extends LinearLayout {
    String hint;
    String inputType;
    Integer maxLength;
    Context mContext;
    boolean invisibleMode;
    EditText etValue;
    float textSize;
    TextView tvTitle;
    private int titleTextSize;
    TextView tvPre;
    View view;
    private int titleTextcolor;

    public MultiEditTextWithHint(Context context) {
        this(context,null);
    }

    public MultiEditTextWithHint(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Reads every attribute before initView runs, because initView applies them. A zero from any
     * numeric or resource attribute means the layout's own setting is kept.
     */
    public MultiEditTextWithHint(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithHint);
        hint = ta.getString(R.styleable.EditTextWithHint_etwh_hint);
        inputType = ta.getString(R.styleable.EditTextWithHint_etwh_inputType);
        maxLength  = ta.getInteger(R.styleable.EditTextWithHint_etwh_maxLength,0);
        invisibleMode = ta.getBoolean(R.styleable.EditTextWithHint_etwh_invisibleMode,false);
        textSize = ta.getDimensionPixelSize(R.styleable.EditTextWithHint_etwh_hintTextSize, 0);
        titleTextSize = ta.getDimensionPixelSize(R.styleable.EditTextWithHint_etwh_titleSize, 0);
        titleTextcolor = ta.getResourceId(R.styleable.EditTextWithHint_etwh_titleColor,0);
        ta.recycle();
        initView();
    }
    /**
     * Inflates with this view as the root, so the layout's views become children of this
     * LinearLayout and can be found through view.
     */
    private void initView() {
        view = inflate(mContext, R.layout.multiedittext_hint,this);
        tvTitle = view.findViewById(R.id.tv_edt_hint);
        etValue = view.findViewById(R.id.et_edt_hint);
        tvPre =  view.findViewById(R.id.tv_edt_hint_pre);
        tvTitle.setText(hint);
        tvTitle.setVisibility( invisibleMode?  View.INVISIBLE: View.GONE);
        // Any inputType value other than the five names below, or no value, keeps the input type
        // the layout gives the field.
        if ("textPassword".equals(inputType)) {
            //<item>textPassword </item>                    要密码的
            etValue.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
        }else  if ("textEmail".equals(inputType)) {
            //<item>textEmail </item>                       邮箱输入的
            etValue.setInputType( InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|InputType.TYPE_CLASS_TEXT);
        }  else  if ("textPhone".equals(inputType)) {
            //<item>textPhone </item>                       电话输入框
            etValue.setInputType( InputType.TYPE_CLASS_PHONE);
        }  else  if ("number".equals(inputType)) {
            //<item> number </item>                         只能输入数字
            etValue.setInputType( InputType.TYPE_CLASS_NUMBER);
        }
        else  if ("numberDecimal".equals(inputType)) {
            //<item> numberDecimal </item>                  可输入小数
            etValue.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        }
        // A maxLength of 0, the attribute's default, sets no filter, so length is unlimited. A
        // positive value replaces the field's filters with a single length filter.
        if (maxLength>0) {
            etValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        if (textSize>0) {
            etValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (titleTextSize>0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            tvPre.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        // The attribute holds a color resource id, which is resolved here. The same color is used
        // for the title, the prefix and the hint.
        if (titleTextcolor !=0) {
            int color = mContext.getResources().getColor(titleTextcolor);
            tvTitle.setTextColor(color);
            tvPre.setTextColor(color);
            etValue.setHintTextColor(color);
        }

        etValue.setHint(hint);
        // Focus moves the hint only while the field is empty. Gaining focus shows the title and
        // clears the inner hint, so the words appear once. Losing focus hides the title again and
        // restores the hint. With text present, the title stays visible either way.
        etValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (StringUtils.isEmpty(etValue.getText())) {
                    if (b) {
                        tvTitle.setVisibility(View.VISIBLE);
                        etValue.setHint("");
                    } else {
                        tvTitle.setVisibility( invisibleMode? View.INVISIBLE:  View.GONE);
                        etValue.setHint(hint);
                    }
                }else{
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Sets the title visibility directly, because setting text this way does not pass through the
     * focus listener.
     */
    public void setText(String string){
        etValue.setText(string);
        tvTitle.setVisibility(StringUtils.isNotBlank(string)? View.VISIBLE: (invisibleMode? View.INVISIBLE: View.GONE));
    }

    public Editable getText(){
        return etValue.getText();
    }

    public EditText getEditText() {
        return etValue;
    }

    /**
     * Shifts where the field's text starts by the prefix width, so typing begins after the label.
     * For example, a prefix measuring 30 px with an 8 px right padding, on a field with 12 px left
     * padding, gives 50 px. The width is added to the current padding, so each call adds to it
     * again.
     */
    public void setPre(String pre) {
        tvPre.setVisibility( View.VISIBLE);
        tvPre.setText(pre);
        TextPaint tp = tvPre.getPaint();
        int px = (int) tp.measureText(pre);
        etValue.setPadding(etValue.getPaddingLeft()+px+tvPre.getPaddingRight(), etValue.getPaddingTop(), etValue.getPaddingRight(), etValue.getPaddingBottom());
    }
}
