/*
 * Shows a date in two text views whose roles swap with the type passed to setDate. With type 2 the
 * first view holds the day of month and the second an upper-cased month abbreviation. With any
 * other type the first holds an abbreviation (month for 1, weekday otherwise) and the second holds
 * the day. The view that shows the day is given a width measured once at construction.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class CalendarPicker extends LinearLayout {
    Context context;
    TextView tvDay,tvMonth;

    private static final int TYPE_DAY = 2;

    /**
     * Pixel width of the text "00" at 24sp plus the month view's left and right padding, so a
     * two-digit day takes the same width whatever its digits.
     */
    private float dateWidth;


    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }



    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.widget_calendarpicker, this);
        tvMonth = view.findViewById(R.id.tv_calendar_date_month);
        tvDay = view.findViewById(R.id.tv_calendar_date_day);
        Paint p = new Paint();
        p.setTextSize(MyUtils.sp2px(context,24));
        dateWidth =  p.measureText("00") + tvMonth.getPaddingLeft()+tvMonth.getPaddingRight();
    }

    public void setDate(Date date,int type){
        if (type ==TYPE_DAY){
            tvMonth.setText(
                    String.valueOf(NumberUtils.toString(DateUtils.getCalendar(date).get(Calendar.DAY_OF_MONTH),2))
            );
            // Only the view that holds the day is sized; the abbreviation view keeps its layout
            // width.
            tvMonth.setWidth((int) dateWidth);
            tvDay.setText(getDateMonthAbbreviation(date,1));
        }  else {
            tvMonth.setText(getDateMonthAbbreviation(date,type));
            tvDay.setText(
                    String.valueOf(NumberUtils.toString(DateUtils.getCalendar(date).get(Calendar.DAY_OF_MONTH),2))
            );
            tvDay.setWidth((int) dateWidth);
        }

    }

    /**
     * Type 1 selects the "MMM" pattern and any other value selects "EEE"; DateFormat formats it in
     * the default locale before it is upper-cased.
     */
    private String getDateMonthAbbreviation(Date date, int type){
        String result = null;
        if (type == 1) {
            result = StringUtils.toUpperCase(
                    DateFormat.format("MMM", date).toString());
        } else {
            result = StringUtils.toUpperCase(
                    DateFormat.format("EEE", date).toString());
        }
        return result;
    }




}
