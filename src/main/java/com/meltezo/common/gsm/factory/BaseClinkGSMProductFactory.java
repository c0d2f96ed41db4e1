/*
 * Abstract GSM base for product factories that reports the GSM module type and drives the bind and
 * network-config steps. Both steps read the DeviceTempBean passed in moduleBean's args and take
 * the first non-empty identifier, in the order mac, imei, sn, identifier. Binding wraps that value
 * in a JSON object and passes the text with the value to bindForCLink. Config copies the value
 * into moduleBean and reports it done. The bean is cached in a field: config always refreshes it,
 * while bind loads it only when nothing is cached, so a bind after a config reuses the config's
 * arguments.
 */
package com.meltezo.common.gsm.factory;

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
 * GSM 产品设备解析的基类
 */

public abstract class BaseClinkGSMProductFactory extends BaseClinkProductFactory {

    /**
     * Set by onProductStartConfig on every call, but by onProductStartBind only while still null.
     */
    private DeviceTempBean deviceTempBean;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.GSM;
    }

    @Override
    public int onProductStartBind() {
        Logc.v("bind====: onProductStartBind");

        // Only the first bind reads the args; later binds keep the cached bean even if
        // moduleBean's args have changed since.
        if (deviceTempBean == null) {
            deviceTempBean = (DeviceTempBean) moduleBean.getArgs();//获取绑定设备传递的参数
        }
        // Clears the destroyed flag before binding starts.
        isDestory.set(false);//恢复状态

        // Holds whichever identifier wins, not only a MAC; if all four are empty it stays null and
        // is passed as null to fillDeviceId and bindForCLink.
        String mac = null;
        String modelType = null;

        JSONObject object = null;
        try {
            object = new JSONObject();
            // Priority order: for a bean with an empty mac and imei "123", the object becomes
            // {"imei":"123"} and mac becomes "123".
            if (!TextUtils.isEmpty(deviceTempBean.mac)) {
                mac = deviceTempBean.mac;
                object.put("mac", mac);
            } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
                mac = deviceTempBean.imei;
                object.put("imei", mac);
            } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
                mac = deviceTempBean.sn;
                object.put("sn", mac);
            } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
                mac = deviceTempBean.identifier;
                object.put("identifier", mac);
            }

            fillDeviceId(object, mac);
            // The text of the object after fillDeviceId has had the chance to add fields to it.
            modelType = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // The error is reported but the method carries on, so bindForCLink still runs, with
            // modelType null if the failure came before toString.
            onModuleRegisterListener.onError(1, e);
        }

        //初始化模组
        if (qrScanApi == null) qrScanApi = ModuleApiService.getModule(QrScanner.class);
        // Module APIs are fetched only when unset, so repeated binds reuse the same instances.
        if (permissionApi == null)
            permissionApi = ModuleApiService.getModule(PermissionRequester.class);
        if (httpApi == null) httpApi = ModuleApiService.getModule(HttpResponseListener.class);


        // 绑定设备 bindForCLink
        bindForCLink(mac, modelType, deviceTempBean.ifSaveIdentifier);
        // Returns 0 whatever bindForCLink does.
        return 0;
    }

    @Override
    public int onProductStartConfig() {
        // Unlike binding, this always re-reads the args and replaces the cached bean.
        deviceTempBean = (DeviceTempBean) moduleBean.getArgs();//获取配网设备传递的参数

        // Same priority as in binding; if all four are empty, the identify value is left
        // unchanged.
        if (!TextUtils.isEmpty(deviceTempBean.mac)) {
            moduleBean.setIdentify(deviceTempBean.mac);
        } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
            moduleBean.setIdentify(deviceTempBean.imei);
        } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
            moduleBean.setIdentify(deviceTempBean.sn);
        } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
            moduleBean.setIdentify(deviceTempBean.identifier);
        }
        //初始化完成
        onModuleConfigListener.onDone(moduleBean);
        // onDone has already been called synchronously by the time 0 is returned.
        return 0;
    }
}
