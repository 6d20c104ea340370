/*
 * Lets the user pick one TimeCategory from the stored list and returns it to the caller as an
 * activity result. Callers start it through gotoSelectTimeCategory, which passes the current
 * selection under the "TimeCategory" extra. init reads that extra and loads all categories before
 * building the adapter, so the adapter receives the current selection. Typing in the search box
 * filters a copy of the loaded list held in mAllData. Tapping an enabled row, or the title bar's
 * back action, finishes with SET_TIME_CATEGORY_RESULT_CODE and the chosen category, while the row
 * menu opens TimeCategoryEditActivity.
 */
package com.ralveto.triplog.module.time;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityTimeCategoryBinding;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * 选择 TimeCategory 的界面
 */
public class TimeCategoryActivity extends BaseActivity<ActivityTimeCategoryBinding>
        implements TimeCategoryRvAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * 跳转 Activity 请求码
     */
    public static final int SET_TIME_CATEGORY_REQUEST_CODE = 4040;
    /**
     * The result code is offset from the request code, 4040 + 2000 = 6040, and
     * isFormTimeCategoryActivity requires both values to match.
     */
    public static final int SET_TIME_CATEGORY_RESULT_CODE = SET_TIME_CATEGORY_REQUEST_CODE + 2000;


    private TitleBarView tbv_title;
    private RecyclerView rv_time_category;
    private View ib_time_category_add;
    private EditText et_time_category_search;
    private View img_time_category_search;
    /**
     * Unfiltered list that changeData searches; onResume replaces it so filtering works on the
     * rows the adapter last loaded.
     */
    private List<TimeCategory> mAllData;
    private TimeCategoryRvAdapter mAdapter;
    private TimeCategory mSelectTimeCategory;
    /**
     * Built on the first menu tap and reused, so its single item is chosen once for each activity
     * instance.
     */
    private MorePopWindow<TimeCategory> mMenuPopWindow;

    @Override
    public Function1<LayoutInflater, ActivityTimeCategoryBinding> getInflater() {
        return ActivityTimeCategoryBinding::inflate;
    }

    /**
     * Relies on mAdapter already having been made by init; the adapter is refreshed before its
     * data is copied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notificationDataChange();
        // The search filters a copy of the list that the adapter has just read again.
        mAllData = new ArrayList<>(mAdapter.getData());
    }

    /**
     * Order matters: initData must set mSelectTimeCategory before setAdapter hands it to the
     * adapter, and findView must run before setListener and initUi touch the views.
     */
    @Override
    public void init() {
        this.setStatusBarColor(16777216);
        super.init();
        findView();
        initData();
        setListener();
        setAdapter();
        initUi();
    }

    private void initUi() {
        // The add button shows only for an admin while getnUsers is under 10; at 10 or more it is
        // hidden, matching the view-only menu in onItemClickMenu.
        ib_time_category_add.setVisibility(Preferences.isAdmin(this)&&Preferences.getnUsers(this)<10?View.VISIBLE:View.GONE);
    }

    private void setListener() {
        /**
         * Add time category
         */
        ib_time_category_add.setOnClickListener(this);
        img_time_category_search.setOnClickListener(this);
        et_time_category_search.addTextChangedListener(new TextWatcher() {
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
        // Leaving through the title bar still returns a result, carrying the category that was
        // passed in, because mSelectTimeCategory is unchanged.
        tbv_title.setOnClickAction(() -> {
            setResult();
            return null;
        });
    }

    /**
     * Case-insensitive substring match: "dri" keeps "Driving" because both upper-case to "DRI" and
     * "DRIVING". An empty query keeps every item, since every string contains "".
     */
    private void changeData(String s) {
        List<TimeCategory> filterList = new ArrayList<>();
        for (TimeCategory filCategory : mAllData) {
            if (filCategory.name.toUpperCase().contains(s.toUpperCase())){
                filterList.add(filCategory);
            }
        }
        mAdapter.notifyDataSetChanged(filterList);
    }

    private void setAdapter() {
        mAdapter = new TimeCategoryRvAdapter(this,mSelectTimeCategory,this);
        rv_time_category.setLayoutManager(new LinearLayoutManager(this));
        rv_time_category.setAdapter(mAdapter);
    }

    /**
     * 获取传递过来的值
     */
    private void initData() {
        mSelectTimeCategory = (TimeCategory) getIntent().getSerializableExtra("TimeCategory");
        // Disabled entries sort after enabled ones, with the highest Id first within each group.
        mAllData = TimeCategory.query(this, TimeCategory.class,
                null, null,
                " disabled ASC , Id DESC ");
    }

    private void findView() {
        tbv_title = findViewById(R.id.tbv_title);
        rv_time_category = findViewById(R.id.rv_time_category);
        ib_time_category_add = findViewById(R.id.ib_time_category_add);
        et_time_category_search = findViewById(R.id.et_time_category_search);
        img_time_category_search = findViewById(R.id.img_time_category_search);
    }

    /**
     * 跳转到选择标签界面
     */
    public static void gotoSelectTimeCategory(Activity activity, Fragment fragment,TimeCategory timeCategory) {
        Intent intent = new Intent();
        intent.putExtra("TimeCategory",timeCategory);
        gotoSelectTimeCategory(activity,fragment,intent);
    }
    /**
     * Does nothing when the root activity is finishing. With a fragment, the result is delivered
     * to that fragment instead of the activity.
     */
    public static void gotoSelectTimeCategory(Activity activity,Fragment fragment, Intent intent) {
        if (ViewUtils.getRootActivity(activity).isFinishing()){return;}
        intent.setClass(activity, TimeCategoryActivity.class);
        if (fragment!=null){
            fragment.startActivityForResult(intent, SET_TIME_CATEGORY_REQUEST_CODE);
        }else {
            activity.startActivityForResult(intent, SET_TIME_CATEGORY_REQUEST_CODE);
        }
    }


    @Override
    public void onItemClick(TimeCategory timeCategory) {
        // A disabled category cannot be chosen; the alert is shown and the screen stays open.
        if(timeCategory.disabled){
            TripLogViewUtils.alert(this,getStr(R.string.Disabled),getStr(R.string.time_category_select_error),null);
            return;
        }

        mSelectTimeCategory = timeCategory;
        setResult();
    }

    @Override
    public void onItemClickMenu(View view, TimeCategory timeCategory) {
        if(mMenuPopWindow==null){
            mMenuPopWindow = new MorePopWindow<>(this);
            // With 10 or more users the entry opens read-only; below that it opens in edit mode.
            if(Preferences.getnUsers(this)>=10){
                mMenuPopWindow.addMenuItem(getStr(R.string.View),null,(activity, category)->{
                    Intent intent = new Intent(this, TimeCategoryEditActivity.class);
                    intent.putExtra("TimeCategory", category);
                    intent.putExtra(TimeCategoryEditActivity.MODE, TimeCategoryEditActivity.MODE_VIEW_ONLY);
                    startActivity(intent);
                });
            }else{
                mMenuPopWindow.addMenuItem(getStr(R.string.Edit),null,(activity, category)->{
                    Intent intent = new Intent(this, TimeCategoryEditActivity.class);
                    intent.putExtra("TimeCategory", category);
                    intent.putExtra(TimeCategoryEditActivity.MODE, TimeCategoryEditActivity.MODE_EDIT);
                    startActivity(intent);
                });
            }

        }
        mMenuPopWindow.showOnClick(view,timeCategory);
        view.performClick();
    }

    /**
     * The extra holds whatever mSelectTimeCategory is, which is null when none was passed in and
     * no row was picked.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("TimeCategory", mSelectTimeCategory);
        setResult(SET_TIME_CATEGORY_RESULT_CODE,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_time_category_add:
                Intent intent = new Intent(this, TimeCategoryEditActivity.class);
                intent.putExtra(TimeCategoryEditActivity.MODE, TimeCategoryEditActivity.MODE_ADD);
                startActivity(intent);
                break;
            // The search icon reruns the filter with the box's current text, the same path that
            // typing takes.
            case R.id.img_time_category_search:
                String searchText = et_time_category_search.getText().toString();
                changeData( searchText);
                break;
            default:
                break;
        }
    }

    /**
     * 用于判断是否从设置标签界面返回
     */
    public static boolean isFormTimeCategoryActivity(int requestCode, int resultCode) {
        return requestCode==SET_TIME_CATEGORY_REQUEST_CODE&&resultCode==SET_TIME_CATEGORY_RESULT_CODE;
    }
}
