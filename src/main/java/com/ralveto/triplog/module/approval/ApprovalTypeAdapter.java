/*
 * Offers the approval types the user has enabled, as a single-choice list in which the chosen row
 * shows a tick and its own text colour. The constructor reads three preferences and adds Trips,
 * Expenses and Time in that order, skipping any that are off, so a type's position depends on what
 * else is enabled. setItems can replace that list and setPosition moves the mark; both redraw.
 */
package com.ralveto.triplog.module.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.util.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

public class ApprovalTypeAdapter extends BaseAdapter
{
    private           Context mContext;
    private List<String>      items   = new ArrayList<String>();
    private int               selPosition;

    /**
     * These strings are both the row labels and the values getItem returns for the list built in
     * the constructor.
     */
    public static final String TRIPS    = "Trips";
    public static final String EXPENSES = "Expenses";
    public static final String TIMES    = "Time";

    public ApprovalTypeAdapter(Context c)
    {
        this.mContext = c;
        // Position 0 is marked at the start; with no type enabled the list is empty and nothing
        // shows.
        selPosition = 0;
        // Example: with mileage off and expenses and time on, the list is [Expenses, Time], so
        // Expenses is at position 0.
        if(Preferences.showMileage(mContext))
        {
            items.add(TRIPS);
        }
        if(Preferences.showExpenses(mContext))
        {
            items.add(EXPENSES);
        }
        if(Preferences.showTime(mContext))
        {
            items.add(TIMES);
        }
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public String getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        String item = getItem(position);
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_approval_activity_list_item, null);
        }
        TextView tvName = convertView
                .findViewById(R.id.tv_approval_date_item_name);
        tvName.setText(item);
        ImageView imgTick = convertView
                .findViewById(R.id.img_approval_date_item_tick);
        // Both branches set the tick and the colour, so recycled rows are fully reset.
        if (position == selPosition)
        {
            imgTick.setVisibility(View.VISIBLE);
            tvName.setTextColor(FlavorUtils.getColor(mContext,102));
        }
        else
        {
            imgTick.setVisibility(View.GONE);
            tvName.setTextColor(FlavorUtils.getColor(mContext,88));
        }
        return convertView;
    }

    public void setItems(List<String> items)
    {
        // Replaces the preference-built list by reference; positions then refer to the new list.
        this.items = items;
        this.refresh();
    }

    public void setPosition(int position)
    {
        // Marks the new position and redraws.
        this.selPosition = position;
        this.refresh();
    }

}
