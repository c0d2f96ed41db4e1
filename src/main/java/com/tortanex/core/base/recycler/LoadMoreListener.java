/*
 * Callback the header/footer adapter fires when its last row becomes fully visible.
 */
package com.tortanex.core.base.recycler;

public interface LoadMoreListener {
    void onLoadMore();
}
