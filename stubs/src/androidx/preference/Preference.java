// Stand-in for androidx.preference's Preference: one setting with a key, title and summary, kept
// in the app's default SharedPreferences; a change listener may turn a new value down.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

public class Preference {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Context context;
    private final String key;
    private final CharSequence title;
    private final CharSequence summary;
    final String defaultValue;
    boolean category;
    private OnPreferenceChangeListener changeListener;

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public Preference(Context context, AttributeSet attrs) {
        this.context = context;
        // A key given as a string resource reference is not resolved here, unlike the library.
        key = attrs != null ? attrs.getAttributeValue(ANDROID, "key") : null;
        title = text(context, attrs, "title");
        summary = text(context, attrs, "summary");
        CharSequence def = text(context, attrs, "defaultValue");
        // The default is only a fallback when reading here; the library writes it to the
        // SharedPreferences when the preference is attached.
        defaultValue = def != null ? def.toString() : null;
    }

    static CharSequence text(Context context, AttributeSet attrs, String name) {
        if (attrs == null) return null;
        int res = attrs.getAttributeResourceValue(ANDROID, name, 0);
        return res != 0 ? context.getText(res) : attrs.getAttributeValue(ANDROID, name);
    }

    static CharSequence[] textArray(Context context, AttributeSet attrs, String name) {
        int res = attrs != null ? attrs.getAttributeResourceValue(ANDROID, name, 0) : 0;
        return res != 0 ? context.getResources().getTextArray(res) : new CharSequence[0];
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        changeListener = listener;
    }

    public boolean callChangeListener(Object newValue) {
        return changeListener == null || changeListener.onPreferenceChange(this, newValue);
    }

    String getPersistedString(String fallback) {
        return key != null ? getSharedPreferences().getString(key, fallback) : fallback;
    }

    void persistString(String value) {
        if (key != null) getSharedPreferences().edit().putString(key, value).apply();
    }
}
