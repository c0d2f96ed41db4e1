/*
 * Loads a household's homesteads into the detail view and saves edited homesteads through
 * MyHomesteadModel. init must run before either request, because it creates the model. Each
 * request shows the loading view first and hides it in both its success and error callbacks. Save
 * results are reported as short toasts, and setLoadingVisible is set to true on success and false
 * on failure.
 */
package com.calsalio.agriculture.clientg.homestead.presenter;

import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.agriculture.clientg.homestead.contract.HomesteadDetailContractG;
import com.calsalio.agriculture.model.homestead.MyHomesteadModel;
import com.calsalio.log.Logc;

import java.util.List;

import rx.functions.Action1;

public class HomesteadDetailPresenterG extends HomesteadDetailContractG.Presenter {

    private static final String TAG = "HomesteadDetail";
    /**
     * Null until init runs.
     */
    private MyHomesteadModel model;

    private void onSaveSuccess(String result) {
        Logc.info(TAG, "savaData---result---->" + result);
        getView().hideLoadingView();
        getView().showShortToast("保存成功");
        getView().setLoadingVisible(true);
    }

    private void onSaveError(Throwable error) {
        getView().hideLoadingView();
        getView().showShortToast("保存失败");
        Logc.error(TAG, Logc.getStackTrace(error, ""));
        getView().setLoadingVisible(false);
    }

    @Override
    public void showManageDetail(HomestedManageBean bean) {
        getView().showLoadingView();
        // Queries by the bean's populationId, turned into a string, with the first argument fixed
        // at 1. On success the same list goes to both update and showHomesteads.
        model.queryHomesteadsByHousehold(1, String.valueOf(bean.getPopulationId()))
                .subscribe(new Action1<List<HomesteadBean>>() {
                    @Override
                    public void call(List<HomesteadBean> homesteadBeans) {
                        getView().hideLoadingView();
                        // The attached view is taken to be a HomesteadDetailView; any other view
                        // fails here with a ClassCastException.
                        HomesteadDetailContractG.HomesteadDetailView view = getView();
                        view.update(homesteadBeans);
                        view.showHomesteads(homesteadBeans);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed query only hides the loading view and logs; the view gets no
                        // list and no toast.
                        getView().hideLoadingView();
                        Logc.printError(Logc.getStackTrace(throwable, ""));
                    }
                });
    }

    @Override
    public void init() {
        model = new MyHomesteadModel();
    }

    @Override
    public void destroy() {

    }

    /**
     * Saves rather than loads: it uploads images and submits the given homesteads for
     * populationId, with the first argument fixed at 1. The result goes to onSaveSuccess or
     * onSaveError.
     */
    @Override
    public void loadHomesteadsByType(int populationId, List<HomesteadBean> homesteads) {
        getView().showLoadingView();
        model.uploadImagesAndSubmit(1, populationId, homesteads)
                .subscribe(s -> onSaveSuccess(s), e -> onSaveError(e)
                );
    }


}
