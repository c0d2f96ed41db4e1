/*
 * Pages through the pest identification records of one type, appending each page to recordList and
 * showing the whole list again. setTypeId must be called before initData, which loads page 1 with
 * the loading view. loadData fetches the next page. loadMore and refresh clear the list and reload
 * page 1, and only refresh shows the loading view. The callback in loadRecords sets pageIndex, the
 * load-more switch, setLoading and the empty or error views from the list size.
 */
package com.calsalio.identify.mvp.presenter;

import android.text.TextUtils;

import com.tortanex.core.callback.RequestCallback;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.PestRecordBean;
import com.calsalio.identify.mvp.contract.PestIdentificationRecordContract;
import com.calsalio.identify.mvp.model.PestIdentificationRecordModel;

import java.util.ArrayList;
import java.util.List;

public class PestIdentificationRecordPresenter extends PestIdentificationRecordContract.Presenter {

    /**
     * 查询页码, 从1开始
     */
    private int pageIndex = 1;

    /**
     * Record type sent with each request; stays 0 until setTypeId is called.
     */
    private int typeId;

    private PestIdentificationRecordModel model;

    /**
     * Rows from all loaded pages; it is cleared only before page 1 is reloaded.
     */
    private final List<PestRecordBean> recordList = new ArrayList<>();

    @Override
    public void init() {
        model = new PestIdentificationRecordModel();
    }

    @Override
    public void initData() {
        super.initData();
        loadRecords(1, true);
    }

    @Override
    public void destroy() {

    }

    /**
     * 加载记录
     *
     * @param pageIndex 页码
     * @param loadingShow 加载中界面
     */
    private void loadRecords(final int pageIndex, final boolean loadingShow) {
        model.loadRecords(typeId, pageIndex,
                getView().getTransformer(), new RequestCallback<PagerListBean<PestRecordBean>>() {
                    @Override
                    public void onSuccess(PagerListBean<PestRecordBean> listData) {
                        if (loadingShow) {
                            getView().hideLoadingView();
                        } else {
                            getView().refreshComplete();
                        }

                        // 20 rows counts as a full page: 20 or more keeps load-more on, while 7
                        // rows or a null list turns it off.
                        final boolean hasMore = listData.getList() != null && listData.getList().size() >= 20;
                        getView().enableLoadMore(hasMore);

                        // Updated only on success, so a failed next-page load is retried with the
                        // same index.
                        PestIdentificationRecordPresenter.this.pageIndex = pageIndex;

                        // A null list passes the hasMore check above and adds no rows.
                        if (listData.getList() != null) {
                            recordList.addAll(listData.getList());
                        }
                        getView().showRecords(recordList);

                        final boolean hasData = !recordList.isEmpty();

                        // setLoading receives whether any rows exist.
                        getView().setLoading(hasData);

                        // With no rows, the error view shows the no-data image and text but hides
                        // its button.
                        if (!hasData) {
                            getView().displayErrorButtonView(false);
                            getView().displayErrorContent(R.mipmap.crop_nodata, R.string.no_data,
                                    R.string.str_refresh);
                        }
                        getView().displayErrorButtonView(false);
                        getView().displayErrorView(!hasData);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (loadingShow) {
                            getView().hideLoadingView();
                        } else {
                            getView().refreshComplete();
                        }

                        // A failure with rows on screen only raises a toast; with no rows, the
                        // error view, its refresh button and an error message appear.
                        final boolean hasData = recordList.size() > 0;

                        getView().setLoading(hasData);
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
        loadRecords(pageIndex + 1, false);
    }

    @Override
    public void loadMore() {
        recordList.clear();
        // Loads page 1 without the loading view, ending through refreshComplete.
        loadRecords(1, false);
    }

    @Override
    public void refresh() {
        recordList.clear();
        // Shows the loading view while page 1 is reloaded.
        loadRecords(1, true);
    }

    /**
     * 显示加载错误
     */
    private void displayLoadError(Throwable throwable) {

        // A non-empty message from an ApiException is shown as it is; any other error gets the
        // generic failure text.
        if (throwable instanceof ApiException) {
            final String msg = ((ApiException) throwable).getMsg();
            if (!TextUtils.isEmpty(msg)) {
                getView().displayErrorContent(R.mipmap.ic_net_error, msg,
                        R.string.str_refresh);
                return;
            }
        }

        getView().displayErrorContent(R.mipmap.ic_net_error,
                R.string.str_get_record_list_failure, R.string.str_refresh);
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
