/*
 * Compound view that inflates a text label and an arrow icon into itself and attaches a
 * DropdownWindow built around that inflated view. The list adapter and item-click listener go
 * straight to the dropdown. The label text and a caller-defined value of type T are stored
 * separately, so setting one never changes the other. When the dropdown is dismissed, the optional
 * dimming view is hidden and the arrow's rotation is reset.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedex.triplog.R;

public class TextViewArrow<T> extends LinearLayout {

    private Context mContext;
    private View view;
    private TextView tvName;
    private ImageView ivArrow;
    public DropdownWindow dropdownWindow;
    private T object;
    private View alphaView;
    /**
     * Horizontal list padding in pixels, read from tva_paddingStart and tva_paddingEnd with 0 as
     * the default.
     */
    private int paddingStart, paddingEnd;

    public TextViewArrow(Context context) {
        this(context, null);
    }

    public TextViewArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes must be read before initView, because initView applies these paddings to the
        // dropdown list.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.TextViewArrow);
        paddingStart = ta.getDimensionPixelSize(R.styleable.TextViewArrow_tva_paddingStart, 0);
        paddingEnd = ta.getDimensionPixelSize(R.styleable.TextViewArrow_tva_paddingEnd, 0);
        ta.recycle();
        initView();
    }

    private void initView() {
        view = inflate(mContext, R.layout.view_textarrow, this);
        tvName = view.findViewById(R.id.tv_view_text_arrow);
        ivArrow = view.findViewById(R.id.iv_view_img_arrow);
        dropdownWindow = new DropdownWindow(mContext);
        dropdownWindow.showOnClick(this.view);
        dropdownWindow.setArrowView(ivArrow);

        // Restores the closed look: hides the dimming view if one was set and turns the arrow back
        // to rotation 0.
        dropdownWindow.setOnDismissListener(() -> {
            if (alphaView != null) alphaView.setVisibility(GONE);
            ivArrow.setRotation(0);
        });

        dropdownWindow.getListView().setPadding(paddingStart, 0, paddingEnd, 0);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setValue(T value) {
        object = value;
    }

    public T getValue() {
        return object;
    }

    /**
     * Kept here so the dismiss listener can hide it, and also handed on to the dropdown.
     */
    public void setAlphaView(View view) {
        alphaView = view;
        if (dropdownWindow != null) dropdownWindow.setAlphaView(view);
    }

    public void setListAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        dropdownWindow.setListAdapter(adapter, onItemClickListener);
    }

    public ListView getListView() {
        return dropdownWindow.getListView();
    }

}
