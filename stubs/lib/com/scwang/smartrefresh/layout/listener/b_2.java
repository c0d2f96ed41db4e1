// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.b_2, the obfuscated
// OnLoadMoreListener): i = onLoadMore.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface b_2 {
    void i(RefreshLayout refreshLayout);
}
