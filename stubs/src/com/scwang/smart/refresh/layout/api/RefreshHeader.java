// Stand-in for SmartRefreshLayout's RefreshHeader: the view over the content that shows the pull
// and refresh state.
package com.scwang.smart.refresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** state is one of the header's PULLING, RELEASE, REFRESHING, FINISH and NONE. */
    void onStateChanged(int state);
}
