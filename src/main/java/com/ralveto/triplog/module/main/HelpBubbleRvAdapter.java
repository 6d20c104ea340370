/*
 * RecyclerView adapter that lists help videos: each row shows a title, a time text and a thumbnail
 * loaded by Glide. Tapping a row opens YouTubVideoActivity with the row's urlStr passed as the
 * "VideoId" extra. HelpBubbleData carries the four strings for each row, and MyViewHolder caches
 * the row's three views so binding does not search the layout again.
 */
package com.ralveto.triplog.module.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.bumptech.glide.Glide;
import com.ralveto.triplog.util.YouTubVideoActivity;

import java.util.List;

public class HelpBubbleRvAdapter extends RecyclerView.Adapter<HelpBubbleRvAdapter.MyViewHolder> {
    /**
     * The list is kept by reference, not copied; callers that change it must notify the adapter
     * before the rows refresh.
     */
    private List<HelpBubbleData> mDataList;
    private Context mContext;

    public HelpBubbleRvAdapter(List<HelpBubbleData> mDataList, Context mContext) {
        this.mDataList = mDataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView without being added to it twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_help_bubble, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HelpBubbleData data = mDataList.get(position);

        holder.tv_item_bubble_title.setText(data.getTitle());
        holder.tv_item_bubble_time.setText(data.getTime());

        // Glide ties the load to mContext's lifecycle and clears any earlier request on this
        // recycled ImageView before loading the new path.
        Glide.with(mContext).load(data.getImgPath())
                .into(holder.img_item_bubble);

        // A new listener is set on each bind, so a recycled row always opens the video of the item
        // it currently shows, captured as data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, YouTubVideoActivity.class).putExtra("VideoId", data.getUrlStr()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_item_bubble;
        private final TextView tv_item_bubble_title;
        private final TextView tv_item_bubble_time;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_item_bubble = itemView.findViewById(R.id.img_item_bubble);
            tv_item_bubble_title = itemView.findViewById(R.id.tv_item_bubble_title);
            tv_item_bubble_time = itemView.findViewById(R.id.tv_item_bubble_time);

        }
    }

    /**
     * Mutable holder whose setter changes appear only when the row is bound again; urlStr is
     * passed on as a video id, not opened as a web address.
     */
    public static class HelpBubbleData {
        private String title;
        private String time;
        private String urlStr;
        private String imgPath;

        public HelpBubbleData(String title, String time, String urlStr, String imgPath) {
            this.title = title;
            this.time = time;
            this.urlStr = urlStr;
            this.imgPath = imgPath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getUrlStr() {
            return urlStr;
        }

        public void setUrlStr(String urlStr) {
            this.urlStr = urlStr;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
