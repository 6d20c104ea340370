/*
 * Shows the apps returned by AppUsageUtils.getAllApp as a toggle list for choosing whitelisted
 * apps, and saves the choice. Loading and sorting run in the runnable handed to the progress
 * dialog, and only afterwards are the adapter, the click listener and the button state set up on
 * the main thread, so mAllAppList exists before the adapter receives it. Each tap flips an item's
 * isWhitelist in place, and the save button shows only while the list differs from the snapshot
 * taken at load. Saving stores the chosen package names as one comma-separated string and returns
 * to the AutoStartOn page.
 */
package com.ralveto.triplog.module.appUsage;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.State;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainActivity.Page;
import com.ralveto.triplog.util.AppUsageUtils;
import com.ralveto.triplog.util.AppUsageUtils.AppInfo;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefineWhitelistAppFragment extends BaseMainFragment implements DefineAppAdapter.OnItemClickListener, OnClickListener {

    private RecyclerView rv_define_whitelist_app_list;
    private DefineAppAdapter mDefineAppAdapter;
    private List<AppInfo> mAllAppList;

    private View btn_define_whitelist_save;
    private List<AppInfo> mInitAppInfos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarBack(getString(R.string.whitelist_select_apps_prompt), 0);
        setActionButton(0);
    }

    @Override
    public boolean onBackPressed() {
        // Going back always leads to the AutoStartOn page, and onClick also ends here after
        // saving.
        activity.gotoPage(Page.AutoStartOn);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_define_whitelist_app, container, false);
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        setAction(getString(R.string.whitelist_select_apps_prompt), 0, 0);
        // findView must run before initUi, which touches the save button.
        findView(view);
        initUi();
        showProgressDialog();
    }

    private void initUi() {
        // The button stays hidden until a toggle makes the selection differ from the loaded state;
        // this runs again after loading so the button starts hidden.
        btn_define_whitelist_save.setVisibility(View.GONE);
    }

    private void showProgressDialog() {
        TripLogViewUtils.showProgressDialog(activity, getStr(R.string.whitelist_get_installed_head), getStr(R.string.Please_wait___), new Runnable() {
            @Override
            public void run() {
                initData();
                TripLogViewUtils.runOnMainThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        setAdapter();
                        setListener();
                        initUi();
                    }
                });
            }

        });
    }

    private void setListener() {
        btn_define_whitelist_save.setOnClickListener(this);
    }

    private void setAdapter() {
        mDefineAppAdapter = new DefineAppAdapter(activity, mAllAppList, this);
        rv_define_whitelist_app_list.setLayoutManager(new LinearLayoutManager(activity));
        rv_define_whitelist_app_list.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 5-pixel gap above every row.
                outRect.top = 5;
            }
        });
        rv_define_whitelist_app_list.setAdapter(mDefineAppAdapter);
    }

    private void initData() {

        mAllAppList = AppUsageUtils.getAllApp(activity, 3);

        // whitelisted apps first, then by name
        Collections.sort(mAllAppList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                int result = o1.appName.toLowerCase().compareTo(o2.appName.toLowerCase());

                // Whitelist status overrides the name result: with o1 whitelisted and o2 not the
                // result is -1, the reverse gives 1, and two entries of equal status keep the name
                // comparison, so a whitelisted "Maps" sorts ahead of an unlisted "Calendar".
                if (o2.isWhitelist) {
                    result = o1.isWhitelist ? result : 1;
                } else {
                    result = o1.isWhitelist ? -1 : result;
                }
                return result;
            }
        });

        // Snapshot of the sorted list, built from one clone per item before any toggle;
        // onItemClick compares the live list against it.
        mInitAppInfos = new ArrayList<>();
        for (int i = 0; i < mAllAppList.size(); i++) {
            mInitAppInfos.add(mAllAppList.get(i).clone());
        }
    }

    private void findView(View view) {
        rv_define_whitelist_app_list = view.findViewById(R.id.rv_define_whitelist_app_list);
        btn_define_whitelist_save = view.findViewById(R.id.btn_define_whitelist_save);
    }

    @Override
    public void onItemClick(int position, AppInfo info) {
        // The flip changes the AppInfo object held in mAllAppList, so the adapter shows the new
        // state when the row is rebound.
        info.isWhitelist = !info.isWhitelist;

        mDefineAppAdapter.notifyItemChanged(position);

        // The match is checked with containsAll in both directions, so it rests on AppInfo.equals;
        // when the lists match again the save button is hidden.
        boolean isDataSame = mInitAppInfos.containsAll(mAllAppList) && mAllAppList.containsAll(mInitAppInfos);
        btn_define_whitelist_save.setVisibility(isDataSame ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each whitelisted package is prefixed with a comma, so packages a and b build ",a,b", and
        // the substring below drops the first comma to give "a,b".
        for (int i = 0; i < mAllAppList.size(); i++) {
            AppInfo appInfo = mAllAppList.get(i);
            if (appInfo.isWhitelist) {
                stringBuilder.append(",");
                stringBuilder.append(appInfo.packageName);
            }
        }

        String packageNames = stringBuilder.toString();
        // With nothing whitelisted the string is empty, the substring is skipped, and the empty
        // string is saved.
        if (!TextUtils.isEmpty(packageNames)) {
            packageNames = packageNames.substring(1);
        }

        AppUsageUtils.setAllWhitelistApp(activity, packageNames);
        onBackPressed();
    }

    @Override
    public MainActivity.Page getPage() {
        return null;
    }
}
