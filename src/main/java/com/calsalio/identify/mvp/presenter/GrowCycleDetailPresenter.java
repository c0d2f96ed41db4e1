/*
 * Loads the grow-cycle detail for one identification result and drives the view's loading, error
 * and content states. initData reads discernResultId from the bundle and starts the request. The
 * callbacks show the loading view on start and the detail on success. On error they show a no-data
 * screen with a refresh button. init must run before initData, since it creates the model.
 */
package com.calsalio.identify.mvp.presenter;

import android.os.Bundle;

import com.tortanex.core.callback.RequestCallback;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.GrowCycleDetailBean;
import com.calsalio.identify.mvp.contract.GrowCycleDetailContact;
import com.calsalio.identify.mvp.model.GrowCycleDetailModel;
import com.calsalio.log.Logc;

public class GrowCycleDetailPresenter extends GrowCycleDetailContact.Presenter {

    private GrowCycleDetailModel                             model;
    private static final String                              LOG_TAG = "GrowCycleDetailPresenter";
    private int                                              discernResultId;

    @Override
    public void init() {
        model = new GrowCycleDetailModel();
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Without a bundle no request is made, and discernResultId stays 0.
        if (bundle == null) return;
        // getInt returns 0 when the key is missing, and the request is still made with that id.
        discernResultId = bundle.getInt("discernResultId");
        Logc.verboseWithTag(LOG_TAG,"discernResultId:"+discernResultId);
        loadGrowCycleDetail();
    }

    /**
     * Reuses the stored discernResultId, so it serves as a retry but must follow initData.
     */
    public void loadGrowCycleDetail() {
        model.loadDetail(discernResultId, getView().getTransformer(),
                new RequestCallback<GrowCycleDetailBean>() {
                    @Override
                    public void onSuccess(GrowCycleDetailBean growCycleDetailBean) {
                        getView().hideLoadingView();
                        getView().displayErrorButtonView(false);
                        getView().displayErrorView(false);
                        getView().showDetail(growCycleDetailBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Every failure shows the same no-data image and text rather than the
                        // error's message.
                        getView().hideLoadingView();
                        getView()
                                .displayErrorContent(R.mipmap.crop_nodata, R.string.no_data,
                                        R.string.str_refresh);
                        getView().displayErrorView(true);
                        getView().displayErrorButtonView(true);
                    }

                    @Override
                    public void onStart() {
                        getView().showLoadingView();
                    }
                });
    }

    @Override
    public void destroy() {

    }
}
