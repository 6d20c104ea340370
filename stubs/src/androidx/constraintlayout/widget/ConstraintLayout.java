// Stand-in for androidx.constraintlayout's ConstraintLayout: a plain layout that shows all its
// children one under another (constraints are not solved). A 0dp ("match constraint") width
// fills the row; 0dp heights share the room that is left.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConstraintLayout extends LinearLayout {
    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** The direct child with this id, or null. */
    public android.view.View getViewById(int id) {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).getId() == id) return getChildAt(i);
        return null;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            matchConstraints();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            matchConstraints();
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            matchConstraints();
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
            matchConstraints();
        }

        private void matchConstraints() {
            if (width == 0) width = MATCH_PARENT;
            if (height == 0 && weight == 0) weight = 1;
        }
    }
}
