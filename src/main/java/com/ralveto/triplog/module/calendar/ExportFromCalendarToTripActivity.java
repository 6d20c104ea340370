/*
 * Loads calendar events for one of three providers from the app's server, for a chosen week or a
 * custom date range, and shows them grouped by day in an expandable list. A request starts from
 * the stored default provider, a provider button or menu, or a launch link, and every path ends in
 * getServerCandlerData. That method posts on a background thread and hands the JSON to
 * checkCandlerData on the main thread. There a provider-specific parser builds CalendarData items,
 * addressToCoordinates geocodes them in the background, and sortData groups them by day before
 * refreshUi shows the result. mCandlerType, mCandlerDate, mSyncEmail and the adapter-owned
 * mEventsData are shared by every step and read at each stage.
 */
package com.ralveto.triplog.module.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.ProgressDialog;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.type.Point;
import com.ralveto.util.DateUtils;

import java.util.TimeZone;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Screen that lists fetched calendar events by day; the day groups live in mEventsData, which the
 * adapter reads directly, so each update mutates that list in place and then refreshes the view.
 */
public class ExportFromCalendarToTripActivity extends BaseFragmentActivity implements View.OnClickListener {
    // Intent传送参数
    public static final int EDIT_TRIP_REQUEST_CODE = 1471;
    /**
     * Accepted in onActivityResult only when paired with EDIT_TRIP_REQUEST_CODE and a non-null
     * result Intent.
     */
    public static final int EDIT_TRIP_RESULT_CODE = 1472;
    /**
     * Result extra holding an android.graphics.Point whose x is the list group index to collapse
     * when the result comes back.
     */
    public static final String EXTRA_DATE_INDEX = "EXTRA_DATE_INDEX";

    private TitleBarView tbv_export_title;
    private ExpandableListView ev_calendar_data;
    private TextView tv_calendar_email;
    private View img_calendar_type;
    private View ll_calendar_data;
    private View tv_calendar_data_null;
    private View ll_calendar_select_type;
    private View img_calendar_select_google;
    private View img_calendar_select_outlook;
    private View img_calendar_select_salesforce;
    private TextView tv_calendar_date;
    private TextView tv_calendar_type;
    private TextView tv_dialog_start_date;
    private TextView tv_dialog_end_date;
    private View tv_dialog_cancel;
    private View tv_dialog_ok;

    /**
     * The value -1 also acts as a stop flag: getServerCandlerData returns at once, and it is set
     * again after a 401 or 500 reply.
     */
    private int mCandlerType = -1;// -1 no sync, 1 google, 2 outlook, 3 salesforce
    /**
     * Values 1 to 5 move the queried Monday-to-Sunday week back by value minus one weeks in
     * getTimeParameter; 6 reuses mCustomTimeParams.
     */
    private int mCandlerDate = 1;// 1 This week, 2 Last Week, 3 2 Weeks Ago, 4 3 Weeks Ago, 5 4 Weeks Ago, 6 Custom
    private AlertDialog mSelectDateDialog;
    private View mSelectDateDialogView;
    private DatePickerDialog mDatePickerDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Same list instance handed to CalendarDataAdapter in setAdapter, so it must be cleared and
     * refilled, never replaced.
     */
    private ArrayList<List<CalendarData>> mEventsData;
    private CalendarDataAdapter mAdapter;
    /**
     * Cleared by resetDataUI before each request and filled by whichever parser finds the account
     * address; an empty value makes the header read the plain synced text.
     */
    private String mSyncEmail;
    /**
     * Empty until customTimeQuery succeeds, so a custom-range request made before then is sent
     * with no time query at all.
     */
    private String mCustomTimeParams = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_from_calendar_to_trip);
        // The order matters: views must be found before listeners attach to them, and setAdapter
        // inside initUi must create mAdapter before initData can start a request, because
        // resetDataUI calls into the adapter.
        init();
    }

    private void init() {
        findView();
        setListener();
        initUi();
        initData();
    }

    /**
     * Checks the launch Intent again each time the screen returns, so a provider link is acted on;
     * fromBrowser clears the data it reads, so a link already handled in onCreate is not fetched
     * twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fromBrowser();
    }

    private void setListener() {
        // The title bar action and the back key behave the same way: both open MainActivity and
        // finish this screen.
        tbv_export_title.setOnClickAction(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return null;
        });
        img_calendar_select_google.setOnClickListener(this);
        img_calendar_select_outlook.setOnClickListener(this);
        img_calendar_select_salesforce.setOnClickListener(this);
        tv_dialog_start_date.setOnClickListener(this);
        tv_dialog_end_date.setOnClickListener(this);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_ok.setOnClickListener(this);
    }

    private void findView() {
        tbv_export_title = findViewById(R.id.tbv_export_title);
        ev_calendar_data = findViewById(R.id.ev_calendar_data);
        tv_calendar_email = findViewById(R.id.tv_calendar_email);
        img_calendar_type = findViewById(R.id.img_calendar_type);
        ll_calendar_data = findViewById(R.id.ll_calendar_data);
        tv_calendar_data_null = findViewById(R.id.tv_calendar_data_null);
        ll_calendar_select_type = findViewById(R.id.ll_calendar_select_type);
        img_calendar_select_google = findViewById(R.id.img_calendar_select_google);
        img_calendar_select_outlook = findViewById(R.id.img_calendar_select_outlook);
        img_calendar_select_salesforce = findViewById(R.id.img_calendar_select_salesforce);
        tv_calendar_date = findViewById(R.id.tv_calendar_date);
        tv_calendar_type = findViewById(R.id.tv_calendar_type);

        // The date-range dialog layout is inflated once here with no parent so its buttons exist
        // before setListener runs; showSelectDateDialog wraps this same view in its AlertDialog.
        mSelectDateDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_calendar_start_end_date, null);
        tv_dialog_start_date = mSelectDateDialogView.findViewById(R.id.tv_dialog_start_date);
        tv_dialog_end_date = mSelectDateDialogView.findViewById(R.id.tv_dialog_end_date);
        tv_dialog_cancel = mSelectDateDialogView.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_ok = mSelectDateDialogView.findViewById(R.id.tv_dialog_ok);
    }

    private void initUi() {
        // With no stored provider the chooser is shown and the list hidden; otherwise the layout's
        // default visibility stays until refreshUi sets it from mCandlerType.
        if (Preferences.getDefaultCalendarType(this) == -1) { // 首次进入界面（之前没有选择过云和时间）
            ll_calendar_data.setVisibility(View.GONE);
            ll_calendar_select_type.setVisibility(View.VISIBLE);
            img_calendar_type.setVisibility(View.GONE);
            tv_calendar_email.setText(getStr(R.string.Not_synced));
        }
        // Always builds the adapter and both pop-up menus, whether or not a provider is stored.
        setAdapter();
    }

    private void setAdapter() {
        mEventsData = new ArrayList<>();
        mAdapter = new CalendarDataAdapter(this, mEventsData);
        ev_calendar_data.setAdapter(mAdapter);
        ev_calendar_data.setGroupIndicator(null);
        ev_calendar_data.setScrollBarSize(0);
        // The list starts empty; later fills go through mEventsData and this same notify call.
        mAdapter.notifyDataSetChanged(ev_calendar_data);
        initDatePopWindow();
        initCalendarTypePopWindow();
    }

    private void initCalendarTypePopWindow() {
        MorePopWindow popWindowType = new MorePopWindow(this);
        // Items do not auto-dismiss, so each handler below dismisses the menu itself before
        // starting the new fetch.
        popWindowType.setAfterItemClickDismiss(false);
        popWindowType.showOnClick(img_calendar_type, getStr(R.string.calendar_data_google_calendar));
        // Each provider item only changes mCandlerType, and the refetch keeps the current date
        // choice, including a custom range through mCustomTimeParams.
        popWindowType.addMenuItem(getStr(R.string.calendar_data_google_calendar), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerType = 1;
                popWindowType.dismiss();
                getServerCandlerData();
            }
        });
        popWindowType.addMenuItem(getStr(R.string.calendar_data_outlook_calendar), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerType = 2;
                popWindowType.dismiss();
                getServerCandlerData();
            }
        });
        popWindowType.addMenuItem(getStr(R.string.calendar_data_salesforce_calendar), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerType = 3;
                popWindowType.dismiss();
                getServerCandlerData();
            }
        });
    }

    private void initDatePopWindow() {
        MorePopWindow popWindowDate = new MorePopWindow(this);
        popWindowDate.setAfterItemClickDismiss(false);
        popWindowDate.showOnClick(tv_calendar_date, null);
        // Items 1 to 5 set mCandlerDate and refetch at once; the label gets a trailing arrow to
        // show it opens this menu.
        popWindowDate.addMenuItem(getStr(R.string.calendar_data_this_week), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerDate = 1;
                tv_calendar_date.setText(getStr(R.string.calendar_data_this_week) + "  ▼");
                popWindowDate.dismiss();
                getServerCandlerData();
            }
        });
        popWindowDate.addMenuItem(getStr(R.string.calendar_data_last_week), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerDate = 2;
                tv_calendar_date.setText(getStr(R.string.calendar_data_last_week) + "  ▼");
                popWindowDate.dismiss();
                getServerCandlerData();
            }
        });
        popWindowDate.addMenuItem(getStr(R.string.calendar_data_2_weeks_ago), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerDate = 3;
                tv_calendar_date.setText(getStr(R.string.calendar_data_2_weeks_ago) + "  ▼");
                popWindowDate.dismiss();
                getServerCandlerData();
            }
        });
        popWindowDate.addMenuItem(getStr(R.string.calendar_data_3_weeks_ago), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerDate = 4;
                tv_calendar_date.setText(getStr(R.string.calendar_data_3_weeks_ago) + "  ▼");
                popWindowDate.dismiss();
                getServerCandlerData();
            }
        });
        popWindowDate.addMenuItem(getStr(R.string.calendar_data_4_weeks_ago), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerDate = 5;
                tv_calendar_date.setText(getStr(R.string.calendar_data_4_weeks_ago) + "  ▼");
                popWindowDate.dismiss();
                getServerCandlerData();
            }
        });
        // The custom item only opens the range dialog; the fetch waits for OK in customTimeQuery,
        // which also replaces this label with the chosen range.
        popWindowDate.addMenuItem(getStr(R.string.calendar_data_any_date_range), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                mCandlerDate = 6;
                tv_calendar_date.setText(getStr(R.string.calendar_data_any_date_range) + "  ▼");
                popWindowDate.dismiss();
                showSelectDateDialog();
            }
        });
    }

    private void showSelectDateDialog() {
        // Built once and reused; it is not cancelable, so only the dialog's own Cancel or OK
        // buttons close it.
        if (mSelectDateDialog == null) {
            mSelectDateDialog = new AlertDialog.Builder(this).setView(mSelectDateDialogView).setCancelable(false).create();
        }
        // Clearing the tags makes customTimeQuery's null checks demand fresh picks each time the
        // dialog opens, rather than reusing dates from an earlier range.
        tv_dialog_start_date.setTag(null);
        tv_dialog_end_date.setTag(null);
        tv_dialog_start_date.setText(getStr(R.string.StartDate));
        tv_dialog_end_date.setText(getStr(R.string.EndDate));
        mSelectDateDialog.show();
    }

    /**
     * Show DatePicker
     */
    private void showDatePickerDialog(final TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // The picker's month is zero-based, so it is shifted by one before
                // DateUtils.getDate; the picker opens on today's date.
                Date date = DateUtils.getDate(selectedYear, selectedMonth + 1, selectedDay);
                textView.setText(Constants.MEDIUM_DATE_FORMAT.format(date));
                // The Date is kept as the view's tag, which customTimeQuery reads back; the
                // displayed text is only for the user.
                textView.setTag(date);
                if (mDatePickerDialog != null) {
                    mDatePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }

    private void initData() {
        // A provider link in the launch Intent takes priority over the stored default provider.
        if (fromBrowser()) {
            return;
        }

        // If no provider was ever stored this is -1, and the fetch below returns at once, leaving
        // the chooser shown by initUi.
        mCandlerType = Preferences.getDefaultCalendarType(this);
        getServerCandlerData();
    }

    private boolean fromBrowser() {
        Uri data = getIntent().getData();
        if (data == null) {
            return false;
        }
        // The data is cleared before the type is checked, so even a link with an unknown type is
        // read only once.
        getIntent().setData(null);
        String type = data.getQueryParameter("type");
        // Maps the link's type parameter to a provider code; for example type=AzureCalendar gives
        // 2, which getRequestPath turns into the azureCalendar endpoint. It returns true only when
        // a fetch was started.
        if ("GoogleCalendar".equals(type)) {
            mCandlerType = 1;
            getServerCandlerData();
        } else if ("AzureCalendar".equals(type)) {
            mCandlerType = 2;
            getServerCandlerData();
        } else if ("SalesforceCalendar".equals(type)) {
            mCandlerType = 3;
            getServerCandlerData();
        } else {
            return false;
        }
        return true;
    }


    /**
     * Obtain a cloud data
     */
    private void getServerCandlerData() {
        // Uses the current date choice; for mCandlerDate 6 this is the last custom range, or an
        // empty query if none was set.
        getServerCandlerData(getTimeParameter(mCandlerDate));
    }

    /**
     * Obtain a cloud data
     */
    private void getServerCandlerData(final String params) {
        // The guard for the no-provider state; nothing is cleared or shown in that case.
        if (mCandlerType == -1) {
            return;
        }
        // Old groups and the account email are dropped before the new request, so a failed request
        // leaves an empty list rather than stale events.
        resetDataUI();
        showProgressDialog(getStr(R.string.calendar_data_loading_calendar), getStr(R.string.calendar_data_loading_calendar_body));

        final HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        // The Authorization header value is the user's email, a space, then the stored web
        // password.
        String authString = CommonPreferences.getUserEmailWithDefault(this) + " " + CommonPreferences.getWebPassword();
        requestHeaders.add("Authorization", authString);
        final HttpEntity entity = new HttpEntity(null, requestHeaders);

        // The network call and JSON decoding run off the main thread; only checkCandlerData and
        // error alerts are posted back.
        Application.getApplication(this).runBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: Google with this week gives
                    // /api/googleCalendar?startTime=<ms>&endTime=<ms>, with both times in epoch
                    // milliseconds from getTimeParameter.
                    String url = "/api/" + getRequestPath() + params;
                    String json = Sync.post(ExportFromCalendarToTripActivity.this, url, entity, String.class);
                    Log.e("----","-----" + json);
                    // A missing or non-numeric code, a network failure or bad JSON all land in the
                    // catch below, which shows the exception text and closes the progress dialog.
                    final JSONObject jsonObject = new JSONObject(json);
                    final int code = jsonObject.getInt("code");
                    TripLogViewUtils.runOnMainThread(ExportFromCalendarToTripActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            checkCandlerData(code, jsonObject);
                        }
                    });
                } catch (final Exception e) {
                    TripLogViewUtils.runOnMainThread(ExportFromCalendarToTripActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            TripLogViewUtils.alert(ExportFromCalendarToTripActivity.this, "Error", e.toString(), null);
                            dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Obtaining the request path
     */
    private String getRequestPath() {
        // Server path segment for each provider; any other value gives an empty segment, though
        // callers have already returned on -1.
        if (mCandlerType == 1) {
            return "googleCalendar";
        } else if (mCandlerType == 2) {
            return "azureCalendar";
        } else if (mCandlerType == 3) {
            return "salesforceCalendar";
        }
        return "";
    }

    private void resetDataUI() {
        if (mEventsData != null) {
            mEventsData.clear();
        }
        mAdapter.notifyDataSetChanged(ev_calendar_data);
        // The empty-state view stays visible until refreshUi decides from the new data.
        mSyncEmail = "";
        tv_calendar_data_null.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the query for a whole week as local-midnight epoch milliseconds. With mCandlerDate 2
     * on a Wednesday, the time is cleared, one week is subtracted to reach last week's Wednesday,
     * the day is set to that week's Monday, and start is that Monday 00:00:00.000. End is the
     * following Monday minus 1 ms, which is Sunday 23:59:59.999.
     */
    private String getTimeParameter(int mCandlerDate) {
        // The custom range (6) reuses the start and end last set by customTimeQuery.
        if (mCandlerDate == 6) {
            return mCustomTimeParams;
        }
        Calendar calendar = Calendar.getInstance();
        // With Monday as the first day of the week, setting DAY_OF_WEEK to Monday on a Sunday
        // moves back six days rather than forward to the next day.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The week shift is applied before picking Monday, so the result is always a Monday in the
        // shifted week; value 1 subtracts nothing.
        calendar.add(Calendar.WEEK_OF_YEAR, -mCandlerDate + 1);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long startTime = calendar.getTime().getTime();
        calendar.add(Calendar.DATE, 7);
        // Subtracting 1 ms keeps the range inclusive and stops it from overlapping the next week's
        // start.
        long endTime = calendar.getTime().getTime() - 1;
        return "?startTime=" + startTime + "&endTime=" + endTime;
    }

    /**
     * Calendar data return
     */
    private void checkCandlerData(int code, JSONObject jsonObject) {
        // Runs on the main thread with the reply's code. A 401 clears the provider and opens the
        // returned authorization URL, a 500 clears it and shows the server message, and a 200
        // parses the events. The progress dialog is closed here for errors, and by refreshUi after
        // a successful parse.
        try {
            if (code == 401) {
                mCandlerType = -1;
                String authUrl = jsonObject.getString("authUrl");
                WebActivity.openUrlOnChrome(this, authUrl, true);
                dismissProgressDialog();
            } else if (code == 500) {
                mCandlerType = -1;
                String errorMessage = jsonObject.getString("errorMessage");
                TripLogViewUtils.alert(this, getStr(R.string.Error), errorMessage, null);
                dismissProgressDialog();
            } else if (code == 200) {
                // Only a successful reply stores the provider as default, so the next launch
                // fetches from it directly through initData.
                Preferences.setDefaultCalendarType(this, mCandlerType);
                ParsingCandlerData(jsonObject);
                Log.e("-----","-events--" + jsonObject.getString("events"));
            }
        } catch (Exception e) {
            // Also covers a reply that lacks authUrl or errorMessage for its code.
            TripLogViewUtils.alert(this, getStr(R.string.Error), e.toString(), null);
            dismissProgressDialog();
        }
    }

    /**
     * Parsing calendar data
     */
    private void ParsingCandlerData(JSONObject jsonObject) throws JSONException {
        // For Google the events value is a JSON array string, while Outlook and Salesforce send an
        // object string; each parser handles its own format. An empty result skips geocoding and
        // refreshes straight away.
        List<CalendarData> mList = null;
        if (mCandlerType == 1) {
            mList = ParsingGoogleCandlerData(jsonObject.getString("events"));
        } else if (mCandlerType == 2) {
            mList = ParsingOutlookCandlerData(jsonObject.getString("events"));
        } else if (mCandlerType == 3) {
            mList = ParsingSalesforceCandlerData(jsonObject.getString("events"));
        }

        if (mList == null || mList.isEmpty()) {
            refreshUi();
        } else {
            addressToCoordinates(mList);
        }
    }

    /**
     * Converted address into longitude and latitude
     */
    private void addressToCoordinates(final List<CalendarData> calendarDataList) {
        // Runs on a background thread and changes the items in place, then calls sortData on that
        // same thread. Items with no Location, an empty address, or a non-zero latitude are left
        // as they are; the last case covers Outlook events that already carry coordinates.
        ViewUtils.runBackground(this, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < calendarDataList.size(); i++) {
                    CalendarData calendarData = calendarDataList.get(i);
                    Location location = calendarData.getLocation();
                    if (location == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(location.address) || location.latitude != 0) {
                        continue;
                    }
                    Point point = null;
                    try {
                        // Geocodes the free-text address; an IO failure is logged and treated like
                        // no match.
                        point = LocationUtilsAndroid.findCoordinates(ExportFromCalendarToTripActivity.this, location.address);
                    } catch (IOException e) {
                        point = null;
                        LogUtils.log(ExportFromCalendarToTripActivity.this, "addressToCoordinatesError" + e);
                    }
                    // Without coordinates, the event's Location is dropped entirely rather than
                    // kept without a position.
                    if (point == null) {
                        calendarData.setLocation(null);
                        continue;
                    }
                    // The point's x is used as latitude and y as longitude, both for the distance
                    // search and for the stored fields below.
                    android.location.Location loc = new android.location.Location("");
                    loc.setLatitude(point.x);
                    loc.setLongitude(point.y);
                    GPSLocation latestGps = new GPSLocation(loc);
                    // All saved Location rows are loaded again for each geocoded event, so a
                    // location saved for an earlier event in this loop can be matched by a later
                    // one.
                    List<Location> locations = Location.query(ExportFromCalendarToTripActivity.this, Location.class);
                    Location closestLoc = LocationService.findClosestLocation(locations, latestGps);
                    // With no nearby saved location the geocoded one is stored without sync and
                    // used; otherwise the event points at the existing saved Location instead.
                    if(closestLoc == null) {
                        location.latitude = point.x;
                        location.longitude = point.y;
                        location.saveWithoutSync();
                        calendarData.setLocation(location);
                    } else {
                        calendarData.setLocation(closestLoc);
                    }
                }
                sortData(calendarDataList);
            }
        });
    }


    /**
     * 从云端下载的数据按照天进行归类
     */
    private void sortData(List<CalendarData> mList) {
        // Groups events by calendar day of their start date. The first event seen for a day
        // supplies the map key, and later events that isSameDay matches are appended in input
        // order.
        Map<Date, List<CalendarData>> map = new HashMap<>();
        for (int i = 0; i < mList.size(); i++) {
            CalendarData calendarData = mList.get(i);
            boolean isExist = false;
            // Each event is compared with every existing key, because keys are exact timestamps
            // and only isSameDay can tell that two of them fall on the same day.
            for (Date key : map.keySet()) {
                if (DateUtils.isSameDay(calendarData.getStartDate(), key)) {
                    map.get(key).add(calendarData);
                    isExist = true;
                }
            }
            if (!isExist) {
                List<CalendarData> list = new ArrayList<>();
                list.add(calendarData);
                map.put(calendarData.getStartDate(), list);
            }
        }
        final List<List<CalendarData>> groups = new ArrayList<>();
        for (Date key : map.keySet()) {
            // Collected in a local list on the background thread. The list the adapter holds is
            // refilled on the main thread just before refreshUi.
            groups.add(map.get(key));
        }
        // HashMap order is arbitrary, so groups are sorted by their first event's start time; no
        // group is ever empty, so get(0) is always present. For example, a group keyed on a
        // Tuesday comes before one keyed on a Thursday of the same week.
        Collections.sort(groups, new Comparator<List<CalendarData>>() {
            @Override
            public int compare(List<CalendarData> list1, List<CalendarData> list2) {
                return Long.compare(list1.get(0).getStartDate().getTime(), list2.get(0).getStartDate().getTime());
            }
        });
        // The shared list and the view are touched only on the main thread.
        ViewUtils.runOnMainThread(this, new Runnable() {
            @Override
            public void run() {
                mEventsData.clear();
                mEventsData.addAll(groups);
                refreshUi();
            }
        });
    }

    /**
     * Sets all visibility from mCandlerType and the group count, so after a 401 or 500 the chooser
     * is shown again and the list hidden.
     */
    private void refreshUi() {
        mAdapter.notifyDataSetChanged(ev_calendar_data);
        ll_calendar_select_type.setVisibility((mCandlerType == -1) ? View.VISIBLE : View.GONE);
        ll_calendar_data.setVisibility((mCandlerType == -1) ? View.GONE : View.VISIBLE);
        img_calendar_type.setVisibility((mCandlerType == -1) ? View.GONE : View.VISIBLE);
        tv_calendar_data_null.setVisibility((mEventsData.isEmpty()) ? View.VISIBLE : View.GONE);
        dismissProgressDialog();
        tv_calendar_email.setText(getSyncEmailStr());
        tv_calendar_type.setText(getTypeStr());
    }

    /**
     * Label for the current provider; empty when none is set.
     */
    private String getTypeStr() {
        if(mCandlerType == 1) {
            return getStr(R.string.export_cal_google_calendar);
        } else if(mCandlerType == 2) {
            return getStr(R.string.export_cal_outlook_calendar);
        } else if(mCandlerType == 3) {
            return getStr(R.string.export_cal_salesforce_calendar);
        }
        return "";
    }

    /**
     * Not synced when no provider is set, the account email when a parser found one, and otherwise
     * the plain synced text.
     */
    private String getSyncEmailStr() {
        if (mCandlerType == -1) {
            return getStr(R.string.Not_synced);
        } else if(!TextUtils.isEmpty(mSyncEmail)) {
            return getStr(R.string.calendar_data_sync_to, mSyncEmail);
        } else {
            return getStr(R.string.Synced);
        }
    }

    /**
     * Resolve the Sales force data
     */
    private List<CalendarData> ParsingSalesforceCandlerData(String json) {
        // Reads events.records. A missing or empty array returns an empty list. Each record
        // becomes a type 3 item with at most one guest, built from its Name and Email.
        List<CalendarData> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("records");
            if (jsonArray == null || jsonArray.length() < 1) {
                return list;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                CalendarData calendarData = new CalendarData();

                calendarData.setType(3);

                calendarData.setSummary(optString(object, "Subject"));
                calendarData.setDescription(optString(object, "Description"));
                calendarData.setHtmlLink(optString(object, "WebUrl"));

                String name = optString(object, "Name");
                String email = optString(object, "Email");
                // A guest is added when either field is present, so a guest may have a null name
                // or a null email.
                if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(email)) {
                    ArrayList<CalendarData.Guests> guestsList = new ArrayList<>();
                    CalendarData.Guests guests = new CalendarData.Guests();
                    guests.setName(name);
                    guests.setEmail(email);
                    guestsList.add(guests);
                    calendarData.setAttendees(guestsList);
                }

                String adress = optString(object, "Location");
                if (!TextUtils.isEmpty(adress)) {
                    Location location = new Location();
                    location.setContext(this);
                    location.address = adress;
                    calendarData.setLocation(location);
                }

                // The input's T separator is swapped for a dash to match this pattern. For
                // example, yyyy-MM-ddTHH:mm:ss.SSS+0000 becomes yyyy-MM-dd-HH:mm:ss.SSS+0000, and
                // the numeric offset fixes the instant.
                FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd-HH:mm:ss.SSSZ");
                String startDate = optString(object, "StartDateTime");
                String endDate = optString(object, "EndDateTime");
                if (!TextUtils.isEmpty(startDate)) {
                    // A missing start or end leaves that date unset on the item.
                    calendarData.setStartDate(dateFormat.parse(startDate.replace("T", "-")));
                }
                if (!TextUtils.isEmpty(endDate)) {
                    calendarData.setEndDate(dateFormat.parse(endDate.replace("T", "-")));
                }

                list.add(calendarData);

            }
        } catch (JSONException | ParseException e) {
            // A bad record stops the loop; the records parsed before it are still returned and
            // shown after the alert.
            LogUtils.log(ExportFromCalendarToTripActivity.this, "ParsingSalesforceCandlerData" + e);
            TripLogViewUtils.alert(ExportFromCalendarToTripActivity.this, getStr(R.string.Error), getStr(R.string.calendar_data_not_day, e), null);
        }
        return list;
    }

    /**
     * Returns null for a missing or JSON null value instead of the string "null"
     */
    private String optString(JSONObject obj, String key) {
        // org.json's isNull is true both for a missing key and for an explicit JSON null, so
        // callers can test the result with TextUtils.isEmpty.
        if (obj.isNull(key)) {
            return null;
        }
        return obj.optString(key);
    }

    /**
     * Resolve the Outlook data
     */
    private List<CalendarData> ParsingOutlookCandlerData(String json) {
        // Reads an object with an @odata.context string and a value array of events; each event
        // becomes a type 2 item.
        List<CalendarData> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);

            // ===== Email address
            String email = jsonObject.optString("@odata.context");

            // The account address sits between #users(' and ') in the context string and is
            // URL-decoded. For example, name%40host becomes name@host. If the markers are missing,
            // the organizer fallback further down may fill it.
            int start = email.indexOf("#users('");
            if (start != -1) {
                int end = email.indexOf("')", start);
                if (end != -1) {
                    email = email.substring(start + "#users('".length(), end);
                    try {
                        mSyncEmail = URLDecoder.decode(email, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.log(ExportFromCalendarToTripActivity.this, "ParsingOutlookCandlerData--getSyncEmail" + e);
                    }
                }
            }

            // ===== Data
            JSONArray jsonArray = jsonObject.optJSONArray("value");
            // Each event's link is a fixed web prefix plus its id.
            for (int i = 0; i < jsonArray.length(); i++) {
                CalendarData calendarData = new CalendarData();
                calendarData.setType(2);

                JSONObject object = jsonArray.optJSONObject(i);

                // Title and Summary
                calendarData.setSummary(object.optString("subject"));
                calendarData.setDescription(object.optString("bodyPreview"));

                calendarData.setHtmlLink("https://outlook.live.com/calendar/item/" + object.optString("id"));

                JSONObject startObject = object.optJSONObject("start");
                JSONObject endObject = object.optJSONObject("end");
                String startTimeZone = startObject.optString("timeZone");
                String endTimeZone = endObject.optString("timeZone");

                // The dateTime has seven fractional digits and no offset, so it is read in the
                // event's own timeZone name; an ID that TimeZone does not recognize falls back to
                // GMT.
                Date startDate = FastDateFormat.getInstance("yyyy-MM-dd-HH:mm:ss.SSSSSSS", TimeZone.getTimeZone(startTimeZone)).parse(startObject.optString("dateTime").replace("T", "-"));
                Date endDate = FastDateFormat.getInstance("yyyy-MM-dd-HH:mm:ss.SSSSSSS", TimeZone.getTimeZone(endTimeZone)).parse(endObject.optString("dateTime").replace("T", "-"));

                calendarData.setStartDate(startDate);
                calendarData.setEndDate(endDate);

                JSONObject locationObject = object.optJSONObject("location");
                String address = locationObject.optString("displayName");
                if (!TextUtils.isEmpty(address)) {
                    Location location = new Location();
                    location.setContext(this);
                    location.address = address;
                    // ===== GPS
                    JSONObject coordinatesObject = locationObject.optJSONObject("coordinates");
                    // When coordinates come with the address, empty fields become 0. A non-zero
                    // latitude then makes addressToCoordinates skip geocoding for this event.
                    if (coordinatesObject != null) {
                        String accuracy = coordinatesObject.optString("accuracy");
                        String latitude = coordinatesObject.optString("latitude");
                        String longitude = coordinatesObject.optString("longitude");
                        location.accuracy = TextUtils.isEmpty(accuracy) ? 0 : Float.parseFloat(accuracy);
                        location.latitude = TextUtils.isEmpty(latitude) ? 0 : Double.parseDouble(latitude);
                        location.longitude = TextUtils.isEmpty(longitude) ? 0 : Double.parseDouble(longitude);
                    }
                    calendarData.setLocation(location);
                }

                JSONArray attendeesArray = object.optJSONArray("attendees");
                ArrayList<CalendarData.Guests> guestsList = new ArrayList<>();
                for (int j = 0; j < attendeesArray.length(); j++) {
                    CalendarData.Guests guests = new CalendarData.Guests();
                    JSONObject emailAddress = attendeesArray.getJSONObject(j).optJSONObject("emailAddress");
                    String guestsName = emailAddress.getString("name");
                    String guestsEmail = emailAddress.getString("address");
                    // A name equal to the address is blanked, so only the email is kept for that
                    // guest.
                    if (guestsName.equals(guestsEmail)) guestsName = "";
                    guests.setName(guestsName);
                    guests.setEmail(guestsEmail);
                    guestsList.add(guests);
                }
                calendarData.setAttendees(guestsList);

                // Only when the context string gave no address: the first event this account
                // organized supplies it.
                if (TextUtils.isEmpty(mSyncEmail)) {
                    boolean isOrganizer = object.optBoolean("isOrganizer");
                    if (isOrganizer) {
                        mSyncEmail = object.optJSONObject("organizer").optJSONObject("emailAddress").optString("address");
                    }
                }

                list.add(calendarData);
            }
        } catch (JSONException | ParseException e) {
            // A bad event stops the loop; the events parsed before it are still returned.
            LogUtils.log(ExportFromCalendarToTripActivity.this, "ParsingOutlookCandlerData" + e);
            TripLogViewUtils.alert(ExportFromCalendarToTripActivity.this, getStr(R.string.Error), getStr(R.string.calendar_data_not_day, e), null);
        }
        return list;
    }

    /**
     * Resolve the Google data
     */
    private List<CalendarData> ParsingGoogleCandlerData(String json) {
        // Reads a JSON array of events. An event is kept only if the account is not listed as an
        // attendee with a declined response, or if the event has no attendee list.
        List<CalendarData> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                // The attendee entry flagged self sets mSyncEmail and decides whether to keep the
                // event; every other attendee becomes a guest. A later event's self entry
                // overwrites the email from an earlier one.
                boolean isLocalAccout = false;
                JSONArray jsonArrayAttendees = object.optJSONArray("attendees");
                ArrayList<CalendarData.Guests> guestsList = new ArrayList<>();
                // the value array "attendees"
                if (jsonArrayAttendees != null) {
                    // The self entry gives the synced email and is kept unless declined; everyone else becomes a guest
                    for (int j = 0; j < jsonArrayAttendees.length(); j++) {
                        JSONObject attendees = jsonArrayAttendees.optJSONObject(j);
                        String displayName = attendees.optString("displayName");
                        String email = attendees.optString("email");
                        if (attendees.optBoolean("self")) {
                            mSyncEmail = email;
                            isLocalAccout = !"declined".equals(attendees.optString("responseStatus"));
                        } else {
                            CalendarData.Guests guests = new CalendarData.Guests();
                            guests.setName(displayName);
                            guests.setEmail(email);
                            guestsList.add(guests);
                        }
                    }
                }
                //no value array "attendees"
                else {
                    // With no attendee list, the organizer's email becomes the account email only
                    // if the organizer is this account, and the event is always kept.
                    JSONObject organizer = object.optJSONObject("organizer");
                    if (organizer.optBoolean("self")) {
                        mSyncEmail = organizer.getString("email");
                    }
                    isLocalAccout = true;
                }

                if (isLocalAccout) {
                    CalendarData calendarData = new CalendarData();
                    calendarData.setType(1);

                    calendarData.setAttendees(guestsList);

                    JSONObject end = object.optJSONObject("end");
                    JSONObject start = object.optJSONObject("start");

                    // Each time holds a nested object whose value is an epoch-millisecond string.
                    // Timed events use dateTime, and events without one on the end side use date
                    // instead.
                    String startTime = "";
                    String endTime = "";

                    // ===== 时间
                    if (end.optJSONObject("dateTime") == null) {
                        endTime = end.optJSONObject("date").optString("value");
                        startTime = start.optJSONObject("date").optString("value");
                    } else {
                        endTime = end.optJSONObject("dateTime").optString("value");
                        startTime = start.optJSONObject("dateTime").optString("value");
                    }
                    calendarData.setEndDate(new Date(Long.parseLong(endTime)));
                    calendarData.setStartDate(new Date(Long.parseLong(startTime)));

                    // ===== 地点
                    String address = object.optString("location");
                    if (TextUtils.isEmpty(address) || address.startsWith("https://")) {
                        address = "";
                    }
                    // A Location is always attached here, even with an empty address;
                    // addressToCoordinates leaves empty addresses alone.
                    Location location = new Location();
                    location.setContext(this);
                    location.address = address;
                    calendarData.setLocation(location);

                    String description = object.optString("description");
                    if (description != null) {
                        // Html.fromHtml turns the description's markup into plain text.
                        description = Html.fromHtml(description).toString(); //format Html code
                    } else {
                        description = "";
                    }
                    calendarData.setDescription(description);

                    // ===== 标题
                    calendarData.setSummary(object.optString("summary"));

                    // ===== 网址
                    calendarData.setHtmlLink(object.optString("htmlLink"));

                    list.add(calendarData);
                }
            }
        } catch (JSONException e) {
            // A malformed event stops the loop, and events before it are still shown; declined
            // events are never added.
            LogUtils.log(ExportFromCalendarToTripActivity.this, "ParsingGoogleCandlerData" + e);
            TripLogViewUtils.alert(ExportFromCalendarToTripActivity.this, getStr(R.string.Error), getStr(R.string.calendar_data_not_day, e), null);
        }

        return list;
    }


    /**
     * Provider buttons set the type and refetch with the current date choice; the date fields open
     * pickers that store their pick in the view's tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_calendar_select_google:
                mCandlerType = 1;
                getServerCandlerData();
                break;
            case R.id.img_calendar_select_outlook:
                mCandlerType = 2;
                getServerCandlerData();
                break;
            case R.id.img_calendar_select_salesforce:
                mCandlerType = 3;
                getServerCandlerData();
                break;
            case R.id.tv_dialog_start_date:
                showDatePickerDialog(tv_dialog_start_date);
                break;
            case R.id.tv_dialog_end_date:
                showDatePickerDialog(tv_dialog_end_date);
                break;
            case R.id.tv_dialog_cancel:
                if (mSelectDateDialog != null) {
                    mSelectDateDialog.dismiss();
                }
                break;
            // The dialog closes after customTimeQuery either way, so when a date is missing the
            // user sees only that method's alert.
            case R.id.tv_dialog_ok:
                customTimeQuery();
                if (mSelectDateDialog != null) {
                    mSelectDateDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Custom query time
     */
    private void customTimeQuery() {
        // Both dates must have been picked since the dialog opened; showSelectDateDialog cleared
        // the tags.
        if (tv_dialog_start_date.getTag() == null) {
            TripLogViewUtils.alert(this, getStr(R.string.calendar_data_missing_start), getStr(R.string.calendar_data_missing_start_body), null);
            return;
        }
        if (tv_dialog_end_date.getTag() == null) {
            TripLogViewUtils.alert(this, getStr(R.string.calendar_data_missing_end), getStr(R.string.calendar_data_missing_end_body), null);
            return;
        }
        Date start = (Date) tv_dialog_start_date.getTag();
        Date end = (Date) tv_dialog_end_date.getTag();

        // Only the hour is reset, so any minutes or seconds in the picked Date carry over. If the
        // Date has none, picking the same day for both ends gives 00:00:00.000 through
        // 23:59:59.999 of that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        long startTime = calendar.getTime().getTime();
        calendar.setTime(end);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // One day minus 1 ms past the end date's midnight makes the range include the whole end
        // day.
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        long endTime = calendar.getTime().getTime();
        String timeStr = Constants.MEDIUM_DATE_FORMAT.format(start) + " - " + Constants.MEDIUM_DATE_FORMAT.format(end);
        tv_calendar_date.setText(timeStr);
        // Kept so that later provider switches, which call getServerCandlerData() with
        // mCandlerDate 6, reuse this range.
        mCustomTimeParams = "?startTime=" + startTime + "&endTime=" + endTime;
        getServerCandlerData(mCustomTimeParams);
    }

    /**
     * Any open progress dialog is closed first, so back-to-back requests never stack two dialogs.
     */
    private void showProgressDialog(String title, String msg) {
        dismissProgressDialog();
        mProgressDialog = NormalDialog.Companion.initProgressDialog(this, title, msg, true, false, null);
        mProgressDialog.show();
    }

    /**
     * Safe to call when no dialog was created yet or it is already closed.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request and result code pair with a non-null Intent is handled.
        if (requestCode != EDIT_TRIP_REQUEST_CODE || resultCode != EDIT_TRIP_RESULT_CODE || data == null) {
            return;
        }

        android.graphics.Point dateIndex = data.getParcelableExtra(EXTRA_DATE_INDEX);
        if (dateIndex == null) {
            return;
        }
        // Collapses the group named by x, then expands the first group.
        ev_calendar_data.collapseGroup(dateIndex.x);
        ev_calendar_data.expandGroup(0);
    }

    /**
     * Like the title bar action, leaving this screen always opens MainActivity before finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
