// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout). The one-letter members
// keep the names the app's (obfuscated) callers use: I = setEnableLoadMore, Y = setEnableRefresh,
// f = finishRefresh, N = finishLoadMore, d0 = setOnLoadMoreListener.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.b_2;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** setEnableLoadMore */
    RefreshLayout I(boolean enabled);

    /** setEnableRefresh */
    RefreshLayout Y(boolean enabled);

    /** finishRefresh */
    RefreshLayout f();

    /** finishLoadMore */
    RefreshLayout N();

    /** setOnLoadMoreListener */
    RefreshLayout d0(b_2 listener);

    RefreshState getState();
}
