// Stand-in for androidx.preference's ListPreference: one value out of entryValues, shown by its
// entry.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class ListPreference extends Preference {
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        entries = textArray(context, attrs, "entries");
        entryValues = textArray(context, attrs, "entryValues");
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public String getValue() {
        return getPersistedString(defaultValue);
    }

    public void setValue(String value) {
        persistString(value);
    }

    /** The entry of the current value, or null. */
    public CharSequence getEntry() {
        String value = getValue();
        for (int i = 0; value != null && i < entryValues.length && i < entries.length; i++) {
            if (value.contentEquals(entryValues[i])) return entries[i];
        }
        return null;
    }

    @Override
    public CharSequence getSummary() {
        // With no summary set this returns the entry; the library returns null then, unless a
        // summary provider is set.
        CharSequence summary = super.getSummary();
        return summary != null ? summary : getEntry();
    }
}
