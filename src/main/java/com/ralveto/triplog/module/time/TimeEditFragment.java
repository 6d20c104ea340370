/*
 * Drives the screen for entering a new time entry, clocking in or out, and editing a saved one,
 * including its locations, category, tags, notes and receipt photos. The init hook runs four steps
 * in order: findView, then initData, which picks the entry from the arguments, else the running
 * entry, else a new one, then setListener, which also starts location listening, then initUi. The
 * start time and duration live in mSelectStartDate and mDurationSeconds; every picker updates them
 * and calls setDateText, which re-rounds and redraws them. saveTimeEntry writes them into the
 * entry, but it can wait for a location fix and then be called again from onBetterLocationFound.
 */
package com.ralveto.triplog.module.time;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.TimeTrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.base.BaseMainFragment2;
import com.ralveto.triplog.module.base.BasePageOption;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.receipt.ReceiptUtils;
import com.ralveto.triplog.module.trip.TagsActivity;
import com.ralveto.triplog.module.trip.TagsListActivity;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.LocationUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog;
import com.ralveto.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Works in one of two modes set by Preferences.isUseHours: an hours mode with a start time, end
 * time and duration, or a duration-only mode with a date and a duration. Receives both view clicks
 * and better-location callbacks.
 */
public class TimeEditFragment extends BaseMainFragment2 implements View.OnClickListener, LocationService.BetterLocationListener {
    private TimeEntry mTimeEntry;
    private View sv_time_edit;
    private TextView tv_time_edit_date_str;
    private TextView tv_time_edit_date;
    private TextView tv_time_edit_start_time;
    private View ll_time_end_time;
    private TextView tv_time_end_time;
    private View ll_time_duration;
    private TextView tv_time_duration;
    private View ll_time_category;
    private TextView tv_time_category;
    private CardView cv_time_category;
    private View fl_in_location;
    private TextView tv_in_location;
    private View iv_in_location;
    private View fl_out_location;
    private TextView tv_out_location;
    private View iv_out_location;
    private TextView tv_time_edit_note_name;
    private EditText et_time_edit_note;
    private View fl_time_edit_tag;
    private TextView tv_time_edit_tags_name;
    private EditText et_time_edit_tags;
    private View iv_time_edit_tags;
    private View ll_time_edit_notify;
    private TextView tv_time_edit_notify;
    private SwitchButton sw_time_edit_notify;
    private View fl_time_edit_note;
    private TextView tv_time_edit_btn_save;
    private TextView tv_time_receipt_pdf;
    private TableLayout tbl_time_details;
    private View rv_time_edit_receipt;
    private View ll_time_attach_receipt;
    private View iv_time_edit_btn_delete;
    /**
     * Built in initLocationService from the alphabetically ordered location list, and stopped in
     * onPause.
     */
    private LocationService mLocationService;
    /**
     * Set when a save is waiting for a location fix; onBetterLocationFound clears it and calls
     * saveTimeEntry again.
     */
    private boolean isSaved;

    /**
     * Chooses which end of the entry the next picked or detected location fills: true for the
     * clock-in location, false for the clock-out location.
     */
    private boolean isInLocation;
    private TimeCategory mCategory;
    /**
     * Start date and time being edited; for a saved entry this is the same Date object as
     * mTimeEntry.startTime.
     */
    private Date mSelectStartDate;
    /**
     * Duration in seconds being edited; 0 means no end yet, which with hours mode marks a clock-in
     * or a running entry.
     */
    private int mDurationSeconds;
    private DateTimePickerDialog mTimePickerDialog;
    private Dialog mDatePickerDialog;
    private DateTimePickerDialog mDurationTimeDialog;
    private View ll_status;
    private TextView tv_status;
    private List<Location> mLocationList;

    /**
     * -1 means not yet read; getTimeClockRoundingMins fills it on first use.
     */
    private int mTimeClockRoundingMins = -1;

    public TimeEditFragment() {
        super(R.layout.fragment_time_edit);
    }


    @Override
    public BasePageOption getPageOption() {
        return new BasePageOption(getStr(R.string.time_category_edit),
                1, 0, MainActivity.Page.TimeEdit);
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // The order matters: initData must set mTimeEntry before setListener, and initUi reads
        // both it and the views.
        findView(view);
        initData();
        setListener();
        initUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.showOrHideBottomView(false);
        // Runs again on every resume so that receipts added or changed on other screens, and a
        // category renamed or removed elsewhere, show up when the user returns.
        showDefaultReceipts();
        loadNewReceipt(null);
        setCategory();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerForContextMenu(tbl_time_details);
    }

    @Override
    public void onPause() {
        // Stops GPS updates while the screen is hidden; a listen started for a deferred save does
        // not resume by itself.
        if (mLocationService != null) {
            mLocationService.stopListening();
        }
        super.onPause();
    }

    private void setListener() {
        initLocationService();
        tv_time_edit_start_time.setOnClickListener(this);
        tv_time_edit_date.setOnClickListener(this);
        ll_time_end_time.setOnClickListener(this);
        fl_time_edit_tag.setOnClickListener(this);
        fl_time_edit_note.setOnClickListener(this);
        iv_time_edit_tags.setOnClickListener(this);
        fl_in_location.setOnClickListener(this);
        iv_in_location.setOnClickListener(this);
        fl_out_location.setOnClickListener(this);
        iv_out_location.setOnClickListener(this);
        ll_time_duration.setOnClickListener(this);
        tv_time_edit_btn_save.setOnClickListener(this);
        rv_time_edit_receipt.setOnClickListener(this);
        ll_time_attach_receipt.setOnClickListener(this);
        ll_time_category.setOnClickListener(this);
        iv_time_edit_btn_delete.setOnClickListener(this);
        ll_time_edit_notify.setOnClickListener(this);
        et_time_edit_tags.setOnClickListener(this);
        // The switch choice is stored at once, so the next new entry in mode 1 starts with the
        // same choice; see checkSendNotify.
        sw_time_edit_notify.setOnCheckedChangeListener((buttonView, isChecked) ->
                Preferences.setTimeLastSendNotify(activity, isChecked));
    }

    /**
     * Starts listening only when a location is needed and missing: for a clock-in with no start
     * location or a clock-out with no end location, and only if locations are required or a
     * notification will be sent. Because && binds tighter than ||, a notification is sent when the
     * mode is 2, or when it is 1 and the last switch choice was on.
     */
    private void initLocationService() {
        mLocationList = Location.getLocationsOrderByAlphabet(activity);
        mLocationService = new LocationService(activity, this, mLocationList);
        boolean sendNotify = false;
        if (Preferences.isClockNotify(activity) == 2
                || Preferences.isClockNotify(activity) == 1
                && Preferences.isTimeLastSendNotify(activity)) {
            sendNotify = true;
        }
        // Notifications are tied to clock-in and clock-out only, so plain edits never start
        // listening for that reason.
        if (!isClockIn() && !isClockOut()) {
            sendNotify = false;
        }
        if (Preferences.isTimeRequiresLocation(activity) || sendNotify) {
            if (isClockIn() && mTimeEntry.location == null) {
                isInLocation = true;
                mLocationService.startListening();
            } else if (isClockOut() && mTimeEntry.endLocation == null) {
                isInLocation = false;
                mLocationService.startListening();
            }

        }
    }

    /**
     * Fills every view from mTimeEntry and the preferences; a new entry starts with empty tags and
     * notes whatever the entry object holds.
     */
    private void initUi() {
        checkStatus();
        checkLockTimeEntryStartEndTime();
        checkSendNotify();
        setDateText();
        MyUtils.controlKeyboardLayout(sv_time_edit, et_time_edit_note, et_time_edit_tags);
        if (Preferences.isUseHours(activity)) {
            tv_time_edit_date_str.setText(getStr(R.string.start_time_prompt));
            ll_time_end_time.setVisibility(View.VISIBLE);
            ll_time_duration.setVisibility(View.VISIBLE);
        } else {
            tv_time_edit_date_str.setText(getStr(R.string.Duration));
            ll_time_end_time.setVisibility(View.GONE);
            ll_time_duration.setVisibility(View.GONE);
        }
        tv_time_edit_tags_name.setText(Preferences.getTagsLabel(activity));
        tv_time_edit_note_name.setText(Preferences.getNotesLabel(activity));

        et_time_edit_tags.setText(mTimeEntry.isNew() ? "" : mTimeEntry.tags);
        et_time_edit_note.setText(mTimeEntry.isNew() ? "" : mTimeEntry.notes);
        // With custom-only tags, or tags as a checklist, the field cannot be typed in; a tap opens
        // the tag picker through onClick.
        if (CommonPreferences.isCustomTagsOnly(activity) || CommonPreferences.isCustomTagsAsChecklist(activity)) {
            et_time_edit_tags.setFocusable(false);
        }
        setCategory();
        // The clock-out location row is hidden while clocking in, because no end exists yet.
        fl_out_location.setVisibility(isClockIn() ? View.GONE : View.VISIBLE);
        updateLocationView();
        List<ExpenseReceipt> receipts = mTimeEntry.isNew() ? null : mTimeEntry.getReceipts();
        ReceiptUtils.populateReceipts(activity, tbl_time_details, receipts, TimeEditFragment.this);
        initReceiptsPDF(receipts);
    }

    /**
     * Shows the notify switch only in hours mode for an entry with no stored duration. Mode 0
     * hides it, mode 1 lets the user choose and starts from the last choice, and mode 2 shows it
     * checked and disabled. setDateText, called right after this in initUi, sets the row's
     * visibility again.
     */
    private void checkSendNotify() {
        sw_time_edit_notify.setEnabled(false);
        ll_time_edit_notify.setEnabled(false);
        if (Preferences.isUseHours(activity) && (mTimeEntry == null || mTimeEntry.seconds == 0)) {
            int clockNotifyValue = Preferences.isClockNotify(activity);
            if (clockNotifyValue == 0) {
                ll_time_edit_notify.setVisibility(View.GONE);
                sw_time_edit_notify.setChecked(false);
            } else if (clockNotifyValue == 1) {
                ll_time_edit_notify.setVisibility(View.VISIBLE);
                sw_time_edit_notify.setChecked(Preferences.isTimeLastSendNotify(activity));
                sw_time_edit_notify.setEnabled(true);
                ll_time_edit_notify.setEnabled(true);
            } else if (clockNotifyValue == 2) {
                ll_time_edit_notify.setVisibility(View.VISIBLE);
                sw_time_edit_notify.setEnabled(true);
                sw_time_edit_notify.setChecked(true);
                sw_time_edit_notify.setEnabled(false);
            }
            tv_time_edit_notify.setTextColor(Color.parseColor(sw_time_edit_notify.isEnabled() ? "#848CA6" : "#CED1DB"));
        } else {
            ll_time_edit_notify.setVisibility(View.GONE);
            sw_time_edit_notify.setChecked(false);
        }
    }

    /**
     * Here lockViewFlag is true when the times may be edited, that is unless hours mode and the
     * lock preference are both on. When it is false, the time, date and GPS-refresh controls stop
     * taking clicks, and delete is hidden. Delete is also hidden for new entries and entries
     * locked against deletion.
     */
    private void checkLockTimeEntryStartEndTime() {
        boolean lockViewFlag = !(Preferences.isUseHours(activity) && Preferences.isLockTimeEntryStartEndTime(activity));
        boolean isGone = mTimeEntry.isNew() || mTimeEntry.isLockedDelete() || !lockViewFlag;
        iv_time_edit_btn_delete.setVisibility(isGone ? View.GONE : View.VISIBLE);
        tv_time_edit_start_time.setClickable(lockViewFlag);
        tv_time_edit_date.setClickable(lockViewFlag);
        ll_time_end_time.setClickable(lockViewFlag);
        ll_time_duration.setClickable(lockViewFlag);
        iv_in_location.setClickable(lockViewFlag);
        iv_out_location.setClickable(lockViewFlag);
    }

    /**
     * Builds one tappable "PDF" word for each receipt whose url contains ".pdf". A tap opens an
     * ACTION_VIEW intent on a web document viewer address with the receipt url appended. If there
     * are no receipts or none are PDFs, the text view is left unchanged.
     */
    private void initReceiptsPDF(List<ExpenseReceipt> receipts) {
        if (receipts == null || receipts.isEmpty()) {
            return;
        }
        StringBuilder links = new StringBuilder();
        List<ClickableSpan> clickableSpanList = new ArrayList<>();
        for (ExpenseReceipt receipt : receipts) {
            if (receipt == null) {
                continue;
            }
            final String url = receipt.url;
            if (url != null && url.contains(".pdf")) {
                links.append("PDF ");
                clickableSpanList.add(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("https://docs.google.com/viewer?url=" + url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
            }
        }
        if (clickableSpanList.size() == 0) {
            return;
        }
        SpannableString spannableString = new SpannableString(links.toString());
        // each link is "PDF " (4 chars); the span covers the 3 letters
        for (int start = 0, end = 3, i = 0; i < clickableSpanList.size(); i++) {
            spannableString.setSpan(clickableSpanList.get(i), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start += 4;
            end += 4;
        }
        // LinkMovementMethod is what makes the ClickableSpans react to taps in a plain TextView.
        tv_time_receipt_pdf.setMovementMethod(LinkMovementMethod.getInstance());
        tv_time_receipt_pdf.setHighlightColor(Color.parseColor("#4284f3"));
        tv_time_receipt_pdf.setText(spannableString);
    }

    /**
     * Redraws all the time fields from mSelectStartDate and mDurationSeconds after rounding them.
     * In duration-only mode the start-time field shows the duration instead of a clock time.
     * Example: a start of 9:00 and 5400 s show an end of 10:30 and a duration of 90 minutes.
     */
    private void setDateText() {
        timeClockRoundingMinutes();
        tv_time_edit_date.setText(DateFormat.format(Constants.SHORT_DATE_FORMAT, mSelectStartDate));
        if (Preferences.isUseHours(activity)) {
            tv_time_edit_start_time.setText(Constants.SHORT_TIME_FORMAT.format(mSelectStartDate));
        } else {
            tv_time_edit_start_time.setText(DateUtils.getDurationMinuteString(mDurationSeconds / 60));
        }
        if (mDurationSeconds == 0) {
            tv_time_end_time.setText("");
        } else {
            // The end time is derived, never stored: start plus duration. A zero duration shows an
            // empty end.
            Date endTime = new Date(mSelectStartDate.getTime() + (long) (mDurationSeconds * 1000));
            tv_time_end_time.setText(Constants.SHORT_TIME_FORMAT.format(endTime));
        }
        tv_time_duration.setText(DateUtils.getDurationMinuteString(mDurationSeconds / 60));
        // The button reads "Clock in" only for a new hours-mode entry with no duration yet.
        tv_time_edit_btn_save.setText(getStr(isClockIn() ? R.string.Clock_in : R.string.Save));
        int visibility = (Preferences.isClockNotify(activity) != 0)
                && (isClockIn() || isClockOut()) ? View.VISIBLE : View.GONE;
        ll_time_edit_notify.setVisibility(visibility);
    }

    /**
     * Hours mode only. Snaps the start minute and the duration to the rounding step and drops
     * seconds. Example with a 15-minute step: 9:37 becomes 9:30, and 9:53 becomes 10:00 because 60
     * minutes are added back from the top of the hour. A duration of 52 min becomes 45 min.
     */
    private void timeClockRoundingMinutes() {
        if (!Preferences.isUseHours(activity)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mSelectStartDate);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int minute = calendar.get(Calendar.MINUTE);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.MINUTE, roundingTime(minute));
        mSelectStartDate = calendar.getTime();
        mDurationSeconds = 60 * roundingTime(mDurationSeconds / 60);
    }

    /**
     * Rounds to the nearest multiple of the step using float division, so halves round up. Example
     * with a 15-minute step: 37 → 37/15 = 2.47 → 2 → 30, and 38 → 2.53 → 3 → 45.
     */
    private int roundingTime(int time) {
        float roundingMins = (float) getTimeClockRoundingMins();
        return (int) (roundingMins * Math.round(time / roundingMins));
    }

    /**
     * A saved entry with no duration in hours mode is running, so saving it clocks it out.
     */
    private boolean isClockOut() {
        return mTimeEntry.isNotNew() && mTimeEntry.seconds == 0 && Preferences.isUseHours(activity);
    }

    /**
     * A new entry still without a duration in hours mode is a clock-in; setting an end time or
     * duration turns it into an ordinary manual entry.
     */
    private boolean isClockIn() {
        return mTimeEntry.isNew() && mDurationSeconds == 0 && Preferences.isUseHours(activity);
    }

    /**
     * Picks the entry, then the start date, then the duration. A new entry has 0 s. A saved entry
     * keeps its stored seconds. A running entry gets the time elapsed since its start, rounded to
     * the step, and never less than one step.
     */
    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            mTimeEntry = (TimeEntry) args.getSerializable("TimeEntry");
        }
        if (mTimeEntry == null) {
            mTimeEntry = TimeEntry.getRunning(activity);
        }
        if (mTimeEntry == null) {
            mTimeEntry = new TimeEntry(activity);
        }
        initSelectStartDate();
        mCategory = mTimeEntry != null ? mTimeEntry.timeCategory : null;
        if (mTimeEntry.isNew()) {
            mDurationSeconds = 0;
        } else if (mTimeEntry.seconds != 0) {
            mDurationSeconds = mTimeEntry.seconds;
        } else {
            float clockRoundingSeconds = 60.0F * getTimeClockRoundingMins();
            // The elapsed time is whole seconds from long division before the float conversion.
            // Example with a 15-minute step (900 s): 100 s becomes 900, and 2000 s → 2.22 steps →
            // 2 → 1800 s.
            float nowSeconds = (System.currentTimeMillis() - mTimeEntry.startTime.getTime()) / 1000;
            if (nowSeconds < clockRoundingSeconds) {
                nowSeconds = clockRoundingSeconds;
            } else {
                nowSeconds = clockRoundingSeconds * Math.round(nowSeconds / clockRoundingSeconds);
            }
            mDurationSeconds = (int) nowSeconds;
        }
    }

    /**
     * A saved entry keeps its own start. A new hours-mode entry starts now, rounded. A new
     * duration-only entry starts where today's last entry ended, or at midnight if there is none
     * today. Example: a last entry starting 8:00 with 5400 s gives 9:30.
     */
    private void initSelectStartDate() {
        if (mTimeEntry.isNotNew()) {
            mSelectStartDate = mTimeEntry.startTime;
        } else if (Preferences.isUseHours(activity)) {
            mSelectStartDate = new Date();
            timeClockRoundingMinutes();
        } else {
            TimeEntry timeEntry = TimeEntry.getTodayLastData(activity, new Date());
            Calendar calendar = Calendar.getInstance();
            if (timeEntry == null) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            } else {
                Date startTime = new Date(timeEntry.startTime.getTime() + (timeEntry.seconds * 1000));
                calendar.setTime(startTime);
            }
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            mSelectStartDate = calendar.getTime();
        }
    }


    private void findView(View contentView) {
        tv_time_edit_date = contentView.findViewById(R.id.tv_time_edit_date);
        tv_time_edit_start_time = contentView.findViewById(R.id.tv_time_edit_start_time);
        ll_time_end_time = contentView.findViewById(R.id.ll_time_end_time);
        tv_time_end_time = contentView.findViewById(R.id.tv_time_end_time);
        ll_time_duration = contentView.findViewById(R.id.ll_time_duration);
        tv_time_duration = contentView.findViewById(R.id.tv_time_duration);
        ll_time_category = contentView.findViewById(R.id.ll_time_category);
        tv_time_category = contentView.findViewById(R.id.tv_time_category);
        cv_time_category = contentView.findViewById(R.id.cv_time_category);
        fl_in_location = contentView.findViewById(R.id.fl_in_location);
        tv_in_location = contentView.findViewById(R.id.tv_in_location);
        iv_in_location = contentView.findViewById(R.id.iv_in_location);
        fl_out_location = contentView.findViewById(R.id.fl_out_location);
        tv_out_location = contentView.findViewById(R.id.tv_out_location);
        iv_out_location = contentView.findViewById(R.id.iv_out_location);
        fl_time_edit_tag = contentView.findViewById(R.id.fl_time_edit_tag);
        tv_time_edit_tags_name = contentView.findViewById(R.id.tv_time_edit_tags_name);
        et_time_edit_tags = contentView.findViewById(R.id.et_time_edit_tags);
        iv_time_edit_tags = contentView.findViewById(R.id.iv_time_edit_tags);
        fl_time_edit_note = contentView.findViewById(R.id.fl_time_edit_note);
        tv_time_edit_note_name = contentView.findViewById(R.id.tv_time_edit_note_name);
        et_time_edit_note = contentView.findViewById(R.id.et_time_edit_note);
        tv_time_edit_btn_save = contentView.findViewById(R.id.tv_time_edit_btn_save);
        tv_time_receipt_pdf = contentView.findViewById(R.id.tv_time_receipt_pdf);
        tbl_time_details = contentView.findViewById(R.id.tbl_time_details);
        rv_time_edit_receipt = contentView.findViewById(R.id.rv_time_edit_receipt);
        ll_time_attach_receipt = contentView.findViewById(R.id.ll_time_attach_receipt);
        iv_time_edit_btn_delete = contentView.findViewById(R.id.iv_time_edit_btn_delete);
        tv_time_edit_date_str = contentView.findViewById(R.id.tv_time_edit_date_str);
        ll_time_edit_notify = contentView.findViewById(R.id.ll_time_edit_notify);
        sw_time_edit_notify = contentView.findViewById(R.id.sw_time_edit_notify);
        tv_time_edit_notify = contentView.findViewById(R.id.tv_time_edit_notify);
        sv_time_edit = contentView.findViewById(R.id.sv_time_edit);
        ll_status = contentView.findViewById(R.id.ll_status);
        tv_status = contentView.findViewById(R.id.tv_status);
    }


    /**
     * Clears the receipt cache before leaving, so photos taken here but not saved are not picked
     * up by the next edit. Returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        ReceiptUtils.clearReceiptCache(activity);
        activity.gotoPage(MainActivity.Page.Time);
        return true;
    }

    /**
     * type 1 edits the start time. Any other type edits the end time, which starts at start plus
     * duration. Any open picker is dismissed first so only one is shown.
     */
    private void showTimeDialog(int type) {
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        }
        mTimePickerDialog = null;
        Date selectClickTime;
        selectClickTime = type == 1 ? mSelectStartDate :
                new Date(mSelectStartDate.getTime() + (mDurationSeconds * 1000));
        mTimePickerDialog = DateTimePickerDialog.Companion.getSelectTime(activity,
                selectClickTime, Constants.isUse24Hour(), getTimeClockRoundingMins(),
                new DateTimePickerDialog.OnDateTimePickerDialogListener() {
                    @Override
                    public void selectedData(long... time) {
                        // A new start keeps the duration, so the end moves with it.
                        if (type == 1) {
                            mSelectStartDate = new Date(time[0]);
                            setDateText();
                        } else {
                            // The end is turned back into a duration. Example: start 9:00, end
                            // picked at 17:15 → 29700 s. An end before the start shows an error
                            // and leaves the values unchanged.
                            long diffMs = time[0] -mSelectStartDate.getTime();
                            if (diffMs < 0) {
                                TripLogViewUtils.alert(activity,
                                        getStr(R.string.time_edit_fragment_input_error),
                                        getStr(R.string.time_edit_fragment_input_error_body), null);
                                return;
                            }
                            mDurationSeconds = (int) (diffMs / 1000);
                            setDateText();
                        }
                    }

                    @Override
                    public void selectChangeData(long time, DateTimePickerDialog dialog, long... value) {

                    }
                });
        mTimePickerDialog.show();
    }

    /**
     * Changes the given Date in place with setTime instead of replacing the field, so the caller's
     * object, here mSelectStartDate, receives the new day.
     */
    private void showDateDialog(Date startDate) {
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        mDatePickerDialog = null;
        mDatePickerDialog = DateTimePickerDialog.Companion.getSingleSelectDateCalendar(activity, startDate, new DateTimePickerDialog.OnDateTimePickerDialogListener() {
            @Override
            public void selectedData(long... time) {
                startDate.setTime(time[0]);
                setDateText();
            }

            @Override
            public void selectChangeData(long time, DateTimePickerDialog dialog, long... value) {

            }
        });
        mDatePickerDialog.show();
    }

    /**
     * Shows the PDF links line if any receipt is a PDF. Shows the download row as soon as one
     * non-PDF receipt has no local file; the loop stops there, so PDFs after that receipt are not
     * checked.
     */
    private void showDefaultReceipts() {
        boolean showTextPdf = false;
        boolean showReceiptsSmall = false;
        if (mTimeEntry != null) {
            List<ExpenseReceipt> receipts = mTimeEntry.getReceipts();
            if (receipts != null && !receipts.isEmpty()) {
                for (ExpenseReceipt receipt : receipts) {
                    if (receipt == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(receipt.url) && receipt.url.contains(".pdf")) {
                        showTextPdf = true;
                    } else if (!receipt.getFile().exists()) {
                        showReceiptsSmall = true;
                        break;
                    }
                }
            }
        }
        tv_time_receipt_pdf.setVisibility(showTextPdf ? View.VISIBLE : View.GONE);
        rv_time_edit_receipt.setVisibility(showReceiptsSmall ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The shared handler for all the clickable views registered in setListener; it switches on
        // the view id.
        switch (v.getId()) {
            case R.id.tv_time_edit_start_time:
                // In duration-only mode the start-time field shows the duration, so a tap edits
                // the duration.
                if (Preferences.isUseHours(activity)) {
                    showTimeDialog(1);
                } else {
                    showDurationTimeDialog();
                }
                break;
            case R.id.tv_time_edit_date:
                showDateDialog(mSelectStartDate);
                break;
            case R.id.ll_time_end_time:
                showTimeDialog(2);
                break;
            case R.id.fl_in_location:
                // The direction is set before the picker opens, because setLocation reads it when
                // the result returns.
                isInLocation = true;
                selectLocation(mTimeEntry.location != null ? mTimeEntry.location.getId() : null);
                break;
            case R.id.iv_in_location:
                // The GPS icons fill the matching end from the next better location fix instead of
                // from the picker.
                if (mLocationService != null) {
                    isInLocation = true;
                    mLocationService.startListening();
                }
                break;
            case R.id.fl_out_location:
                isInLocation = false;
                selectLocation(mTimeEntry.endLocation != null ? mTimeEntry.endLocation.getId() : null);
                break;
            case R.id.iv_out_location:
                if (mLocationService != null) {
                    isInLocation = false;
                    mLocationService.startListening();
                }
                break;
            case R.id.fl_time_edit_tag:
            case R.id.iv_time_edit_tags:
                clickTagLine();
                break;
            case R.id.fl_time_edit_note:
                et_time_edit_note.performClick();
                break;
            case R.id.ll_time_category:
                TimeCategoryActivity.gotoSelectTimeCategory(activity, this, mCategory);
                break;
            case R.id.rv_time_edit_receipt:
                loadReceipt();
                break;
            case R.id.ll_time_attach_receipt:
                onAttachReceiptButtonClick();
                break;
            case R.id.tv_time_edit_btn_save:
                saveTimeEntry();
                break;
            case R.id.iv_time_edit_btn_delete:
                deleteTimeEntry();
                break;
            case R.id.ll_time_edit_notify:
                sw_time_edit_notify.performClick();
                break;
            case R.id.ll_time_duration:
                showDurationTimeDialog();
                break;
            // Taps on the tag text, which may be non-focusable, are routed to the tag icon so
            // every tag entry point behaves the same.
            case R.id.et_time_edit_tags:
                iv_time_edit_tags.performClick();
                break;
        }
    }

    /**
     * The picker works in whole minutes and returns minutes; they are stored as seconds. Example:
     * 90 → 5400 s.
     */
    private void showDurationTimeDialog() {
        mDurationTimeDialog = DateTimePickerDialog.Companion.getSelectDurationTime(activity, mDurationSeconds / 60, getTimeClockRoundingMins(),
                new DateTimePickerDialog.OnDateTimePickerDialogListener() {
                    @Override
                    public void selectedData(long... time) {
                        mDurationSeconds = (int) (time[0] * 60);
                        setDateText();
                    }

                    @Override
                    public void selectChangeData(long time, DateTimePickerDialog dialog, long... value) {

                    }
                });
        mDurationTimeDialog.show();
    }


    /**
     * Scores every stored receipt: 1 for PDFs or receipts whose file already exists, 0 for other
     * receipts that have a url, and 1 for those without a url. The resulting list goes to
     * downloadAll. When that finishes, the table is rebuilt from this entry's PDF receipts and the
     * download row is rechecked.
     */
    private void loadReceipt() {
        List<ExpenseReceipt> noDownloadReceipts = CollectionUtils.collect(ExpenseReceipt.query(activity,
                ExpenseReceipt.class), new CollectionUtils.MatchingCondition<ExpenseReceipt>() {
            @Override
            public int compare(ExpenseReceipt elem) {
                if ((elem.url != null && elem.url.contains(".pdf"))
                        || FileUtils.exists(elem.getFile())) {
                    return 1;
                }
                return elem.url != null ? 0 : 1;
            }
        });

        ExpenseReceipt.downloadAll(activity, noDownloadReceipts, new Runnable() {
            @Override
            public void run() {
                List<ExpenseReceipt> pdfReceipt = CollectionUtils.collect(mTimeEntry.getReceipts(),
                        new CollectionUtils.MatchingCondition<ExpenseReceipt>() {
                            @Override
                            public int compare(ExpenseReceipt elem) {
                                return elem.url != null && elem.url.contains(".pdf") ? 1 : 0;
                            }
                        });
                ReceiptUtils.populateReceipts(activity, tbl_time_details, pdfReceipt, TimeEditFragment.this);
                showDefaultReceipts();
            }
        });
    }


    @Override
    public void showReceiptMenuDialog(long id) {
        TripLogViewUtils.twoButtonDialog(activity, FlavorUtils.getString(R.string.time_edit_fragment_time_receipt),
                "", FlavorUtils.getString(R.string.mnu_view_enlarge),
                (mTimeEntry.isNew() || !mTimeEntry.isLockedDelete()) ? FlavorUtils.getString(R.string.Delete) : null,
                (dlg, which) -> {
                    File file = ExpenseReceipt.getReceiptFile(activity, mTimeEntry, id);
                    if (FileUtils.exists(file)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(ViewUtils.uriFromFile(activity, file), "image/*")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                },
                (dlg, which) -> TripLogViewUtils.confirmDelete(activity, FlavorUtils.getString(R.string.ReceiptPhoto),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteReceipt(id);
                            }
                        }));
    }

    @Override
    public void loadNewReceipt(String receiptUrl) {
        // A null url asks ReceiptUtils to show whatever is at the next image slot, such as a photo
        // just taken.
        ReceiptUtils.showReceipt(activity, tbl_time_details, getNextImageFile(), receiptUrl, TimeEditFragment.this);
    }

    public File getNextImageFile() {
        // New entries pass null, so receipt files are placed without an entry.
        return ReceiptUtils.getNextImageFile(activity, tbl_time_details, (mTimeEntry == null || mTimeEntry.isNew()) ? null : mTimeEntry);
    }

    public void deleteReceipt(long id) {
        ReceiptUtils.deleteReceipt(activity, tbl_time_details, mTimeEntry, id);
    }

    public void onAttachReceiptButtonClick() {
        ReceiptUtils.onAttachReceiptButtonClick(activity, getNextImageFile());
    }

    /**
     * Deletes only after confirmation. A running entry has its running notification removed first,
     * then the entry is deleted and the screen goes back.
     */
    private void deleteTimeEntry() {
        TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.time_edit_fragment_delete),
                getStr(R.string.time_edit_fragment_delete_body), getStr(R.string.Delete),
                getStr(R.string.Cancel), (dlg, which) -> {
                    if (mTimeEntry.isRunning()) {
                        mTimeEntry.deleteRunningNotify(activity);
                    }
                    if (mTimeEntry != null) {
                        mTimeEntry.delete();
                    }
                    onBackPressed();
                }, null);
    }

    /**
     * Checks, then writes the entry. It rejects a zero duration in duration-only mode. It rejects
     * a clock-in on a day other than today, which needs a duration. It rejects tags and notes that
     * fail checkTagsNotes. If a required location is missing, it stops here and waits for
     * onBetterLocationFound to call it again.
     */
    private void saveTimeEntry() {
        Boolean clockInOrOut = null;
        if (!Preferences.isUseHours(activity) && mDurationSeconds == 0) {
            TripLogViewUtils.alert(activity, getStr(R.string.time_edit_fragment_input_error),
                    getStr(R.string.time_edit_fragment_input_error_zero), null);
            return;
        }
        if (Preferences.isUseHours(activity) && mTimeEntry.isNew() && mDurationSeconds == 0
                && !com.ralveto.util.DateUtils.isSameDay(mSelectStartDate, new Date())) {
            TripLogViewUtils.alert(activity, getStr(R.string.time_edit_fragment_enter_duration),
                    getStr(R.string.time_edit_fragment_enter_duration_body), null);
            return;
        }
        if (!checkTagsNotes(et_time_edit_tags.getText().toString(), et_time_edit_note.getText().toString(), null, true)) {
            return;
        }
        // Here the switch stands for the notify choice, because checkSendNotify keeps it checked
        // in mode 2 and unchecked when notifications are off.
        if (Preferences.isTimeRequiresLocation(activity) || sw_time_edit_notify.isChecked()) {
            if (isClockIn() && mTimeEntry.location == null) {
                isInLocation = true;
                isSaved = true;
                mLocationService.startListening();
                return;
            } else if (isClockOut() && mTimeEntry.endLocation == null) {
                isInLocation = false;
                isSaved = true;
                mLocationService.startListening();
                return;
            }
        }

        // Read before any change: a new entry here means a manual entry unless isClockIn says it
        // is a clock-in.
        boolean isPunchAsMe = mTimeEntry.isNew();
        if (isClockIn()) {
            clockInOrOut = true;
        } else if (isClockOut()) {
            clockInOrOut = false;
        }
        // The on-screen locations are copied aside before reload so they can be compared with what
        // the entry holds after reload, and then put back.
        Location org_location = mTimeEntry.location;
        Location org_end_location = mTimeEntry.endLocation;
        mTimeEntry.reload();
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(mSelectStartDate);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        float clockRoundingSeconds = getTimeClockRoundingMins() * 60;
        // The duration is rounded again before saving. Example with a 15-minute step: 2950 s →
        // 3.28 steps → 3 → 2700 s.
        mDurationSeconds = (int) (clockRoundingSeconds * Math.round(mDurationSeconds / clockRoundingSeconds));
        // A clock-in stores 0 seconds, which is what later makes the entry count as running.
        // Clock-outs and ordinary saves store the duration.
        int value = (clockInOrOut == null || !clockInOrOut) ? mDurationSeconds : 0;
        // Only edits of a saved entry that are not a clock-out are tagged. LC is added when either
        // location changed, and TC when the start or the seconds changed.
        if (clockInOrOut == null && !isPunchAsMe) {
            if (!(LocationUtils.Companion.equalsLocationRecord(mTimeEntry.location, org_location) &&
                    LocationUtils.Companion.equalsLocationRecord(mTimeEntry.endLocation, org_end_location))) {
                mTimeEntry.addTrackingMethod(TimeTrackingMethod.LC);
            }
            if (mTimeEntry.startTime.getTime() != startTime.getTime().getTime() ||
                    mTimeEntry.seconds != value) {
                mTimeEntry.addTrackingMethod(TimeTrackingMethod.TC);
            }
        }
        mTimeEntry.location = org_location;
        mTimeEntry.endLocation = org_end_location;
        mTimeEntry.startTime = startTime.getTime();
        mTimeEntry.seconds = value;
        mTimeEntry.tags = et_time_edit_tags.getText().toString();
        mTimeEntry.notes = et_time_edit_note.getText().toString();
        mTimeEntry.timeCategory = mCategory;
        int notifyType = Preferences.isClockNotify(activity);
        // Mode 2 always notifies; mode 1 notifies only when the user left the switch on.
        mTimeEntry.notifyAdmin = notifyType == 2 ||
                (notifyType == 1 && sw_time_edit_notify.isChecked());
        // Every save also adds one origin method: IA for clock-in, OA for clock-out, MA for a new
        // manual entry, and UA for editing a saved entry.
        TimeTrackingMethod timeTrackingMethod = (Boolean.TRUE == clockInOrOut) ? TimeTrackingMethod.IA :
                Boolean.FALSE == clockInOrOut ? TimeTrackingMethod.OA : isPunchAsMe ? TimeTrackingMethod.MA :
                        TimeTrackingMethod.UA;
        mTimeEntry.addTrackingMethod(timeTrackingMethod);
        mTimeEntry.setContext(activity);
        mTimeEntry.save();
        mTimeEntry.postRunningNotify(activity);
        // Receipts are saved after the entry so they can be attached to it; isPunchAsMe tells
        // ReceiptUtils whether the entry was new.
        ReceiptUtils.saveAndUploadReceipts(activity, tbl_time_details, mTimeEntry, isPunchAsMe);
        onBackPressed();
    }

    /**
     * Reads the preference once and caches it. A stored 0 becomes 1 so the divisions by the step
     * in roundingTime, initData and saveTimeEntry never divide by zero.
     */
    private int getTimeClockRoundingMins() {
        if (mTimeClockRoundingMins == -1) {
            mTimeClockRoundingMins = CommonPreferences.getTimeClockRoundingMins(activity);
            mTimeClockRoundingMins = mTimeClockRoundingMins == 0 ? 1 : mTimeClockRoundingMins;
        }
        return mTimeClockRoundingMins;
    }

    /**
     * Returns without opening the picker whenever the lock preference is on, whatever the hours
     * mode.
     */
    private void selectLocation(Long id) {
        if (Preferences.isLockTimeEntryStartEndTime(activity)) {
            return;
        }
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra("locationId", id);
        LocationActivity.gotoSetLocationActivity(TimeEditFragment.class, activity, this, intent);
    }

    private void clickTagLine() {
        Intent intent = new Intent();
        // Only saved entries pass their start location to the tag picker.
        intent.putExtra("Location", mTimeEntry.isNew() ? null : mTimeEntry.location);
        TagsActivity.clickAddTag(activity, this, et_time_edit_tags, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (LocationActivity.isFormLocationActivity(requestCode, resultCode)) {
            setLocation(data);
        } else if (TimeCategoryActivity.isFormTimeCategoryActivity(requestCode, resultCode)) {
            mCategory = (TimeCategory) data.getSerializableExtra("TimeCategory");
            setCategory();
        } else if (TagsActivity.isFormTagActivity(requestCode, resultCode)) {
            TagsActivity.setTagData(data, et_time_edit_tags);
        } else if (TagsListActivity.isFormTagActivity(requestCode, resultCode)) {
            TagsListActivity.setSelectTag(data, et_time_edit_tags);
        }
    }

    /**
     * Looks the category up again by name, so a renamed or removed category hides the chip and
     * leaves mCategory null, which a save then stores.
     */
    private void setCategory() {
        if (mCategory == null) {
            cv_time_category.setVisibility(View.GONE);
        } else {
            mCategory = TimeCategory.findByName(activity, mCategory.name);
            if (mCategory == null) {
                cv_time_category.setVisibility(View.GONE);
            } else {
                cv_time_category.setVisibility(View.VISIBLE);
                tv_time_category.setText(mCategory.name);
                cv_time_category.setCardBackgroundColor(mCategory.getAndroidColor(activity));
            }
        }
    }

    /**
     * The picked location id comes back as a string extra and is used in the query condition;
     * isInLocation, set when the picker was opened, decides which end gets it.
     */
    private void setLocation(Intent data) {
        String id = data.getStringExtra("id");
        Location location = Location.querySingle(activity, Location.class,
                null, " Id = " + id);
        if (isInLocation) {
            mTimeEntry.location = location;
        } else {
            mTimeEntry.endLocation = location;
        }
        updateLocationView();
    }

    @Override
    public void onBetterLocationFound(Location turnTurnLocation) {
        if (turnTurnLocation == null) {
            return;
        }
        if (isInLocation) {
            mTimeEntry.location = turnTurnLocation;
        } else {
            mTimeEntry.endLocation = turnTurnLocation;
        }
        updateLocationView();
        if (isSaved) {
            isSaved = false;
            saveTimeEntry();
        }
    }

    private void updateLocationView() {
        if (mTimeEntry.location != null) {
            tv_in_location.setText(mTimeEntry.location.getNameOrAddressOrCoordinates());
        } else {
            tv_in_location.setText("");
        }
        if (mTimeEntry.endLocation != null) {
            tv_out_location.setText(mTimeEntry.endLocation.getNameOrAddressOrCoordinates());
        } else {
            tv_out_location.setText("");
        }
    }

    /**
     * Entry point for opening an existing entry: the entry is passed through the bundle key that
     * initData reads. A null entry does nothing.
     */
    public static void intoByTimeEntry(MainActivity activity, TimeEntry timeEntry) {
        if (timeEntry == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("TimeEntry", timeEntry);
        activity.gotoPage(MainActivity.Page.TimeEdit, bundle);
    }

    /**
     * An entry with an app-locked status shows its status and loses the save and attach buttons.
     * This also sets the delete button's visibility, by the same rule as
     * checkLockTimeEntryStartEndTime.
     */
    private void checkStatus() {
        if (mTimeEntry != null && mTimeEntry.isAppLockedStatus()) {
            tv_status.setText(getStr(R.string.Time) + " " + mTimeEntry.status.display);
            ll_status.setVisibility(View.VISIBLE);
            tv_time_edit_btn_save.setVisibility(View.GONE);
            ll_time_attach_receipt.setVisibility(View.GONE);
        } else {
            ll_status.setVisibility(View.GONE);
            tv_time_edit_btn_save.setVisibility(View.VISIBLE);
            ll_time_attach_receipt.setVisibility(View.VISIBLE);
        }
        boolean lockViewFlag = !(Preferences.isUseHours(activity) && Preferences.isLockTimeEntryStartEndTime(activity));
        boolean isGone = !lockViewFlag || mTimeEntry.isNew() || mTimeEntry.isLockedDelete();
        iv_time_edit_btn_delete.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }
}
