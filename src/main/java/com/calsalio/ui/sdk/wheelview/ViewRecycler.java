/*
 * Keeps views that were removed from a wheel's LinearLayout so they can be reused. Views are
 * sorted into a pool for data items and a pool for empty filler slots. recycleItems removes
 * children that fall outside the visible range, and getCachedItem or getEmptyItem hand pooled
 * views back in the order they were added. Both pools start null and are created on first use.
 */
package com.calsalio.ui.sdk.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 视图滚动调度
 * 
 */
public class ViewRecycler {
	// 缓冲的
	private List<View> cachedItems;
	// 空白的
	private List<View> emptyItems;
	// 滚轮控制
	private WheelView  wheelView;
	// 调度构造函数
	public ViewRecycler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	/**
	 * 添加新的视图(空或封存)
	 * 
	 * @param view   视图
	 * @param cache  视图缓存
	 * @return cache
	 */
	private List<View> addToCache(View view, List<View> cache) {
	    // Creates the list on first use. Callers must store the returned list, because it replaces
	    // the null field.
	    if (cache == null) {
	    	cache = new LinkedList<View>();
	    }
		cache.add(view);
		return cache;
	}

	/**
	 * 清除缓存与EMPTY
	 */
	public void clear() {
		if (cachedItems != null) {
			cachedItems.clear();
		}
		if (emptyItems != null) {
			emptyItems.clear();
		}
	}

	/**
	*滚动的空白组件
	*/
	public View getEmptyItem() {
		return pollView(emptyItems);
	}

	/**
	 *滚动的缓冲组件
	 */
	public View getCachedItem() {
		return pollView(cachedItems);
	}

	/**
	 * 回收视图
	 * @param view    视图
	 * @param position  视图定位
	 */
	private void recycleView(View view, int position) {
		int count = wheelView.getViewAdapter().getItemsCount();
		// Out-of-range positions go to the empty pool only on a non-cyclic wheel. On a cyclic
		// wheel every position wraps onto real data.
		if ((position < 0 || position >= count) && !wheelView.isCyclic()) {
			// unknown view
		    emptyItems = addToCache(view, emptyItems);
		} else {
            while (position < 0) {
                position = count + position;
            }
            // 折算到有效范围
            position = position % count;
            cachedItems = addToCache(view, cachedItems);
		} 
	}

	/**
	 * 视图的封存和调度
	 * @param layout    父视图
	 * @param firstItem   定位起始定位
	 * @param range     可见范围
	 * @return 新的起始定位
	 */
	public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
	    int index = firstItem;
		// i advances only when a child is kept, because removeViewAt shifts the next child into
		// slot i. index advances every pass and tracks the data position of the child being
		// examined. Example: firstItem 5, range 6..8, children at positions 5, 6 and 7. Child 5 is
		// removed and firstItem becomes 6. Children 6 and 7 are kept, and the method returns 6.
		for (int i = 0; i < layout.getChildCount();) {
			if (!range.contains(index)) {
				recycleView(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				if (i == 0) { // first item
					firstItem++;
				}
			} else {
				i++; // go to next item
			}
			index++;
		}
		return firstItem;
	}

	/**
	 * 池视图接口
	 * @param list 视图列表
	 * @return null if DNE
	 */
	private View pollView(List<View> list) {
		View view = null;
		if (list != null && list.size() > 0) {
			view = list.get(0);
			list.remove(0);
		}
		return view;
	}
}
