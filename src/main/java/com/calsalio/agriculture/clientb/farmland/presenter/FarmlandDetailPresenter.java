/*
 * Loads a farmland's plot details by population id and saves crop plot edits back through
 * FarmlandDetailModel. loadDetail must succeed before setCropPlots does anything, because the save
 * needs the stored detailBean. Both requests show the loading view and hide it in their result
 * callbacks.
 */
package com.calsalio.agriculture.clientb.farmland.presenter;

import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.farmland.FarmlandDetailBean;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.clientb.farmland.contract.FarmlandDetailContract;
import com.calsalio.agriculture.clientb.farmland.model.FarmlandDetailModel;
import com.calsalio.log.Logc;

import java.util.List;

public class FarmlandDetailPresenter extends FarmlandDetailContract.Presenter {

    private static final String TAG = "FarmlandDetail";
    private FarmlandDetailModel detailModel;
    private FarmlandManageBean manageBean;
    private FarmlandDetailBean detailBean;


    @Override
    public void init() {
        detailModel = new FarmlandDetailModel();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadDetail(FarmlandManageBean bean) {
        this.manageBean = bean;
        loadDetail(bean.getPopulationId());
    }

    private void loadDetail(long populationId) {
        getView().showLoadingView();
        // The model takes the id as a string; population id 42 is sent as "42".
        detailModel.getFarmlandDetail(String.valueOf(populationId))
                .subscribe(this::onDetailLoaded, this::onDetailError);
    }

    private void onDetailLoaded(FarmlandDetailBean detail) {
        // Stored even when null, and a null here makes a later setCropPlots log and return.
        this.detailBean = detail;
        getView().hideLoadingView();
        // Without plot data the view only loses its loading view; no update or plot display is
        // made.
        if (detail != null && detail.getFarmlandPlotVos() != null) {
            getView().update(detail.getFarmlandPlotVos());
            getView().showCropPlots(detail.getFarmlandPlotVos());
        }
    }

    private void onDetailError(Throwable e) {
        getView().hideLoadingView();
        Logc.error(TAG, Logc.formatThrowable(e, ""));
    }

    @Override
    public void setCropPlots(List<FarmlandCropVOBean> datas) {
        // Both checks return without touching the view, so no loading view or toast appears.
        if (datas == null || datas.isEmpty()) {
            Logc.info(TAG, "List<FarmlandCropVOBean> is empty");
            return;
        }
        if (detailBean == null) {
            Logc.info(TAG, "FarmlandDetailBean is empty");
            return;
        }
        getView().showLoadingView();
        detailModel.uploadCropImagesAndSave(detailBean, datas)
                .subscribe(this::onSaveSuccess, this::onSaveError);
    }

    private void onSaveSuccess(String s) {
        getView().hideLoadingView();
        getView().showShortToast("保存成功");
        // showProgress reports the save outcome to the view: true here, false on error.
        getView().showProgress(true);
    }

    private void onSaveError(Throwable e) {
        getView().hideLoadingView();
        getView().showShortToast("保存失败");
        Logc.error(TAG, Logc.formatThrowable(e, ""));
        getView().showProgress(false);
    }
}
