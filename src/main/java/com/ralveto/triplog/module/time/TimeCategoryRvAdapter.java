/*
 * Lists time categories in a RecyclerView and hands row taps and menu taps to the
 * OnItemClickListener given at construction. Categories are loaded from the database with enabled
 * ones first and higher Ids first within each group. Each row shows the category's name and color,
 * a marker when its name matches the selected category passed in, and a menu icon shown only to
 * admins. The list can be reloaded from the database or filled from a caller's list, and either
 * way every row is then redrawn.
 */
package com.ralveto.triplog.module.time;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.util.FlavorUtils;

import java.util.List;

class TimeCategoryRvAdapter extends RecyclerView.Adapter<TimeCategoryRvAdapter.ViewHolder> {

    private Context mContext;

    public TimeCategoryRvAdapter(Context context, TimeCategory selectCategory, OnItemClickListener clickListener) {
        this.mContext = context;
        this.mSelectCategory = selectCategory;
        mDatas = TimeCategory.query(context, TimeCategory.class, null, null, " disabled ASC , Id DESC ");
        mClickListener = clickListener;
    }

    private List<TimeCategory> mDatas;
    private final TimeCategory mSelectCategory;


    public void notificationDataChange() {
        // Runs the same query as the constructor, so a reload keeps the same order; the field gets
        // a new list instead of being filled in place.
        mDatas = TimeCategory.query(mContext, TimeCategory.class, null, null, " disabled ASC , Id DESC ");
        notifyDataSetChanged();
    }


    public void notifyDataSetChanged(List<TimeCategory> list) {
        // Fills the existing list object in place, so a reference obtained earlier from getData
        // shows the new contents.
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }


    public List<TimeCategory> getData() {
        return mDatas;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View iv_time_category_select;
        private final TextView tv_time_category_name;
        private final CardView cv_time_category_color;
        private final View iv_time_category_menu;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_time_category_select = itemView.findViewById(R.id.iv_time_category_select);
            tv_time_category_name = itemView.findViewById(R.id.tv_time_category_name);
            cv_time_category_color = itemView.findViewById(R.id.cv_time_category_color);
            iv_time_category_menu = itemView.findViewById(R.id.iv_time_category_menu);
        }
    }

    //== Adapter
    @Override
    public TimeCategoryRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_item_time_category, parent, false);
        TimeCategoryRvAdapter.ViewHolder viewHolder = new TimeCategoryRvAdapter.ViewHolder(itemView);
        return viewHolder;
    }


    public interface OnItemClickListener {
        void onItemClick(TimeCategory category);

        void onItemClickMenu(View view, TimeCategory category);
    }


    private final OnItemClickListener mClickListener;

    @Override
    public void onBindViewHolder(TimeCategoryRvAdapter.ViewHolder holder, int position) {
        final TimeCategory timeCategory = mDatas.get(position);
        // Selection is matched by name, not Id, and with no selected category every marker is
        // hidden. INVISIBLE keeps the marker's space, so names stay aligned.
        holder.iv_time_category_select.setVisibility(mSelectCategory != null && mSelectCategory.name.equals(timeCategory.name)
                ? View.VISIBLE
                : View.INVISIBLE);
        holder.cv_time_category_color.setCardBackgroundColor(timeCategory.getAndroidColor(mContext));
        holder.tv_time_category_name.setText(timeCategory.name);
        holder.tv_time_category_name.setTextColor(FlavorUtils.getColor(mContext, timeCategory.disabled ? 97 : 88));
        // For non-admins the icon is GONE and takes no space, so its listener below can't be
        // reached.
        holder.iv_time_category_menu.setVisibility(Preferences.isAdmin(mContext) ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind and capture this position's category, so a
        // recycled holder reports the item it now shows. With a null listener, taps do nothing.
        holder.iv_time_category_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) mClickListener.onItemClickMenu(v, timeCategory);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) mClickListener.onItemClick(timeCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

}
