/*
 * Loads a farmland's plot detail and saves crop entries against it. submitFarmland keeps the
 * chosen list item and fetches the detail by its population id. onDetailLoaded caches the result
 * in detailBean and shows its plots. submitCrops depends on that cached detail, so it does nothing
 * until a detail load has delivered data. Each request shows the loading view first, and each
 * callback hides it.
 */
package com.calsalio.agriculture.clientg.farmland.presenter;

import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.farmland.FarmlandDetailBean;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.clientg.farmland.contract.FarmlandDetailContractG;
import com.calsalio.agriculture.clientg.farmland.model.FarmlandDetailModelG;
import com.calsalio.log.Logc;

import java.util.List;

public class FarmlandDetailPresenterG extends FarmlandDetailContractG.Presenter {

    private static final String TAG = "FarmlandDetail";

    private FarmlandDetailModelG model;
    /**
     * Replaced by every successful load, even with null; an error leaves the previous value in
     * place.
     */
    private FarmlandDetailBean detailBean;
    private FarmlandManageBean manageBean;

    @Override
    public void init() {
        model = new FarmlandDetailModelG();
    }

    @Override
    public void destroy() {

    }

    private void onDetailLoaded(FarmlandDetailBean data) {
        detailBean = data;
        getView().hideLoadingView();
        // The loading view is hidden before this check, so empty responses also clear it.
        if (data == null || data.getFarmlandPlotVos() == null) {
            return;
        }
        // The same plot list feeds both the plot display and the crop display.
        getView().update(data.getFarmlandPlotVos());
        getView().showCrops(data.getFarmlandPlotVos());

    }

    private void onDetailError(Throwable throwable) {
        getView().hideLoadingView();
        Logc.error(TAG, Logc.formatThrowable(throwable, ""));
    }

    private void onSaveSuccess(String data) {
        getView().hideLoadingView();
        getView().showShortToast("保存成功");

        // The submit control is enabled after a successful save and disabled after a failed one.
        getView().setSubmitEnabled(true);
    }

    private void onSaveError(Throwable throwable) {
        getView().hideLoadingView();
        getView().showShortToast("保存失败");

        Logc.error(TAG, Logc.formatThrowable(throwable, ""));

        getView().setSubmitEnabled(false);
    }

    private void loadDetail(long populationId) {
        getView().showLoadingView();
        model.getFarmlandDetail(String.valueOf(populationId))
          .subscribe(this::onDetailLoaded, this::onDetailError);
    }

    @Override
    public void submitFarmland(FarmlandManageBean bean) {
        this.manageBean = bean;
        loadDetail(bean.getPopulationId());
    }

    @Override
    public void submitCrops(List<FarmlandCropVOBean> datas) {
        // A null or empty list sends nothing, and the loading view is not shown.
        if (datas == null || datas.isEmpty()) {
            Logc.warn(TAG, "List<FarmlandCropVOBean> is empty");
            return;
        }
        if (detailBean == null) {
            Logc.warn(TAG, "FarmlandDetailBean is empty");
            return;
        }

        getView().showLoadingView();

        model.saveFarmlandWithImages(detailBean, datas)
          .subscribe(this::onSaveSuccess, this::onSaveError);
    }
}
