/*
 * Lists stored audit trail entries, highest Id first, one line each, and lets the user email them
 * as a zipped attachment. onCreateView runs init, which builds the adapter around a shared list
 * and turns the activity's action button into Send. onResume then refills that same list from the
 * database and notifies the adapter, so init must have run before it. Tapping a row passes the
 * entry as a serializable argument to AuditTrailInfoFragment, and back builds a new InfoFragment.
 */
package com.ralveto.triplog.module.AuditTrail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.info.InfoFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AuditTrailFragment extends BaseMainFragment {

    private View mView;
    private RecyclerView rv_audit_trail;
    private MyAdapter mMyAdapter;
    /**
     * Shared by reference with MyAdapter, so it is only changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<AuditTrail> mAuditTrailData;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_audit_trail, container, false);

        rv_audit_trail = mView.findViewById(R.id.rv_audit_trail);

        init();

        return mView;
    }

    @Override
    public MainActivity.Page getPage() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionbarBack(getString(R.string.info_fragment_show_audit_trail), 1);
        setActionButton(12);
    }

    private void init() {
        mAuditTrailData = new ArrayList<>();
        // The adapter keeps this exact list instance, which lets onResume refresh rows without
        // rebuilding the adapter.
        mMyAdapter = new MyAdapter(mAuditTrailData, activity);

        rv_audit_trail.setLayoutManager(new LinearLayoutManager(activity));
        rv_audit_trail.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 2 pixel gap under every row, in raw pixels rather than dp.
                outRect.bottom = 2;
            }
        });
        rv_audit_trail.setAdapter(mMyAdapter);

        // tv_action belongs to the activity's layout, not this fragment, so its label and click
        // listener are overwritten here and stay until another screen replaces them.
        TextView view = activity.findViewById(R.id.tv_action);
        view.setText(getStr(R.string.Send));
        view.setOnClickListener(view1 -> sendAuditTrailEmail());
    }

    @Override
    public void onResume() {
        super.onResume();
        mAuditTrailData.clear();
        // Reloads on every resume so that entries logged while another screen was open appear; "Id
        // DESC" puts the highest Id at the top.
        mAuditTrailData.addAll(AuditTrail.query(activity, AuditTrail.class, null, null, "Id DESC"));
        mMyAdapter.notifyDataSetChanged();
    }

    private void sendAuditTrailEmail() {
        final File auditTrailCsvFile = AuditTrail.getAuditTrailCsvFile(activity);
        // A null file means no CSV was produced, so no share chooser is opened.
        if (auditTrailCsvFile == null) {
            return;
        }
        // The zip sits beside the CSV with ".zip" appended, for example audit.csv becomes
        // audit.csv.zip.
        File zippedFile = new File(auditTrailCsvFile.getPath() + ".zip");
        try {
            // The preferences backup and the version file are both written into the CSV's folder
            // and packed into the zip next to it.
            FileUtils.zip(zippedFile,
                    auditTrailCsvFile,
                    CommonPreferences.backup(activity,
                            auditTrailCsvFile.getParentFile()),
                    BackupRestore.createVersionFile(activity,
                            auditTrailCsvFile.getParentFile()));
        } catch (IOException e) {
            // If zipping fails, the plain CSV is sent instead, and the check below then keeps it
            // because it is the attachment.
            zippedFile = auditTrailCsvFile;
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, getStr(R.string.ao_send_debug_logs, FlavorUtils.getAppName()));
        i.putExtra(Intent.EXTRA_TEXT, AndroidUtils.getClientInfo(activity));
        i.putExtra(Intent.EXTRA_EMAIL, CommonPreferences.getClientSupportEmailArray(activity));
        i.putExtra(Intent.EXTRA_STREAM, ViewUtils.uriFromFile(activity, zippedFile));
        // Lets the app the user picks read the content URI built from the attachment file.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(
                i,
                getString(R.string.ao_send_debug_body)));
        // startActivity returns before the user picks an app, so only a CSV that went into the zip
        // is removed here; the attachment stays on disk.
        if (zippedFile != auditTrailCsvFile) {
            FileUtils.delete(auditTrailCsvFile);
        }
    }

    @Override
    public boolean onBackPressed() {
        return backTo(new InfoFragment());
    }

    /**
     * Builds each row as a TextView in code instead of inflating a layout.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<AuditTrail> datas;
        private Context mContext;

        public MyAdapter(List<AuditTrail> datas, Context context) {
            this.datas = datas;
            this.mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final TextView textView = new TextView(mContext);
            textView.setBackgroundColor(FlavorUtils.getColor(mContext, 34));
            textView.setTextColor(FlavorUtils.getColor(mContext, 88));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            textView.setTextSize(MyUtils.px2sp(mContext, MyUtils.dip2px(mContext, 15)));
            int padding = MyUtils.dip2px(mContext, 10);
            textView.setPadding(padding, padding, padding, padding);
            // Rows are cut to one line with an ellipsis; the full content is shown in
            // AuditTrailInfoFragment.
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return new ViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AuditTrail auditTrail = datas.get(position);
            // A row reads date label, short time, the type in brackets, then the content, for
            // example "<date> <time> [type] text".
            holder.mItemView.setText(
                    DateFormat.format(Constants.DATE_LABEL_FORMAT, auditTrail.time) + " " +
                            Constants.SHORT_TIME_FORMAT.format(auditTrail.time) +
                            " [" + auditTrail.type + "] " + auditTrail.content);
            // The tag carries the bound entry, so the click handler opens whatever entry the
            // recycled view shows at the moment of the click.
            holder.mItemView.setTag(auditTrail);
            holder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickItem((AuditTrail) view.getTag());
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mItemView;


            public ViewHolder(View itemView) {
                super(itemView);
                mItemView = (TextView) itemView;
            }
        }
    }

    private void clickItem(AuditTrail tag) {
        AuditTrailInfoFragment infoFragment = new AuditTrailInfoFragment();
        Bundle args = new Bundle();
        // The key "AuditTrail" must match the key AuditTrailInfoFragment reads, and AuditTrail
        // must be Serializable for this call to compile.
        args.putSerializable("AuditTrail", tag);
        infoFragment.setArguments(args);
        activity.changeFragment(infoFragment);
    }
}
