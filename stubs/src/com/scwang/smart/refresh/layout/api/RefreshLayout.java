// Stand-in for SmartRefreshLayout's RefreshLayout: the layout a refresh listener is told about.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    boolean isRefreshing();
}
