/*
 * Feeds a ViewPager from a list of items, returning holder objects instead of views so that each
 * page's root view is tied to its holder. instantiateItem reuses a holder that destroyItem
 * recycled, or else creates one through createView and initView, then adds its root to the
 * container and calls bindView. destroyItem removes the root, calls the recycleView hook and keeps
 * the holder for reuse. The holder is also stored as a tag on its root, so PagerHolder.findHolder
 * can recover it from the view.
 */
package com.tortanex.core.base.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.tortanex.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PagerViewAdapter<T, H extends PagerViewAdapter.PagerHolder> extends PagerAdapter {

    @NonNull
    private List<T> items = null;
    @NonNull
    private List<H> recycledHolders = null;

    /**
     * A null list is replaced by an empty one; otherwise the caller's list is held as is, not
     * copied.
     */
    public PagerViewAdapter(@NonNull List<T> items) {
        if(items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        this.recycledHolders = new ArrayList<>();
    }

    @NonNull
    public T getItem(int position){
        return items.get(position);
    }

    @NonNull
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only holders returned by instantiateItem are expected here; any other object throws.
        if(!(object instanceof PagerHolder)) {
            throw new IllegalArgumentException();
        }
        PagerHolder holder = (PagerHolder) object;
        container.removeView(holder.root);
        recycleView((H) holder);
        recycledHolders.add((H) holder);
    }

    @SuppressWarnings("unused")
    protected void setItems(@NonNull List<T> items) {
        this.items = items;
    }

    protected void recycleView(H holder){
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reused holders skip createView and initView, so bindView must set every field a page
        // shows.
        PagerHolder holder = null;
        if (!recycledHolders.isEmpty()) {
            holder = recycledHolders.remove(0);
        }
        if (holder == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            int viewType = getItemViewType(position);
            holder = createView(inflater, container, viewType);
            // The tag lets findHolder map a page view back to its holder.
            holder.root.setTag(R.id.sdk_uikit_tag_holder, holder);
            initView(container, (H) holder, viewType);
        }
        container.addView(holder.root);
        bindView((H) holder, position);
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        if(!(object instanceof PagerHolder)) {
            throw new IllegalArgumentException();
        }
        PagerHolder holder = (PagerHolder) object;
        return view == holder.root;
    }

    /**
     * 初始化 ViewHolder 所需的每个子控件
     *
     * @param inflater LayoutInflater 对象
     * @param parent   ViewHolder 根 View 的父 View
     * @param viewType view 类型
     * @return ViewHolder
     */
    @NonNull
    protected abstract H createView(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected void initView(ViewGroup parent, H holder, int viewType) {
    }

    /**
     * 将数据绑定到 ViewHolder 控件上
     *
     * @param holder ViewHolder
     * @param position item位置
     */
    protected abstract void bindView(H holder, int position);

    /**
     * Defaults to one view type; override it to have createView build different layouts per
     * position.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public static class PagerHolder {
        public final View root;

        public PagerHolder(View root) {
            this.root = root;
        }

        @Nullable
        public static PagerHolder findHolder(View view){
            if(view == null) {
                return null;
            }
            Object tag = view.getTag(R.id.sdk_uikit_tag_holder);
            if(tag instanceof PagerHolder) {
                return (PagerHolder)tag;
            }
            return null;
        }
    }

}
