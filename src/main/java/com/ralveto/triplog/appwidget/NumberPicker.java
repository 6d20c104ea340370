/*
 * Integer spinner made of a text field between plus and minus buttons, bounded by minVal and
 * maxVal. A click steps the value once and wraps past either bound to the other. A long press
 * starts a thread that posts a message to mHandler every 200 ms; the handler performs the same
 * step on the thread that built the view, and the thread stops once a touch up or cancel clears
 * isStart. Text changes, whether typed or from a step, pass through textWatcher, which clamps and
 * pads the value, rewrites the field and reports the text to the registered callback. setCurrent
 * detaches the watcher around its write, so values set from code are neither clamped nor reported.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinedex.triplog.R;
import com.ralveto.triplog.interfaces.NumPickerChangeInterface;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

public class NumberPicker extends LinearLayout {
    ImageButton imbAdd, imbMinus;
    EditText txtInput;
    View mView;
    /**
     * Loop flag of the long-press repeat thread: a long click sets it and the touch listener
     * clears it. The thread stops at its next check after the flag turns false.
     */
    boolean isStart;
    Thread thread;
    NumPickerChangeInterface icallBack = null;
    final int HANDELER_MSG = 1;
    /**
     * Number of digits for zero-padded display; 0 selects plain String.valueOf output.
     */
    int padding;
    int maxVal = 999999;
    int minVal = 0;
    int defaultVal = 0;
    /**
     * Value parsed from the field just before each text change; textWatcher compares it with the
     * new value to tell whether the number changed.
     */
    public int oldValue;
    public static final String ATTR_NUMBER_PADDING = "number_padding";
    public static final String ATTR_START_VALUE = "start_value";
    public static final String ATTR_END_VALUE = "end_value";

    public interface Formatter {
        String toString(int value);
    }

    public NumberPicker(Context context) {
        super(context);
        init(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read with a null namespace, so only the unprefixed names in the constants
        // count; any that are absent keep the defaults 0, 999999 and no padding.
        minVal = attrs.getAttributeIntValue(null, ATTR_START_VALUE, minVal);
        maxVal = attrs.getAttributeIntValue(null, ATTR_END_VALUE, maxVal);
        padding = attrs.getAttributeIntValue(null, ATTR_NUMBER_PADDING, 0);
        init(context);
    }


    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.widget_numberpicker, this);
        imbAdd = mView
                .findViewById(R.id.ib_widget_numberpicker_add);
        imbMinus = mView
                .findViewById(R.id.ib_widget_numberpicker_minus);
        txtInput = mView
                .findViewById(R.id.txt_widget_numberpicker);
        // Writes the default before the watcher is attached, so this first value never reaches a
        // callback.
        if (StringUtils.isEmpty(txtInput.getText())) {
            setValue(defaultVal);
        }
        imbAdd.setOnClickListener(new imbOnClickListener());
        imbMinus.setOnClickListener(new imbOnClickListener());
        imbAdd.setOnLongClickListener(new imbOnLongClickListener());
        imbMinus.setOnLongClickListener(new imbOnLongClickListener());
        imbAdd.setOnTouchListener(new imbOnTouchListener());
        imbMinus.setOnTouchListener(new imbOnTouchListener());

        txtInput.setSelectAllOnFocus(true);
        txtInput.addTextChangedListener(textWatcher);
        isStart = false;
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        super.setSaveEnabled(enabled);
        imbAdd.setSaveEnabled(enabled);
        imbMinus.setSaveEnabled(enabled);
        txtInput.setSaveEnabled(enabled);
    }

    /**
     * ACTION_UP or ACTION_CANCEL ends a long-press repeat. Returning false leaves click and
     * long-click handling to the button.
     */
    class imbOnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                isStart = false;
            }
            return false;
        }
    }

    class imbOnLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(final View view) {
            // Set before the thread starts; otherwise the loop could test false and end at once.
            isStart = true;
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (isStart) {
                        // Each tick sends a new message carrying the pressed button, so changeText
                        // can tell add from minus by the button's id.
                        Message ms = new Message();
                        ms.obj = view;
                        ms.what = HANDELER_MSG;
                        mHandler.sendMessage(ms);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
            // Returning true consumes the long press, so the button does not also deliver a click
            // when the finger lifts.
            return true;
        }
    }

    class imbOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            changeText(v);
        }
    }

    private void changeText(View view) {
        int temp;
        Editable txt = txtInput.getText();
        // Text that does not parse counts as 0. Example with minVal 0 and maxVal 5: add on "5"
        // gives 6, which wraps to 0; minus on "0" gives -1, which wraps to 5.
        temp = NumberUtils.toInt(txt, 0);
        switch (view.getId()) {
            case R.id.ib_widget_numberpicker_add:
                temp++;
                temp = (temp > this.maxVal) ? this.minVal : temp;
                break;
            case R.id.ib_widget_numberpicker_minus:
                temp--;
                temp = (temp < this.minVal) ? this.maxVal : temp;
                break;
            default:
                // A view with any other id resets the value to 0.
                temp = 0;
                break;
        }
        setValue(temp);
    }

    /**
     * A Handler built without arguments binds to the looper of the constructing thread, so steps
     * posted by the repeat thread run on that thread, where the EditText may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDELER_MSG) {
                changeText((View) msg.obj);
            }
        }
    };

    public void setOnTextChanged(NumPickerChangeInterface cb) {
        icallBack = cb;
    }

    public void setCurrent(int val) {
        // Without the watcher this write skips clamping and the callback, and it does not update
        // oldValue.
        txtInput.removeTextChangedListener(textWatcher);
        this.setValue(val);
        txtInput.addTextChangedListener(textWatcher);
    }

    public int getCurrent() {
        // Falls back to defaultVal when the text does not parse.
        return NumberUtils.toInt(txtInput.getText(), defaultVal);
    }

    private String formatNumber(final int value) {
        return (this.padding != 0) ? NumberUtils.toString(value, this.padding) : String.valueOf(value);
    }

    private void setValue(final int temp) {
        setValue(formatNumber(temp));
    }

    private void setValue(String value) {
        value = (StringUtils.isEmpty(value)) ? "0" : value;
        txtInput.setText(value);
        // Places the caret after the text, capped at index 6, the length of the default maxVal
        // 999999.
        txtInput.setSelection(Math.min(value.length(), 6));
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Parses the outgoing text, with minVal as the fallback when it does not parse.
            oldValue = NumberUtils.toInt(s, minVal);
        }

        @Override
        public void afterTextChanged(Editable s1) {
            // Example with padding 2: a field that reads "071" after a typed digit is parsed from
            // "71", so the new value is 71.
            String s = s1.toString();
            // keep only the last "padding" digits when a padding is set
            int newValue = NumberUtils.toInt(
                    (padding > 0 && s.length() > padding) ? s.substring(s.length() - padding) : s,
                    minVal);
            // Example with maxVal 50: a typed 75 is replaced by 50 and the field is rewritten.
            if (newValue > NumberPicker.this.maxVal) {
                newValue = NumberPicker.this.maxVal;
            } else if (newValue < NumberPicker.this.minVal) {
                newValue = NumberPicker.this.maxVal;
            }
            // setValue re-enters this watcher; the nesting ends when a pass finds the value
            // unchanged and the text holding it.
            if (newValue != oldValue || newValue != NumberUtils.toInt(s, minVal)) {
                // The callback receives the formatted text, for example "07" for 7 with padding 2,
                // not the raw input.
                s = formatNumber(newValue);
                if (NumberPicker.this.icallBack != null) {
                    icallBack.onTextChanged(s);
                }
                oldValue = newValue;
                setValue(s);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
}
