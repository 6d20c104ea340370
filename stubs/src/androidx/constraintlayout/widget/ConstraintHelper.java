// Stand-in for androidx.constraintlayout's ConstraintHelper, the base of Group and Flow: an empty
// helper view that keeps the ids of the views it names (app:constraint_referenced_ids, or
// setReferencedIds) and, like androidx's helpers, gives them its visibility; those views stay in
// their ConstraintLayout, which shows them.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class ConstraintHelper extends View {
    private int[] referencedIds = new int[0];

    public ConstraintHelper(Context context) {
        super(context);
    }

    public ConstraintHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String ids = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("constraint_referenced_ids".equals(attrs.getAttributeName(i))) ids = attrs.getAttributeValue(i);
        }
        if (ids == null) return;
        String[] names = ids.split(",");
        referencedIds = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            referencedIds[i] = context.getResources().getIdentifier(names[i].trim(), "id", context.getPackageName());
        }
    }

    public int[] getReferencedIds() {
        return referencedIds.clone();
    }

    public void setReferencedIds(int[] ids) {
        referencedIds = ids.clone();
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
        for (int id : referencedIds) {
            View v = id == 0 ? null : parent.findViewById(id);
            if (v != null) v.setVisibility(getVisibility());
        }
    }
}
