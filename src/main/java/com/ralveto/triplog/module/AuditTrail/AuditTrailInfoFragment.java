/*
 * Shows one audit trail entry in full. It reads the entry passed under the "AuditTrail" argument
 * and prints its medium date, short time, type and untruncated content. Back builds a fresh
 * AuditTrailFragment, which reloads its list in onResume.
 */
package com.ralveto.triplog.module.AuditTrail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;

public class AuditTrailInfoFragment extends BaseMainFragment {

    private TextView tv_audit_trail_info;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_trail_info, container, false);

        tv_audit_trail_info = view.findViewById(R.id.tv_audit_trail_info);

        initView();

        return view;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Without arguments the text view keeps whatever the layout put in it.
        if (bundle == null) {
            return;
        }

        AuditTrail auditTrail = (AuditTrail) bundle.getSerializable("AuditTrail");
        if (auditTrail != null) {
            // A blank line separates the date and type header from the content.
            tv_audit_trail_info.setText(Constants.MEDIUM_DATE_SHORT_TIME_FORMAT.format(auditTrail.time) + " [" + auditTrail.type + "]\n\n" + auditTrail.content);
        }
    }

    @Override
    public MainActivity.Page getPage() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionbarBack(getString(R.string.audit_trail_title), 1);
        setActionButton(0);
    }

    @Override
    public boolean onBackPressed() {
        return backTo(new AuditTrailFragment());
    }
}
