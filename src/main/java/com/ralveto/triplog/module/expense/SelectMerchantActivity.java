/*
 * Screen that lets the user pick a merchant name from those already stored, with a search box that
 * filters the list as they type. gotoSetTagActivity launches it and records the caller's simple
 * class name as the source type. initData uses that name to decide whether to load merchants from
 * Expense, then builds a list with a non-clickable heading row (type 2) first and one clickable
 * row (type 1) per merchant. The adapter holds the same mTagsData list, so searches clear and
 * refill it in place before notifying. Tapping a row returns the chosen TagData to the caller and
 * closes the screen.
 */
package com.ralveto.triplog.module.expense;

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
import com.brinedex.triplog.databinding.ActivitySelectMerchantBinding;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.module.trip.TagData;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class SelectMerchantActivity extends BaseActivity<ActivitySelectMerchantBinding> {
    /**
     * Intent extra carrying the caller's simple class name.
     */
    public static final String SOURCE_TYPE = "sourceType";
    /**
     * Request and result codes that isFormTagActivity checks together to recognise this screen's
     * result.
     */
    public static final int SET_TAG_REQUEST_CODE = 4038;
    public static final int SET_TAG_RESULT_CODE = 6038;
    private TitleBarView tbv_title_merchant;
    private EditText et_merchant_search;
    private View img_merchant_search;
    private RecyclerView rv_merchant_list;
    /**
     * Shared with MyAdapter by reference; assigning a new list after the adapter is built would
     * leave the screen showing the old rows.
     */
    private ArrayList<TagData> mTagsData = new ArrayList<>();
    /**
     * Every known merchant name, the unfiltered source that each search filters from.
     */
    private List<String> mAllLocalTags = new ArrayList<>();
    private String mSourceType;
    private MyAdapter mMyAdapter;


    @Override
    public Function1<LayoutInflater, ActivitySelectMerchantBinding> getInflater() {
        return ActivitySelectMerchantBinding::inflate;
    }

    @Override
    public void init() {
        super.init();
        // The order matters: views must be found before listeners and the adapter use them, and
        // initData creates the adapter that setAdapter then attaches.
        findView();
        setListener();
        initData();
        setAdapter();
        initUi();
    }


    private void setAdapter() {
        rv_merchant_list.setLayoutManager(new LinearLayoutManager(this));
        rv_merchant_list.setAdapter(mMyAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        mSourceType = intent.getStringExtra(SOURCE_TYPE);
        mTagsData = new ArrayList<>();
        // Heading row of type 2, always kept first.
        mTagsData.add(new TagData(getStr(R.string.expense_merchant_recently_used), null, 2));
        if (mSourceType == null) return;
        initLocalTags();
        mMyAdapter = new MyAdapter(mTagsData, this);
    }

    private void initLocalTags() {
        // Merchants are loaded only for the source name "ExpenseEditFragment"; any other source
        // leaves only the heading row.
        if (mSourceType.equals("ExpenseEditFragment")) {
            mAllLocalTags = Expense.allMerchants(this);
        }
        for (int i = 0; i < mAllLocalTags.size(); i++) {
            TagData tagData = new TagData(mAllLocalTags.get(i), null, 1);
            mTagsData.add(tagData);
        }
    }

    private void initUi() {
        //自动获取焦点并弹出键盘
        MyUtils.showInput(et_merchant_search, this);
    }

    private void setListener() {
        tbv_title_merchant.setOnClickAction(() -> {
            finish();
            return null;
        });
        img_merchant_search.setOnClickListener(view -> changeData(et_merchant_search.getText().toString()));
        //监听搜索输入框，动态加载数据
        et_merchant_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, in addition to the search button.
                changeData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void changeData(String input) {
        // The list is cleared rather than reassigned so the adapter's reference still points at
        // the rows shown.
        mTagsData.clear();
        changeLocalData(input);
        mMyAdapter.notifyDataSetChanged();
    }


    private void changeLocalData(String input) {

        mTagsData.add(new TagData(getStr(R.string.expense_merchant_recently_used), null, 2));
        for (int i = 0; i < mAllLocalTags.size(); i++) {
            String tag = mAllLocalTags.get(i);
            // An empty query keeps every merchant; otherwise the match is a case-insensitive
            // substring test, so "caf" matches "Cafe Roma".
            if (TextUtils.isEmpty(input)) {
                TagData tagData = new TagData(tag, null, 1);
                mTagsData.add(tagData);
            } else {
                if (tag.toLowerCase().contains(input.toLowerCase())) {
                    TagData tagData = new TagData(tag, null, 1);
                    mTagsData.add(tagData);
                }
            }
        }
    }

    private void findView() {
        tbv_title_merchant = findViewById(R.id.tbv_title_merchant);
        et_merchant_search = findViewById(R.id.et_merchant_search);
        img_merchant_search = findViewById(R.id.img_merchant_search);
        rv_merchant_list = findViewById(R.id.rv_merchant_list);

    }

    public static void gotoSetTagActivity(Class<?> sourceType, Activity activity, Fragment fragment, Intent intent) {
        // Nothing is launched once the root activity is finishing.
        if (ViewUtils.getRootActivity(activity).isFinishing()) {
            return;
        }
        intent.setClass(activity, SelectMerchantActivity.class);
        // The simple name, such as "ExpenseEditFragment", is the string initLocalTags compares
        // against.
        intent.putExtra(SOURCE_TYPE, sourceType.getSimpleName());
        // Starting through the fragment delivers the result to the fragment's onActivityResult
        // instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, SET_TAG_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, SET_TAG_REQUEST_CODE);
        }
    }

    private void clickItem(int pos) {
        Intent intent = new Intent();
        // The chosen row goes back to the caller under the "TagData" key, paired with
        // SET_TAG_RESULT_CODE.
        intent.putExtra("TagData", mTagsData.get(pos));
        setResult(SET_TAG_RESULT_CODE, intent);
        MyUtils.hideInput(this);
        finish();
    }

    public static boolean isFormTagActivity(int requestCode, int resultCode) {
        return requestCode == SelectMerchantActivity.SET_TAG_REQUEST_CODE && resultCode == SelectMerchantActivity.SET_TAG_RESULT_CODE;
    }


    /**
     * Binds the two row kinds: type 1 merchant rows are clickable and carry their position as the
     * view tag, and any other type is drawn as a larger, non-clickable heading.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener {

        private ArrayList<TagData> mDatas;
        private Context mContext;

        public MyAdapter(ArrayList<TagData> datas, Context context) {
            this.mDatas = datas;
            this.mContext = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_item_tag, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            TagData data = mDatas.get(position);
            if (data.getType() == 1) {
                // Shows the name, with " - description" appended when a description exists; a null
                // name shows as empty text.
                StringBuilder stringBuilder = new StringBuilder(data.getName() == null ? "" : data.getName()).append(data.getDescription() != null ? " - " + data.getDescription() : "");
                holder.tv_tag_name.setText(stringBuilder.toString());
                holder.tv_tag_name.setTextSize(15f);
                holder.tv_tag_name.setTextColor(FlavorUtils.getColor(mContext, 88));
                holder.tv_tag_name.setPadding(20, 20, 20, 20);
                holder.tv_tag_line.setVisibility(View.GONE);
                // onClick reads this position back to choose the row.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(this);
            } else {
                holder.tv_tag_name.setText(data.getName() != null ? data.getName() : "");
                holder.tv_tag_name.setTextSize(16f);
                holder.tv_tag_name.setTextColor(FlavorUtils.getColor(mContext, 101));
                holder.tv_tag_name.setPadding(20, 30, 20, 20);
                holder.tv_tag_line.setVisibility(View.GONE);
                // A recycled view may still carry a merchant row's listener, so it is cleared
                // explicitly for the heading.
                holder.itemView.setOnClickListener(null);
            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onClick(View v) {
            clickItem((int) v.getTag());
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
}
