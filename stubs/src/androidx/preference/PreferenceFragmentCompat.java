// Stand-in for androidx.preference's PreferenceFragmentCompat: a fragment that reads a preference
// XML resource and lists its preferences in a RecyclerView (inside a FrameLayout), one row with
// title and summary each; tapping a list or text preference asks onDisplayPreferenceDialog, whose
// own answer is a framework dialog that stores the chosen value.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment {
    private final List<Preference> preferences = new ArrayList<>();
    private RecyclerView listView;
    private Drawable divider;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootKey is always null here; the library passes the ARG_PREFERENCE_ROOT argument.
        onCreatePreferences(savedInstanceState, null);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        Context context = requireContext();
        try (XmlResourceParser parser = context.getResources().getXml(preferencesResId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int type = parser.next(); type != XmlResourceParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlResourceParser.START_TAG) continue;
                String tag = parser.getName();
                tag = tag.substring(tag.lastIndexOf('.') + 1);
                if (tag.equals("PreferenceScreen")) continue;
                // Any other tag, such as a checkbox or switch preference, becomes a plain
                // Preference that does nothing when tapped here.
                Preference p = tag.equals("ListPreference") ? new ListPreference(context, attrs)
                        : tag.equals("EditTextPreference") ? new EditTextPreference(context, attrs)
                        : new Preference(context, attrs);
                p.category = tag.equals("PreferenceCategory");
                preferences.add(p);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't read preferences from resource " + preferencesResId, e);
        }
        if (listView != null && listView.getAdapter() != null) listView.getAdapter().notifyDataSetChanged();
    }

    public final RecyclerView getListView() {
        return listView;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        if (listView != null) listView.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // The frame has no id here, while the library's layout puts the list inside a view with id
        // android.R.id.list_container.
        FrameLayout frame = new FrameLayout(context);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (divider == null) return;
                int h = Math.max(1, divider.getIntrinsicHeight());
                // The last visible row gets no divider below it here; the library draws one there
                // by default and skips rows whose holder disallows one.
                for (int i = 0; i < parent.getChildCount() - 1; i++) {
                    View child = parent.getChildAt(i);
                    divider.setBounds(0, child.getBottom(), parent.getWidth(), child.getBottom() + h);
                    divider.draw(c);
                }
            }
        });
        listView.setAdapter(new Rows());
        frame.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        android.content.res.TypedArray a = requireContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        setDivider(a.getDrawable(0));
        a.recycle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    /** Shows the dialog that edits a list or text preference. */
    public void onDisplayPreferenceDialog(Preference preference) {
        Context context = requireContext();
        // No callback is asked first here; the library lets getCallbackFragment, the host activity
        // or a parent fragment handle the dialog before showing its own.
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            int checked = -1;
            for (int i = 0; i < list.getEntryValues().length; i++) {
                if (list.getEntryValues()[i].toString().equals(list.getValue())) checked = i;
            }
            new AlertDialog.Builder(context).setTitle(list.getTitle())
                    .setSingleChoiceItems(list.getEntries(), checked, (dialog, which) -> {
                        String value = list.getEntryValues()[which].toString();
                        if (list.callChangeListener(value)) list.setValue(value);
                        dialog.dismiss();
                        refresh();
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else if (preference instanceof EditTextPreference) {
            EditTextPreference text = (EditTextPreference) preference;
            EditText edit = new EditText(context);
            edit.setText(text.getText());
            new AlertDialog.Builder(context).setTitle(text.getTitle()).setView(edit)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        String value = edit.getText().toString();
                        if (text.callChangeListener(value)) text.setText(value);
                        refresh();
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            throw new IllegalArgumentException("Cannot display dialog for an unknown Preference type: " + preference.getClass().getSimpleName());
        }
    }

    private void refresh() {
        if (listView != null && listView.getAdapter() != null) listView.getAdapter().notifyDataSetChanged();
    }

    private final class Rows extends RecyclerView.Adapter<PreferenceViewHolder> {
        @Override
        public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(context);
            title.setId(android.R.id.title);
            title.setTextSize(viewType == 1 ? 14 : 16);
            TextView summary = new TextView(context);
            summary.setId(android.R.id.summary);
            row.addView(title);
            row.addView(summary);
            return new PreferenceViewHolder(row);
        }

        @Override
        public int getItemViewType(int position) {
            return preferences.get(position).category ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder, int position) {
            Preference p = preferences.get(position);
            ((TextView) holder.findViewById(android.R.id.title)).setText(p.getTitle());
            TextView summary = (TextView) holder.findViewById(android.R.id.summary);
            summary.setText(p.getSummary());
            summary.setVisibility(p.getSummary() == null ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(p.category ? null : v -> {
                if (p instanceof ListPreference || p instanceof EditTextPreference) onDisplayPreferenceDialog(p);
            });
        }

        @Override
        public int getItemCount() {
            return preferences.size();
        }
    }
}
