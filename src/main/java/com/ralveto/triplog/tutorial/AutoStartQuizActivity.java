/*
 * Runs a five-page yes/no quiz in a ViewPager and turns the answers into a recommendation string
 * that it hands back to the caller. Each page is an AutoStartQuizFragment that reports its answer
 * through onSelected. That method edits the comma-terminated token list in options and toggles the
 * matching icons. Most answers then schedule nextPage one second later on handler, which advances
 * the pager and refreshes the dot indicator through MyOnPageChangeListener. The fragment's done
 * button calls onCompleted, which returns options under result code AUTO_START_OPTION_RESULT and
 * finishes. Any advance still pending is dropped in onDestroy.
 */
package com.ralveto.triplog.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.views.TitleBarView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AutoStartQuizActivity extends BaseFragmentActivity implements AutoStartQuizFragment.CallBack {

    /**
     * Sent as the result code, not a request code; the settings screen reads the options extra
     * only when the result code is above zero, which this value is.
     */
    public static  int AUTO_START_OPTION_RESULT = 13111;

    /**
     * Built with the no-argument constructor on the thread creating the activity, so the delayed
     * nextPage calls run on that thread's looper.
     */
    Handler handler = new Handler();

    private ViewPager mPager;
    private ArrayList<Fragment> listViews;
    private ImageView dotimageView;
    private MyOnPageChangeListener pageChangeListener;
    /**
     * Time of the last page advance made by nextPage, used to ignore further advances for 2.5
     * seconds; its zero start lets the first advance through.
     */
    private long dtLastBackClick = 0;
    /**
     * Each recommended option is one digit followed by a comma, so a token can be removed with
     * replace and tested with contains without matching a neighbour; it starts with all eight
     * tokens, 0 through 7.
     */
    String options = "0,1,2,3,4,5,6,7,";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_start_quiz);
        ((TitleBarView)findViewById(R.id.tbv_title)).setOnClickAction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onBackPressed();
                return null;
            }
        });

        dotimageView = findViewById(R.id.imageView1);
        mPager = findViewById(R.id.vPager);
        // Must run before the adapter is built, because the adapter takes listViews.
        initFragment();

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        MainFragmentPagerAdapter mpAdapter = new MainFragmentPagerAdapter(supportFragmentManager, listViews);
        mPager.setAdapter(mpAdapter);
        mPager.setCurrentItem(0);
        pageChangeListener = new MyOnPageChangeListener();
        // nextPage adds one to the page index kept by this listener, so the pager must report to
        // the instance stored in pageChangeListener.
        mPager.setOnPageChangeListener(pageChangeListener);
    }

    private void initFragment() {
        listViews = new ArrayList<>();
        // Five pages; the index argument picks each fragment's question and comes back as the page
        // number in onSelected.
        for (int i = 0; i < 5; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index",i);
            AutoStartQuizFragment fragment = new AutoStartQuizFragment();
            fragment.setArguments(bundle);
            listViews.add(fragment);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int currentPage = 0;

        public void onPageSelected(int arg0) {
            // An index past the last fragment is ignored, so currentPage stays within 0 to 4.
            currentPage = arg0 < listViews.size() ? arg0 : currentPage;
            switch (arg0) {
                case 0:
                    dotimageView.setImageResource(R.drawable.ic_tutorial_dot1);
                    break;
                case 1:
                    dotimageView.setImageResource(R.drawable.ic_tutorial_dot2);
                    break;
                case 2:
                    dotimageView.setImageResource(R.drawable.ic_tutorial_dot3);
                    break;
                case 3:
                    dotimageView.setImageResource(R.drawable.ic_tutorial_dot4);
                    break;
                case 4:
                    dotimageView.setImageResource(R.drawable.ic_tutorial_dot5);
                    break;
                default:
                    break;
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }

        public int getCurrentPage() {
            return currentPage;
        }
    }


    @Override
    public void onSelected(int page, int select) {
        // page is the fragment index, and select is 0 for yes, 1 for no, 2 for don't know, or -1
        // when no known button is checked.
        switch (page) {
            case 0 :
                // A yes on the first page keeps only token 7, turning the full list into "7,", and
                // selects only the gig app icon.
                if(select == 0){
                    options = options.replace("0,","");
                    options = options.replace("1,","");
                    options = options.replace("2,","");
                    options = options.replace("3,","");
                    options = options.replace("4,","");
                    options = options.replace("5,","");
                    options = options.replace("6,","");
                    options = options + (options.contains("7,") ? "" : "7,");
                    getMagicImg().setSelected(false);
                    getBluetoothImg().setSelected(false);
                    getPlugImg().setSelected(false);
                    getBeaconImg().setSelected(false);
                    getDriveImg().setSelected(false);
                    getManualImg().setSelected(false);
                    getGigApp().setSelected(true);
                } else {
                    // Any other first-page answer resets the list to tokens 0 through 6 and drops
                    // 7, undoing earlier edits if the user returns to this page.
                    options = "0,1,2,3,4,5,6,";
                    getGigApp().setSelected(false);
                    getMagicImg().setSelected(true);
                    getBluetoothImg().setSelected(true);
                    getPlugImg().setSelected(true);
                    getBeaconImg().setSelected(true);
                    getDriveImg().setSelected(true);
                    getManualImg().setSelected(true);
                }
                break;
            case 1 :
                // A no here drops the Bluetooth token; yes or don't know puts it back, and the
                // contains check keeps it from being added twice.
                if(select == 1){
                    options = options.replace("1,","");
                    getBluetoothImg().setSelected(false);
                }  else {
                    options = options + (options.contains("1,") ? "" : "1,");
                    getBluetoothImg().setSelected(true);
                }
                break;
            case 2 :
                // One question covers tokens 2, 3 and 6 together; starting from "0,1,2,3,4,5,6,",
                // a no leaves "0,1,4,5,".
                if(select == 1){
                    options = options.replace("2,","");
                    options = options.replace("3,","");
                    options = options.replace("6,","");
                    getPlugImg().setSelected(false);
                    getBeaconImg().setSelected(false);
                    getDriveImg().setSelected(false);
                } else {
                    options = options + (options.contains("2,") ? "" : "2,");
                    options = options + (options.contains("3,") ? "" : "3,");
                    options = options + (options.contains("6,") ? "" : "6,");
                    getPlugImg().setSelected(true);
                    getBeaconImg().setSelected(true);
                    getDriveImg().setSelected(true);
                }
                break;
            case 3 :
                // On pages 3 and 4 a yes (select 0) removes the token, the opposite of pages 1 and
                // 2, where a no does.
                if(select == 0){
                    options = options.replace("0,","");
                    getMagicImg().setSelected(false);
                } else {
                    options = options + (options.contains("0,") ? "" : "0,");
                    getMagicImg().setSelected(true);
                }
                break;
            case 4 :
                if(select == 0){
                    options =  options.replace("5,","");
                    getManualImg().setSelected(false);
                } else {
                    options = options + (options.contains("5,") ? "" : "5,");
                    getManualImg().setSelected(true);
                }
                break;
        }
        // A yes on the first page does not advance; the fragment shows its done button for that
        // answer instead.
        if (page != 0 || select != 0) {
            handler.postDelayed(this::nextPage, 1000);
        }
    }

    /**
     * Each of these getters looks its icon up again on every call rather than caching it.
     */
    private ImageView getMagicImg(){
        return findViewById(R.id.iv_auto_start_quiz_magic);
    }
    private ImageView getBluetoothImg(){
        return findViewById(R.id.iv_auto_start_quiz_bluetooth);

    }

    private ImageView getPlugImg(){
        return findViewById(R.id.iv_auto_start_quiz_plug);
    }

    private ImageView getBeaconImg(){
        return findViewById(R.id.iv_auto_start_quiz_beacon);
    }

    private ImageView getDriveImg(){
        return findViewById(R.id.iv_auto_start_quiz_drive);
    }

    private ImageView getManualImg(){
        return findViewById(R.id.iv_auto_start_quiz_manual);
    }

    private ImageView getGigApp(){
        return findViewById(R.id.iv_auto_start_quiz_gig_app);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops any nextPage still queued, so it cannot move the pager after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void nextPage() {
        // Throttles advances: if two answers arrive within 2.5 seconds, the second scheduled call
        // is skipped and the pager stays where it is.
        if (System.currentTimeMillis() - dtLastBackClick > 2500) {
            // Moving the pager fires onPageSelected, which updates currentPage.
            mPager.setCurrentItem(pageChangeListener.getCurrentPage() + 1, true);
            // Calls onPageSelected again with the stored page so that the dot image is set
            // directly.
            pageChangeListener.onPageSelected(pageChangeListener.getCurrentPage());
            dtLastBackClick = System.currentTimeMillis();
        }
    }

    @Override
    public void onCompleted() {
        Intent intent = new Intent();
        // options is returned as built so far, so finishing early keeps every token that no answer
        // has removed.
        intent.putExtra("options", options);
        setResult(AUTO_START_OPTION_RESULT,intent);
        finish();
    }
}
