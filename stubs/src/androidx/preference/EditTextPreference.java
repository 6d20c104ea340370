// Stand-in for androidx.preference's EditTextPreference: a text setting.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class EditTextPreference extends Preference {
    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getText() {
        return getPersistedString(defaultValue);
    }

    public void setText(String text) {
        // Persists only; the library also calls notifyChanged.
        persistString(text);
    }
}
