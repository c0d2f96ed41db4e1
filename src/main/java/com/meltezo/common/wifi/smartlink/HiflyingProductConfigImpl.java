/*
 * Runs Wi-Fi provisioning for one product through the multicast smart-link library, then binds the
 * device to the platform. The constructor copies product id, scan type and bind type from the
 * config bean, and init uses scan type to decide whether a QR-scan interceptor is installed.
 * onProductStartConfig checks the router Wi-Fi and the device args, derives an identifier from the
 * QR code and starts the linker. The linker's callbacks report completion or timeout to the config
 * listener. The identifier is shared state: start-config writes it, and both the completion
 * callback and onProductStartBind read it, so binding only has an identifier after a scan-mode
 * configuration.
 */
package com.meltezo.common.wifi.smartlink;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.wifi.bean.ClinkWifiConfigBean;
import com.meltezo.common.wifi.factory.BaseClinkWifiProductFactory;
import com.meltezo.common.wifi.interceptor.SmartlinkInterceptor;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.bean.WiFiBean;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import org.json.JSONException;
import org.json.JSONObject;

public class HiflyingProductConfigImpl extends BaseClinkWifiProductFactory {

    /**
     * Only 0 (no interceptor) and 1 (QR scan flow) change behavior in this class.
     */
    private int scanType = 0;
    private int bindType = 0;  //0:normal  1:bindForByMac 2:bindForByImei  3:bindForByDeviceSn

    private OnSmartLinkListener onSmartLinkListener = null;
    private DeviceTempBean tempBean;
    /**
     * Set only when scanType is 1, so it stays null in the normal flow.
     */
    private String identifier = null;
    private ISmartLinker smartLinker;
    private ClinkWifiConfigBean wifiConfigBean;

    @Override
    public void init(DevArgsBean clinkArgsBean) {
        super.init(clinkArgsBean);
        // Depends on the constructor having already set scanType; any other value leaves the
        // interceptor as super.init left it.
        if (scanType == 0) {
            interceptor = null;
        } else if (scanType == 1) {
            interceptor = new SmartlinkInterceptor(getModuleId(), wifiConfigBean);
            interceptor.init(clinkArgsBean);
        }
    }

    public HiflyingProductConfigImpl(ClinkWifiConfigBean wifiConfigBean) {
        super();
        this.wifiConfigBean = wifiConfigBean;
        // Dereferences wifiConfigBean at once, so a null config bean throws here.
        productId = wifiConfigBean.getProductId();
        scanType = wifiConfigBean.getScanType();
        bindType = wifiConfigBean.getBindType();
    }

    @Override
    protected void onProductDestroy() {
        Logc.info(TAG, "onProductDestroy");
        stopSmartConfig();
        smartLinker = null;
    }


    @Override
    protected void onProductStopConfig() {
        Logc.info(TAG, "onProductStopConfig");
        stopSmartConfig();
    }

    @Override
    public int onProductStartConfig() {
        WiFiBean wiFiBean = this.moduleBean.getRouterWiFi();
        // Missing input returns 1 and a wrong args type returns 2; otherwise the result of
        // startSmartConfig is returned (0 started, -1 failed).
        if (wiFiBean == null) {
            Logc.info(TAG, "routerWiFi == null)");
            return 1;
        }
        Object obj = this.moduleBean.getArgs();
        if (obj == null) {
            Logc.info(TAG, "args == null");
            return 1;
        }
        if (!(obj instanceof DeviceTempBean)) {
            Logc.info(TAG, "!(args instanceof DeviceTempBean)");
            return 2;
        }

        this.tempBean = (DeviceTempBean) obj;

        String qrcode = tempBean.qrCode;
        // A QR code is required only in scan mode; with scanType 0 an empty code is accepted and
        // no identifier is set.
        if (scanType == 1 && TextUtils.isEmpty(qrcode)) {
            Logc.info(TAG, "qrCode is empty");
            return 1;
        }

        if (scanType == 1) {//扫描配网
            // The last path segment becomes the identifier: "a/b/ABC123" gives "ABC123". split
            // drops trailing empty strings, so "/" gives an empty array, which is why the length
            // check falls back to "".
            if (tempBean.qrCode.contains("/")) {
                String[] qr = tempBean.qrCode.split("/");
                identifier = qr.length > 0 ? qr[qr.length - 1] : "";
            } else {
                identifier = tempBean.qrCode;
            }
        }
        return startSmartConfig(this.activity, wiFiBean.getSsid(), wiFiBean.getPassword());
    }

    @Override
    public int onProductStartBind() {
        Logc.v("bind====: onProductStartBind");
        String params = null;
        try {
            JSONObject json = new JSONObject();
            // bindType picks the extra key (1 mac, 2 imei, 3 sn); 0 or any other value adds none.
            // With a null identifier, JSONObject.put removes the key instead of storing it, so
            // these keys are left out.
            if (bindType == 1) {
                json.put("mac", identifier);
            } else if (bindType == 2) {
                json.put("imei", identifier);
            } else if (bindType == 3) {
                json.put("sn", identifier);
            }
            json.put("wifiId", identifier);
            json.put("deviceId", identifier);
            params = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // params stays null in that case, and the bind call below still runs.
            onModuleRegisterListener.onError(1, e);
        }
        //bind interface for platform
        bindForCLink(identifier, params);
        return 0;
    }


    private void stopSmartConfig() {
        Logc.info(TAG, "stopSmartConfig");

        // The listener is detached before stopping, so no callback reaches this instance
        // afterwards.
        if (smartLinker != null) {
            smartLinker.setOnSmartLinkListener(null);
            smartLinker.stop();
        }
    }

    private int startSmartConfig(Activity activity, String ssid, String ssidPassword) {
        Logc.info(TAG, "startSmartConfig...");

        // The linker is a shared singleton, so each start replaces the previous listener.
        smartLinker = MulticastSmartLinker.getInstance();
        onSmartLinkListener = new OnSmartLinkListener() {
            @Override
            public void onCompleted() {
                Logc.info(TAG, "onCompleted");
                // In the normal flow identifier is null, and moduleBean keeps whatever identity it
                // already had.
                if (identifier != null) {
                    moduleBean.setIdentify(identifier);
                }
                onModuleConfigListener.onDone(moduleBean);
            }

            @Override
            public void onLinked(SmartLinkedModule module) {
                Logc.info(TAG, "onLinked : " + module.toString());
            }

            @Override
            public void onTimeOut() {
                Logc.info(TAG, "onTimeOut");
                // Timeout is reported as warning code 4 rather than as an error.
                onModuleConfigListener.onWarning(4, "smart config timeout!");
            }
        };
        smartLinker.setOnSmartLinkListener(onSmartLinkListener);

        try {
            // A session still running on the shared singleton is stopped first, so the new SSID
            // and password take effect.
            if (smartLinker.isSmartLinking()) {
                smartLinker.stop();
            }
            // The library takes the password before the SSID.
            smartLinker.start(activity.getApplicationContext(),
                    ssidPassword, ssid);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Logc.info(TAG, "smartLinker.start, Exception:" + e.getMessage());
            return -1;
        }
    }

}
