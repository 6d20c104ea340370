/*
 * Shows task chat messages, one row per Task.TaskChats, with the sender's abbreviated and full
 * name, a formatted creation time and the message with @ mentions in bold. Each row's reply
 * control passes its own chat item to the optional OnClickTalkItemCallback. The adapter keeps the
 * caller's list itself rather than a copy, and a null list shows no rows.
 */
package com.ralveto.triplog.module.schedule;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Task;
import com.ralveto.triplog.util.DateUtils;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class TalkAdapter extends RecyclerView.Adapter<TalkAdapter.TalkViewHolder> {
    private Context mContext;
    private List<Task.TaskChats> datas;
    private OnClickTalkItemCallback mCallback;

    public TalkAdapter(Context mContext, List<Task.TaskChats> datas, OnClickTalkItemCallback mCallback) {
        this.mContext = mContext;
        this.datas = datas;
        this.mCallback = mCallback;
    }

    @NonNull
    @Override
    public TalkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_item_talk, parent, false);
        return new TalkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TalkViewHolder holder, int position) {
        Task.TaskChats taskChats = datas.get(position);
        holder.rtv_item_talk_name.setText(taskChats.getAbbreviateName());
        holder.tv_item_talk_name.setText(taskChats.firstName + " " + taskChats.lastName);
        holder.tv_item_talk_time.setText(DateUtils.getTalkTimeString(taskChats.createdDate));
        holder.tv_item_talk_talk.setText(parseMessage(taskChats.message));
        // Rows are recycled, so the tag and listener are set again on every bind. The listener
        // reads the chat from the view's tag rather than from a captured position.
        holder.tv_item_talk_reply.setTag(taskChats);
        holder.tv_item_talk_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.clickReply((Task.TaskChats) v.getTag());
                }
            }
        });
    }

    // Bolds each "@XX " mention (four characters) found in the message.
    private CharSequence parseMessage(String str) {
        // Splits on "@" plus two capital letters plus whitespace. Each mention is 4 characters,
        // and a mention follows every piece except the last. For example, "@AB @CD
        // hi" splits to ["", "", "hi"], so 0–4 and 4–8 are bolded.
        SpannableString spannableString = new SpannableString(str);
        String[] ss = str.split("[@][A-Z]{2}\\s");
        // A single piece means no mention matched. Split also drops trailing empty pieces, so a
        // message ending in a mention, such as "hi @AB ", splits to ["hi "] and is returned
        // unbolded.
        if (ss.length == 1) {
            return spannableString;
        }
        int index = 0;
        for (int i = 0; i < ss.length - 1; i++) {
            // Moves past the plain text that precedes the next mention.
            index += ss[i].length();
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // The 4 matches the pattern exactly: '@', two capital letters and one whitespace
            // character.
            spannableString.setSpan(boldSpan, index, index + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            index += 4;
        }
        return spannableString;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    public class TalkViewHolder extends RecyclerView.ViewHolder {
        private final RTextView rtv_item_talk_name;
        private final TextView tv_item_talk_reply, tv_item_talk_name, tv_item_talk_time, tv_item_talk_talk;

        public TalkViewHolder(@NonNull View itemView) {
            super(itemView);
            rtv_item_talk_name = itemView.findViewById(R.id.rtv_item_talk_name);
            tv_item_talk_talk = itemView.findViewById(R.id.tv_item_talk_talk);
            tv_item_talk_reply = itemView.findViewById(R.id.tv_item_talk_reply);
            tv_item_talk_name = itemView.findViewById(R.id.tv_item_talk_name);
            tv_item_talk_time = itemView.findViewById(R.id.tv_item_talk_time);
        }
    }

    /**
     * Receives the chat item whose reply control was tapped.
     */
    public interface OnClickTalkItemCallback {
        void clickReply(Task.TaskChats taskChats);
    }
}
