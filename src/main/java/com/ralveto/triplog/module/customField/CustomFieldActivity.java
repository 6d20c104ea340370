/*
 * Shows a searchable list of options for one custom field definition and returns the option the
 * user taps to the screen that launched it. The field definition and a source type arrive as
 * intent extras, and the options are downloaded once on a background thread. The downloaded
 * options are kept in a full list, while a second list holds what is on screen. The search box
 * rebuilds the second list from the full one. The adapter reads the second list directly, so both
 * lists are changed in place and never replaced.
 */
package com.ralveto.triplog.module.customField;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityCustomFieldBinding;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * The screen that starts this activity reads the chosen option from the "CustomFieldOption" extra
 * when the result code equals RESULT_CODE.
 */
public class CustomFieldActivity extends BaseActivity<ActivityCustomFieldBinding> {
    public static final String CUSTOM_FIELD = "CustomField";
    public static final String SOURCE_TYPE = "SourceType";
    public static final int RESULT_CODE = 7235;

    private CustomFieldDef mCustomFieldDef;
    /**
     * The source type stays -1 when the extra is missing; only the value 1 changes the result, by
     * adding "isEditTrip".
     */
    private int mSourceType = -1;
    private MyAdapter mAdapter;
    /**
     * The adapter holds this exact list object, so it is filled and cleared in place for
     * notifyDataSetChanged to show the change.
     */
    private ArrayList<CustomFieldOption> mCustomFieldData;
    private ArrayList<CustomFieldOption> mAllCustomFieldData;

    @Override
    public Function1<LayoutInflater, ActivityCustomFieldBinding> getInflater() {
        return ActivityCustomFieldBinding::inflate;
    }

    /**
     * The adapter is built in initData, so it must run before setAdapter attaches it to the
     * RecyclerView.
     */
    @Override
    public void init() {
        super.init();
        setListener();
        initData();
        setAdapter();
        initUi();
    }


    private void setAdapter() {
        binding.rvCustomList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvCustomList.setAdapter(mAdapter);
    }

    private void initData() {
        mCustomFieldDef = (CustomFieldDef) getIntent().getSerializableExtra(CUSTOM_FIELD);
        mSourceType = getIntent().getIntExtra(SOURCE_TYPE, -1);

        mCustomFieldData = new ArrayList<>();
        mAllCustomFieldData = new ArrayList<>();
        mAdapter = new MyAdapter(mCustomFieldData, CustomFieldActivity.this);

        // The download runs asynchronously, so the list is normally still empty when the adapter
        // is attached and fills in later.
        getWebData();
    }

    private void getWebData() {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        requestHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(this) + " " + CommonPreferences.getWebPassword());
        HttpEntity<?> requestEntity = new HttpEntity<Object>(null, requestHeaders);

        Application app = Application.getApplication(CustomFieldActivity.this);
        app.runBackground(new Runnable() {
            @Override
            public void run() {
                // Options are collected here and moved into the shared lists on the UI thread.
                final ArrayList<CustomFieldOption> fetched = new ArrayList<>();
                // A one-element array lets the anonymous Runnable set the flag, since captured
                // locals must be effectively final.
                final boolean[] refresh = {false};
                try {
                    // The options are requested by the field definition's name. A failed call or
                    // bad JSON falls through to the catch block.
                    final String jsonStr = Sync.get(CustomFieldActivity.this, "/api/customFieldOption?fieldDef=" + mCustomFieldDef.name, requestEntity, String.class).getBody();
                    if (jsonStr != null) {
                        JSONObject jr = new JSONObject(jsonStr);
                        if ("OK".equals(jr.getString("message"))) {
                            JSONArray array = jr.optJSONArray("customFieldOptions");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);

                                CustomFieldOption option = new CustomFieldOption();
                                option.setId(obj.optInt("id"));
                                option.setName(obj.optString("name"));

                                String description = obj.optString("description");
                                // A JSON null can come back as the text "null", so both that and
                                // empty text become "", and the row then shows no " - description"
                                // suffix.
                                if (TextUtils.isEmpty(description) || description.equals("null")) {
                                    description = "";
                                }
                                option.setDescription(description);

                                fetched.add(option);
                            }
                        }
                        // This is set whenever a body arrived, even if the message was not "OK";
                        // in that case nothing was fetched and the list is only redrawn.
                        refresh[0] = true;
                    }
                } catch (Exception e) {
                    // After a failure the code still goes on to the UI update below. Options
                    // parsed before the failure stay in fetched and are added to the full list,
                    // but the shown list is not rebuilt.
                    TripLogViewUtils.showErrorMessageOnMainThread(CustomFieldActivity.this,
                            getStr(R.string.custom_field_get_web_data_failed), getStr(R.string.custom_field_get_web_data_failed_body), e);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAllCustomFieldData.addAll(fetched);
                        // Rebuilding copies the whole full list, so any search text typed during
                        // the download is not applied.
                        if (refresh[0]) {
                            mCustomFieldData.clear();
                            mCustomFieldData.addAll(mAllCustomFieldData);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void setListener() {
        binding.tvBack.setOnClickListener(view -> finish());
        // Tapping the search icon applies the same filter as typing.
        binding.imgCustomSearch.setOnClickListener(view -> changeData(binding.etCustomSearch.getText().toString()));

        binding.etCustomSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void changeData(String filter) {
        // A filter of one or two characters leaves the list unchanged. For example, "ab" returns
        // here and "abc" filters the list. An empty filter restores every option.
        if (filter.length() > 0 && filter.length() < 3) {
            return;
        }

        mCustomFieldData.clear();
        if (TextUtils.isEmpty(filter)) {
            mCustomFieldData.addAll(mAllCustomFieldData);
        } else {
            String match = filter.toLowerCase();
            for (int i = 0; i < mAllCustomFieldData.size(); i++) {
                CustomFieldOption option = mAllCustomFieldData.get(i);
                // The match is a case-insensitive substring test on the name or the description.
                // For example, "tri" matches the name "Trip A" or the description "Distribution".
                if (option.getName().toLowerCase().contains(match) || option.getDescription().toLowerCase().contains(match)) {
                    mCustomFieldData.add(option);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void clickItem(int position) {
        // The launching intent is reused as the result, so its original extras go back along with
        // the choice.
        Intent intent = getIntent();
        intent.putExtra("CustomFieldOption", mCustomFieldData.get(position));
        if (mSourceType == 1) {
            intent.putExtra("isEditTrip", true);
        }
        // The keyboard opened by the search box is hidden before the screen closes.
        MyUtils.hideInput(this);
        // The result code is RESULT_CODE, not RESULT_OK, so the caller has to compare against this
        // constant.
        setResult(RESULT_CODE, intent);
        finish();
    }

    private void initUi() {
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener {

        private ArrayList<CustomFieldOption> mDatas;
        private Context mContext;

        public MyAdapter(ArrayList<CustomFieldOption> data, Context context) {
            mDatas = data;
            mContext = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View content = LayoutInflater.from(mContext).inflate(R.layout.rv_item_tag, parent, false);
            return new MyViewHolder(content);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            CustomFieldOption option = mDatas.get(position);
            String description = option.getDescription();
            String content = option.getName() + (TextUtils.isEmpty(description) ? "" : " - " + description);
            holder.tv_tag_name.setText(content);
            // The bound position is stored on the row so the shared click listener can find the
            // option. It indexes the filtered list, and clickItem reads from that same list.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            clickItem(position);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv_tag_name;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_tag_name = itemView.findViewById(R.id.tv_tag_name);
            }
        }
    }
}
