package com.calsalio.library.j;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adds page-by-page delivery on top of ListCallback, passing the index of the page just loaded.
 */
public interface PagedListCallback<T, Q> extends ListCallback<T, Q> {
    /**
     * 分页加载
     *
     * @param activity
     * @param list
     * @param hasNext
     * @param pageIndex
     */
    void onPageLoad(Activity activity, ArrayList<Q> list, boolean hasNext, int pageIndex);
}
