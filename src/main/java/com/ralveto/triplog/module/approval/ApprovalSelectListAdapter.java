/*
 * Shows a list of strings in which the row at the selected position gets a visible tick and one
 * text colour, while every other row hides the tick and uses another. Callers fill the list with
 * setItems and move the mark with setPosition, and both calls redraw the list.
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
import com.ralveto.triplog.util.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

public class ApprovalSelectListAdapter extends BaseAdapter
{
    Context             mContext;
    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    List<String>        items               = new ArrayList<String>();
    private int         selPosition;

    public ApprovalSelectListAdapter(Context c)
    {
        this.mContext = c;
        // The first row is marked until setPosition says otherwise.
        selPosition = 0;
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
        // Ids are simply positions, which are unique within the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        String item = getItem(position);
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_approval_activity_list_item, null);
        }
        TextView tvName = convertView.findViewById(R.id.tv_approval_date_item_name);
        tvName.setText(item);
        ImageView imgTick = convertView.findViewById(R.id.img_approval_date_item_tick);
        // Both branches set the tick and the colour, so a tick never stays on a recycled row that
        // lost the selection.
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
        // Replaces the list by reference and redraws.
        this.items = items;
        this.refresh();
    }

    public void setPosition(int position)
    {
        this.selPosition = position;
        this.refresh();
    }
}
