// Stand-in for androidx.constraintlayout's Flow: an empty helper view that keeps the ids of the
// views it names; those views stay in their ConstraintLayout, which shows them all.
package androidx.constraintlayout.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Flow extends View {
    private int[] referencedIds = new int[0];
    public Flow(Context context) {
        super(context);
    }

    public Flow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Flow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int[] getReferencedIds() {
        return referencedIds.clone();
    }

    public void setReferencedIds(int[] ids) {
        referencedIds = ids.clone();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
