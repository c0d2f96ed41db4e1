/*
 * Abstract base for direct-connect product factories that report ModuleType.DIRECT. Configuration
 * reads the DeviceTempBean args and sets the module identify from mac, imei, sn or identifier, in
 * that priority, then reports done immediately. Binding builds a JSON body keyed by the same
 * priority and passes it with the identifier to fillDeviceId. It then fills in missing APIs and
 * hands identifier, body and ifSaveIdentifier to bindForCLink.
 */
package com.meltezo.common.direct.factory;

import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ModuleType;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.permission.PermissionRequester;
import com.calsalio.module.api.qr.QrScanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description  : 直连式设备工厂模式基类.</p>
 */
public abstract class BaseClinkDirectProductFactory extends BaseClinkProductFactory {
    /**
     * Set from the module args in onProductStartConfig, and reused by onProductStartBind unless it
     * is still null.
     */
    private DeviceTempBean deviceTempBean;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.DIRECT;
    }

    /**
     * Always returns 0; the outcome of the bind is left to bindForCLink.
     */
    @Override
    public int onProductStartBind() {
        Logc.v("bind====: onProductStartBind");
        if (deviceTempBean == null) {
            deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        }

        // Cleared so that a bind after a destroy starts fresh.
        isDestory.set(false);
        String data = null;
        String identifier = null;

        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(deviceTempBean.mac)) {
                identifier = deviceTempBean.mac;
                jsonObject.put("mac", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
                identifier = deviceTempBean.imei;
                jsonObject.put("imei", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
                identifier = deviceTempBean.sn;
                jsonObject.put("sn", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
                identifier = deviceTempBean.identifier;
                jsonObject.put("identifier", identifier);
            }
            // Receives a null identifier when mac, imei, sn and identifier are all empty.
            fillDeviceId(jsonObject, identifier);

            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // After reporting the error, execution continues and bindForCLink is still called with
            // data null.
            onModuleRegisterListener.onError(1, e);
        }

        if (qrScanApi == null) {
            qrScanApi = ModuleApiService.getModule(QrScanner.class);
        }
        if (permissionApi == null) {
            permissionApi = ModuleApiService.getModule(PermissionRequester.class);
        }
        if (httpApi == null) {
            httpApi = ModuleApiService.getModule(HttpResponseListener.class);
        }
        bindForCLink(identifier, data, deviceTempBean.ifSaveIdentifier);
        return 0;
    }

    @Override
    public int onProductStartConfig() {
        // Unchecked cast that replaces any value kept from an earlier call.
        deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        //组装设备数据
        if (!TextUtils.isEmpty(deviceTempBean.mac)) {
            moduleBean.setIdentify(deviceTempBean.mac);
        } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
            moduleBean.setIdentify(deviceTempBean.imei);
        } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
            moduleBean.setIdentify(deviceTempBean.sn);
        } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
            moduleBean.setIdentify(deviceTempBean.identifier);
        }
        //配网成功，传递配网信息
        onModuleConfigListener.onDone(moduleBean);
        return 0;
    }
}
