/*
 * Shows a list popup, inflated from the dropdown_list layout, below an anchor view whose clicks
 * open and close it. The caller wires the anchor through showOnClick and fills the list through
 * setListAdapter. It may also register a dim view and an arrow image, which the click handler
 * shows and rotates while the popup opens.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinedex.triplog.R;

import java.text.DecimalFormat;

public class DropdownWindow extends PopupWindow {
    private ListView listView;
    private View alphaView;
    private ImageView ivArrow;
    Context mContext;

    /**
     * Sets up the content and the window flags once. The width is left unset here and is chosen
     * each time the popup opens in showOnClick.
     */
    public DropdownWindow(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dropdown_list,null);
        setContentView(view);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable, together with the outside-touch flag above, lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
        listView = view.findViewById(R.id.lst_dropdown);
    }

    /**
     * Replaces any click listener already on v, and a null anchor is ignored. Each click toggles
     * the popup. When closed, it opens at the full display width in pixels, directly below the
     * clicked view with no offset. When open, it is dismissed and the dim view is hidden.
     */
    public void showOnClick(View v){
        if (v == null) {
            return;
        }
        v.setOnClickListener(view -> {
            if (!isShowing()) {
                WindowManager windowManager = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics( dm );
                int screenWidth = dm.widthPixels;
                DecimalFormat df = new DecimalFormat("0");
                int width = Integer.parseInt(df.format(screenWidth));
                setWidth(width);
                showAsDropDown(view,0,0);
                if (alphaView != null) {
                    alphaView.setVisibility(View.VISIBLE);
                }
                if (ivArrow != null) {
                    ivArrow.setRotation(180);
                }
            } else {
                dismiss();
                if (alphaView != null) {
                    alphaView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setAlphaView(View alphaView) {
        this.alphaView = alphaView;
    }

    public void setArrowView(ImageView v) {
        this.ivArrow = v;
    }

    /**
     * Does nothing if the inflated layout held no view with id lst_dropdown.
     */
    public void setListAdapter(BaseAdapter baseAdapter, AdapterView.OnItemClickListener listener){
        if (listView != null) {
            listView.setAdapter(baseAdapter);
            listView.setOnItemClickListener(listener);
        }
    }

    public ListView getListView() {
        return listView;
    }

}
