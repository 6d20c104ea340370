/*
 * Shows a searchable list of tags, lets the user pick one, and returns that tag to the screen that
 * opened it. The list mixes header rows (type 2) and tag rows (type 1) in one shared list that the
 * adapter reads directly, so every filter rebuilds that list in place and then notifies the
 * adapter. Local tags come from trips, expenses or time entries, chosen by the caller's class name
 * passed in the intent. When custom tags are enabled, typing three or more characters also queries
 * the server and appends its results under a separate header. The static helpers decide whether
 * tapping Add Tag opens this screen, the checklist screen, an alert or the keyboard, and merge the
 * returned tag into a comma-separated field.
 */
package com.ralveto.triplog.module.trip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityTripTagsBinding;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.expense.ExpenseEditFragment;
import com.ralveto.triplog.module.time.TimeEditFragment;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.TitleBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class TagsActivity extends BaseActivity<ActivityTripTagsBinding> {
    public static final String SOURCE_TYPE = "sourceType";
    public static final int SET_TAG_REQUEST_CODE = 4030; //表示跳转Tag activity
    public static final int SET_TAG_RESULT_CODE = 6030;  //表示返回的tag值

    private TitleBarView tbv_title_tags;
    private EditText et_tag_search;
    private View img_tag_search;
    private View tv_view_all;
    private RecyclerView rv_tag_list;

    private MyAdapter mMyAdapter;
    private String mSourceType; //click tag come from class
    /**
     * Rows the adapter draws; the adapter is built over this same list object, so after initData
     * it is only cleared and refilled, never reassigned.
     */
    private ArrayList<TagData> mTagsData = new ArrayList<>();
    /**
     * Every local tag for the caller's kind of record, loaded once; local filtering always
     * searches this list rather than the rows.
     */
    private List<String> mAllLocalTags = new ArrayList<>();
    @Override
    public Function1<LayoutInflater, ActivityTripTagsBinding> getInflater() {
        return ActivityTripTagsBinding::inflate;
    }

    @Override
    public void init() {
        super.init();
        findView();
        setListener();

        // initData must run before setAdapter, because it creates the adapter that setAdapter
        // attaches.
        initData();
        setAdapter();
        initUi();
    }

    private void setAdapter () {
        rv_tag_list.setLayoutManager(new LinearLayoutManager(this));
        rv_tag_list.setAdapter(mMyAdapter);
    }

    private void initData () {
        mSourceType = getIntent().getStringExtra(SOURCE_TYPE);
        mTagsData = new ArrayList<>();
        // The header row goes in first so local tags always appear under it; with no source type
        // the method returns and the list holds only this header.
        mTagsData.add(new TagData(getStr(R.string.recently_used_tag), null, 2));
        if (mSourceType == null) return;

        initLocalTags();
        mMyAdapter = new MyAdapter(mTagsData, this);
    }

    private void initLocalTags () {
        Location location = null;
        // An optional Location extra narrows trip and time-entry tags; expense tags are loaded
        // without it.
        Object l = getIntent().getSerializableExtra(Location.class.getSimpleName());
        if (l != null) {
            location = (Location) l;
        }

        // The source type is the caller's simple class name, set by gotoSetTagActivity; a name
        // matching none of the three branches leaves the tag list empty.
        if (mSourceType.equals(TripEditFragment.class.getSimpleName())) {
            mAllLocalTags = Trip.listTags(this, location);
        } else if (mSourceType.equals(ExpenseEditFragment.class.getSimpleName())) {
            mAllLocalTags = Expense.listTags(this);
        } else if (mSourceType.equals(TimeEditFragment.class.getSimpleName())) {
            mAllLocalTags = TimeEntry.listTags(this, location);
        }

        for (int i = 0; i < mAllLocalTags.size(); i++) {
            mTagsData.add(new TagData(mAllLocalTags.get(i), null, 1));
        }
    }

    private void initUi () {
        // Opens the soft keyboard on the search field so the user can type at once.
        MyUtils.showInput(et_tag_search, this);
        tbv_title_tags.setTitle(Preferences.getTagsLabel(this));
    }

    private void setListener () {
        tbv_title_tags.setOnClickAction(() -> {
            finish();
            return null;
        });

        img_tag_search.setOnClickListener(v -> {
            changeData(et_tag_search.getText().toString());
        });

        tv_view_all.setOnClickListener(v -> {
            et_tag_search.setText(""); //清空搜索框
            // An empty query asks the server for all tags; the rows already shown are kept and the
            // web results go under the custom header.
            changeWebData("");
        });

        et_tag_search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            // Runs on every edit, so each keystroke rebuilds the list.
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                changeData(charSequence.toString());
            }

            @Override public void afterTextChanged(Editable editable) {}
        });
    }

    private void changeData (String contain) {
        mTagsData.clear();
        changeLocalData(contain);
        // The server is searched only when custom tags are on and the text has at least three
        // characters: "ab" filters locally only, while "abc" also queries. In that branch the
        // adapter is notified by changeWebData once the request ends.
        if (CommonPreferences.isCustomTags(this) && !TextUtils.isEmpty(contain) && contain.length() > 2) {
            changeWebData(contain);
        } else {
            mMyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果使用web tag的话，根据输入内容变化获取tag data
     */
    private void changeWebData (String contain) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The Authorization header carries the user email and the web password separated by one
        // space.
        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(this) +
            " " + CommonPreferences.getWebPassword());
        HttpEntity<String> entity = new HttpEntity<>(null, headers);

        // The query text is appended to the URL exactly as typed.
        String url = "/api/tags?query=" + contain;
        // The network call runs off the main thread; every change to mTagsData is posted back to
        // the main thread.
        Application.getApplication(this).runBackground(() -> {
            try {
                Map response = Sync.post(this, url, entity, Map.class);
                // Success means the message field contains "ok" in any letter case; a missing
                // message counts as failure.
                String message = response.get("message") != null ? "" + response.get("message") : "";
                if (!TextUtils.isEmpty(message) && message.toLowerCase(Locale.getDefault()).contains("ok")) {
                    List<Map> data = (List<Map>) response.get("tags");

                    TripLogViewUtils.runOnMainThread(this, () -> {
                    // An empty or missing tag list leaves the rows as they are, and only the
                    // notify posted below runs.
                    if (data == null || data.isEmpty()) return;
                    //enter here then add COMPANY CUSTOM TAGS
                    TagData customTagsFlag = new TagData("COMPANY CUSTOM TAGS", null, 2);
                    // contains and indexOf compare with TagData.equals, so a header left by an
                    // earlier query is found and only the web rows after it are dropped, instead
                    // of adding a second header. Example: rows [recent, a, CUSTOM, x, y] become
                    // [recent, a, CUSTOM] before the new results are appended.
                    if (mTagsData.contains(customTagsFlag)) {
                        int customTagsDivider = mTagsData.indexOf(customTagsFlag);
                        int total = mTagsData.size();
                        //-> clear the web tags
                        if (total > customTagsDivider + 1) {
                            mTagsData.subList(customTagsDivider + 1, total).clear();
                        }
                    } else {
                        mTagsData.add(customTagsFlag);
                    }

                    TagData customTagData;
                    Map datum;
                    for (int i = 0; i < data.size(); i++) {
                        datum = data.get(i);
                        // Web tags become tag rows carrying the server's name and description,
                        // drawn as "name - description".
                        customTagData = new TagData((String) datum.get("name"), (String) datum.get("description"), 1);
                        mTagsData.add(customTagData);
                    }
                    });
                } else {
                    // A reply without "ok" shows the server message in an alert and leaves the
                    // rows unchanged.
                    TripLogViewUtils.alert(this, getStr(R.string.tag_activity_query_web),
                        getStr(R.string.tag_activity_query_web_body, response.get("message")), null);
                }
            } catch (Exception e) {
                String title = getStr(R.string.tag_activity_search_failed);
                String body = getStr(R.string.tag_activity_search_failed_body);
                TripLogViewUtils.showErrorMessageOnMainThread(this, title, body, e);
            }
            // Queued after success, failure and exception alike, so the list is redrawn after
            // every request.
            TripLogViewUtils.runOnMainThread(this, () -> {
                mMyAdapter.notifyDataSetChanged();
            });
        });
    }

    private void changeLocalData (String contain) {
        // Adds the header plus matching local tags; the caller clears the list first. Matching is
        // a case-insensitive substring test, so "cab" matches "Taxicab", and an empty query keeps
        // every tag.
        mTagsData.add(new TagData(getStr(R.string.recently_used_tag), null, 2));
        for (int i = 0; i < mAllLocalTags.size(); i++) {
            String tagName = mAllLocalTags.get(i);
            if (TextUtils.isEmpty(contain)) {
                mTagsData.add(new TagData(tagName, null, 1));
            } else {
                if (tagName.toLowerCase().contains(contain.toLowerCase())) {
                    mTagsData.add(new TagData(tagName, null, 1));
                }
            }
        }
    }

    private void findView () {
        tbv_title_tags = findViewById(R.id.tbv_title_tags);
        et_tag_search = findViewById(R.id.et_tag_search);
        img_tag_search = findViewById(R.id.img_tag_search);
        tv_view_all = findViewById(R.id.tv_view_all);
        rv_tag_list = findViewById(R.id.rv_tag_list);
    }

    /**
     * Reuses the caller's intent so its extras, such as a Location, reach initLocalTags, and
     * records the source class name. Starting from the fragment when one is given sends the result
     * to that fragment's onActivityResult instead of the activity's.
     */
    public static void gotoSetTagActivity (Class<?> mSourceClass, Activity activity, Fragment fragment,
                                           Intent intent) {
        if (activity.isFinishing()) return; //if activity finish, not success
        intent.setClass(activity, TagsActivity.class);
        intent.putExtra(SOURCE_TYPE, mSourceClass.getSimpleName());
        if (fragment != null) {
            fragment.startActivityForResult(intent, SET_TAG_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, SET_TAG_REQUEST_CODE);
        }
    }

    /**
     * Returns the tapped tag under the key "TagData" with the result code that isFormTagActivity
     * checks, then hides the keyboard and closes.
     */
    private void clickItem (TagData data) {
        Intent intent = new Intent();
        intent.putExtra("TagData", data);
        setResult(SET_TAG_RESULT_CODE, intent);
        MyUtils.hideInput(this);
        finish();
    }

    /**
     * Draws type 1 rows as clickable tags and every other type as a header that cannot be clicked,
     * reading the activity's row list directly.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private ArrayList<TagData> mDatas;
        private Context mContext;

        public MyAdapter(ArrayList<TagData> mDatas, Context mContext) {
            this.mDatas = mDatas;
            this.mContext = mContext;
        }

        @NonNull @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_tag, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
            int size = mDatas.size();
            // A position past the end of the list is ignored instead of throwing.
            if (i > size - 1) {
                return;
            }
            TagData tagData = mDatas.get(i);
            //如果是tag
            if (tagData.getType() == 1) {
                StringBuilder builder = new StringBuilder(tagData.getName() == null ? "" : tagData.getName())
                    .append(tagData.getDescription() == null ? "" : " - " + tagData.getDescription());
                myViewHolder.tv_tag_name.setText(builder.toString());
                // Per the View APIs, text size is in scaled pixels and padding in raw pixels.
                myViewHolder.tv_tag_name.setTextSize(15);
                myViewHolder.tv_tag_name.setTextColor(FlavorUtils.getColor(mContext, 88));
                myViewHolder.tv_tag_name.setPadding(20, 20, 20, 20);
                myViewHolder.tv_tag_line.setVisibility(View.GONE);

                myViewHolder.itemView.setOnClickListener(v -> {
                    clickItem(tagData);
                });
            } else { //如果是分隔条
                myViewHolder.tv_tag_name.setText(tagData.getName() == null ? "" : tagData.getName());
                myViewHolder.tv_tag_name.setTextSize(16);
                myViewHolder.tv_tag_name.setTextColor(FlavorUtils.getColor(mContext, 101));
                myViewHolder.tv_tag_name.setPadding(20, 30, 20, 20);
                myViewHolder.tv_tag_line.setVisibility(View.GONE);
                // Clearing the listener matters because holders are recycled: a header bound into
                // a former tag row would otherwise still return that tag when tapped.
                myViewHolder.itemView.setOnClickListener(null);
            }
        }

        @Override public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv_tag_name;
            private final View tv_tag_line;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_tag_name = itemView.findViewById(R.id.tv_tag_name);
                tv_tag_line = itemView.findViewById(R.id.tv_tag_line);
            }
        }
    }

    /***************************************************************************
     * Tools
     ***************************************************************************/
    //public utils
    //if form TagActivity, the key back will be different
    public static boolean isFormTagActivity (int requestCode, int resultCode) {
        // True only for a result from this screen's request that carries its result code;
        // finishing without setResult, as the title back action does, fails the check.
        return requestCode == SET_TAG_REQUEST_CODE && resultCode == SET_TAG_RESULT_CODE;
    }

    //set tag data text to editText
    public static void setTagData (Intent intent, EditText editText) {
        // Merges the returned tag into a comma-separated field, sorted and without duplicates.
        // Example: field "b,d" and tag "c" give "b,c,d"; tag "d" leaves the field unchanged; an
        // empty field becomes just the tag. Splitting does no trimming, so "b, d" holds " d",
        // which matches only that exact text.
        TagData data = (TagData) intent.getSerializableExtra("TagData");
        if (data == null) return;

        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            editText.setText(data.getName());
            return;
        }
        String[] strings = text.split(",");
        ArrayList<String> tagList = new ArrayList<>(Arrays.asList(strings));
        if (tagList.contains(data.getName())) return;
        tagList.add(data.getName());
        Collections.sort(tagList);

        StringBuilder sortStr = new StringBuilder();
        for (String tag : tagList) sortStr.append(",").append(tag);
        editText.setText(sortStr.substring(1));
    }

    public static void clickAddTag (Activity activity, BaseMainFragment sourceFragment,
                                    EditText editText, Intent intent) {
        // Chooses what Add Tag does. Checklist mode opens TagsListActivity with the field text as
        // the preselection. Custom-only mode without custom tags shows an alert. In every other
        // case this screen opens, unless nothing could be offered.
        boolean isChecklist = CommonPreferences.isCustomTagsAsChecklist(activity);
        boolean isCustomTagsOnly = CommonPreferences.isCustomTagsOnly(activity);
        boolean isCustomTags = CommonPreferences.isCustomTags(activity);
        if (isChecklist) { //如果是checklist类型的标签
            TagsListActivity.gotoSetTagListActivity(ExpenseEditFragment.class, activity,
                sourceFragment, editText.getText().toString());
        } else if (isCustomTagsOnly && !isCustomTags) { //如果是下拉单选类型，但是web 标签为 null
            TripLogViewUtils.alert(activity, FlavorUtils.getString(R.string.tag_activity_no_custom_tags),
                FlavorUtils.getString(R.string.tag_activity_no_custom_tags_body), (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        } else { //非checklist，非下拉单选也可以为空
            List<String> localTags = new ArrayList<>();
            // Local tags are chosen by the fragment's exact class, so a subclass matches none of
            // these branches and gets no local tags.
            if (sourceFragment.getClass() == ExpenseEditFragment.class) {
                localTags.addAll(Expense.listTags(activity));
            } else if (sourceFragment.getClass() == TimeEditFragment.class) {
                localTags.addAll(TimeEntry.listTags(activity, (Location) intent.getSerializableExtra(
                    Location.class.getSimpleName())));
            } else if (sourceFragment.getClass() == TripEditFragment.class) {
                Object o = intent.getSerializableExtra(Trip.class.getSimpleName());
                Trip trip = null;
                if (o != null) {
                    trip = (Trip) o;
                }
                // A Trip extra supplies its destination location to narrow trip tags; without one
                // the location is null.
                localTags.addAll(Trip.listTags(activity, trip == null ? null : trip.toLocation));
            }
            //既不是自定义下拉标签，也没有自定义web标签，还没有本地标签，弹出输入键盘
            if (!isCustomTagsOnly && !isCustomTags && localTags.isEmpty()) {
                MyUtils.showInput(editText, activity);
            } else {
                // The fragment's class becomes the source type, which initLocalTags uses to load
                // the same kind of tags shown here.
                TagsActivity.gotoSetTagActivity(sourceFragment.getClass(), activity, sourceFragment, intent);
            }
        }
    }
}
