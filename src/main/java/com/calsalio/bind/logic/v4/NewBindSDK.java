/*
 * Wraps ModuleConfigSDK in a process-wide singleton for the two-step device setup. startConfig
 * creates a new ModuleConfigSDK, builds a ModuleBean from the product, app credentials, host type
 * and router Wi-Fi, and starts a scan. Each discovered module is cloned and attached to a cloned
 * product bean, which is returned through IDeviceDiscover. startBind then takes such a product
 * bean and binds it through the same ModuleConfigSDK, turning the result into a DeviceBean for
 * OnBindCallBack. startBind therefore requires an earlier startConfig. release and stopConfig do
 * nothing before that call.
 */
package com.calsalio.bind.logic.v4;

import android.app.Activity;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.sdk.ModuleConfigSDK;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;

import rx.Subscriber;

public class NewBindSDK {

    private ModuleConfigSDK configSDK;

    private static NewBindSDK instance;

    /**
     * Double-checked locking creates the instance at most once under the class lock.
     */
    public static NewBindSDK getInstance() {
        if (instance == null){
            synchronized (NewBindSDK.class){
                if (instance == null){
                    instance = new NewBindSDK();
                }
            }
        }

        return instance;
    }

    public void release(){
        if (configSDK != null){
            configSDK.release();
        }
    }

    public boolean startBind(final DeviceProductBean deviceProductBean, final OnBindCallBack mCallBack) {
        // Only product beans whose object is a ModuleBean, as set by startConfig's onDone, can be
        // bound; anything else returns false without calling the SDK.
        Object object = deviceProductBean.getObject();
        if (object instanceof ModuleBean){
            ModuleBean moduleBean = (ModuleBean) object;
            moduleBean.setArgs(deviceProductBean.getObject());
            moduleBean.setData(deviceProductBean);

           // configSDK is read here without a null check, so startConfig must have run first.
           int state = configSDK.onModuleBind(moduleBean, new ResultCallback() {
                @Override
                public void onMessage(int status, String msg) {

                }

                @Override
                public void onSuccess(Object buffer) {
                    if (buffer == null){
                        return;
                    }

                    DeviceBean deviceBean = null;

                    // A BindSucessBean supplies only the device id and user key; the product
                    // fields and MAC come from the product bean. A DeviceBean result is used as
                    // is. Any other type leaves deviceBean null, but it is still stored and
                    // reported as success.
                    if (buffer instanceof BindSucessBean){
                       BindSucessBean bindSucessBean = (BindSucessBean) buffer;
                         deviceBean = new DeviceBean();

                        deviceBean.setDeviceId(bindSucessBean.getDeviceId());
                        deviceBean.setUserKey(bindSucessBean.getUserKey());

                        deviceBean.setDeviceTypeId(deviceProductBean.getDeviceTypeId());
                        deviceBean.setDeviceSubtypeId(deviceProductBean.getDeviceSubtypeId());
                        deviceBean.setProductCode(deviceProductBean.getProductCode());
                        deviceBean.setProductId(deviceProductBean.getProductId());
                        deviceBean.setProductName(deviceProductBean.getProductName());
                        deviceBean.setProductIcon(deviceProductBean.getProductIcon());
                        deviceBean.setMacAddress(deviceProductBean.getDeviceMacAddr());
                    }else if (buffer instanceof DeviceBean) {
                        deviceBean = (DeviceBean) buffer;
                    }

                    deviceProductBean.setObject(deviceBean);
                    deviceProductBean.setModuleType(ModuleType.NEWSDK);
                    mCallBack.onSucess(deviceProductBean);
                }

                @Override
                public void onError(int status, Throwable buffer) {

                    mCallBack.onFailed(deviceProductBean, buffer);
                }


            });

            // true means only that the SDK accepted the bind request; the outcome arrives later
            // through mCallBack.
            if(state == 0){

                    return true;

            }
        }
        return false;
    }

    public boolean startConfig(DeviceProductBean mDeviceProductBean, SSidInfoBean mSSidInfoBean, final IDeviceDiscover mDeviceDiscover, final Activity mActivity, Subscriber<? super Boolean> mSubscriber) {
         // Each call replaces configSDK, so startBind, stopConfig and release act on the latest
         // scan's SDK.
         configSDK = new ModuleConfigSDK();

        final ModuleBean moduleBean = new ModuleBean();
        moduleBean.setData(mDeviceProductBean);

        moduleBean.setQrCode(mDeviceProductBean.getQrCode());
        moduleBean.setModuleId(mDeviceProductBean.getModuleId());
        moduleBean.setRadioCastName(mDeviceProductBean.getRadioCastName());
        moduleBean.setProductId(mDeviceProductBean.getProductId());
        moduleBean.setBindType(mDeviceProductBean.getBindType());
        moduleBean.setDevSubType(mDeviceProductBean.getDeviceSubtypeId());
        moduleBean.setDevType(mDeviceProductBean.getDeviceTypeId());
        moduleBean.setAppId(AppConstant.APPID);
        moduleBean.setAppSecret(AppConstant.APP_SECRET);
        moduleBean.setBrandId(mDeviceProductBean.getBrandId());
        moduleBean.setHostType(HeTBindApi.getInstance().getHostType());
        // The router SSID and password the module should join travel with the bean as a WiFiBean.
        moduleBean.setRouterWiFi(new WiFiBean<String>(mSSidInfoBean.getSsid(), mSSidInfoBean.getPass()));
        moduleBean.setArgs(mDeviceProductBean.getObject());


        int state = configSDK.onModuleScan(mActivity, moduleBean, new StatusCallback() {
            @Override
            public void onProgress(int progress, String msg) {
                // Every progress message is passed to onScanFailed wrapped in an Exception.
                mDeviceDiscover.onScanFailed(new Exception(msg));
            }

            @Override
            public void onWarning(int status, String msg) {

            }

            @Override
            public void onDone(Object buffer) {

                if (buffer instanceof ModuleBean){
                    ModuleBean mBean = (ModuleBean) buffer;
                    if (mBean != null) {
                        // The module and product beans are cloned for each discovery, so each
                        // product bean returned carries its own ModuleBean and MAC. That attached
                        // ModuleBean is what startBind reads back from getObject.
                        final ModuleBean moduleBean = mBean.clone();
                        final DeviceProductBean mbean = (DeviceProductBean) moduleBean.getData();
                        if (mbean != null) {
                            final DeviceProductBean deviceProductBean = mbean.clone();
                            deviceProductBean.setObject(moduleBean);
                            deviceProductBean.setDeviceMacAddr(moduleBean.getDevMacAddr());
                            mDeviceDiscover.onDiscover(new DeviceProductBean[]{deviceProductBean});
                        }
                    }

                }
            }
        });


        // true means only that the scan started; discoveries arrive through mDeviceDiscover.
        if(state == 0){

            return true;

        }
        return false;
    }

    public void stopConfig() {
        if (configSDK != null){
            configSDK.stopConfig();
        }

    }
}
