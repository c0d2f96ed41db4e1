/*
 * Base for BLE products in the device-add flow. init() obtains a BaseBleNsdManager,
 * onProductStartConfig() scans and hands each newly seen device to the config listener,
 * onProductStartBind() stops scanning and starts binding, and the stop and destroy hooks stop the
 * scan and clear pending handler work. The manager comes from BleManagerFactory when a subclass
 * returns a class from getBleManagerClz(), otherwise from the subclass's initBleManager() hook.
 * hasFound is shared between the scan callback and the failure paths so a warning is raised only
 * when nothing turned up.
 */
package com.meltezo.common.ble.factory;

import android.content.Context;
import android.text.TextUtils;

import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;
import com.meltezo.common.ble.ui.H5ComBleNon3AControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.log.Logc;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseClinkBleProductFactory extends BaseClinkProductFactory {
    protected AtomicBoolean hasFound = new AtomicBoolean(false);
    protected BaseBleNsdManager bleManager;
    /**
     * Read by BleManagerFactory to decide whether a newly created manager is initialised with the
     * application context.
     */
    public boolean isNeedInitBle = true;

    /**
     * Devices reported in the current scan, used to drop repeat reports of the same address;
     * cleared when a new scan starts.
     */
    private List<BleScanDevice> bleList = new ArrayList<>();

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean bean = new DevGuideArgsBean();
        bean.setModuleId(158);

        // Bind type is 0 for the public V4 SDK build and 1 otherwise.
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            bean.setBindType(0);
        } else {
            bean.setBindType(1);
        }

        bean.setNeedWiFiInputView(false);
        return bean;
    }

    public BaseBleNsdManager getBleManager() {
        return bleManager;
    }

    /**
     * Sets the flag before the manager is created, so the factory sees it.
     */
    public void init(DevArgsBean devArgBean, boolean isNeedInitBle) {
        this.isNeedInitBle = isNeedInitBle;
        init(devArgBean);
    }

    @Override
    public ModuleType getModuleType() {
        return ModuleType.BLE;
    }


    @Override
    public void init(DevArgsBean devArgBean) {
        super.init(devArgBean);
        // The context must be stored before the manager is created, because BleManagerFactory
        // reads factory.context to set up and initialise it.
        this.context = devArgBean.getContext();
        //初始化蓝牙管理类
        Class clz = getBleManagerClz();
        if (clz != null) {
            bleManager = BleManagerFactory.createInstance(this, clz);
        } else {
            //走开发者手动初始化
            initBleManager();
        }
    }

    @Override
    protected void onProductDestroy() {
        handler.removeCallbacksAndMessages(null);
        hasFound.set(false);
        if (bleManager != null) {
            bleManager.onDestroy();
        }
    }

    @Override
    public int onProductStartBind() {
        Logc.v("bind====: onProductStartBind");
        if (bleManager != null) {
            bleManager.stopScan();
        }
        // Returns 1 when a MAC-based bind has no MAC. Otherwise the upper-cased MAC is both the
        // bind id and the deviceSerialNumber in the JSON params; if building the JSON fails,
        // params stays null and is still passed on.
        final String devMac = moduleBean.getDevMacAddr();
        if (isNoMacBind()) {
            getHetUserId();
        } else {
            if (TextUtils.isEmpty(devMac)) {
                return 1;
            }
            String uuid = devMac.toUpperCase();
            String params = null;
            try {
                JSONObject object = new JSONObject();
                if (isNoMacBind()) {
                    object.put("deviceSerialNumber", "");
                } else {
                    object.put("deviceSerialNumber", uuid);
                }
                params = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bindForCLink(uuid, params);
        }
        return 0;
    }

    @Override
    public int onProductStartConfig() {
        Logc.v("config====: onProductStartConfig");
        // Returns -1 without scanning when permissions are missing and 1 when there is no manager,
        // reporting each through onWarning.
        if (!hasPermissions.get()) {
            onModuleConfigListener.onWarning(-1, "no permissions!");
            return -1;
        }
        hasFound.set(false);
        if (bleManager == null) {
            onModuleConfigListener.onWarning(1, "bleManager is null");
            return 1;
        }
        bleList.clear();
        bleManager.scan(-1, new IScanCallback() {
            @Override
            public void onDeviceFound(BleScanDevice bleScanDevice) {
                Logc.v("config====: found device : " + bleScanDevice.getAddress() + ", " + bleScanDevice.getName());
                // Addresses are compared case-insensitively, so the same device reported with
                // different letter case is still filtered out.
                for (BleScanDevice scanDevice : bleList) {
                    if (bleScanDevice.getAddress().equalsIgnoreCase(scanDevice.getAddress())) {
                        Logc.v("config====: filter device : " + bleScanDevice.getAddress() + ", " + bleScanDevice.getName());
                        return;
                    }
                }
                bleList.add(bleScanDevice);

                // Once set, later onScanFail and scanTimeout calls report nothing; clearing the
                // handler drops any queued messages.
                hasFound.set(true);
                handler.removeCallbacksAndMessages(null);
                // Each device is reported as its own copy, so a later one does not overwrite it.
                ModuleBean foundBean = moduleBean.clone();
                foundBean.setModule(bleScanDevice);
                foundBean.setDevMacAddr(bleScanDevice.getAddress());
                onModuleConfigListener.onDone(foundBean);
            }

            @Override
            public void onScanFail(String s) {
                if (!hasFound.get()) {
                    Logc.warn("config====: failed " + s);
                    Logc.recordThrowable(new Throwable("config====: failed " + s));
                    onModuleConfigListener.onWarning(-1, s);
                }
            }

            @Override
            public void scanTimeout() {
                if (!hasFound.get()) {
                    Logc.warn("config====: failed scan timeout");
                    Logc.recordThrowable(new Throwable("config====: failed scan timeout"));
                    onModuleConfigListener.onWarning(-1, "timeout");
                }
            }
        });
        return 0;
    }

    @Override
    protected void onProductStopConfig() {
        handler.removeCallbacksAndMessages(null);
        hasFound.set(false);
        if (bleManager != null) {
            bleManager.stopScan();
        }
    }

    @Override
    public boolean isNeedCustomPage() {
        return true;
    }

    @Override
    public void startPage(Context context, H5PackParamBean h5PackParamBean) {
        H5ComBleNon3AControlActivity.startH5BleNon3AControlActivity(context, h5PackParamBean);
    }

    /**
     * Subclasses return a manager class here to have BleManagerFactory build it; the default null
     * sends init() to initBleManager() instead.
     */
    public Class getBleManagerClz() {
        return null;
    }

    /**
     * Default does nothing, leaving bleManager null, so onProductStartConfig() would return 1.
     */
    public void initBleManager() {

    }
}
