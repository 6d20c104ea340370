/*
 * Shows trips whose submission was refused, loading each by the local id strings in the "trips"
 * extra. Closing through the title sets result 1002, so ApprovalFragment runs its current query
 * again. A plain back press leaves Android's default canceled result, which the fragment ignores.
 */
package com.ralveto.triplog.module.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批拒绝日志提交界面
 */
public class ApprovalRefusedActivity extends BaseFragmentActivity {
	ApprovalRefusedListAdapter adapter;
	public ListView lv_approval_refused;
	private View tv_approval_refused_title;
	List<Trip> trips = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_refused);
		findView();
		tv_approval_refused_title.setOnClickListener(v -> onBack());
		//创建适配器
		adapter = new ApprovalRefusedListAdapter(this);
		lv_approval_refused.setAdapter(adapter);
		List<String> tripIds = getIntent().getStringArrayListExtra("trips");
		// The loop reads the trip ids once, in the order the fragment passed them, and each query
		// result is added to trips.
		for (String tripId : tripIds) {
			Trip trip = Trip.querySingle(this, Trip.class, null, "id = " + tripId);
			trips.add(trip);
		}
		adapter.setItems(trips);
	}

	private void findView() {
		lv_approval_refused = findViewById(R.id.lv_approval_refused);
		tv_approval_refused_title = findViewById(R.id.tv_approval_refused_title);
	}

	private void onBack() {
		Intent it = new Intent();
		// Result code 1002 is what makes ApprovalFragment reload its list.
		setResult(1002, it);
		finish();
	}
}
