/*
 * Discovers a gateway by polling the local server once a second on a background thread and copying
 * the returned router identity into a DeviceProductBean supplied by the caller. setDeviceDiscover
 * and setDeviceProductBean must be called before startConfig, because each poll reports through
 * the discover callback and writes into that bean. stopConfig clears the running flag and
 * interrupts the thread to end the loop. bind only tags the bean and reports success.
 */
package com.calsalio.bind.logic.api.bind.modules.gateway;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.utils.CustomHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.functions.Action1;

/**
 * 虚拟的网关的ModuleFactory实现
 */

public class VirtualGateWayModuleImpl implements VirtualGateWayFactory<DeviceProductBean> {


    /**
     * Loop flag for the poll thread. startConfig sets it back to true, so an instance that was
     * stopped earlier can start again.
     */
    private boolean running = true;
    /**
     * Captured once per startConfig; every poll in that run uses its local IP.
     */
    private ServerInfoBean server;
    private IDeviceDiscover<DeviceProductBean> deviceDiscover;
    private DeviceProductBean deviceProductBean;
    private Thread thread;


    @Override
    public void startConfig() throws Exception {
        running = true;
        server = HeTBindApi.getInstance().getBindApi().getServerBean();
        // Without a server IP the URL cannot be built, so the scan fails at once and no thread is
        // started.
        if (server == null || server.getLocalServerIp() == null) {
            deviceDiscover.onScanFailed(new Exception("server null"));
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt from stopConfig during the sleep throws InterruptedException, which
                // leaves the loop.
                try {
                    // Polling does not stop on success. Each pass sends another request, so
                    // onDiscover can fire every second with the same bean until stopConfig.
                    while (running) {

                        requestHDLInfo();
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setName("VirtualGateWayModuleImpl");
        thread.start();
    }

    @Override
    public void stopConfig() {
        running = false;
        if (thread != null) {
            // The interrupt wakes the thread from its one-second sleep, so it exits without
            // waiting for the next check of running.
            thread.interrupt();
        }
    }

    @Override
    public void bind(DeviceProductBean bindBean, OnBindCallBack bindCallBack) {
        // There is no network step: the bean is marked as a gateway module and success is reported
        // at once.
        bindBean.setModuleType(ModuleType.GATEWAY);
        bindCallBack.onSucess(bindBean);
    }

    @Override
    public int getModuleId() {
        return GateWayManager.HDL_MODULE_ID;
    }


    public void setDeviceDiscover(IDeviceDiscover<DeviceProductBean> deviceDiscover) {
        this.deviceDiscover = deviceDiscover;
    }

    public void setDeviceProductBean(DeviceProductBean deviceBean) {
        this.deviceProductBean = deviceBean;
    }

    private void requestHDLInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("flag", "0");
        CustomHttpApi.doGet("http://" + server.getLocalServerIp() + ":8888", "/" + AppDelegate.getHttpVersion() + "/gateway/huawei/hdl", params)
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            ApiResult<RouterBean> apiResult = GsonUtil.getInstance().toObject(string, new TypeToken<ApiResult<RouterBean>>() {
                            }.getType());
                            if (apiResult != null) {
                                // Only a zero code that comes with data counts as success. The
                                // four identity fields are written into the single shared bean,
                                // which is then reported as a one-element array.
                                if (apiResult.getCode() == 0 && apiResult.getData() != null) {
                                    RouterBean routerBean = apiResult.getData();
                                    deviceProductBean.setDeviceTypeId(routerBean.getDeviceTypeId());
                                    deviceProductBean.setDeviceSubtypeId(routerBean.getDeviceSubtypeId());
                                    deviceProductBean.setProductId(routerBean.getProductId());
                                    deviceProductBean.setDeviceMacAddr(routerBean.getDeviceMacAddr());
                                    deviceDiscover.onDiscover(new DeviceProductBean[]{deviceProductBean});
                                } else {
                                    // A non-zero code or missing data fails the scan with the
                                    // server's message.
                                    deviceDiscover.onScanFailed(new Exception(apiResult.getMsg()));
                                }
                            } else {
                                deviceDiscover.onScanFailed(new Exception("result return null"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Transport errors are logged and also fail the scan, while IOExceptions
                        // from reading the body above are only printed.
                        Logc.log(throwable.toString());
                        deviceDiscover.onScanFailed(throwable);
                    }
                });
    }
}
