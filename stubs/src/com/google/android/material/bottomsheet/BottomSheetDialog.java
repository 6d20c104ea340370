// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material components): a
// framework dialog at the bottom of the window whose content sits in a sheet frame with the id
// design_bottom_sheet, as callers look it up.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class BottomSheetDialog extends Dialog {
    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
        if (window != null) window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        FrameLayout sheet = new FrameLayout(getContext());
        sheet.setId(getContext().getResources().getIdentifier("design_bottom_sheet", "id", getContext().getPackageName()));
        if (params == null) sheet.addView(view);
        else sheet.addView(view, params);
        super.setContentView(sheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
