/*
 * Shows a rounded card holding one text label that switches between a normal and a selected colour
 * pair each time the card is tapped. init stores the default colours, inflates the layout into
 * this view, and wires the card's click to flip isSelect and repaint through select. Both
 * setColorAndMsg overloads replace all four colours and paint the unselected pair. select always
 * reads the current fields, so colours set later show on its next call.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;

public class RoundTextOptions extends RelativeLayout {


    private TextView tv_msg;
    private CardView cv_card;

    private int textColor;
    private int bgColor;
    private int selectTextColor;
    private int selectBgColor;
    /**
     * Starts unselected. initColor only stores colours, so nothing is painted in them until select
     * or setColorAndMsg runs.
     */
    private boolean isSelect = false;
    private Context mContext;

    public RoundTextOptions(Context context) {
        super(context);
        init(context,null,-1);
    }

    public RoundTextOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,-1);
    }

    public RoundTextOptions(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs,defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        mContext = context;
        // initColor reads mContext, so it must follow the assignment above.
        initColor();

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // its newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.round_text_option, this,true);

        cv_card = view.findViewById(R.id.cv_card);
        tv_msg = view.findViewById(R.id.tv_msg);

        cv_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect = !isSelect;
                select(isSelect);
                // Because view is this RoundTextOptions, this fires any OnClickListener set on it
                // after the state has flipped, so such a listener reading isSelect() sees the new
                // value.
                view.performClick();
            }
        });
    }

    // Default colours come from the flavor colour table
    private void initColor(){
        textColor = FlavorUtils.getColor(mContext, 88);
        bgColor = FlavorUtils.getColor(mContext, 34);
        selectTextColor = FlavorUtils.getColor(mContext, 102);
        selectBgColor = FlavorUtils.getColor(mContext, 50);
    }

    public void setColorAndMsg(String msg, String textSelectColor, String bgSelectColor, String textColor, String bgColor){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Fields
        // assigned before the failing one keep their new values, and nothing is repainted.
        this.textColor = Color.parseColor(textColor);
        this.bgColor = Color.parseColor(bgColor);
        this.selectTextColor = Color.parseColor(textSelectColor);
        this.selectBgColor = Color.parseColor(bgSelectColor);

        tv_msg.setText(msg);
        tv_msg.setTextColor(this.textColor);
        cv_card.setCardBackgroundColor(this.bgColor);
    }

    public RoundTextOptions setTextSize(float sizes){
        tv_msg.setTextSize(MyUtils.dip2px(mContext, sizes));
        return this;
    }

    /**
     * Takes packed ARGB ints. As in the String overload, the selected colours come before the
     * normal ones in the argument order.
     */
    public void setColorAndMsg(String msg, int textSelectColor, int bgSelectColor, int textColor, int bgColor){
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.selectTextColor = textSelectColor;
        this.selectBgColor = bgSelectColor;

        tv_msg.setText(msg);
        tv_msg.setTextColor(textColor);
        cv_card.setCardBackgroundColor(bgColor);
    }

    public void setMsg(String msg){
        tv_msg.setText(msg);
    }

    /**
     * Changes state and colours without firing any click listener. For example, select(true)
     * paints the card with selectBgColor and the text with selectTextColor.
     */
    public void select(boolean isSelect) {
        this.isSelect = isSelect;
        cv_card.setCardBackgroundColor(isSelect ? selectBgColor : bgColor);
        tv_msg.setTextColor(isSelect ? selectTextColor : textColor);
    }

    public boolean isSelect() {
        return isSelect;
    }
}
