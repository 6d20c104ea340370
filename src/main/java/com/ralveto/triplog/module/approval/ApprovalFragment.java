/*
 * Runs the approval page, where the user filters trips or time entries by type, date range and
 * category and submits them for approval. The type, date and category dropdowns and the year
 * spinner each change the shared fromDate, toDate, nowType and category state, and then call
 * ApprovalListAdapter.refresh with that state. Month, week and custom ranges are picked in
 * separate activities, whose results come back through onActivityResult. A submission goes through
 * a comment dialog, then onTextEntered, then the adapter. The static updateEntityStatus sends the
 * status change to the server and writes the accepted ids back to the local table.
 */
package com.ralveto.triplog.module.approval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.DatabaseUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Status;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SpinnerOkView;
import com.ralveto.triplog.views.TextViewArrow;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * 审批页面
 */
public class ApprovalFragment extends BaseMainFragment implements ApprovalListAdapter.ApprovalListListener {
	View mView;
	private View alphaView;
	private ListView listView = null; //列表数据
	/**
	 * fromDate is the inclusive start of the current query and toDate its exclusive end: the year
	 * case adds one year, and picker results get one extra day added to their last day.
	 */
	Date fromDate; //开始时间
	Date toDate; //结束时间
	/** 审批总数据 */
	private List<List<Trip>> lists;
	/** 适配器 */
	private ApprovalListAdapter adapter;
	private TextViewArrow<String> tvType; //审批大类型
	private TextViewArrow<String> tvDate; //审批日期
	private TextViewArrow<String> tvActivity; //选择的审批类型
	private List<Category> categories; //目的
	private List<TimeCategory> timeCategories; //工作
	private List<String> yearList; //年份集合
	/**
	 * Holds the text of the selected type item; only the exact value "Time" switches the category
	 * list to time categories.
	 */
	private String nowType; //当前列表时间类型
	/**
	 * A null category or timeCategory stands for the leading "all" entry, so the query is not
	 * filtered by category.
	 */
	private Category category; //当前选中的目的
	private TimeCategory timeCategory; //当前选中的工作
	private ApprovalTypeAdapter typeAdapter;
	private ApprovalDateListAdapter dateAdapter;
	private ApprovalSelectListAdapter selectAdapter;
	private SpinnerOkView<String> spYear; //年份选择器
	/**
	 * The picker activities answer with result code 1001 and the refused-trip screen with 1002;
	 * onActivityResult dispatches on both codes.
	 */
	private static final int REQUESTCODE_REVISE = 301; //拒绝后重提交
	private static final int REQUESTCODE_MONTH = 302; //月份
	private static final int REQUESTCODE_WEEK = 303; //周
	private static final int REQUESTCODE_ANYTIME = 304; //任意时间
	/**
	 * These indexes are sent to the month and week pickers so they reopen on the last choice, and
	 * are updated from their results.
	 */
	private int monthIndex = 0; //当前月份
	private int weekIndex = 0; //当前周索引

	@Override
	public MainActivity.Page getPage() {
		return MainActivity.Page.Approval;
	}

	// 当显示此页面时调用
	@Override
	public void showThis() {
		// Unlike onCreate, this does not null-check the bottom menu button, because by the time
		// the page is shown the view exists.
		super.showThis();
		setAction(getStr(R.string.Submission), 3, 1);
		activity.getImgb_bottom_center_menu().setVisibility(View.GONE);
		adapter.refresh();
		adapter.clickLastBtn();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAction(getStr(R.string.Submission), 3, 1);
		ImageView imgb_bottom_center_menu = activity.getImgb_bottom_center_menu();
		if (imgb_bottom_center_menu != null) {
			imgb_bottom_center_menu.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_approval, container, false);
		lists = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			lists.add(new ArrayList<Trip>());
		}
		//初始化展现控件
		findView();
		// The fragment is passed as listener, so a submit action in a list row arrives at
		// submitApprovalObject.
		adapter = new ApprovalListAdapter(activity, this);
		listView.setAdapter(adapter);
		adapter.onReviseClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ApprovalRefusedActivity.class);
				// The row's tag must be an ArrayList<String> of local trip ids;
				// ApprovalRefusedActivity loads each one by id.
				intent.putStringArrayListExtra("trips", (ArrayList<String>) v.getTag());
				startActivityForResult(intent, REQUESTCODE_REVISE);
			}
		};
		adapter.onTransactionReviseClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gotoPage(MainActivity.Page.Expense);
			}
		};
		adapter.onTimeReviseClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gotoPage(MainActivity.Page.Time);
			}
		};
		//设置弹框阴影
		tvType.setAlphaView(alphaView);
		tvDate.setAlphaView(alphaView);
		tvActivity.setAlphaView(alphaView);
		//审批类型下拉
		typeAdapter = new ApprovalTypeAdapter(activity);
		tvType.setListAdapter(typeAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectType(position);
				tvType.dropdownWindow.dismiss();
			}
		});
		//日期下拉
		dateAdapter = new ApprovalDateListAdapter(activity);
		tvDate.setListAdapter(dateAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDate(position);
				tvDate.dropdownWindow.dismiss();
			}
		});
		//查询条件下拉
		selectAdapter = new ApprovalSelectListAdapter(activity);
		// Starts with the purpose categories; selectType(0) at the end of this method rebuilds the
		// list for whichever type is first.
		selectAdapter.setItems(getCategories());
		tvActivity.setListAdapter(selectAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCategory(position);
				tvActivity.dropdownWindow.dismiss();
			}
		});
		yearList = adapter.getYearList();
		spYear.setVisibility(View.VISIBLE);
		// Any year change resets the date filter to the whole selected year, through the year case
		// of dateItemClick.
		spYear.setData(yearList, (i, s) -> {
			selectDate(0);
			return true;
		}, true);
		//获得当前时间
		Date today = new Date();
		int year = DateUtils.getYear(today);
		// fromDate and toDate get a one-month range here; the block below replaces it when the
		// computed month index is negative.
		int month = DateUtils.getMonth(today) - 1;
		fromDate = DateUtils.getDate(year, month, 1);
		toDate = DateUtils.add(fromDate, Calendar.MONTH, 1);
		//默认选择的月份位之前的上一个月,结束时间为fd=fd+1
		monthIndex = DateUtils.getMonth(today) - 2;
		if (monthIndex < 0) {
			monthIndex = 10 + DateUtils.getMonth(today);
			if (yearList.size() > 1) {
				spYear.setSelection(1, true);
			} else {
				monthIndex = 0;
			}
			year = Integer.parseInt(spYear.getSelectedData());
			fromDate = DateUtils.getDate(year, monthIndex + 1, 1);
			toDate = DateUtils.add(fromDate, Calendar.MONTH, 1);
		}
		tvDate.setName(activity.getResources().getStringArray(R.array.tax_year_start_month_names)[monthIndex]);
		//默认选择月
		dateAdapter.setPosition(1);
		//默认选择第一个类型
		selectType(0);
		return mView;
	}

	private void findView() {
		listView = mView.findViewById(R.id.lst_approval);
		tvType = mView.findViewById(R.id.tv_approval_type);
		tvDate = mView.findViewById(R.id.tv_approval_date);
		tvActivity = mView.findViewById(R.id.tv_approval_activity);
		alphaView = mView.findViewById(R.id.v_approval_shadow);
		// The year spinner belongs to the host activity's menu, not to this fragment's layout, so
		// it is looked up on the activity.
		spYear = activity.findViewById(R.id.spn_main_menu_month_1);
	}

	//获取目的类型下拉框数据
	private List<String> getCategories() {
		// Only enabled categories are loaded (disabled null or 0), ordered by purpose and then Id.
		categories = Category.query(activity, Category.class, null, "disabled is null or disabled = 0",
				"purpose, Id");
		List<String> list = new ArrayList<>();
		for (Category category : categories) {
			list.add(category.name);
		}
		//填充All取消
		categories.add(0, null);
		list.add(0, getString(R.string.approval_activities));
		return list;
	}

	//获取时间类型下拉框数据
	private List<String> getTimeCategories() {
		timeCategories = TimeCategory.query(activity, TimeCategory.class, null, "disabled is null or disabled = 0");
		List<String> list = new ArrayList<>();
		for (TimeCategory category : timeCategories) {
			list.add(category.name);
		}
		//填充All取消
		timeCategories.add(0, null);
		list.add(0, getString(R.string.approval_jobs));
		return list;
	}

	/**
	 * 选择日期
	 */
	private void selectDate(int index) {
		dateAdapter.setPosition(index);
		dateItemClick(index);
	}

	/**
	 * 选择审批类型
	 */
	private void selectType(int index) {
		typeAdapter.setPosition(index);
		//选中类型
		nowType = typeAdapter.getItem(index);
		tvType.setName(nowType);
		if ("Time".equals(nowType)) {
			selectAdapter.setItems(getTimeCategories());
		} else {
			selectAdapter.setItems(getCategories());
		}
		//类型选择后默认选择activitity/job
		selectCategory(0);
	}

	/**
	 * 选择查询条件
	 */
	private void selectCategory(int index) {
		selectAdapter.setPosition(index);
		//选中时
		if ("Time".equals(nowType)) {
			timeCategory = timeCategories.get(index);
			//更新标题
			tvActivity.setName((timeCategory == null) ? getString(R.string.approval_jobs) :
					timeCategory.name);
		} else {
			// An index past the end of categories leaves the previous category selected instead of
			// throwing.
			if (index < categories.size()) {
				category = categories.get(index);
			}
			//更新标题
			tvActivity.setName((category == null) ? getString(R.string.approval_activities) :
					category.name);
		}
		//事件类型时间不为空重新加载数据
		if (fromDate != null && toDate != null) {
			adapter.refresh(nowType, DateUtils.getCalendar(fromDate),
					DateUtils.getCalendar(toDate),
					("Time".equals(nowType)) ? timeCategory : category);
		}
	}

	private void dateItemClick(int position) {
		Intent intent = new Intent();
		// Every picker receives the spinner's year as a string; ApprovalMonthActivity parses it to
		// build its dates.
		intent.putExtra("year", spYear.getSelectedData());
		switch (position) {
			case 0: //年
				// The whole-year case needs no picker: from the first of the selected year to the
				// same day one year later.
				fromDate = DateUtils.getDate(Integer.parseInt(spYear.getSelectedData()), 1, 1);
				toDate = DateUtils.add(fromDate, Calendar.YEAR, 1);
				tvDate.setName(getStr(R.string.Year));
				adapter.refresh(nowType, DateUtils.getCalendar(fromDate),
						DateUtils.getCalendar(toDate),
						("Time".equals(nowType)) ? timeCategory : category);
				break;
			case 1: //月
				// Month, week and custom ranges are chosen in separate activities; their dates
				// arrive later in onActivityResult.
				intent.putExtra("monindex", monthIndex);
				intent.setClass(activity, ApprovalMonthActivity.class);
				startActivityForResult(intent, REQUESTCODE_MONTH);
				break;
			case 2: //周
				intent.putExtra("wekindex", weekIndex);
				intent.setClass(activity, ApprovalWeekActivity.class);
				startActivityForResult(intent, REQUESTCODE_WEEK);
				break;
			case 3: //任意时间
				intent.setClass(activity, ApprovalAnytimeActivity.class);
				startActivityForResult(intent, REQUESTCODE_ANYTIME);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//刷新数据
		adapter.refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// From a picker: the dates come back as strings in MEDIUM_DATE_FORMAT. Any other code,
		// such as 1000 when the month picker is backed out of, leaves the filter unchanged.
		if (resultCode == 1001) {
			String from = data.getStringExtra("from");
			String to = data.getStringExtra("to");
			fromDate = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, from);
			toDate = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, to);
			String title = "";
			switch (requestCode) {
				case REQUESTCODE_MONTH: //月份
					title = data.getStringExtra("title");
					monthIndex = data.getIntExtra("monindex", 0);
					break;
				case REQUESTCODE_WEEK: //周
					title = DateFormat.format(Constants.DATE_LABEL_FORMAT, fromDate) + " - "
							+ DateFormat.format(Constants.DATE_LABEL_FORMAT, toDate);
					weekIndex = data.getIntExtra("wekindex", 0);
					break;
				case REQUESTCODE_ANYTIME: //任意时间
					title = DateFormat.format(Constants.DATE_LABEL_FORMAT, fromDate) + " - "
							+ DateFormat.format(Constants.DATE_LABEL_FORMAT, toDate);
					break;
			}
			//更新标题
			tvDate.setName(title);
			// The pickers return the last included day, so one day is added to make toDate
			// exclusive: a month ending on its 31st yields the 1st of the next month.
			toDate = DateUtils.add(toDate, Calendar.DATE, 1);
			adapter.refresh(nowType, DateUtils.getCalendar(fromDate),
					DateUtils.getCalendar(toDate),
					("Time".equals(nowType)) ? timeCategory : category);
		} else if (resultCode == 1002) {
			if (fromDate != null && toDate != null) {
				adapter.refresh(nowType, DateUtils.getCalendar(fromDate),
						DateUtils.getCalendar(toDate),
						("Time".equals(nowType)) ? timeCategory : category);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	private ApprovalListAdapter.ApprovalObject approvalObj;

	@Override
	public void submitApprovalObject(ApprovalListAdapter.ApprovalObject approvalObj) {
		// Kept in a field because the dialog callback reaches onTextEntered later, and that method
		// reads it from here.
		this.approvalObj = approvalObj;
		String title = getString(R.string.approval_submit_info);
		NormalDialog.Companion.showInputDialog(activity, getString(R.string.approval_submit), title,null,
				getString(R.string.approval_submit_body),
				activity.getString(android.R.string.ok),
				activity.getString(android.R.string.cancel), true, true, (dialog, text, which) -> {
					// Only the positive button submits; returning true in every case lets the
					// dialog close on either button.
					if (AlertDialog.BUTTON_POSITIVE == which) {
						onTextEntered(text);
					}
					return true;
				});
		
		// This audit entry is written when the dialog is shown, whether or not the user submits.
		AuditTrail.addAuditTrail(activity,
				AuditTrail.AuditTrailType.PopupMessage,
				getString(R.string.approval_submit_body));
	}

	public void onTextEntered(String comments) {
		// If no approval object has been stored yet, the user gets a failure alert and an audit
		// entry, and nothing is submitted.
		if (approvalObj == null) {
			TripLogViewUtils.alert(activity, getString(R.string.general_submission_failed_head),
					getString(R.string.general_submission_failed_body), null);
			
			AuditTrail.addAuditTrail(activity,
					AuditTrail.AuditTrailType.PopupMessage,
					getString(R.string.general_submission_failed_head));
			return;
		}
		ViewUtils.hideKeyboard(activity);
		adapter.submitApproval(approvalObj, comments);
		
		AuditTrail.addAuditTrail(activity,
				AuditTrail.AuditTrailType.TripSubmission,
				comments);
	}

	/**
	 * On success, datas is the comma-joined list of accepted server ids (or null if there are
	 * none); on failure it is an error message.
	 */
	interface UpdateEntityStatusCall {
		void onChangeStatus(boolean isSuccess, String datas);
	}

	public static <T extends ActiveRecordBase<T>> void updateEntityStatus(Context context,
	        Status status, List<T> objs, String comments, UpdateEntityStatusCall listener) throws Exception {
		// A null or empty list is reported through the listener before any request is made.
		if (objs == null || objs.isEmpty()) {
			listener.onChangeStatus(false, FlavorUtils.getString(context, R.string.approval_data_cannot_empty));
			return;
		}

		String url = null;
		// The class of the first element decides both the endpoint and, further down, the table to
		// update, so all objects are expected to be of one type.
		if (objs.get(0) instanceof Trip) {
			url = "/api/tripStatus";
		} else if (objs.get(0) instanceof TimeEntry) {
			url = "/api/timeEntryStatus";
		}
		if (url == null) {
			listener.onChangeStatus(false, FlavorUtils.getString(context, R.string.approval_not_supported));
			return;
		}

		// Joins the server ids into a JSON array: ids 5 and 9 give "[5,9]". The trailing comma is
		// cut off because the list is known to be non-empty here.
		String ids = "[";
		for (T obj : objs) {
			ids += obj.serverId + ",";
		}
		if (ids.lastIndexOf(",") >= 0) {
			ids = ids.substring(0, ids.lastIndexOf(","));
		}
		ids += "]";
		// 备注经过JSON转义
		String requestBody = "{\"status\":" + status + ", \"ids\":" + ids + ", \"comments\":"
				+ new Gson().toJson(comments) + "}";
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// The Authorization value is the stored user email and web password joined by a space.
		String token = CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword();
		headers.add("Authorization", token);
		HttpEntity<String> httpEntity = new HttpEntity<>(requestBody, headers);
		// The PUT runs on the calling thread, and any exception from it or from parsing is thrown
		// to the caller.
		ResponseEntity<String> responseEntity = Sync.put(context, url, httpEntity, String.class);
		String results = responseEntity.getBody();
		LogUtils.log(context, results);

		Type collectionType = new TypeToken<HttpUtils.SimpleEntry<List<Integer>>>() {
		}.getType();
		// The body is read as a SimpleEntry whose payload is a list of ids; a non-null
		// errorMessage makes the whole call fail.
		HttpUtils.SimpleEntry<List<Integer>> entry = new Gson().fromJson(results, collectionType);
		if (entry.errorMessage != null) {
			listener.onChangeStatus(false, entry.errorMessage);
			return;
		}

		List<Integer> ids2 = entry.getSuccessfulIds();
		if (ids2 != null && !ids2.isEmpty()) {
			StringBuilder successIds = new StringBuilder();
			for (int i = 0; i < ids2.size(); i++) {
				if (i == 0) {
					successIds.append(ids2.get(i));
				} else {
					successIds.append(",").append(ids2.get(i));
				}
			}
			// The table name is the simple class name (Trip or TimeEntry). Only rows whose
			// serverId the server accepted get status.name() as their new status.
			String tableName = objs.get(0).getClass().getSimpleName();
			if (!StringUtils.isEmpty(successIds)) {
				String sqlSb = "UPDATE " + tableName + " SET status = '" + status.name() +
						"' WHERE serverId in (" + successIds + ")";
				LogUtils.log(context, sqlSb);
				DatabaseUtils.execSQL(context, sqlSb);
			}
			listener.onChangeStatus(true, successIds.toString());
		} else {
			// Success with no accepted ids is still reported as success, with null data and no
			// local update.
			listener.onChangeStatus(true, null);
		}
	}
}
