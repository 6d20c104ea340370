// Stand-in for androidx.cardview's CardView: a FrameLayout on a rounded background of the card
// colour (app:cardBackgroundColor, app:cardCornerRadius), raised by its elevation.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private static final String APP = "http://schemas.android.com/apk/res-auto";
    private final GradientDrawable card = new GradientDrawable();
    private float maxElevation;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        card.setColor(Color.WHITE);
        if (attrs != null) {
            int colorRes = attrs.getAttributeResourceValue(APP, "cardBackgroundColor", 0);
            String color = attrs.getAttributeValue(APP, "cardBackgroundColor");
            if (colorRes != 0) card.setColor(context.getColor(colorRes));
            else if (color != null && color.startsWith("#")) card.setColor(Color.parseColor(color));
            card.setCornerRadius(dimension(context, attrs, "cardCornerRadius"));
            setElevation(dimension(context, attrs, "cardElevation"));
        }
        setBackground(card);
        setClipToOutline(true);
    }

    /** A dimension attribute given as a resource or as text such as "8.0dip". */
    private static float dimension(Context context, AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(APP, name, 0);
        if (res != 0) return context.getResources().getDimension(res);
        String value = attrs.getAttributeValue(APP, name);
        if (value == null) return 0;
        String[][] units = {{"dip", "" + TypedValue.COMPLEX_UNIT_DIP}, {"dp", "" + TypedValue.COMPLEX_UNIT_DIP},
                {"sp", "" + TypedValue.COMPLEX_UNIT_SP}, {"px", "" + TypedValue.COMPLEX_UNIT_PX}};
        for (String[] u : units) {
            if (value.endsWith(u[0])) {
                return TypedValue.applyDimension(Integer.parseInt(u[1]),
                        Float.parseFloat(value.substring(0, value.length() - u[0].length())), context.getResources().getDisplayMetrics());
            }
        }
        return 0;
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public void setMaxCardElevation(float maxElevation) {
        this.maxElevation = maxElevation;
    }

    public float getMaxCardElevation() {
        return maxElevation;
    }
}
