/*
 * Holds the items in mList, inflates one of layoutIds per view type and passes each bound row to
 * the subclass's HelperBindData. getItemViewType returns the layout index chosen by checkLayout,
 * and onCreateViewHolder maps it back to a layout id. onBindViewHolder stores the row's position
 * in the holder, so the click and long-press handlers look up the item at that position when
 * tapped. The data methods change mList and then notify RecyclerView; most send a full change so
 * every stored position is renewed.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter: one or more item layouts (chosen per item by {@link #checkLayout}), a list of items
 * bound by {@link #HelperBindData}, item click / long-press listeners and list operations that
 * notify the view.
 *
 * @param <T> item type
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;
    /**
     * Replaced by the caller's list itself when one is given to the constructor, so changes made
     * through either reference are seen by both.
     */
    protected List<T> mList = new ArrayList<>();
    /**
     * Never null after construction; an empty array makes onCreateViewHolder throw.
     */
    protected int[] layoutIds;
    /**
     * null when no context was given; onCreateViewHolder then uses the parent's context.
     */
    protected LayoutInflater mLInflater;

    /** Item tap listener; the same as {@link RecyclerItemListeners.OnItemClickListener}. */
    public interface OnItemClickListener<T> extends RecyclerItemListeners.OnItemClickListener<T> {
    }

    /**
     * Read at tap time, not bind time, so a handler set up earlier calls whatever listener is
     * current, and does nothing once the field is null.
     */
    private RecyclerItemListeners.OnItemClickListener<? super T> onItemClickListener;
    private RecyclerItemListeners.OnItemSwipeDeleteListener<? super T> onItemLongClickListener;

    public BaseRecyclerAdapter(Context context, int... layoutIds) {
        this(null, context, layoutIds);
    }

    public BaseRecyclerAdapter(List<T> list, Context context, int... layoutIds) {
        this.mContext = context;
        this.layoutIds = layoutIds == null ? new int[0] : layoutIds;
        this.mLInflater = context == null ? null : LayoutInflater.from(context);
        if (list != null) {
            mList = list;
        }
    }

    /**
     * Binds one item. position is the item's index in {@link #getList()}.
     */
    protected abstract void HelperBindData(RecyclerViewHolder viewHolder, int position, T item);

    /**
     * Index into the layout ids for this item; only asked when the adapter has more than one
     * layout.
     */
    public int checkLayout(T item, int position) {
        return 0;
    }

    /** Makes the holder for an inflated item view. */
    protected RecyclerViewHolder newViewHolder(View itemView, int viewType) {
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // checkLayout is only asked with more than one layout and an in-range position; otherwise
        // every row is type 0.
        if (layoutIds.length > 1 && position >= 0 && position < mList.size()) {
            return checkLayout(mList.get(position), position);
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutIds.length == 0) {
            throw new IllegalStateException(getClass().getName() + " has no item layout");
        }
        // An out-of-range type falls back to the first layout: with 2 layouts, a checkLayout
        // result of 5 inflates layoutIds[0].
        int layoutId = viewType >= 0 && viewType < layoutIds.length ? layoutIds[viewType] : layoutIds[0];
        LayoutInflater inflater = mLInflater != null ? mLInflater : LayoutInflater.from(parent.getContext());
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // the view itself.
        View itemView = inflater.inflate(layoutId, parent, false);
        return newViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        // The click handlers read this stored position, so it stays right only while rows are
        // rebound after positions shift, which is why add and removeToIndex send a full change.
        holder.boundPosition = position;
        // A position past the list end binds with a null item.
        final T item = position < mList.size() ? mList.get(position) : null;
        HelperBindData(holder, position, item);
        bindItemListeners(holder);
    }

    private void bindItemListeners(final RecyclerViewHolder holder) {
        // Handlers are only installed while a listener is set; the setters send a full change, so
        // rows bound before get them too.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.boundPosition;
                    if (onItemClickListener != null && pos >= 0 && pos < mList.size()) {
                        onItemClickListener.onItemClick(v, mList.get(pos), pos);
                    }
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.boundPosition;
                    if (onItemLongClickListener != null && pos >= 0 && pos < mList.size()) {
                        onItemLongClickListener.onItemLongClick(v, mList.get(pos), pos);
                        // The long press is consumed only when a listener handled it.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    // ------------------------------------------------------------------ listeners

    public void setOnItemClickListener(RecyclerItemListeners.OnItemClickListener<? super T> listener) {
        this.onItemClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(RecyclerItemListeners.OnItemSwipeDeleteListener<? super T> listener) {
        this.onItemLongClickListener = listener;
        notifyDataSetChanged();
    }

    // ------------------------------------------------------------------ data

    /** The adapter's own list (never null); changes made through it need a notify. */
    public List<T> getList() {
        return mList;
    }

    public T getData(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    /** True when there is at least one item. */
    public boolean isEnabled() {
        return !mList.isEmpty();
    }

    public boolean contains(T item) {
        return mList.contains(item);
    }

    /** Replaces all items with a copy of list (null clears). */
    public boolean setListAll(List<T> list) {
        // The copy is taken before clearing, so passing getList() itself keeps its items instead
        // of clearing them away; the result is false for a null or empty list.
        List<T> source = list == null ? null : new ArrayList<>(list);
        mList.clear();
        boolean changed = source != null && mList.addAll(source);
        notifyDataSetChanged();
        return changed;
    }

    public void addAll(Collection<? extends T> items) {
        addItemsToLast(items);
    }

    public boolean addItemsToLast(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        int start = mList.size();
        mList.addAll(items);
        // Inserted rows are announced and then marked changed; with 3 items and 2 added, rows 3
        // and 4 get both notices.
        notifyItemRangeInserted(start, items.size());
        notifyItemRangeChanged(start, mList.size() - start);
        return true;
    }

    public boolean addItemsToHead(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        mList.addAll(0, items);
        // Every existing row shifts, so a full change is sent.
        notifyDataSetChanged();
        return true;
    }

    public void addItemToHead(T item) {
        add(0, item);
    }

    public void addItemToLast(T item) {
        add(mList.size(), item);
    }

    public void add(int position, T item) {
        // Out-of-range positions append: add(-1, x) on a list of 4 puts x at index 4.
        if (position < 0 || position > mList.size()) {
            position = mList.size();
        }
        mList.add(position, item);
        // positions after the insert point are bound again so their captured positions stay right
        notifyDataSetChanged();
    }

    public void set(int position, T item) {
        // Out-of-range positions are ignored, so alterObj with an item not in the list (index -1)
        // changes nothing.
        if (position >= 0 && position < mList.size()) {
            mList.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void alterObj(T oldItem, T newItem) {
        set(mList.indexOf(oldItem), newItem);
    }

    public boolean remove(T item) {
        int position = mList.indexOf(item);
        if (position < 0) {
            return false;
        }
        removeToIndex(position);
        return true;
    }

    public T removeToIndex(int position) {
        // Out-of-range positions return null, so removeLast and removeFirst on an empty list do
        // nothing.
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        T removed = mList.remove(position);
        notifyDataSetChanged();
        return removed;
    }

    public void removeFirst() {
        removeToIndex(0);
    }

    public void removeLast() {
        removeToIndex(mList.size() - 1);
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
