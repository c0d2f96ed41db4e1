/*
 * Extends RecyclerView with pull-to-refresh and load-more by wrapping the caller's adapter in
 * WrapAdapter, which adds fixed rows around the items and shifts every item position by
 * headerRowCount(). Touch moves at the top of the list feed the refresh header through
 * onTouchEvent, and a scroll that stops on the last row calls loadMore(); both report to the
 * LoadingListener. The flags isLoadingData and isNoMore are shared by loadMore, loadMoreComplete,
 * setNoMore and refresh, and keep load-more from firing twice. DataObserver forwards the wrapped
 * adapter's change notices, shifted past the header rows, so callers notify their own adapter as
 * usual.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more.
 * <p>
 * The adapter given to {@link #setAdapter} is wrapped: position 0 is the refresh header (zero
 * height until pulled), then the header views, the items, the footer views and, while load-more is
 * enabled, the load-more footer. Pulling the header past its height and releasing calls
 * {@link LoadingListener#onRefresh()}; the screen ends it with {@link #refreshComplete()}.
 * Scrolling to the last row calls {@link LoadingListener#onLoadMore()} once; the screen ends it
 * with {@link #loadMoreComplete()} or, at the end of the data, {@link #setNoMore(boolean)
 * setNoMore(true)}, after which no more load-more calls are made until a refresh.
 */
public class XRecyclerView extends RecyclerView {

    /** Refresh and load-more callbacks. */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Tells a grid which wrapped positions take a full row: {@code isFullSpan(position, isHeader)} is
     * asked for every position, isHeader being true for the list's own header and footer rows.
     */
    public interface FullSpanListener {
        boolean isFullSpan(int position, boolean isHeader);
    }

    /**
     * Finger movement is divided by this before it reaches the header, so a 90-pixel drag opens
     * the header by 30 pixels.
     */
    private static final float DRAG_RATE = 3f;
    /**
     * The bases keep the fixed-row view types in separate ranges; the shared counter nextViewType
     * is added to them, so each new header, footer or replacement view gets a type not used before
     * in this list.
     */
    private static final int TYPE_REFRESH_HEADER_BASE = 300000;
    private static final int TYPE_LOAD_MORE_FOOTER = 310000;
    private static final int TYPE_HEADER_BASE = 320000;
    private static final int TYPE_FOOTER_BASE = 340000;

    /**
     * headerViews and headerTypes are parallel lists: the type at index i belongs to the view at
     * index i, and onCreateViewHolder finds a view through its type's index.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    /**
     * Only ever incremented, shared by header, footer and replacement types, so no two assigned
     * types repeat.
     */
    private int nextViewType;
    private int refreshHeaderType = TYPE_REFRESH_HEADER_BASE;
    private int loadMoreFooterType = TYPE_LOAD_MORE_FOOTER;

    /**
     * True from loadMore until loadMoreComplete, setNoMore or turning load-more off; while true,
     * loadMore and the scroll check do nothing.
     */
    private boolean isLoadingData;
    /**
     * Blocks loadMore; cleared by setNoMore(false), refresh() and a pull that starts a refresh.
     */
    private boolean isNoMore;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * -1 means no gesture is being tracked; onTouchEvent seeds it again on the next event.
     */
    private float lastY = -1;

    private LoadingListener loadingListener;
    private IRefreshHeader refreshHeader;
    private LoadingMoreFooter loadingMoreFooter;
    private FullSpanListener spanListener;
    private WrapAdapter wrapAdapter;
    /**
     * A single instance so setAdapter can unregister it from the previous inner adapter.
     */
    private final AdapterDataObserver dataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        loadingMoreFooter = new LoadingMoreFooter(context);
        // The load-more footer starts hidden.
        loadingMoreFooter.setVisibility(GONE);
    }

    // ------------------------------------------------------------------ configuration

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        // Returns early when nothing changes, so no needless full rebind.
        if (this.loadingMoreEnabled == enabled) {
            return;
        }
        this.loadingMoreEnabled = enabled;
        // Turning load-more off ends a load in progress so isLoadingData can't stay stuck true.
        if (!enabled) {
            isLoadingData = false;
            loadingMoreFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
        if (wrapAdapter != null) {
            // A full change is needed because getItemCount adds or drops the load-more row at the
            // end.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setRefreshHeader(IRefreshHeader header) {
        if (header == null || header == refreshHeader) {
            return;
        }
        refreshHeader = header;
        // a new view type, so no holder of the old header view is reused for the new one
        refreshHeaderType = TYPE_REFRESH_HEADER_BASE + (++nextViewType);
        if (wrapAdapter != null) {
            // Position 0 now reports the new type, so RecyclerView creates a fresh holder around
            // the new header view.
            wrapAdapter.notifyItemChanged(0);
        }
    }

    public IRefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public void setLoadingMoreFooter(LoadingMoreFooter footer) {
        if (footer == null || footer == loadingMoreFooter) {
            return;
        }
        // The new footer takes over the old one's state, so a running load or the no-more hint
        // stays visible after the swap.
        footer.setState(loadingMoreFooter.getState());
        loadingMoreFooter = footer;
        // a new view type, so no holder of the old footer view is reused for the new one
        loadMoreFooterType = TYPE_LOAD_MORE_FOOTER + (++nextViewType);
        if (wrapAdapter != null) {
            // The last row's type changed, so every row is rebound.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public LoadingMoreFooter getLoadingMoreFooter() {
        return loadingMoreFooter;
    }

    public void setFootViewText(String loading, String noMore) {
        loadingMoreFooter.setLoadingHint(loading);
        loadingMoreFooter.setNoMoreHint(noMore);
    }

    public void setRefreshProgressStyle(int style) {
        refreshHeader.setProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreFooter.setProgressStyle(style);
    }

    public void setArrowImageView(int resId) {
        refreshHeader.setArrowImageView(resId);
    }

    /** Full-row rule for grid layouts. */
    public void setListener(FullSpanListener listener) {
        this.spanListener = listener;
    }

    // ------------------------------------------------------------------ header / footer views

    public void addHeaderView(View view) {
        // A view can have only one parent, so a view already added, or null, is ignored.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        headerTypes.add(TYPE_HEADER_BASE + (++nextViewType));
        if (wrapAdapter != null) {
            // Every row after the headers shifts by one, so a full change is sent.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        // Removing at the same index from both lists keeps the view-to-type pairing intact.
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            headerViews.remove(index);
            headerTypes.remove(index);
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Counts only the added header views, not the refresh header row.
     */
    public int getHeadersCount() {
        return headerViews.size();
    }

    public void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        footerTypes.add(TYPE_FOOTER_BASE + (++nextViewType));
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index >= 0) {
            footerViews.remove(index);
            footerTypes.remove(index);
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }
    }

    public int getFootersCount() {
        return footerViews.size();
    }

    // ------------------------------------------------------------------ refresh / load more

    /** Ends a refresh: closes the header and allows load-more again. */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        // Also clears isNoMore and isLoadingData, so load-more can run again on the refreshed
        // data.
        setNoMore(false);
    }

    public void completeRefresh() {
        refreshComplete();
    }

    /** Ends a load-more; the next scroll to the end loads again. */
    public void loadMoreComplete() {
        isLoadingData = false;
        // The footer shows the no-more hint when the data has ended, otherwise its idle state.
        loadingMoreFooter.setState(isNoMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /** True: the data has ended, load-more stops (the footer says so) until a refresh. */
    public void setNoMore(boolean noMore) {
        // Also ends a load in progress, so the next scroll to the end can load (or stays blocked
        // when noMore is true).
        isLoadingData = false;
        isNoMore = noMore;
        loadingMoreFooter.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    /** Back to the start state: refresh and load-more finished, more data allowed. */
    public void reset() {
        // Order matters: isNoMore is cleared first, so loadMoreComplete puts the footer in
        // STATE_COMPLETE, not STATE_NOMORE.
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    /** true shows the header refreshing and calls onRefresh (when pull-refresh is enabled). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            refresh();
        } else if (refreshHeader.getState() == IRefreshHeader.STATE_REFRESHING) {
            refreshHeader.refreshComplete();
        }
    }

    /** Starts a refresh as if the header had been pulled and released. */
    public void refresh() {
        // With pull-refresh off or no listener nothing happens, not even the header animation.
        if (!pullRefreshEnabled || loadingListener == null) {
            return;
        }
        // An ongoing refresh is not restarted, so onRefresh is never called twice for one refresh.
        if (refreshHeader.getState() == IRefreshHeader.STATE_REFRESHING) {
            return;
        }
        refreshHeader.setState(IRefreshHeader.STATE_REFRESHING);
        View header = refreshHeader.getHeaderView();
        int height = header.getMeasuredHeight();
        // Before the first layout the header may not be measured yet; it is measured at most as
        // wide as the list (at least 1 pixel) with unbounded height, to get its natural height.
        if (height <= 0) {
            header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = header.getMeasuredHeight();
        }
        // onMove takes a drag distance, so passing the full height opens the header as a drag of
        // that length would.
        refreshHeader.onMove(height);
        // Clears only isNoMore; a load in progress keeps isLoadingData until it completes.
        isNoMore = false;
        loadingListener.onRefresh();
    }

    /**
     * Starts a load-more unless one is running, load-more is off, the data has ended, a refresh is
     * running or nobody listens. Scrolling to the last row calls this.
     *
     * @return whether onLoadMore was called
     */
    public boolean loadMore() {
        if (loadingListener == null || isLoadingData || !loadingMoreEnabled || isNoMore) {
            return false;
        }
        // The header states are compared by order: a refresh running, or any state after it,
        // blocks load-more.
        if (refreshHeader.getState() >= IRefreshHeader.STATE_REFRESHING) {
            return false;
        }
        // isLoadingData is set before calling the listener, so a scroll that ends while the
        // listener runs won't start a second load.
        isLoadingData = true;
        loadingMoreFooter.setState(LoadingMoreFooter.STATE_LOADING);
        loadingListener.onLoadMore();
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only checked when scrolling stops, so one fling triggers at most one check.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible = lastVisiblePosition(layoutManager);
        // itemCount counts the wrapped rows; with 20 items, no header views, no footers and
        // load-more on it is 22 (rows 0 to 21), so the check passes once row 21 is visible.
        // Requiring more rows than children keeps a list that fits on screen from loading by
        // itself.
        int itemCount = layoutManager.getItemCount();
        // at the last row of a list longer than the screen
        if (layoutManager.getChildCount() > 0 && lastVisible >= itemCount - 1
                && itemCount > layoutManager.getChildCount()) {
            loadMore();
        }
    }

    /**
     * Returns -1 for layout managers it does not know, which never passes the last-row check since
     * itemCount is then above zero.
     */
    private static int lastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null makes the manager create the array; it holds one last position per
            // span, and the largest is taken.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = into.length > 0 ? into[0] : -1;
            for (int value : into) {
                max = Math.max(max, value);
            }
            return max;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the DOWN was not seen here, the first event seeds lastY, so its delta is zero
        // instead of a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down, which opens the header; moving up gives a
                // negative delta and closes it.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is open but not yet refreshing, the event is not passed to
                    // super, so the drag stretches the header instead of also scrolling the items.
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < IRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // UP, CANCEL and any other action end the gesture.
                lastY = -1;
                if (pullRefreshEnabled && isOnTop()) {
                    // releaseAction decides from the header's state whether the release starts a
                    // refresh; only then is onRefresh called, with isNoMore cleared as refresh()
                    // does.
                    if (refreshHeader.releaseAction() && loadingListener != null) {
                        isNoMore = false;
                        loadingListener.onRefresh();
                    }
                }
                break;
        }
        // Any event not returned above still scrolls the list as usual.
        return super.onTouchEvent(ev);
    }

    /** The refresh header row is on screen. */
    private boolean isOnTop() {
        // The header view is a child of this list only while row 0 is laid out, so this is true
        // only with the list scrolled to its top.
        ViewParent parent = refreshHeader.getHeaderView().getParent();
        return parent == this;
    }

    // ------------------------------------------------------------------ adapter

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // Unregistering first keeps the old inner adapter's changes from being forwarded into
            // the new wrapper.
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter == null) {
            wrapAdapter = null;
            // null detaches everything; getOriginalAdapter then returns null.
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        // The inner adapter's changes reach RecyclerView only through this observer.
        adapter.registerAdapterDataObserver(dataObserver);
    }

    /** The adapter given to setAdapter (getAdapter returns the wrapping one). */
    public Adapter getOriginalAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.adapter;
    }

    /** Rows before the first item: the refresh header and the header views. */
    private int headerRowCount() {
        // Always at least 1, since row 0 is the refresh header even when pull-refresh is off.
        return 1 + headerViews.size();
    }

    /**
     * Shifts each inner position by headerRowCount(); with two header views, an insert at inner
     * position 0 becomes an insert at wrapped position 3.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + headerRowCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerRowCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerRowCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerRowCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + headerRowCount(), toPosition + headerRowCount());
        }
    }

    /** The grid's span lookup as the wrap adapter sets it, around the one the grid had. */
    private abstract static class FixedRowSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * The grid's lookup from before any wrap; the subclass asks it about item rows, and
         * onAttachedToRecyclerView reads it to unwrap an earlier wrap.
         */
        final GridLayoutManager.SpanSizeLookup inner;

        FixedRowSpanSizeLookup(GridLayoutManager.SpanSizeLookup inner) {
            this.inner = inner;
        }
    }

    /**
     * Marks holders of fixed rows, so attach, detach and recycle callbacks are not passed to the
     * inner adapter.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lays out the rows; with 2 header views, 5 items, 1 footer and load-more on, getItemCount is
     * 10: row 0 refresh header, 1-2 headers, 3-7 items, 8 footer, 9 load-more footer.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        boolean isRefreshHeader(int position) {
            return position == 0;
        }

        boolean isHeader(int position) {
            return position >= 1 && position < headerRowCount();
        }

        boolean isFooter(int position) {
            int start = headerRowCount() + adapter.getItemCount();
            return position >= start && position < start + footerViews.size();
        }

        boolean isLoadMoreFooter(int position) {
            // The load-more row, when enabled, is always the last row.
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        boolean isFixedRow(int position) {
            return isRefreshHeader(position) || isHeader(position) || isFooter(position) || isLoadMoreFooter(position);
        }

        @Override
        public int getItemCount() {
            return headerRowCount() + adapter.getItemCount() + footerViews.size() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) {
                return refreshHeaderType;
            }
            if (isHeader(position)) {
                // Header rows start at 1, so row 1 uses headerTypes index 0.
                return headerTypes.get(position - 1);
            }
            if (isLoadMoreFooter(position)) {
                return loadMoreFooterType;
            }
            if (isFooter(position)) {
                // With 2 header views and 5 items, row 8 maps to footerTypes index 0.
                return footerTypes.get(position - headerRowCount() - adapter.getItemCount());
            }
            // Inner types pass through unchanged; onCreateViewHolder checks the fixed types first,
            // so an inner type equal to one of them would get the fixed view.
            return adapter.getItemViewType(position - headerRowCount());
        }

        @Override
        public long getItemId(int position) {
            // Fixed rows, and items of an adapter without stable ids, report NO_ID.
            if (!isFixedRow(position) && adapter.hasStableIds()) {
                return adapter.getItemId(position - headerRowCount());
            }
            return NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Compared with the current type fields, so after a header or footer is replaced only
            // the new view is handed out.
            if (viewType == refreshHeaderType) {
                return new FixedViewHolder(detached(refreshHeader.getHeaderView()));
            }
            if (viewType == loadMoreFooterType) {
                return new FixedViewHolder(detached(loadingMoreFooter));
            }
            int index = headerTypes.indexOf(viewType);
            if (index >= 0) {
                return new FixedViewHolder(detached(headerViews.get(index)));
            }
            index = footerTypes.indexOf(viewType);
            if (index >= 0) {
                return new FixedViewHolder(detached(footerViews.get(index)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private View detached(View view) {
            // A fixed view may still sit in another parent from an earlier holder; it is removed
            // there first, since a view can have only one parent.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            return view;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fixed rows need no binding; their views are set up by XRecyclerView itself.
            if (isFixedRow(position)) {
                return;
            }
            adapter.onBindViewHolder(holder, position - headerRowCount());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isFixedRow(position)) {
                return;
            }
            // Empty payloads mean a full bind, so the inner adapter's plain bind is used.
            if (payloads.isEmpty()) {
                adapter.onBindViewHolder(holder, position - headerRowCount());
            } else {
                adapter.onBindViewHolder(holder, position - headerRowCount(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup had = grid.getSpanSizeLookup();
                // a new adapter attaches again: wrap the lookup the grid had before the first wrap,
                // not the earlier wrap, so the header offsets don't add up
                final GridLayoutManager.SpanSizeLookup inner = had instanceof FixedRowSpanSizeLookup
                        ? ((FixedRowSpanSizeLookup) had).inner : had;
                grid.setSpanSizeLookup(new FixedRowSpanSizeLookup(inner) {
                    @Override
                    public int getSpanSize(int position) {
                        // A span listener, when set, decides every row alone: full width or one
                        // span.
                        boolean fixed = isFixedRow(position);
                        if (spanListener != null) {
                            return spanListener.isFullSpan(position, fixed) ? grid.getSpanCount() : 1;
                        }
                        if (fixed) {
                            return grid.getSpanCount();
                        }
                        // Item rows ask the grid's earlier lookup with the inner position; with 2
                        // header views, row 4 asks it about item 1. Without one, each item takes
                        // one span.
                        return inner == null ? 1 : inner.getSpanSize(position - headerRowCount());
                    }
                });
            }
            // Forwarded after the span lookup is set, so the inner adapter sees the final grid
            // setup.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid the fixed rows are made full span so they stretch over every
            // column.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && isFixedRow(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            // The inner adapter only hears about its own holders.
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                return adapter.onFailedToRecycleView(holder);
            }
            // Fixed-row holders that fail to recycle are not forced back into the pool.
            return false;
        }
    }
}
