/*
 * Base for Wi-Fi product factories. It reports the WIFI module type and, when binding starts,
 * picks a device identifier, wraps it as JSON through fillDeviceId, and passes both the identifier
 * and the JSON text to bindForCLink.
 */
package com.meltezo.common.wifi.factory;

import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;
import com.calsalio.log.Logc;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class BaseClinkWifiProductFactory extends BaseClinkProductFactory {

    private String identifier = null;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.WIFI;
    }

    @Override
    public int onProductStartBind() {
        Logc.v("bind====: onProductStartBind");
        // The device MAC address is preferred. When it is null or empty, the module bean's
        // identify value is used instead.
        identifier = moduleBean.getDevMacAddr();
        if (TextUtils.isEmpty(identifier)) {//有的设备无法获取mac地址
            identifier = moduleBean.getIdentify();
        }
        String deviceid = null;
        try {
            JSONObject deviceidJson = new JSONObject();
            fillDeviceId(deviceidJson, identifier);
            deviceid = deviceidJson.toString();

        } catch (JSONException e) {
            // If building the JSON fails, the register listener gets code 1 and deviceid stays
            // null, and bindForCLink is still called with that null.
            e.printStackTrace();
            onModuleRegisterListener.onError(1, e);
        }
        bindForCLink(identifier, deviceid);
        return 0;
    }

}
