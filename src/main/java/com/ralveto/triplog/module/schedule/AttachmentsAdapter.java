/*
 * Shows a task's attachments in a RecyclerView, one row per Task.TaskAttachments entry in the list
 * passed to the constructor, which the adapter keeps as given without copying. Each row shows the
 * uploader's two initials and a thumbnail loaded with Glide, or a fixed drawable when the URL's
 * extension is PDF. Clicking a row reads the bound attachment from the row's view tag and reruns
 * the same extension test to pick an action: nothing for PDF, the image path for JPG or PNG, and a
 * long toast for any other type.
 */
package com.ralveto.triplog.module.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.bumptech.glide.Glide;
import com.ralveto.triplog.domain.Task;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.util.List;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachmentsViewHolder> {

    private Context                 mContext;
    /**
     * Read by position in onBindViewHolder and by size in getItemCount, so later changes to this
     * list appear only after the caller notifies the adapter.
     */
    private List<Task.TaskAttachments> datas;

    public  AttachmentsAdapter(Context mContext, List<Task.TaskAttachments> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public AttachmentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_attachments, parent,false);
        return new AttachmentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentsViewHolder holder, int position) {
        Task.TaskAttachments t = datas.get(position);

        // Builds two capital initials, for example "ana" and "lee" give "AL"; both names must be
        // non-null and at least one character long, or substring throws.
        String name = t.firstName.substring(0,1).toUpperCase() + t.lastName.substring(0,1).toUpperCase();
        holder.tv_rv_attachments_name.setText(name);

        String typeName = getFileType(t.url);
        // The test ignores the extension's case because getFileType upper-cases it, so "scan.pdf"
        // and "SCAN.PDF" both take this branch.
        if (typeName.equals("PDF")) {
            Glide.with(mContext).load(R.drawable.widget_main).into(holder.iv_rv_attachments);
        } else {
            // Other types load the URL itself, with the same drawable used while loading and on a
            // load error.
            Glide.with(mContext)                                                       
                    .load(t.url)
                    .placeholder(R.drawable.widget_main_mburse) 
                    .error(R.drawable.widget_main_mburse)
                    .into(holder.iv_rv_attachments);
        }
        
        // The row keeps its current item in the tag, so the click handler reads whichever
        // attachment the recycled row is bound to when the click happens.
        holder.itemView.setTag(t);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Task.TaskAttachments t = (Task.TaskAttachments) v.getTag();
                showMessage(t);
            }
        });
    }

    /**
     * Returns the upper-cased text after the last dot, or an empty string when there is no dot;
     * for example ".../trip/scan.jpg" gives "JPG".
     */
    private String getFileType(String url) {
        String reg = ".";
        int i = url.lastIndexOf(reg);
        if (i == -1) {
            return "";
        } else {
            return url.substring(i + 1).toUpperCase();
        }
    }
    
    private void showMessage(Task.TaskAttachments t) {
        String typeName = getFileType(t.url);
        if (typeName.equals("PDF")) {
            // PDF attachments are not opened on click
        } else if (typeIsImg(typeName)) {
            showCompleteImg(t.url);
        } else {
            
            TripLogViewUtils.toast(mContext,FlavorUtils.getString(mContext,R.string.attachments_not_supported),Toast.LENGTH_LONG);
        }
           
    }
    
    

    /**
     * Only exact JPG and PNG match, so an extension such as JPEG falls through to the
     * unsupported-type toast in showMessage.
     */
    private boolean typeIsImg(String typeName) {
       return  (typeName.equals("JPG") || (typeName.equals("PNG")));
    }

    private void showCompleteImg(String imgUrl) {

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class AttachmentsViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_rv_attachments;
        private final TextView tv_rv_attachments_name;

        public AttachmentsViewHolder(View itemView) {
            super(itemView);
            iv_rv_attachments = itemView.findViewById(R.id.iv_rv_attachments);
            tv_rv_attachments_name = itemView.findViewById(R.id.tv_rv_attachments_name);
        }
    }
}
