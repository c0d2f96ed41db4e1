// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.a.j, the obfuscated RefreshLayout the app's
// callers see): T = finishRefresh(delayMillis), i0 = setOnRefreshListener taking a listener of this type.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnPullRefreshListener;

public interface j extends RefreshLayout {
    /** finishRefresh after {@code delayMillis} */
    j T(int delayMillis);

    /** setOnRefreshListener */
    j i0(OnPullRefreshListener listener);
}
