/*
 * Wraps a SpinnerOkView taken from a layout and adds styled attributes, a mapping from item to
 * display text, and a simpler item-click listener. init reads whether to show the side image and
 * the text size, then gives the inner spinner an empty list, a row-binding callback and clickItem
 * as its click handler. Data arrives later through setListData or setAdapter, and item clicks
 * reach whatever listener onItemSelected registered. A tap anywhere on the inflated view is passed
 * on to the spinner.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class SpinnerView<D> extends RelativeLayout {

    private SpinnerOkView<D> spinnerView;
    private OnItemClickListener<D> listener;
    Context mContext;
    /**
     * By default each item is shown by its toString text.
     */
    private Function1<D, CharSequence> itemLayout = Object::toString;

    public SpinnerView(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs);
    }

    /**
     * Also updates the selected-item display. Popup rows read this field each time they bind, so
     * they follow the new mapping too.
     */
    public void setItemLayout(Function1<D, CharSequence> itemLayout) {
        this.itemLayout = itemLayout;
        spinnerView.setSetSelectedDisplayCallback(this.itemLayout);
    }

    private void init(Context context, AttributeSet attributeSet) {

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SpinnerView);
        boolean showImage = typedArray.getBoolean(R.styleable.SpinnerView_sv_showImage, true);
        // An attribute value is converted to whole pixels. The default is 16sp in pixels, rounded;
        // for example, at a text scale of 2.0 it is 32px.
        float textSize = typedArray.getDimensionPixelSize(R.styleable.SpinnerView_sv_textSize, Math.round(MyUtils.sp2px(context,16f)));
        typedArray.recycle();

        View view = inflate(mContext, R.layout.spinnerview, this);
        view.findViewById(R.id.img_spinner).setVisibility(showImage ? VISIBLE : GONE);
        spinnerView = view.findViewById(R.id.spinner);
        // COMPLEX_UNIT_PX is used because textSize is already in pixels; a scaled unit would
        // convert it a second time.
        spinnerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The lambda reads the itemLayout field when each row binds, not the value it had during
        // init.
        spinnerView.setSetPopupListItemCallback((normalListPopupWindow, itemBinding, item) -> {
            itemBinding.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemBinding.tv.setText(itemLayout.invoke(item));
            return null;
        });
        // The spinner starts with an empty list so it has data before any caller supplies some.
        spinnerView.setData(new ArrayList<>(), this::clickItem, false);
        view.setOnClickListener(v -> spinnerView.performClick());
    }

    private boolean clickItem(Integer position, List<D> list) {
        // With no listener registered, the click is ignored, but true is still returned.
        if (listener != null)
            listener.onItemClick(position, list);
        return true;
    }

    public SpinnerOkView<D> getSpinner() {
        return spinnerView;
    }

    public void setListData(List<D> listData) {
        // A null list is ignored, and the current items stay.
        if (listData != null)
            spinnerView.updateDataList(listData);
    }

    /**
     * Shows the adapter's items as the list; the adapter's own row views are not used.
     */
    public void setAdapter(ArrayAdapter<D> adapter) {
        List<D> items = new ArrayList<>();
        // Copies the adapter's items into a new list. An adapter with no items yields an empty
        // list, which replaces the current data.
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        setListData(items);
    }

    public void setSelection(int position) {

        spinnerView.setSelection(position);

    }
    public void setSelection(D item) {

        spinnerView.setSelection(item);

    }
     public void setSelection(D item,boolean isMoveToMiddle) {

        spinnerView.setSelection(item,isMoveToMiddle);

    }

    public D getSelectedItem() {
        return spinnerView.getSelectedData();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(Integer position, List<T> dataList);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void onItemSelected(OnItemClickListener<D> itemClickListener) {
        this.listener = itemClickListener;
    }
}
