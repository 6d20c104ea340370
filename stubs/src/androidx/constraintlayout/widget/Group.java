// Stand-in for androidx.constraintlayout's Group: an invisible helper whose visibility goes to
// the views named in app:constraint_referenced_ids.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Group extends View {
    private final List<Integer> referenced = new ArrayList<>();

    public Group(Context context) {
        this(context, null);
    }

    public Group(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Group(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String ids = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("constraint_referenced_ids".equals(attrs.getAttributeName(i))) ids = attrs.getAttributeValue(i);
        }
        if (ids != null) {
            for (String name : ids.split(",")) {
                int id = context.getResources().getIdentifier(name.trim(), "id", context.getPackageName());
                if (id != 0) referenced.add(id);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyVisibility();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    private void applyVisibility() {
        if (!(getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) getParent();
        for (int id : referenced) {
            View v = parent.findViewById(id);
            if (v != null) v.setVisibility(getVisibility());
        }
    }
}
