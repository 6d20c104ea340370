/*
 * Lets the user pick a month of a given year and returns that month's first and last day as
 * MEDIUM_DATE_FORMAT strings to the caller. The year and the starting index come from the "year"
 * and "monindex" extras. Tapping a month returns result 1001 with the dates, title and index. Back
 * or the title returns 1000, which ApprovalFragment ignores.
 */
package com.ralveto.triplog.module.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月份选择页面
 */
public class ApprovalMonthActivity extends BaseFragmentActivity implements OnBackPressedDispatcherOwner {
	List<String> months;
	String dateFrom;
	String dateTo;
	String selMonth;
	ApprovalSelectListAdapter adapter;
	int selectedIndex = 0;
	String year;
	/**
	 * Starts at 1001; the title click and back handlers set 1000 before closing.
	 */
	int resultCode = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_month);
		getApprovalTitle().setText(R.string.Month);
		getApprovalTitle().setOnClickListener(v -> {
			resultCode = 1000;
			onBack();
		});
		getMonths();
		year = getIntent().getStringExtra("year");
		selectedIndex = getIntent().getIntExtra("monindex", 0);
		adapter = new ApprovalSelectListAdapter(this);
		adapter.setItems(months);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setStartEndDate(position);
				selMonth = months.get(position);
				adapter.setPosition(position);
				resultCode = 1001;
				onBack();
			}
		});
		//更新选择
		selMonth = months.get(selectedIndex);
		// Computing the dates for the incoming index makes dateFrom and dateTo set as soon as
		// onCreate finishes, so onBack always has a result to set.
		setStartEndDate(selectedIndex);
		adapter.setPosition(selectedIndex);

		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				resultCode = 1000;
				onBack();
			}
		});
	}

	private void onBack() {
		Intent it = new Intent();
		// The extras carry the last day of the month; the fragment adds one day to make its
		// exclusive end.
		if (dateFrom != null && dateTo != null) {
			it.putExtra("from", dateFrom);
			it.putExtra("to", dateTo);
			it.putExtra("title", selMonth);
			it.putExtra("monindex", selectedIndex);
			setResult(resultCode, it);
		}
		finish();
	}

	private ListView getListView() {
		return findViewById(R.id.lv_approval_month);
	}

	private TextView getApprovalTitle() {
		return findViewById(R.id.tv_approval_title);
	}

	private void getMonths() {
		months = new ArrayList<>();
		String[] ms = getResources().getStringArray(R.array.tax_year_start_month_names);
		for (String s : ms) {
			months.add(s);
		}
	}

	/**
	 * 根据索引显示开始和结束的日期
	 *
	 * @param i 索引
	 */
	private void setStartEndDate(int i) {
		//日历计算
		Date dat = DateUtils.getDate(Integer.parseInt(year), i + 1, 1);
		//下个月第一天
		dat = DateUtils.add(dat, Calendar.MONTH, 1);
		//本月最后一天
		dat = DateUtils.add(dat, Calendar.DATE, -1);
		dateFrom = Constants.MEDIUM_DATE_FORMAT.format(DateUtils.getDate(Integer.parseInt(year), i + 1, 1));
		dateTo = Constants.MEDIUM_DATE_FORMAT.format(dat);
		selectedIndex = i;
	}
}
