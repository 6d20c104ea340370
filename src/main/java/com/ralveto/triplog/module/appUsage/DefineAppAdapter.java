/*
 * Binds a list of AppInfo entries to RecyclerView rows, each showing the app's icon, its name and
 * a status marker that is visible only for whitelisted entries. The adapter keeps the caller's
 * list object itself rather than a copy, so items the caller changes show on the next bind once
 * the RecyclerView is notified. Row taps go to the OnItemClickListener with the row position and
 * the bound AppInfo, which leaves all toggle logic to the listener.
 */
package com.ralveto.triplog.module.appUsage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.AppUsageUtils.AppInfo;

import java.util.List;

public class DefineAppAdapter extends RecyclerView.Adapter<DefineAppAdapter.MyViewHolder> {

    private OnItemClickListener mListener;
    private Context mContext;
    private final List<AppInfo> mAllApp;

    public DefineAppAdapter(Context context,List<AppInfo> allApp, OnItemClickListener listener) {
        this.mContext=context;
        this.mAllApp = allApp;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View  itemView= LayoutInflater.from(mContext).inflate(R.layout.rv_item_define_app, viewGroup, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AppInfo appInfo = mAllApp.get(position);
        holder.img_rv_define_app_icon.setImageDrawable(appInfo.appIcon);
        holder.tv_rv_define_app_name.setText(appInfo.appName);
        // GONE rather than INVISIBLE frees the marker's space in rows of apps that are not
        // whitelisted.
        holder.img_rv_define_app_status.setVisibility(appInfo.isWhitelist ? View.VISIBLE : View.GONE);

        // The position at bind time is stored as a tag so the click handler below can read it back
        // and report it with the AppInfo captured at the same bind.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                 mListener.onItemClick(position,appInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAllApp.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img_rv_define_app_icon;
        private final TextView tv_rv_define_app_name;
        private final View img_rv_define_app_status;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_rv_define_app_icon = itemView.findViewById(R.id.img_rv_define_app_icon);
            tv_rv_define_app_name = itemView.findViewById(R.id.tv_rv_define_app_name);
            img_rv_define_app_status = itemView.findViewById(R.id.img_rv_define_app_status);
        }


    }

    interface OnItemClickListener {
        void onItemClick(int position, AppInfo info);
    }
}
