/*
 * Shows one scheduled task in read-only form: its date and time range, site details, activity,
 * tags, notes, creator, other assignees, attachments and chat. It also lets the user call the
 * site, open the address on a map, send an RSVP through a reusable dialog, and create a time entry
 * from the task through the more menu. onCreateView runs findView, initData, setListener and
 * initUi in that order. Every render step reads the shared mTask field, which comes either
 * directly from the fragment arguments or from an asynchronous load that reruns initUi. While
 * mTask is null the page shows only its empty view.
 */
package com.ralveto.triplog.module.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Task;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.module.time.TimeEditFragment;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.JsonUtil;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ruffian.library.widget.RTextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Fragment of the main activity's schedule-edit page; it registers itself with the chat list
 * adapter as that adapter's item-click callback.
 */
public class ScheduleEditFragment extends BaseMainFragment implements TalkAdapter.OnClickTalkItemCallback {
	/**
	 * Task being displayed; it stays null until initData supplies it, and every render helper
	 * called after initUi's null check assumes it is set.
	 */
	private Task mTask;
	private TextView tv_schedule_date, tv_schedule_time,tv_schedule_state;
	//location
	private View ll_schedule_site_name, ll_schedule_site_address, ll_schedule_site_phone,ll_schedule_tag,ll_schedule_info;
	private TextView tv_schedule_site_name, tv_schedule_site_address, tv_schedule_site_phone, tv_schedule_site_activity,tv_schedule_tag,tv_schedule_info;
	private View v_schedule_info_max;
	private View ll_schedule_activity, ll_schedule_photo, ll_schedule_acceptance;
	private OtherAssigneesAdapter mAssigneesAdapter;
	private RTextView rtv_schedule_admin;
	private TextView tv_schedule_admin, tv_schedule_acceptance;
	//people talk photo
	private RecyclerView rv_schedule_other_assignees, rv_schedule_talk, rv_schedule_attachments;
	private View ll_schedule_all;
	private View tv_schedule_empty;
	private View ll_schedule_send;
	private TextView  tv_schedule_info_show;
	private RadioGroup rg_accept;
	private EditText et_accept_comments;
	private View tv_accept_comments_send;
	/**
	 * Acceptance dialog content, inflated once in findView and reused by every showing of the
	 * dialog.
	 */
	private View mAcceptDialogView;
	/**
	 * Created lazily on the first showAcceptanceDialog call, then kept and shown again later.
	 */
	private Dialog mAcceptDialog;
	private AttachmentsAdapter mAttachmentsAdapter;
	private TalkAdapter mTalkAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarBack(getStr(R.string.schedule_task_details), 2);
		setActionButton(11);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_schedule_edit, container, false);
		// findView must run first because setListener and initUi dereference the view fields;
		// initData runs before initUi so a task passed in the arguments renders at once, while a
		// task loaded by id first renders as empty.
		findView(root);
		initData();
		setListener();
		initUi();
		return root;
	}

	private void setListener() {
		ll_schedule_site_address.setOnClickListener(v -> startTripRoute());
		ll_schedule_site_phone.setOnClickListener(v -> MyUtils.callPhone(activity, mTask.sitePhone));
		// Passes the current state: a visible overlay means the notes are collapsed, so a click
		// passes true and expands them; once expanded the overlay is gone, so the next click
		// passes false and collapses them.
		tv_schedule_info_show.setOnClickListener(view -> showOrCloseInfo(v_schedule_info_max.getVisibility() == View.VISIBLE));
		ll_schedule_acceptance.setOnClickListener(v->showAcceptanceDialog());
		tv_accept_comments_send.setOnClickListener(v->changeAccept());
	}

	private void initUi() {
		// With no task, show only the empty view and return before anything reads mTask.
		if(mTask==null){
			ll_schedule_all.setVisibility(View.GONE);
			tv_schedule_empty.setVisibility(View.VISIBLE);
			return;
		}

		ll_schedule_send.setVisibility(View.GONE);
		ll_schedule_all.setVisibility(View.VISIBLE);
		tv_schedule_empty.setVisibility(View.GONE);
		tv_schedule_admin.setText(String.format("%s %s", mTask.creatorFirstName, mTask.creatorLastName));
		tv_schedule_date.setText(DateFormat.format(Constants.SHORT_DATE_FORMAT, mTask.startTime));
		String shortStartTime = DateUtils.localeShortTimeStr(mTask.startTime);
		// The end time is the start plus the task's duration in seconds converted to milliseconds;
		// a 9:00 start with seconds 5400 gives 5,400,000 ms and shows "9:00 - 10:30".
		String shortEndTime = DateUtils.localeShortTimeStr(new Date(mTask.startTime.getTime() + mTask.seconds * 1000));
		tv_schedule_time.setText(String.format("%s - %s", shortStartTime, shortEndTime));
		// Each optional row is hidden when its value is empty or null, so only the details the
		// task actually has are shown.
		ll_schedule_site_name.setVisibility(TextUtils.isEmpty(mTask.siteName) ? View.GONE : View.VISIBLE);
		tv_schedule_site_name.setText(mTask.siteName);
		ll_schedule_site_address.setVisibility(TextUtils.isEmpty(mTask.siteAddress) ? View.GONE : View.VISIBLE);
		tv_schedule_site_address.setText(mTask.siteAddress);
		ll_schedule_site_phone.setVisibility(TextUtils.isEmpty(mTask.sitePhone) ? View.GONE : View.VISIBLE);
		tv_schedule_site_phone.setText(mTask.sitePhone);
		ll_schedule_activity.setVisibility(mTask.timeCategory == null ? View.GONE : View.VISIBLE);
		tv_schedule_site_activity.setText(mTask.timeCategory == null ? "" : mTask.timeCategory.name);
		ll_schedule_tag.setVisibility(TextUtils.isEmpty(mTask.tags)?View.GONE:View.VISIBLE);
		tv_schedule_tag.setText(mTask.tags);
		ll_schedule_info.setVisibility(TextUtils.isEmpty(mTask.notes)?View.GONE:View.VISIBLE);
		tv_schedule_info.setText(mTask.notes);
		rtv_schedule_admin.setText(Task.abbreviateName(mTask.creatorFirstName, mTask.creatorLastName));

		// Start with the notes collapsed to two lines.
		showOrCloseInfo(false);
		setState();
		setRSVPData();
		setAdapter();
		setMoreBtn();
	}

    /**
     * Builds a popup on the activity's more button with a single create-time-entry item; a new
     * popup is built each time initUi runs.
     */
    private void setMoreBtn() {
		MorePopWindow<String> mPopWindow = new MorePopWindow<>(activity);
		// The popup stays open while the entry is being created and is dismissed in the
		// main-thread callback below.
		mPopWindow.setAfterItemClickDismiss(false);
		mPopWindow.showOnClick(activity.ibMenuMore, "");

		mPopWindow.addMenuItem(getStr(R.string.schedule_menu_create), null, new MenuMoreAdapter.MenuAction<String>() {
			@Override
			public void onItemClicked(Activity activity, String string) {
				String msg = getStr(R.string.schedule_creating_progress);
				TripLogViewUtils.showProgressDialog(activity,msg,msg, true, new Runnable() {
					@Override
					public void run() {
						TimeEntry mTime=TimeEntry.createTimeByTask(activity, mTask);
						// The created entry is handed back through runOnMainThread before any
						// dialog or navigation touches the UI.
						TripLogViewUtils.runOnMainThread(activity, new Runnable() {
							@Override
							public void run() {
								mPopWindow.dismiss();
								// A null result is reported to the user as an entry for this task
								// already existing.
								if(mTime==null){
									TripLogViewUtils.alert(activity,getStr(R.string.Warning),getStr(R.string.schedule_creating_exists),null);
									return;
								}
								// Uses the fragment's activity field, because the callback
								// parameter of the same name shadows it inside this listener.
								TimeEditFragment.intoByTimeEntry(ScheduleEditFragment.this.activity, mTime);
							}
						});
					}
				});


			}
		});
	}

	/**
	 * A task that is both canceled and deleted gets one combined label; a task with only one flag
	 * gets that word in upper case; a task with neither flag has the label hidden.
	 */
	private void setState() {
		if (mTask.canceled || mTask.deleted) {
			tv_schedule_state.setVisibility(View.VISIBLE);
			String string;
			if (mTask.canceled && mTask.deleted) {
				string = getStr(R.string.schedule_edit_fragment_canceled_deleted);
			} else {
				int resId = mTask.canceled ? R.string.Canceled : R.string.Deleted;
				string = getStr(resId).toUpperCase();
			}
			tv_schedule_state.setText(string);
		} else {
			tv_schedule_state.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the current user's acceptance text: rsvp Maybe with comment "late" gives "Maybe
	 * (late)", a comment with no rsvp shows the comment alone, and neither shows an empty string;
	 * with no iUser the label is left unchanged.
	 */
	private void setRSVPData() {
		if(mTask.iUser!=null){
			String acceptance;
			if (TextUtils.isEmpty(mTask.iUser.rsvpComments)) {
				acceptance = mTask.iUser.rsvp == null ? "" : mTask.iUser.rsvp.name();
			} else {
				acceptance = mTask.iUser.rsvp == null ? mTask.iUser.rsvpComments : mTask.iUser.rsvp.name() + " (" + mTask.iUser.rsvpComments + ")";
			}
			tv_schedule_acceptance.setText(acceptance);
		}
	}

	/**
	 * Each list is bound only when its data is non-null; assignees and attachments hide their
	 * section when null, but the chat list has no visibility toggle.
	 */
	private void setAdapter() {
		rv_schedule_other_assignees.setVisibility(mTask.otherUsers == null ? View.GONE : View.VISIBLE);
		if(mTask.otherUsers != null){
			rv_schedule_other_assignees.setLayoutManager(new LinearLayoutManager(activity));
			mAssigneesAdapter = new OtherAssigneesAdapter(activity, mTask.otherUsers);
			rv_schedule_other_assignees.setAdapter(mAssigneesAdapter);
		}
		ll_schedule_photo.setVisibility(mTask.attachments == null ? View.GONE : View.VISIBLE);
		if(mTask.attachments != null){
			// Attachments are laid out as a three-column grid.
			rv_schedule_attachments.setLayoutManager(new GridLayoutManager(activity,3));
			mAttachmentsAdapter = new AttachmentsAdapter(activity, mTask.attachments);
			rv_schedule_attachments.setAdapter(mAttachmentsAdapter);
		}
		if(mTask.chats != null){
			rv_schedule_talk.setLayoutManager(new LinearLayoutManager(activity));
			mTalkAdapter = new TalkAdapter(activity,mTask.chats,this);
			rv_schedule_talk.setAdapter(mTalkAdapter);
		}

	}

	/**
	 * Reads the task source from the arguments; each key is removed after it is read, so the
	 * argument is consumed only once.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle == null) return;
		if (bundle.getSerializable("object") != null) {
			mTask = (Task) bundle.getSerializable("object");
			bundle.remove("object");
		}else if(bundle.getSerializable("taskId")!=null) {
			long taskId = bundle.getLong("taskId");
			bundle.remove("taskId");
			if (taskId != -1) {
				Task.updateTask(activity, (int) taskId, new Task.GetDataCallback() {
					@Override
					public void success(String result) {
						 // After the update succeeds, the task is read back by id and the page is
						 // rendered again, replacing the empty view shown by the first initUi
						 // call.
						 mTask = Task.getTaskById(taskId);
						 initUi();
					}

					@Override
					public void error(String error) {
						TripLogViewUtils.alert(activity,getStr(R.string.Error),getStr(R.string.schedule_edit_fragment_load_failed),null);
					}
				});
			}
		}
	}

	/**
	 * Binds all page views and also inflates the dialog layout without a parent, so its radio
	 * group, comment box and send button exist before the dialog is first shown.
	 */
	private void findView(View root) {
		tv_schedule_date = root.findViewById(R.id.tv_schedule_date);
		tv_schedule_time = root.findViewById(R.id.tv_schedule_time);
		ll_schedule_site_name = root.findViewById(R.id.ll_schedule_site_name);
		tv_schedule_site_name = root.findViewById(R.id.tv_schedule_site_name);
		ll_schedule_site_address = root.findViewById(R.id.ll_schedule_site_address);
		tv_schedule_site_address = root.findViewById(R.id.tv_schedule_site_address);
		ll_schedule_site_phone = root.findViewById(R.id.ll_schedule_site_phone);
		tv_schedule_site_phone = root.findViewById(R.id.tv_schedule_site_phone);
		ll_schedule_tag = root.findViewById(R.id.ll_schedule_tag);
		tv_schedule_tag = root.findViewById(R.id.tv_schedule_tag);
		ll_schedule_info = root.findViewById(R.id.ll_schedule_info);
		tv_schedule_info = root.findViewById(R.id.tv_schedule_info);
		v_schedule_info_max = root.findViewById(R.id.v_schedule_info_max);
		ll_schedule_activity = root.findViewById(R.id.ll_schedule_activity);
		tv_schedule_site_activity = root.findViewById(R.id.tv_schedule_site_activity);
		ll_schedule_photo = root.findViewById(R.id.ll_schedule_photo);
		ll_schedule_acceptance = root.findViewById(R.id.ll_schedule_acceptance);
		tv_schedule_acceptance = root.findViewById(R.id.tv_schedule_acceptance);
		rtv_schedule_admin = root.findViewById(R.id.rtv_schedule_admin);
		tv_schedule_admin = root.findViewById(R.id.tv_schedule_admin);
		rv_schedule_other_assignees = root.findViewById(R.id.rv_schedule_other_assignees);
		rv_schedule_talk = root.findViewById(R.id.rv_schedule_talk);
		rv_schedule_attachments = root.findViewById(R.id.rv_schedule_attachments);
		ll_schedule_all = root.findViewById(R.id.ll_schedule_all);
		tv_schedule_empty = root.findViewById(R.id.tv_schedule_empty);
		ll_schedule_send = root.findViewById(R.id.ll_schedule_send);
		tv_schedule_info_show = root.findViewById(R.id.tv_schedule_info_show);
		tv_schedule_state= root.findViewById(R.id.tv_schedule_state);

		mAcceptDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_schedule_acceptance,null);
		rg_accept = mAcceptDialogView.findViewById(R.id.rg_accept);
		et_accept_comments = mAcceptDialogView.findViewById(R.id.et_accept_comments);
		tv_accept_comments_send = mAcceptDialogView.findViewById(R.id.tv_accept_comments_send);
	}

	@Override
	public boolean onBackPressed() {
		activity.gotoPage(MainActivity.Page.Schedule);
		return true;
	}

	@Override
	public MainActivity.Page getPage() {
		return MainActivity.Page.ScheduleEdit;
	}

	private void changeAccept() {
		// The dialog is dismissed before validation, so a missing choice shows its alert with the
		// dialog already closed.
		if (mAcceptDialog != null && mAcceptDialog.isShowing()) {
			mAcceptDialog.dismiss();
		}
		Task.Rsvp rsvp = null;
		// Maps the checked radio button to an Rsvp value; when no button is checked the value
		// stays null.
		switch (rg_accept.getCheckedRadioButtonId()){
			case R.id.rb_accept_maybe:
				rsvp = Task.Rsvp.Maybe;
				break;
			case R.id.rb_accept_no:
				rsvp = Task.Rsvp.No;
				break;
			case R.id.rb_accept_yes:
				rsvp = Task.Rsvp.Yes;
				break;
		}
		if(rsvp==null){
			TripLogViewUtils.alert(activity, getStr(R.string.schedule_edit_fragment_acceptance),getStr(R.string.schedule_edit_fragment_acceptance_body),null);
			return;
		}
		String comment = et_accept_comments.getText().toString();
		Map<String,Object> param = new HashMap<>();
		param.put("rsvp",rsvp.name());
		param.put("rsvpComments",comment);
		// The answer is sent with a PUT request to the task's rsvp endpoint, using the task's
		// server id and carrying the rsvp name and the comment text.
		String uri = "/api/tasks/"+mTask.serverId+"/rsvp";
		HttpUtils.putDataProgressDialog(activity,getStr(R.string.schedule_edit_fragment_post_acceptance),getStr(R.string.schedule_edit_fragment_post_acceptance_body), uri, param, new HttpUtils.ResponseCallback() {
			@Override
			public void success(String result) {
				try {
					JsonUtil.JSONObject json = new JsonUtil.JSONObject(result);
					String message = json.optString("message");
					// Only a message of "OK" counts as success; the server's stored rsvp and
					// comment then replace the local values, an empty rsvp becomes null, and the
					// label is refreshed.
					if("OK".equals(message)){
						JsonUtil.JSONObject res = json.getJSONObject("result");
						String rsvp = res.optString("rsvp");
						if (mTask.iUser != null) {
							mTask.iUser.rsvp = TextUtils.isEmpty(rsvp)?null: Task.Rsvp.valueOf(rsvp);
							mTask.iUser.rsvpComments = res.optString("rsvpComments");
						}
						setRSVPData();
					}else {
						String errorMessage = json.optString("errorMessage");
						showAcceptError(errorMessage);
					}
				} catch (JSONException e) {
					showAcceptError(e.getMessage());
				}
			}

			@Override
			public void error(String error) {
				showAcceptError(error);
			}
		});
	}

	/**
	 * Try again calls changeAccept, which reads the radio choice and comment still held in the
	 * reused dialog view, so the same answer is resent.
	 */
	private void showAcceptError(String error){
		TripLogViewUtils.twoButtonDialog(activity,getStr(R.string.Error),getStr(R.string.schedule_edit_fragment_post_acceptance_failed,error),getStr(R.string.Try_again),getStr(R.string.Cancel)
				,(dialog, which) -> changeAccept(),null);
	}

	private void showOrCloseInfo(boolean show) {
		// Posted to the notes view so the line count is read after layout, when it reflects the
		// current text.
		tv_schedule_info.post(new Runnable() {
			@Override
			public void run() {
				int lineCount = tv_schedule_info.getLineCount();
				// Only notes longer than two lines get the overlay and the show-all/hide toggle;
				// shorter notes hide both.
				if(lineCount>2){
					v_schedule_info_max.setVisibility(show?View.GONE:View.VISIBLE);
					tv_schedule_info_show.setText(show?getStr(R.string.schedule_edit_fragment_Hide):getStr(R.string.schedule_edit_fragment_show_all));
					tv_schedule_info.setMaxLines(show?Integer.MAX_VALUE:2);
				}else {
					v_schedule_info_max.setVisibility(View.GONE);
					tv_schedule_info_show.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The dialog is created without a title and reused; its window gets the animation, the shared
	 * content view and a transparent background on each call, and it is not shown if it has no
	 * window.
	 */
	private void showAcceptanceDialog() {
		if (mAcceptDialog == null) {
			mAcceptDialog = new Dialog(activity);
			mAcceptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Window window = mAcceptDialog.getWindow();
		if (window == null) return;
		window.setWindowAnimations(R.style.dialog_enter_exit);
		window.setContentView(mAcceptDialogView);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mAcceptDialog.show();
	}

	private void startTripRoute() {
		// Does nothing when there is no address; otherwise it passes the site name and address as
		// a Location to showOnMaps.
		if (TextUtils.isEmpty(mTask.siteAddress)) return;
		Location destLocation = new Location();
		destLocation.name = mTask.siteName;
		destLocation.address = mTask.siteAddress;
		destLocation.showOnMaps(activity);
	}

	@Override
	public void clickReply(Task.TaskChats taskChats) {
	}
}
