package com.ralveto.triplog.module.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

/**
 * Edit text preference that stores its value as an int and shows it clamped to the styled range.
 */
public class VelPreferenceEditNumber extends EditTextPreference {

    private TextView tvValue;
    private int mStartRange;
    private int mEndRange;
    private int mDefault;

    public VelPreferenceEditNumber(Context context) {
        super(context);
    }

    public VelPreferenceEditNumber(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // When attrs is null the constructor returns here, so the range and default all stay 0 and
        // no change listener is attached.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.numberpicker);

        mStartRange = a.getInteger(R.styleable.numberpicker_np_startRange, 0);
        mEndRange = a.getInteger(R.styleable.numberpicker_np_endRange, 999);
        mDefault = a.getInteger(R.styleable.numberpicker_np_defaultValue, 0);

        a.recycle();

        this.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String s = ObjectUtils.toString(newValue);
                // Empty input is accepted as is, and the shown value is left unchanged.
                if (StringUtils.isEmpty(s)) {
                    return true;
                }
                // Unparseable text falls back to mDefault and is then clamped. With a range of
                // 0..999, "1500" shows 999 and "-5" shows 0. This clamp sets the displayed
                // text; persistString applies the same clamp to the stored value.
                tvValue.setText(String.valueOf(clamp(s)));
                Preferences.refresh(context, true);
                notifyChanged();
                return true;
            }
        });
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        tvValue = (TextView) view.findViewById(R.id.tv_preference_list_value);
        tvValue.setText(String.valueOf(getValue()));
        getEditText().setSelectAllOnFocus(true);
        getEditText().setBackgroundResource(R.drawable.edittext_normal);
        getEditText().setPadding(0, 40, 0, 0);
        TextView title = (TextView) view.findViewById(R.id.tv_preference_list_title);
        title.setText(getTitle());
        TextView summary = (TextView) view.findViewById(R.id.tv_preference_list_summary);
        if (StringUtils.isEmpty(getSummary())) {
            summary.setVisibility(View.GONE);
        } else {
            summary.setText(getSummary());
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_list, parent, false);
    }

    private int getValue() {
        // The value is read as an int, so the key must hold an int. persistString always writes
        // one.
        return getSharedPreferences().getInt(getKey(), mDefault);
    }

    @Override
    protected boolean persistString(String value) {
        // The value is stored as an int instead of EditTextPreference's string, clamped to the
        // styled range. Text that won't parse, such as "abc", persists mDefault.
        return persistInt(clamp(value));
    }

    private int clamp(String s) {
        int value = NumberUtils.toInt(s, mDefault);
        if (value < mStartRange) {
            value = mStartRange;
        } else if (value > mEndRange) {
            value = mEndRange;
        }
        return value;
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The persisted int is turned back into text so the edit box can show it.
        return String.valueOf(getPersistedInt(mDefault));
    }
}
