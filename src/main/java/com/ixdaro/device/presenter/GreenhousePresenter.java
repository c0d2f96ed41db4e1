/*
 * Presenter for a greenhouse device screen that fetches the latest run data once the intent
 * supplies the device IMEI. parseIntent starts the request and registers an RxBus handler for the
 * "unbind" event, and destroy unregisters it by class. On success the data goes to showRunData; on
 * failure showRunData gets null and only an ApiException with a message is toasted.
 */
package com.ixdaro.device.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixdaro.device.bean.GreenHouseRunDataBean;
import com.ixdaro.device.contract.GreenhouseContract;
import com.ixdaro.device.model.GreenHouseModel;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;

public class GreenhousePresenter extends GreenhouseContract.Presenter {

    private String deviceImei = "";
    private GreenHouseModel model;

    /**
     * Errors that are not an ApiException with text are dropped without any message.
     */
    private void handleError(Throwable e){
        if (handleApiError(e)){
            return;
        }

    }

    /**
     * Returns true only after toasting a non-empty ApiException message.
     */
    private boolean handleApiError(Throwable e){

        if (!(e instanceof ApiException)){
            return false;
        }

        String msg = ((ApiException) e).msg;

        if (TextUtils.isEmpty(msg)) {

            return false;
        }
            getView().showCenterShortToast(msg);
            return true;

    }

    private void loadLatestRunData(){
        model.getRunData(deviceImei,
                getView().getTransformer(),
                new RequestCallback<GreenHouseRunDataBean>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingView();
                    }

                    @Override
                    public void onSuccess(GreenHouseRunDataBean greenHouseRunDataBean) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("dev--getLatestRunData--greenHouseRunDataBean=");
                        sb.append(greenHouseRunDataBean.toString());
                        Log.i("dev--", sb.toString());
                        getView().hideLoadingView();


                        getView().showRunData(greenHouseRunDataBean);

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().hideLoadingView();

                        // null is passed on error, so showRunData has to accept null.
                        getView().showRunData(null);

                        handleError(e);
                    }
                });
    }



    @Override
    public void destroy() {
        RxBus.getInstance().unregister(getClass());
    }

    private void onDeviceUnbind(Object event) {
        Log.i("dev--1016", "dev--1016--RxBus--DEVICE_UNBIND---");
        getView().hideLoading();
    }

    @Override
    public void init() {
        model = new GreenHouseModel();
    }

    @Override
    public void parseIntent(Intent intent) {

        // getStringExtra returns null when the extra is absent, so deviceImei can be null here;
        // without an intent it keeps its initial value.
        if (intent != null) {
            deviceImei = intent.getStringExtra("key_greenhouse_imei");
        }

        loadLatestRunData();

        // Registered under this class so destroy can remove it with the same key; the handler only
        // hides the loading state.
        RxBus.getInstance().register("unbind", event -> onDeviceUnbind(event), getClass());
    }

}
