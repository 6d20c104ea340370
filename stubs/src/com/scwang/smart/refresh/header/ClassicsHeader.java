// Stand-in for SmartRefreshLayout's ClassicsHeader: a line of text telling the pull and refresh
// state, with the texts the app sets in the static fields, and under it, once a refresh has
// finished, the time it finished.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends TextView implements RefreshHeader {

    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";
    /** A pattern with the date format of the last update, shown under the state. */
    public static String REFRESH_HEADER_UPDATE = "'Last update' M-d HH:mm";

    private Date mLastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText(REFRESH_HEADER_PULLING);
    }

    public ClassicsHeader setAccentColor(int color) {
        setTextColor(color);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case SmartRefreshLayout.STATE_PULLING: show(REFRESH_HEADER_PULLING); break;
            case SmartRefreshLayout.STATE_RELEASE: show(REFRESH_HEADER_RELEASE); break;
            case SmartRefreshLayout.STATE_REFRESHING: show(REFRESH_HEADER_REFRESHING); break;
            case SmartRefreshLayout.STATE_FINISH: mLastTime = new Date(); show(REFRESH_HEADER_FINISH); break;
            default: break;
        }
    }

    private void show(String state) {
        if (mLastTime == null) {
            setText(state);
        } else {
            setText(state + "\n" + new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.getDefault()).format(mLastTime));
        }
    }
}
