/*
 * Lists a task's other assignees in a RecyclerView, binding each Task.TaskUser from the list
 * passed to the constructor to a row with a round badge showing the abbreviated name, the full
 * name, and an RSVP icon. The icon is hidden when no RSVP is recorded; otherwise one of three
 * drawables is chosen from the rsvp value.
 */
package com.ralveto.triplog.module.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Task;
import com.ralveto.triplog.views.RoundTextOptions;

import java.util.List;

public class OtherAssigneesAdapter extends RecyclerView.Adapter<OtherAssigneesAdapter.AssigneesViewHolder> {

    private Context                 mContext;
    private List<Task.TaskUser> datas;

    public  OtherAssigneesAdapter(Context mContext, List<Task.TaskUser> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public OtherAssigneesAdapter.AssigneesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_assignees, parent,false);
        return new OtherAssigneesAdapter.AssigneesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OtherAssigneesAdapter.AssigneesViewHolder holder, int position) {
        Task.TaskUser t = datas.get(position);

        // The badge is set to text size 5 and given the abbreviated name along with four colour
        // strings, which alternate between the two values shown.
        holder.rto_rv_name.setTextSize(5)
                .setColorAndMsg(t.getAbbreviateName(),"#3D3D3D","#F2F2F2","#3D3D3D","#F2F2F2");
          // Joins first and last name with a single space; String.format writes a null part as the
          // text "null".
          holder.tv_rv_name.setText(String.format("%s %s",t.firstName,t.lastName));
          // Visibility is set in both branches because rows are recycled, so a row reused after a
          // null RSVP needs its icon made visible again.
          if (t.rsvp == null) {
              holder.img_rsvp.setVisibility(View.GONE);
          } else {
              holder.img_rsvp.setVisibility(View.VISIBLE);
              // Yes and No each map to their own icon, and any other non-null value falls back to
              // the maybe icon.
              holder.img_rsvp.setImageResource(t.rsvp== Task.Rsvp.Yes?R.drawable.ic_schedule_rsvp_yes: t.rsvp== Task.Rsvp.No?R.drawable.ic_schedule_rsvp_no:R.drawable.ic_schedule_rsvp_maybe);
          }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class AssigneesViewHolder extends RecyclerView.ViewHolder {

        private final RoundTextOptions rto_rv_name;
        private final TextView tv_rv_name;
        private final ImageView img_rsvp;

        public AssigneesViewHolder(View itemView) {
            super(itemView);
            rto_rv_name = itemView.findViewById(R.id.rto_rv_name);
            tv_rv_name = itemView.findViewById(R.id.tv_rv_name);
            img_rsvp = itemView.findViewById(R.id.img_rsvp);
        }
    }
}
