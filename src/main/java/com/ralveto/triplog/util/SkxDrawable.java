/*
 * Returns tinted copies of drawables while leaving the shared original as it was.
 * getCanTintDrawable clones the drawable from its constant state when one exists, wraps it for
 * compat tinting and mutates it. The public methods then apply a single color or a ColorStateList
 * to that copy and return it.
 */
package com.ralveto.triplog.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * A class for Skx Drawable operations
 */

public class SkxDrawable {

    public static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        Drawable wrappedDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTint(wrappedDrawable,color);
        return wrappedDrawable;
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        // valueOf builds a list that holds the same color for every state.
        return tintListDrawable(drawable,ColorStateList.valueOf(color));
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, @Nullable ColorStateList colorStateList) {
        Drawable wrappedDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(wrappedDrawable,colorStateList);
        return wrappedDrawable;
    }

    private static Drawable getCanTintDrawable(@NonNull Drawable drawable) {
        Drawable.ConstantState state=drawable.getConstantState();
        // Without a constant state the original itself is wrapped and mutated, so the caller's own
        // instance receives the tint.
        if(state!=null) {
            drawable=state.newDrawable();
        }
        drawable=DrawableCompat.wrap(drawable);
        // mutate gives the copy its own state, so the tint doesn't spread to other drawables
        // loaded from the same resource.
        drawable=drawable.mutate();
        return drawable;
    }


}
