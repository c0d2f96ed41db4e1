/*
 * Loads and saves a person's homestead records through the IClientCService found by ARouter.
 * Selecting an entry queries that person's homesteads and hands the result to the view. Submitting
 * sends an edited list and turns the view's save button on after success and off after failure.
 * Each request shows the loading view first, and both the success and the failure path hide it
 * again.
 */
package com.calsalio.agriculture.clientb.homestead.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.agriculture.clientb.homestead.contract.HomesteadDetailContract;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.log.Logc;

import java.util.List;

import rx.functions.Action1;

/**
 * 宅基地详情
 */

public class HomesteadDetailPresenter extends HomesteadDetailContract.Presenter {
    private static final String TAG = "HomesteadDetail";

    @Override
    public void init() {
    }

    @Override
    public void onHomesteadSelected(HomestedManageBean info) {
        getView().showLoadingView();
        // The service is looked up through ARouter on each call. Results are passed to the view
        // twice, first to update and then to showHomesteadList. A failure only hides the loading
        // view and logs the error, so the view keeps whatever it showed before.
        ARouter.getInstance().navigation(IClientCService.class)
                .queryHomesteads(1, String.valueOf(info.getPopulationId()))
                .subscribe(new Action1<List<HomesteadBean>>() {
                    @Override
                    public void call(List<HomesteadBean> homesteadBeans) {
                        getView().hideLoadingView();
                        getView().update(homesteadBeans);
                        getView().showHomesteadList(homesteadBeans);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getView().hideLoadingView();
                        Logc.printError(Logc.throwableToString(throwable, ""));
                    }
                });
    }

    @Override
    public void loadHomesteadList(int userId, List<HomesteadBean> parcelists) {
        //update the homestad list to server
        getView().showLoadingView();
        // userId and the list are passed on unchanged. The returned string goes to saveSuccess and
        // any error goes to saveError.
        ARouter.getInstance().navigation(IClientCService.class)
                .submitHomesteads(1, userId, parcelists)
                .subscribe(s -> saveSuccess(s), e -> saveError(e));

    }

    private void saveSuccess(String result) {
        Logc.info(TAG, "savaData---result---->" + result);
        getView().hideLoadingView();
        getView().showShortToast("保存成功");
        // A successful save leaves saving enabled.
        getView().setSaveEnabled(true);

    }

    private void saveError(Throwable e) {
        getView().hideLoadingView();
        getView().showShortToast("保存失败");
        Logc.error(TAG, Logc.throwableToString(e, ""));
        // After a failed save, saving is disabled.
        getView().setSaveEnabled(false);

    }

    @Override
    public void destroy() {

    }
}
