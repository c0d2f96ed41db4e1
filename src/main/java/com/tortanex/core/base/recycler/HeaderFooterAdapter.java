/*
 * Adapter that lays out its rows as headers, then data items, then footers, and encodes each
 * section in the view type so onCreateViewHolder can tell them apart. Header and footer views are
 * handed over as ready-made views and wrapped in a CommonViewHolder, while item holders and
 * binding are left to the subclass through createDefaultViewHolder and convert. Every list change
 * calls notifyDataSetChanged. An optional scroll listener requests more data when the last row
 * becomes fully visible, and a load-more view can be shown as an extra footer while that is
 * enabled.
 */
package com.tortanex.core.base.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context context;
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private View loadMoreView = null;
    // View type offsets separating items, headers and footers
    private final static int ITEM_TYPE_BASE = 0;
    /**
     * Item types run from 0, header types from 65552 and footer types from 131090;
     * onCreateViewHolder checks the larger base first so each type lands in its own section.
     */
    private final static int HEADER_TYPE_BASE = 65552;
    private final static int FOOTER_TYPE_BASE = 131090;

    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = false;


    public abstract void convert(@NonNull CommonViewHolder holder, T data, int pos);


    public abstract CommonViewHolder createDefaultViewHolder(@NonNull ViewGroup parent, int viewType);


    public HeaderFooterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The offset from each base is the index into headerViews or footerViews, so those lists
        // must not change between getItemViewType and holder creation.
        if (viewType >= FOOTER_TYPE_BASE) {
            return new CommonViewHolder(footerViews.get(viewType - FOOTER_TYPE_BASE));
        } else if (viewType >= HEADER_TYPE_BASE) {
            return new CommonViewHolder(headerViews.get(viewType - HEADER_TYPE_BASE));
        } else {
            return createDefaultViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        // Header and footer rows are bound by their own views, so only data positions reach
        // convert, with the position rebased to the data index.
        if (position < headerViews.size()) {
            return;
        } else if (position < headerViews.size() + data.size()) {
            convert(holder, data.get(position - headerViews.size()), position - headerViews.size());
        } else {
            return;
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + data.size() + footerViews.size();
    }

    /**
     * With 2 headers, 3 items and 1 footer: position 1 gives 65553 (header 1), position 3 gives 1
     * (item 1), position 5 gives 5 + 131090 - 2 - 3 = 131090 (footer 0).
     */
    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return position + HEADER_TYPE_BASE;
        } else if (position < headerViews.size() + data.size()) {
            // Each item's view type is its data index, so createDefaultViewHolder receives that
            // index as viewType.
            return position + ITEM_TYPE_BASE - headerViews.size();
        } else {
            return position + FOOTER_TYPE_BASE - headerViews.size() - data.size();
        }
    }


    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored and triggers no refresh; otherwise items are appended after
     * the existing data.
     */
    public void addData(List<T> data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Adds a listener to the given RecyclerView; each call adds another one.
     */
    public void attachLoadMore(RecyclerView recyclerView) {
        RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener(){
            private int lastVisiblePosition;
            private LinearLayoutManager layoutManager;
            private int lastLoadedCount;
            private int itemCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only LinearLayoutManager is handled; other managers just log and never trigger
                // loading.
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    Logc.logTagged("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
                    return;
                }
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Fires once per item count: with 20 rows and last fully visible position 19 it
                // records 20, and it does not fire again until the count changes. The count is
                // recorded even when no listener is set or loading is disabled.
                if (lastLoadedCount != itemCount && lastVisiblePosition == (itemCount - 1)) {
                    lastLoadedCount = itemCount;
                    if (null != loadMoreListener && loadMoreEnabled)
                        loadMoreListener.onLoadMore();
                }
            }
        };

        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void removeFooterView(View view) {
        footerViews.remove(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        headerViews.remove(view);
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setItem(int position, T item) {
        this.data.set(position, item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the data; null or empty input leaves the list empty but still refreshes.
     */
    public void setData(List<T> data) {
        this.data.clear();
        if (null != data && !data.isEmpty())
            this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setLoadMoreView(View view) {
        this.loadMoreView = view;
    }

    /**
     * Requires setLoadMoreView first; otherwise it logs and leaves the flag unchanged. Enabling
     * appends the load-more view as the last footer, disabling removes it, and the contains checks
     * keep it from being added twice.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        if (null == loadMoreView) {
            Logc.log("mLoadMoreView is null");
            return;
        }
        this.loadMoreEnabled = loadMoreEnabled;
        if (loadMoreEnabled && !footerViews.contains(loadMoreView)) {
            footerViews.add(loadMoreView);
            notifyDataSetChanged();
        } else if (!loadMoreEnabled && footerViews.contains(loadMoreView)) {
            footerViews.remove(loadMoreView);
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
