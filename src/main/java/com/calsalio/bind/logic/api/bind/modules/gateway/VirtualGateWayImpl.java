/*
 * Adapts the gateway to the BindFactory flow with two lazy Rx streams, so nothing runs until a
 * caller subscribes. startScan checks the BindBean chain down to the router SSID before it emits,
 * and startBind reports success on the callback and emits the device unchanged, with no network
 * exchange. requestHDLInfo queries the local server over HTTP for gateway router info. stopScan
 * and stopBind hold no state to release.
 */
package com.calsalio.bind.logic.api.bind.modules.gateway;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.utils.CustomHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.factory.BindFactory;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 虚拟的网关的BindFactory实现
 *
 */
public class VirtualGateWayImpl extends BindFactory<DeviceProductBean> {

    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bindBean, OnScanCallBack<DeviceProductBean> callBack) {

        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {

                // Each check guards the dereference in the next one, so their order matters. The
                // first check that fails ends the stream with onError and never calls onCompleted.
                // A router whose SSID is an empty string fails the same way as a null one.
                if (bindBean == null) {
                    subscriber.onError(new Exception("BindBean is null."));
                    return;
                }

                if (bindBean.getActivity() == null) {
                    subscriber.onError(new Exception("BindBean.activity is null"));
                    return;
                }

                if (bindBean.getData() == null) {
                    subscriber.onError(new Exception("BindBean.data is null"));
                    return;
                }

                if(bindBean.getData().getRouter() == null){
                    subscriber.onError(new Exception("indBean.data.router is null"));
                    return;
                }

                if(TextUtils.isEmpty(bindBean.getData().getRouter().getSsid())){
                    subscriber.onError(new Exception("BindBean.data.router.ssid is null"));
                    return;
                }

                try {

                    // Emits data rather than the BindBean itself, and only after every check has
                    // passed.
                    subscriber.onNext(data);

                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }

            }
        });
    }

    @Override
    public Observable<DeviceProductBean> startBind(final DeviceProductBean deviceBean, final OnBindCallBack<DeviceProductBean> callback) {
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {

                if (deviceBean == null) {
                    subscriber.onError(new Exception("BindBean is null."));
                    return;
                }

                // The callback is checked because onSucess is called on it directly; a null device
                // or a null callback ends the stream with onError.
                if (callback == null) {
                    subscriber.onError(new Exception("bindCallBack is null."));
                    return;
                }

                // The callback learns of success before subscribers receive onNext, so callback
                // code always runs first.
                callback.onSucess(deviceBean);
                subscriber.onNext(deviceBean);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void stopScan() {

    }
    @Override
    public void stopBind() {

    }


    private void requestHDLInfo() {
        ServerInfoBean serverBean = HeTBindApi.getInstance().getBindApi().getServerBean();
        Map<String, String> params = new HashMap<>();
        params.put("flag", "0");
        // Sends a GET to port 8888 of the server bean's local IP. The path starts with the HTTP
        // version from AppDelegate, and flag=0 is the only query parameter.
        CustomHttpApi.doGet("http://" + serverBean.getLocalServerIp() + ":8888", "/" + AppDelegate.getHttpVersion() + "/gateway/huawei/hdl", params)
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        // Reading the body can throw IOException, which is only printed here;
                        // transport errors go to the second Action1 and are only logged.
                        try {
                            String string = responseBody.string();
                            // The anonymous TypeToken subclass keeps the generic
                            // ApiResult<RouterBean> type at runtime, so Gson can build the nested
                            // RouterBean.
                            ApiResult<RouterBean> apiResult = GsonUtil.getInstance().toObject(string, new TypeToken<ApiResult<RouterBean>>() {
                            }.getType());
                            if (apiResult != null) {
                                if (apiResult.getCode() == 0) {
                                    apiResult.getData();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.log(throwable.toString());
                    }
                });
    }

}
