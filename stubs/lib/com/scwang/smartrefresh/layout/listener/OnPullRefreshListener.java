// Stand-in for SmartRefreshLayout 1.x: the refresh listener the obfuscated setter a.j.i0 takes (its callers pass
// lambdas over a.j).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.a.j;

public interface OnPullRefreshListener {
    void onRefresh(j refreshLayout);
}
