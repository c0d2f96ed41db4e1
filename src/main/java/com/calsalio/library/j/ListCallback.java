package com.calsalio.library.j;

import android.app.Activity;

import java.util.List;

/**
 * Callbacks for a list screen; T is the caller's tag, Q the item type. onLoad and onRefresh carry
 * isRefresh to tell a reload from a first load, while onAppend only adds items.
 */
public interface ListCallback<T, Q> {

    /**
     * 数据加载完成
     *
     * @param activity
     * @param callTag
     * @param isRefresh
     * @param list
     * @param hasNext
     */
    void onLoad(Activity activity, T callTag, boolean isRefresh, List<Q> list, boolean hasNext);

    /**
     * 追加数据加载完成
     *
     * @param activity
     * @param list
     * @param hasNext
     */
    void onAppend(Activity activity, List<Q> list, boolean hasNext);

    /**
     * 请求加载数据
     *
     * @param activity
     * @param callTag
     * @param isRefresh
     * @param list
     */
    void onRefresh(Activity activity, T callTag, boolean isRefresh, List<Q> list);

    /**
     * 加载完成后执行
     *
     * @param activity
     * @param list
     * @param isSuccess
     * @param hasNext
     */
    void onFinish(Activity activity, List<Q> list, boolean isSuccess, boolean hasNext);
}
