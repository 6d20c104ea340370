/*
 * Shows the navigation drawer as a RecyclerView list. Each entry is either a normal row (icon,
 * title, optional group header and divider) or a show more/less toggle row, and the showMore value
 * of its DrawerListData picks which. Each bound row stores its adapter position as a view tag, and
 * onClick reads the tag back to pass the position and entry to the context. The context receives
 * clicks only if it implements OnClickRvItem.
 */
package com.ralveto.triplog.module.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;

import java.util.List;

/**
 * Adapter for the drawer list; forwards item clicks to the hosting context
 */

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> implements View.OnClickListener {
    private List<DrawerListData> mData;
    private Context mContext;
    /**
     * Null when the context does not implement OnClickRvItem; clicks are then ignored.
     */
    private OnClickRvItem mCall;

    public DrawerAdapter(List<DrawerListData> data, Context context){
        mData = data;
        mContext = context;
        if(context instanceof OnClickRvItem){
            mCall = (OnClickRvItem) context;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.rv_item_drawer_list,viewGroup,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        DrawerListData data = mData.get(i);
        // A toggle row hides every normal-row view. Because rows are recycled, each branch sets
        // the visibility of every view it relies on.
        if (data.showMore != -1) {
            viewHolder.ll_rv_more.setVisibility(View.VISIBLE);
            viewHolder.tv_rv_line.setVisibility(View.GONE);
            viewHolder.tv_rv_group.setVisibility(View.GONE);
            viewHolder.ll_rv_info.setVisibility(View.GONE);
            // A showMore of 1 shows SHOW MORE with the open icon; any other value except -1, such
            // as 0, shows SHOW LESS with the close icon.
            viewHolder.tv_rv_more.setText(data.showMore == 1 ? "SHOW MORE" : "SHOW LESS");
            viewHolder.img_rv_more.setImageResource(data.showMore == 1 ? R.drawable.ic_location_list_open : R.drawable.ic_location_list_close);
            viewHolder.ll_rv_more.setTag(i);
            viewHolder.ll_rv_more.setOnClickListener(this);
            return;
        }
        viewHolder.ll_rv_more.setVisibility(View.GONE);
        viewHolder.ll_rv_info.setVisibility(View.VISIBLE);
        viewHolder.img_rv_icon.setImageResource(data.getIconResId());
        String title = data.getTitle();
        // An auto-start title carries its detail after a comma: "Auto Start on,Power" shows "Auto
        // Start on" as the title and "Power" as the info line.
        if(title.contains("Auto Start on")){
            String[] split = title.split(",");
            viewHolder.tv_rv_title.setText(split[0]);
            viewHolder.tv_rv_info.setText(split[1]!=null && !split[1].isEmpty()?split[1]:"");
        }else{
            viewHolder.tv_rv_title.setText(title);
            // Cleared so that a recycled row does not keep the info text of an auto-start row.
            viewHolder.tv_rv_info.setText("");
        }
        if(data.groupName==null){
            viewHolder.tv_rv_group.setVisibility(View.GONE);
        }
        else {
            viewHolder.tv_rv_group.setVisibility(View.VISIBLE);
            viewHolder.tv_rv_group.setText(data.getGroupName());
        }
        if (data.isLine) {
            viewHolder.tv_rv_line.setVisibility(View.VISIBLE);
        } else{
            viewHolder.tv_rv_line.setVisibility(View.GONE);
        }
        // The tag is the position at bind time; onClick casts it back to int to look up the entry.
        viewHolder.ll_rv_info.setTag(i);
        viewHolder.ll_rv_info.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * holds the views of one drawer row
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final View tv_rv_line;
        private final TextView tv_rv_group;
        private final ImageView img_rv_icon;
        private final TextView tv_rv_title;
        private final TextView tv_rv_info;
        private final View ll_rv_info;
        private final View ll_rv_more;
        private final TextView tv_rv_more;
        private final ImageView img_rv_more;

        /**
         * Each view is looked up once per holder, so binding does not search the layout again.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_rv_line = itemView.findViewById(R.id.tv_rv_line);
            tv_rv_group = itemView.findViewById(R.id.tv_rv_group);
            img_rv_icon = itemView.findViewById(R.id.img_rv_icon);
            tv_rv_title = itemView.findViewById(R.id.tv_rv_title);
            tv_rv_info = itemView.findViewById(R.id.tv_rv_info);
            ll_rv_info = itemView.findViewById(R.id.ll_rv_info);
            ll_rv_more = itemView.findViewById(R.id.ll_rv_more);
            tv_rv_more = itemView.findViewById(R.id.tv_rv_more);
            img_rv_more = itemView.findViewById(R.id.img_rv_more);
        }
    }

    @Override
    public void onClick(View v) {
        if(mCall!=null){
            int position = (int) v.getTag();
            mCall.onClickItem(position,mData.get(position));
        }
    }

    /**
     * Implemented by the context passed to the constructor in order to receive row clicks.
     */
    interface OnClickRvItem{
        void onClickItem(int position,DrawerListData data);
    }

    static class DrawerListData{
        private int iconResId;
        private String title;
        private boolean isLine;
        private String groupName;
        /**
         * -1 marks a normal row. The single-argument constructor sets it for a toggle row, whose
         * title, icon and page stay unset.
         */
        private int showMore = -1;

        private MainActivity.Page page;

        /**
         * A row with no group header and no divider.
         */
        public DrawerListData(int iconResId, String title, MainActivity.Page page) {
            this.iconResId = iconResId;
            this.title = title;
            this.isLine = false;
            this.page = page;
        }

        public DrawerListData(int iconResId, String title, boolean isLine, String groupName,MainActivity.Page page) {
            this.iconResId = iconResId;
            this.title = title;
            this.isLine = isLine;
            this.groupName = groupName;
            this.page = page;
        }

        public DrawerListData(int showMore){
            this.showMore = showMore;
        }

        public int getShowMore() {
            return showMore;
        }

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isLine() {
            return isLine;
        }

        public void setLine(boolean line) {
            isLine = line;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public MainActivity.Page getPage() {
            return page;
        }

        public void setPage(MainActivity.Page page) {
            this.page = page;
        }
    }

}
