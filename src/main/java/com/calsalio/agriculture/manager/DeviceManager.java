/*
 * Opens the matching control screen for a device selected in the app. openDevice makes sure the
 * bean carries a DeviceBean, building one from the bean's own fields if absent. It attaches owner,
 * IMEI and camera serial as extras and prepares an H5 parameter pack whose JS bridge is bound to
 * that device. It then routes by product. Four products first fetch a local H5 package and open
 * the control page from the success event. Two start dedicated activities, one opens a web page
 * under the configured host, and all others go straight to openControlActivity, which chooses an
 * activity by module type, module id and owner.
 */
package com.calsalio.agriculture.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdaro.device.activity.DeviceDetailActivity;
import com.ixdaro.device.greenhouse.GreenhouseActivity;
import com.ixdaro.device.plantlight.PlantLightActivity;
import com.tortanex.arouter.bean.AgricultureDeviceBean;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bridge.DigitalVillageH5NativeBridge;
import com.calsalio.agriculture.h5.DVH5ComBle3AControlActivity;
import com.calsalio.agriculture.h5.DVH5ComNbControlActivity;
import com.calsalio.agriculture.h5.DVH5ComWifiControlActivity;
import com.calsalio.agriculture.h5.DVH5ComZigbeeControlActivity;
import com.calsalio.agriculture.h5.H5WebDeviceControlActivity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.agriculture.utils.ProductInfoUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeviceManager {
    private static final String TAG = "DeviceManager";

    /**
     * Falls back to the device IMEI as the id when the device id is empty. The product icon is
     * copied only when non-empty and is otherwise left unset.
     */
    private static DeviceBean toDeviceBean(AgricultureDeviceBean agricultureDeviceBean) {
        DeviceBean deviceBean = new DeviceBean();
        String deviceId = agricultureDeviceBean.getDeviceId();
        deviceBean.setDeviceId(TextUtils.isEmpty(deviceId) ? agricultureDeviceBean.getDeviceImei() : deviceId);
        deviceBean.setMacAddress(agricultureDeviceBean.getMac());
        deviceBean.setDeviceName(agricultureDeviceBean.getDeviceName());
        deviceBean.setProductId(agricultureDeviceBean.getProductId());
        deviceBean.setModuleType(agricultureDeviceBean.getModuleType());
        if (!TextUtils.isEmpty(agricultureDeviceBean.getDeviceIcon())) {
            deviceBean.setProductIcon(agricultureDeviceBean.getDeviceIcon());
        }
        return deviceBean;
    }


    /**
     * Module type 2 opens DVH5ComBle3AControlActivity and type 8 opens
     * DVH5ComZigbeeControlActivity. Types 4 and 6 open H5WebDeviceControlActivity when owner is 2.
     * Otherwise, type 4 with module id 82 opens DVH5ComNbControlActivity, and the rest of types 4
     * and 6, plus every other type, open DVH5ComWifiControlActivity. Example: type 4, module 82,
     * owner 1 opens the NB page; the same device with owner 2 opens H5WebDeviceControlActivity.
     */
    private static void openControlActivity(Context context, int moduleType, int moduleId, int owner, H5PackParamBean packParamBean) {
        switch (moduleType) {
            case 2:
                DVH5ComBle3AControlActivity.startBle3AControlActivity(context, packParamBean);
                break;
            case 4:
                // Only the type-4 path resets the ROM update flag, whichever of its three
                // activities is then chosen.
                DeviceDetailSdkManager.getInstance().setDeviceRomUpdate(false);
                if(owner == 2){
                    H5WebDeviceControlActivity.startH5WebDeviceControlActivity(context,packParamBean);
                }else if (moduleId == 82) {
                    DVH5ComNbControlActivity.openNbControl(context, packParamBean);
                } else {
                    DVH5ComWifiControlActivity.openWifiControl(context, packParamBean);
                }
                break;
            case 8:
                DVH5ComZigbeeControlActivity.launch(context, packParamBean);
                break;
            case 6:
                if (owner == 2) {
                    H5WebDeviceControlActivity.startH5WebDeviceControlActivity(context, packParamBean);
                } else {
                    DVH5ComWifiControlActivity.openWifiControl(context, packParamBean);
                }
                break;
            default:
                DVH5ComWifiControlActivity.openWifiControl(context, packParamBean);
                break;
        }
    }


    public static void openDevice(Context context, AgricultureDeviceBean agricultureDeviceBean) {
        if (agricultureDeviceBean == null) {
            return;
        }

        DeviceBean deviceBean = agricultureDeviceBean.getDeviceBean();
        if (deviceBean == null) {
            deviceBean = toDeviceBean(agricultureDeviceBean);
            // The built DeviceBean is stored back on the input, so later opens of the same bean
            // reuse it instead of rebuilding it.
            agricultureDeviceBean.setDeviceBean(deviceBean);
            Logc.verbose(TAG, "create device");
        }
        // A non-empty name on the outer bean overrides the DeviceBean's name, so a reused
        // DeviceBean still shows the current name.
        if (!TextUtils.isEmpty(agricultureDeviceBean.getDeviceName())) {
            deviceBean.setDeviceName(agricultureDeviceBean.getDeviceName());
        }
        final int owner = agricultureDeviceBean.getOwner();
        final Map<String, String> deviceName = new HashMap<>();
        // The owner is always added as a string. IMEI and camera serial are added only when
        // non-empty.
        deviceName.put("key_owner", String.valueOf(owner));
        if (!TextUtils.isEmpty(agricultureDeviceBean.getImei())) {
            deviceName.put("key_imei", agricultureDeviceBean.getImei());
        }
        if (!TextUtils.isEmpty(agricultureDeviceBean.getDeviceSerialNumber())) {
            deviceName.put("key_camera_serial", agricultureDeviceBean.getDeviceSerialNumber()); // its EZviz camera
        }
        deviceBean.setExtra(deviceName);

        // The module type is read here, so the deferred success handler below launches with the
        // type that was current when the device was opened.
        final int moduleType = deviceBean.getModuleType();
        H5PackParamBean packParamBean = new H5PackParamBean();
        H5NativeBridge h5NativeBridge = new DigitalVillageH5NativeBridge();
        h5NativeBridge.setDeviceBean(deviceBean);
        packParamBean.setJsBrdigeInterface(h5NativeBridge);
        packParamBean.setTitleRightClickAct(DeviceDetailActivity.class);
        packParamBean.setDeviceBean(deviceBean);

        // these products load a local H5 package before opening the control page
        if (ProductInfoUtils.isProduct11812(deviceBean.getProductId()) || ProductInfoUtils.isProduct11814(deviceBean.getProductId())
                || ProductInfoUtils.isProduct11010(deviceBean.getProductId()) || ProductInfoUtils.isProduct11788(deviceBean.getProductId())) {
            // Event keys are the event name with the product id appended, so each product has its
            // own channel. The previous success registration for this key is dropped before a new
            // one is made.
            RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId());
            final DeviceBean finalDeviceBean = deviceBean;
            RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId(), message -> {
                H5DevicePageMessBean h5Plug = (H5DevicePageMessBean) message;
                String path = h5Plug.getH5LocalPathUrl();
                String h5OpenUrl = Uri.fromFile(new File(path)).toString() + context.getString(R.string.str_release_imei) + agricultureDeviceBean.getImei();
                Logc.error("==== " + h5OpenUrl);
                packParamBean.setH5OpenUrl(h5OpenUrl);
                openControlActivity(context, moduleType, finalDeviceBean.getModuleId(), owner, packParamBean);
            });
            RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.getProductId(),
                    message -> ToastUtil.showToast(context, "H5包下载错误"));
            // The package request starts only after both handlers are registered, so a reply that
            // arrives straight away still reaches them.
            HetH5SdkManager.getInstance().getH5Plug(context, deviceBean);
        } else if (ProductInfoUtils.isProduct11285(deviceBean.getProductId())) {
            PlantLightActivity.start(context, agricultureDeviceBean.getYsAccount(),agricultureDeviceBean.getDeviceImei(), deviceBean, null, null, null);
        } else if (ProductInfoUtils.isProduct11368(deviceBean.getProductId())) {//温室农业
            GreenhouseActivity.start(context,agricultureDeviceBean.getImei(),agricultureDeviceBean.getDeviceId(), deviceBean,true);
        } else if(ProductInfoUtils.isProduct11491(agricultureDeviceBean.getProductId())){
            String baseUrl = HostUtil.INSTANCE.getBaseUrl();
            // Example: with base URL B, IMEI 123 and device id 9 the page is
            // B/platformAdmin/digital/lovecarewatchx1?deviceImei=123&deviceId=9.
            String loveCareUrlX1 = baseUrl + "/platformAdmin/digital/lovecarewatchx1" + "?deviceImei=" + agricultureDeviceBean.getImei() + "&deviceId=" + agricultureDeviceBean.getDeviceId();
            WebCommonActivity.launch(context,
                    new WebParamsBean.Builder()
                            .setShowTitleBar(true)
                            .setUrl(loveCareUrlX1)
                            .setDeviceBean(deviceBean)
                            .setUserAgent(true)
                            .build());
        } else {
            openControlActivity(context, moduleType, deviceBean.getModuleId(), owner, packParamBean);
        }
    }

}
