/*
 * Pages through the grow results of one grow cycle, collecting them in resultList and showing the
 * whole list each time. setGrowId must be called before initData, which loads page 1. loadData
 * asks for the page after the last one loaded. loadMore and refresh clear the list and start again
 * from page 1, and only refresh shows the loading view. The callback in loadRecords updates
 * pageIndex, the load-more switch and the empty or error views from the size of resultList.
 */
package com.calsalio.identify.mvp.presenter;

import android.text.TextUtils;

import com.tortanex.core.callback.RequestCallback;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.GrowResultBean;
import com.calsalio.identify.mvp.contract.GrowCycleContact;
import com.calsalio.identify.mvp.model.GrowCycleIdentifyRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 生长周期模块
 */
public class GrowCyclePresenter extends GrowCycleContact.Presenter {

    /**
     * Page size sent to the model as a string; the hasMore check compares against 20 separately.
     */
    public static final String             PAGE_SIZE = "20";
    /**
     * Rows from all loaded pages; pages are appended, so each path that reloads page 1 clears the
     * list first.
     */
    private final       List<GrowResultBean> resultList        = new ArrayList<>();
    /**
     * 查询页码, 从1开始
     */
    private             int                pageIndex = 1;
    private GrowCycleIdentifyRecordModel model;
    /**
     * Stays 0 until setGrowId is called.
     */
    private int                          growId;

    @Override
    public void init() {
        model = new GrowCycleIdentifyRecordModel();
    }

    @Override
    public void initData() {
        super.initData();
        // Loads without the loading view, so onSuccess ends the load through stopRefresh.
        loadRecords(1, false);
    }

    @Override
    public void destroy() {

    }

    /**
     * 加载记录
     *
     * @param pageIndex   页码
     * @param loadingShow 加载中界面
     */
    private void loadRecords(final int pageIndex, final boolean loadingShow) {

        model.loadGrowResults(growId, pageIndex, PAGE_SIZE,
                getView().getTransformer(), new RequestCallback<PagerListBean<GrowResultBean>>() {
                    @Override
                    public void onSuccess(PagerListBean<GrowResultBean> listData) {
                        if (loadingShow) {
                            getView().hideLoadingView();
                        } else {
                            getView().stopRefresh();
                        }

                        // A full page of 20 or more rows means another page may follow; a short or
                        // null page turns load-more off, so 13 rows gives false.
                        final boolean hasMore =
                                listData.getList() != null && listData.getList().size() >= 20;
                        getView().enableLoadMore(hasMore);

                        // pageIndex advances only on success, so after a failed loadData the next
                        // call asks for the same page again.
                        GrowCyclePresenter.this.pageIndex = pageIndex;

                        // A null list adds no rows.
                        if (listData.getList() != null) {
                            resultList.addAll(listData.getList());
                        }
                        getView().showResults(resultList);

                        final boolean hasData = !resultList.isEmpty();
                        // Pull-to-refresh stays enabled only while there are rows to show.
                        getView().setRefreshing(hasData);
                        if (!hasData) {
                            getView().displayErrorButtonView(true);
                            getView().displayErrorView(true);
                            getView().displayErrorContent(R.mipmap.crop_nodata, R.string.no_data,
                                    R.string.str_refresh);
                        } else{
                            getView().displayErrorButtonView(false);
                            getView().displayErrorView(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (loadingShow) {
                            getView().hideLoadingView();
                        } else {
                            getView().stopRefresh();
                        }

                        // With rows already shown, the failure only raises a toast; with none, the
                        // error view and its refresh button fill the screen.
                        final boolean hasData = !resultList.isEmpty();
                        getView().setRefreshing(hasData);
                        getView().displayErrorView(!hasData);
                        if (!hasData) {
                            getView().displayErrorButtonView(true);
                            displayLoadError(throwable);
                        } else {
                            getView().showShortToast(
                                    R.string.str_refresh_record_list_failure);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (loadingShow) {
                            getView().showLoadingView();
                        }
                    }
                });
    }

    @Override
    public void loadData() {
        // Fetches the next page and appends it to the rows already shown.
        loadRecords(pageIndex + 1, false);
    }

    @Override
    public void loadMore() {
        // Clears first so that page 1 is not appended onto older rows.
        resultList.clear();
        loadRecords(1, false);
    }

    @Override
    public void refresh() {
        resultList.clear();
        // Hides any previous error view before the loading view appears.
        getView().displayErrorView(false);
        loadRecords(1, true);
    }

    /**
     * 显示加载错误
     */
    private void displayLoadError(Throwable throwable) {
        // A non-empty server message from an ApiException is preferred; for any other case the
        // generic record-list failure text is shown.
        if (throwable instanceof ApiException) {
            final String msg = ((ApiException) throwable).getMsg();
            if (!TextUtils.isEmpty(msg)) {
                getView().displayErrorContent(R.mipmap.ic_net_error, msg, R.string.str_refresh);
                return;
            }
        }
        getView().displayErrorContent(R.mipmap.ic_net_error,
                R.string.str_get_record_list_failure, R.string.str_refresh);
    }

    public void setGrowId(int growId) {
        this.growId = growId;
    }
}
