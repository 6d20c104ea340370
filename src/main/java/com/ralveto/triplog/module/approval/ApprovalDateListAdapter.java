/*
 * Feeds a list view with four fixed range labels, Year, Month, Week and any range, and highlights
 * the one at selPosition, which starts at 0. setPosition moves the highlight and redraws the rows.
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

public class ApprovalDateListAdapter extends BaseAdapter {
    private int selPosition;
    Context mContext;
    List<String> lstName = new ArrayList<>();

    public ApprovalDateListAdapter(Context context) {
        mContext = context;
        selPosition = 0;
        refresh();
    }

    /**
     * Each call appends the four labels to lstName without clearing it; the constructor calls it
     * once, giving four rows.
     */
    public void refresh() {
        lstName.add(FlavorUtils.getString(mContext, R.string.Year));
        lstName.add(FlavorUtils.getString(mContext, R.string.Month));
        lstName.add(FlavorUtils.getString(mContext, R.string.Week));
        lstName.add(FlavorUtils.getString(mContext, R.string.general_any_range));

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return lstName.size();
    }

    @Override
    public String getItem(int position) {
        return lstName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = getItem(position);
        // A recycled row is reused, and only its text, color and arrow are reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_approval_date_list_item, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_approval_date_item_name);
        ImageView img = (ImageView) convertView.findViewById(R.id.img_approval_date_item_arrow);
        tvName.setText(name);
        // The selected row gets a different FlavorUtils text color from the other rows.
        if (position == selPosition) {
            tvName.setTextColor(FlavorUtils.getColor(mContext, 102));
            img.setBackgroundResource(R.drawable.icon_right_arrow_gray);
        } else {
            tvName.setTextColor(FlavorUtils.getColor(mContext, 88));
            img.setBackgroundResource(R.drawable.icon_right_arrow_gray);
        }
        // The arrow is hidden on the first row, Year, and shown on the rest.
        img.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public void setPosition(int pos) {
        selPosition = pos;
        notifyDataSetChanged();
    }
}
