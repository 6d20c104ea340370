/*
 * Shows the server's tag list as a checklist, lets the user tick several tags, and returns the
 * ticked ones when the right title action is pressed. The caller's current comma-separated tags
 * arrive as pending names; once the web list loads, each pending name found in it is marked
 * selected. Selections live in the adapter as a set kept apart from the filtered rows, so they
 * survive searching. Static helpers open the screen, recognise its result and write the sorted
 * names back into a field.
 */
package com.ralveto.triplog.module.trip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityTripTagListBinding;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class TagsListActivity extends BaseActivity<ActivityTripTagListBinding> {
    public static final String SOURCE_TYPE = "sourceType";
    public static final String SOURCE_TAGS = "sourceTags"; //所有选中的tags
    public static final String RESULT_DATA_NAME = "ResultTagDatas";
    public static final int SET_TAG_REQUEST_CODE = 4039; //表示跳转checklist activity
    public static final int SET_TAG_RESULT_CODE = 6039;

    private TitleBarView tbv_title_checklist;
    private EditText et_tag_search;
    private View img_tag_search;
    private RecyclerView rv_tag_list;

    /**
     * Rows currently shown; the adapter holds this same list, so after setAdapter it is only
     * cleared and refilled.
     */
    private ArrayList<TagData> mTagsData = new ArrayList<>();
    private String mSourceType; //click tag come from class
    private MyAdapter mAdapter;
    /**
     * Full tag list from the last successful load; every filter starts from this list.
     */
    private List<TagData> mAllTags = new ArrayList<>();

    @Override
    public Function1<LayoutInflater, ActivityTripTagListBinding> getInflater() {
        return ActivityTripTagListBinding::inflate;
    }

    @Override
    public void init () {
        super.init();
        findView();
        initUi();
        setListener();
        // setAdapter must run before initData, which hands the preselected names to the adapter.
        setAdapter();
        initData();
    }

    private void setAdapter() {
        mTagsData = new ArrayList<>();
        mAdapter = new MyAdapter(mTagsData, this);
        rv_tag_list.setLayoutManager(new LinearLayoutManager(this));
        rv_tag_list.setAdapter(mAdapter);
    }

    private void initData() {
        mSourceType = getIntent().getStringExtra(SOURCE_TYPE);
        String strings = getIntent().getStringExtra(SOURCE_TAGS);

        if (!TextUtils.isEmpty(strings)) {
            // Example: "b,a,b" becomes the pending names {b, a}, keeping order and dropping the
            // duplicate.
            String[] tags = strings.split(",");
            mAdapter.setSelectedTag(new LinkedHashSet<>(Arrays.asList(tags)));
        }
        getAllWebTags();
    }

    private void getAllWebTags() {
        HashMap<String, Object> map = new HashMap<>();
        // Posts an empty body with an empty query to fetch all tags, showing a progress dialog
        // while waiting.
        HttpUtils.postJsonDataProgressDialog(this, 0, getStr(R.string.Loading___),
            getStr(R.string.tag_activity_get_web_tags), "/api/tags/?query=", false,
            map, new HttpUtils.ResponseCallback() {
                @Override
                public void success(String data) {
                    parseJson(data);
                }

                @Override
                public void error(String errMessage) {
                    // On failure, Try again repeats the whole request and Cancel leaves the list
                    // as it was.
                    ViewUtils.twoButtonDialog(TagsListActivity.this, getStr(R.string.Error), errMessage,
                        getStr(R.string.Try_again), getStr(R.string.Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getAllWebTags();
                                dialog.dismiss();
                            }
                        }, null);
                }
            });
    }

    private void parseJson(String data) {
        Gson gson = new Gson();
        // The reply is parsed as a wrapper holding an error message and a list of tags.
        HttpUtils.SimpleEntry<List<TagData>> simpleEntry = gson.fromJson(data,
            new TypeToken<HttpUtils.SimpleEntry<List<TagData>>>(){}.getType());

        // A non-empty error message leaves both lists unchanged and offers a retry.
        if (!TextUtils.isEmpty(simpleEntry.getErrMessage())) {
            ViewUtils.twoButtonDialog(this, getStr(R.string.Error),
                getStr(R.string.tag_activity_get_tags_error, simpleEntry.getErrMessage()),
                getStr(R.string.Try_again), getStr(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAllWebTags(); //重新尝试拉取tag
                        dialog.dismiss();
                    }
                }, null);
            return;
        }

        List<TagData> lists = simpleEntry.getTags();
        // A null tag list keeps the previous rows, but pending names are still matched and the
        // list redrawn.
        if (lists != null) {
            mAllTags.clear();
            mAllTags.addAll(lists);
            mTagsData.clear();
            mTagsData.addAll(mAllTags);
        }

        mAdapter.notifyDataChange();
        MyUtils.showInput(et_tag_search, this);
    }

    private void initUi() {
        tbv_title_checklist.setTitle(Preferences.getTagsLabel(this));
    }

    private void setListener() {
        tbv_title_checklist.setOnClickAction(() -> {
            finish();
            return null;
        });

        // The right title action confirms the selection; the left one closes without setting a
        // result.
        tbv_title_checklist.setOnClickRightAction(() -> {
            saveSelectedItem();
            return null;
        });

        img_tag_search.setOnClickListener(v -> changeData(et_tag_search.getText().toString()));

        et_tag_search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                changeData(charSequence.toString());
            }

            @Override public void afterTextChanged(Editable editable) {}
        });
    }

    private void changeData(String contain) {
        mTagsData.clear();
        for (TagData tagData : mAllTags) {
            // Case-insensitive prefix match: "ca" keeps "Cab" but not "Taxicab", and an empty
            // query keeps every tag.
            if (tagData.getName().toUpperCase().startsWith(contain.toUpperCase())) {
                mTagsData.add(tagData);
            }
        }
        // notifyDataChange is used so that pending names are matched against the new rows as well.
        mAdapter.notifyDataChange();
    }

    private void findView() {
        tbv_title_checklist = findViewById(R.id.tbv_title_checklist);
        et_tag_search = findViewById(R.id.et_tag_search);
        img_tag_search = findViewById(R.id.img_tag_search);
        rv_tag_list = findViewById(R.id.rv_tag_list);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private ArrayList<TagData> mDatas;
        private Context mContext;
        /**
         * Ticked tags, kept across filtering and returned in tick order; set membership relies on
         * TagData equals and hashCode.
         */
        private LinkedHashSet<TagData> mSelectedData = new LinkedHashSet<>();
        /**
         * Names from the caller that no loaded tag has matched yet.
         */
        private LinkedHashSet<String> mSelectedTag = new LinkedHashSet<>();

        public MyAdapter(ArrayList<TagData> mDatas, Context mContext) {
            this.mDatas = mDatas;
            this.mContext = mContext;
        }

        public void setSelectedTag(LinkedHashSet<String> selectedTag) {
            mSelectedTag = selectedTag;
        }

        @NonNull @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_tag_check, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
            TagData tagData = mDatas.get(i);
            StringBuilder builder = new StringBuilder(tagData.getName() == null ? "" : tagData.getName())
                .append(tagData.getDescription() == null ? "" : " - " + tagData.getDescription());
            myViewHolder.tv_tag_name.setText(builder.toString());
            myViewHolder.tv_tag_name.setTextSize(15);
            myViewHolder.tv_tag_name.setPadding(20, 20, 20, 20);

            // Tapping anywhere on the row clicks the checkbox, which toggles it and fires the
            // listener below.
            myViewHolder.itemView.setOnClickListener(v -> {
                myViewHolder.chk_tag_select.performClick(); //模拟点击
            });

            //为多选框设置tag，在checked notify，拿到tag并对data进行增删
            myViewHolder.chk_tag_select.setTag(tagData);
            // The listener reads the row's data from the checkbox tag rather than a captured
            // variable, so when a recycled holder fires it, the update still goes to the tag now
            // bound there.
            myViewHolder.chk_tag_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                TagData data = (TagData) buttonView.getTag();
                if (isChecked) {
                    mSelectedData.add(data);
                } else {
                    mSelectedData.remove(data);
                }
            });

            //在绑定的时候，判断是否在selected列表中，在-这个page select；不在-这个page！select
            myViewHolder.chk_tag_select.setChecked(mSelectedData.contains(tagData));
        }

        public void notifyDataChange () {
            // Moves each pending name that equals a row's name into the selection, then redraws.
            // Matched names leave the pending set, so a tag the user later unticks is not
            // reselected by a later filter; unmatched names stay pending. Example: pending {a, z}
            // with rows a and b selects a and leaves {z}.
            Iterator<String> it = mSelectedTag.iterator();
            while (it.hasNext()) {
                String s = it.next();
                boolean matched = false;
                for (TagData tag : mDatas) {
                    if (s.equals(tag.getName())) {
                        mSelectedData.add(tag);
                        matched = true;
                    }
                }
                if (matched) it.remove();
            }

            notifyDataSetChanged();
        }

        @Override public int getItemCount() {
            return mDatas.size();
        }

        //if back，return selectedList
        public ArrayList<TagData> getSelectedData () {
            // Returns a new list in tick order, so later ticks do not change a list already handed
            // out.
            return new ArrayList<>(mSelectedData);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv_tag_name;
            private final CheckBox chk_tag_select;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_tag_name = itemView.findViewById(R.id.tv_tag_name);
                chk_tag_select = itemView.findViewById(R.id.chk_tag_select);
            }
        }
    }

    public static void gotoSetTagListActivity (Class<?> mSourceClass, Activity activity,
                                               Fragment fragment, String selectedStr) {
        // The current field text is passed on as the pending selection.
        if (ViewUtils.getRootActivity(activity).isFinishing()) return; //if activity finish, not success
        Intent intent = new Intent(activity, TagsListActivity.class);
        intent.putExtra(SOURCE_TYPE, mSourceClass.getSimpleName());
        intent.putExtra(SOURCE_TAGS, selectedStr);
        if (fragment != null) {
            fragment.startActivityForResult(intent, SET_TAG_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, SET_TAG_REQUEST_CODE);
        }
    }

    //if form TagActivity, the key back will be different
    public static boolean isFormTagActivity (int requestCode, int resultCode) {
        // True only for this checklist's request and result codes, which differ from those of
        // TagsActivity.
        return requestCode == SET_TAG_REQUEST_CODE && resultCode == SET_TAG_RESULT_CODE;
    }

    public static List<TagData> getResultTagData (Intent intent){
        return (ArrayList<TagData>) intent.getSerializableExtra(RESULT_DATA_NAME);
    }

    public static void setSelectTag (Intent intent, EditText editText) {
        // Sorts the returned tags by name and writes them comma-separated; for example, tags c and
        // a give "a,c", and an empty selection clears the field. The sort reorders the list taken
        // from the intent in place.
        List<TagData> datas = getResultTagData(intent);
        //根据字母排序
        Collections.sort(datas, new Comparator<TagData>() {
            @Override public int compare(TagData o1, TagData o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        StringBuilder builder = new StringBuilder();
        for (TagData tag : datas) builder.append(",").append(tag.getName());
        editText.setText(TextUtils.isEmpty(builder) ? "" : builder.substring(1));
    }

    //if back，must save selectedList
    private void saveSelectedItem () {
        // Sends the selection as a list under RESULT_DATA_NAME with the checklist result code,
        // then hides the keyboard and closes.
        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA_NAME, mAdapter.getSelectedData());
        setResult(SET_TAG_RESULT_CODE, intent);
        MyUtils.hideInput(this);
        finish();
    }
}
