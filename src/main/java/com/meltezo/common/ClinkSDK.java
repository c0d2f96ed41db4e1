/*
 * Singleton entry point that, once init has run, holds the app context, sets up Bluetooth device
 * management and permission checks, registers four bind-module classes under fixed ids, and loads
 * product definitions from three asset JSON files. BLE and Wi-Fi entries are registered with
 * BindProductManager as ClassBean descriptors that carry their parsed bean. Direct/GSM bind types
 * are kept in a static list and looked up by product id. Page launches are routed by product id:
 * 6686 goes to a dedicated non-3A BLE control activity, and other ids go to their registered
 * product factory or device-control class. init must run before any lookup, because the asset
 * loaders read through the context it stores and the registries stay empty until then.
 */
package com.meltezo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltezo.ble.base.manager.BluetoothDeviceManager;
import com.meltezo.ble.base.model.ClinkBleLocalBean;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ClinkDirectGSMBindTypeBean;
import com.meltezo.common.base.util.StringUtils;
import com.meltezo.common.ble.ClinkBleBaseConfigImpl;
import com.meltezo.common.ble.factory.ClinkBleLocalProductConfigImpl;
import com.meltezo.common.ble.ui.H5ComBleNon3AControlActivity;
import com.meltezo.common.direct.ClinkDirectBaseConfigImpl;
import com.meltezo.common.gsm.ClinkGSMBaseConfigImpl;
import com.meltezo.common.manager.BindDeviceManager;
import com.meltezo.common.manager.BindProductManager;
import com.meltezo.common.ui.DeviceListActivity;
import com.meltezo.common.wifi.ClinkWifiBaseConfigImpl;
import com.meltezo.common.wifi.bean.ClinkWifiConfigBean;
import com.meltezo.common.wifi.smartlink.HiflyingProductConfigImpl;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.log.Logc;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.bean.ClassBean;

import java.util.Date;
import java.util.List;

public class ClinkSDK {

    /**
     * Filled from ClinkBindType.json during init. It stays null when that asset is missing or
     * empty, and then getClinkDirectGSMBindTypeBean returns null for every id.
     */
    private static List<ClinkDirectGSMBindTypeBean> bindTypeBeans;
    private Context context;
    /**
     * Created eagerly, so getInstance never returns null; the constructor only logs the build
     * time.
     */
    private static final ClinkSDK ourInstance = new ClinkSDK();
    /**
     * Starts as true, but init overwrites it with whether the class com.dev.bind.ui.HeTDevBindSDK
     * can be loaded; setPublicV4Version can change it again afterwards.
     */
    private boolean isPublicV4Version = true;
    /**
     * Written as a side effect of isNeedCustomPage; nothing in this class reads it.
     */
    private static int currentProductId;

    public static ClinkSDK getInstance() {
        return ourInstance;
    }

    private ClinkSDK() {
        Logc.debug("Loaded ClinkSDK, built at " + new Date(BuildConfig.BUILD_TIMESTAMP));
    }

    /**
     * The context must be stored first because the three asset loaders below read through it.
     * Module ids 156, 158, 159 and 160 map to the Wi-Fi, BLE, GSM and direct config
     * implementations respectively.
     */
    public void init(Context context) {
        this.context = context;
        BluetoothDeviceManager.getInstance().init(context);
        PermissionCheck.init(context);
        BindModuleManager.getInstance().registerModuleClassWithId(156, ClinkWifiBaseConfigImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(158, ClinkBleBaseConfigImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(159, ClinkGSMBaseConfigImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(160, ClinkDirectBaseConfigImpl.class);
        initBleLocalProduct();
        initWifiConfigProduct();
        initDirectGSMProductBindType();
        isPublicV4Version = isClassExist("com.dev.bind.ui.HeTDevBindSDK");
    }

    /**
     * 初始化蓝牙单片机产品配置
     */
    private void initBleLocalProduct() {
        // A missing or empty asset skips registration. Otherwise each entry becomes one ClassBean
        // holding the implementation class, the parameter type and the parsed bean.
        String json = StringUtils.getAssetString("ClinkBleLocalProduct.json", context);
        if (!TextUtils.isEmpty(json)) {
            List<ClinkBleLocalBean> list = GsonUtil.getInstance().toObject(json, new TypeToken<List<ClinkBleLocalBean>>() {
            }.getType());
            for (ClinkBleLocalBean bleBean : list) {
                Logc.debug("initBleLocalProduct: local = " + bleBean.getProductName());
                BindProductManager.getInstance().registerProduct(new ClassBean(ClinkBleLocalProductConfigImpl.class).parmType(ClinkBleLocalBean.class).args(bleBean));
            }
        }
    }

    private void initDirectGSMProductBindType() {
        // Only stores the parsed list; nothing is registered with BindProductManager for these
        // entries.
        String json = StringUtils.getAssetString("ClinkBindType.json", context);
        if (!TextUtils.isEmpty(json)) {
            List<ClinkDirectGSMBindTypeBean> list = GsonUtil.getInstance().toObject(json, new TypeToken<List<ClinkDirectGSMBindTypeBean>>() {
            }.getType());
            bindTypeBeans = list;
        }
    }

    /**
     * Linear scan that returns the first entry whose product id matches, so among duplicate ids
     * the earliest in the JSON wins. Returns null on no match or when the list was never loaded.
     */
    public ClinkDirectGSMBindTypeBean getClinkDirectGSMBindTypeBean(int productId) {
        if (bindTypeBeans != null) {
            for (ClinkDirectGSMBindTypeBean bindTypeBean : bindTypeBeans) {
                if (productId == bindTypeBean.getProductId()) {
                    return bindTypeBean;
                }
            }
        }
        return null;
    }

    /**
     * 初始化Wifi配网方式的产品
     */
    private void initWifiConfigProduct() {
        // Config module values 0 and 1 both register HiflyingProductConfigImpl with the bean. Any
        // other value is logged and then skipped, so that entry is not registered by this method.
        String json = StringUtils.getAssetString("ClinkWifiConfigProduct.json", context);
        if (!TextUtils.isEmpty(json)) {
            List<ClinkWifiConfigBean> list = GsonUtil.getInstance().toObject(json, new TypeToken<List<ClinkWifiConfigBean>>() {
            }.getType());
            for (ClinkWifiConfigBean wifiConfigBean : list) {
                Logc.debug("initWifiConfigProduct: name = " + wifiConfigBean.getProductName());
                switch (wifiConfigBean.getConfigModule()) {
                    case 0:

                        BindProductManager.getInstance().registerProduct(new ClassBean(HiflyingProductConfigImpl.class).parmType(ClinkWifiConfigBean.class).args(wifiConfigBean));
                        break;
                    case 1:
                        BindProductManager.getInstance().registerProduct(new ClassBean(HiflyingProductConfigImpl.class).parmType(ClinkWifiConfigBean.class).args(wifiConfigBean));
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * 是否注册了设备控制页
     * @param productId
     */
    public boolean hasCustomPage(int productId) {
        // True only when BindDeviceManager returns a control-page class for this id.
        return BindDeviceManager.getInstance().getDeviceControl(productId) != null ? true : false;

    }

    /**
     * 是否需要自定义页面
     * @param pId
     * @return
     */
    public boolean isNeedCustomPage(int pId) {
        // The result of getProduct is cast to BaseClinkProductFactory. For id 6686 the answer is
        // forced to true: with no factory registered, needCustomPage starts false, then 6686 ==
        // pId makes it true. This matches the special case in startPage.
        BaseClinkProductFactory baseClinkProductFactory = (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(pId);
        currentProductId = pId;
        boolean needCustomPage = baseClinkProductFactory != null && baseClinkProductFactory.isNeedCustomPage();
        if (!needCustomPage) {
            needCustomPage = 6686 == pId;
        }
        return needCustomPage;
    }

    /**
     * Returns quietly after logging when the parameter or its DeviceBean is missing.
     */
    public void startPage(Activity activity, H5PackParamBean packParamBean) {
        if (packParamBean == null || packParamBean.getDeviceBean() == null) {
            Logc.debug("ClinkSDK", "startPage: param is null");
            return;
        }
        // Checked before the factory lookup, so a factory registered for 6686 is never used here.
        if (packParamBean.getDeviceBean().getProductId() == 6686) {
            //非3A定制化控制页
            H5ComBleNon3AControlActivity.startH5BleNon3AControlActivity(activity, packParamBean);
            return;
        }
        // When no factory is registered for the id, no page opens and nothing is logged.
        BaseClinkProductFactory baseClinkProductFactory = (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(packParamBean.getDeviceBean().getProductId());
        if (baseClinkProductFactory != null) {
            baseClinkProductFactory.startPage(activity, packParamBean);
        }
    }

    public boolean isPublicV4Version() {
        return isPublicV4Version;
    }

    public void setPublicV4Version(boolean publicV4Version) {
        isPublicV4Version = publicV4Version;
    }

    /**
     * Class.forName throws when the class cannot be found, and every exception is treated as "not
     * present".
     */
    private static boolean isClassExist(String className) {
        boolean isExist = false;
        try {
            Class.forName(className);
            isExist = true;
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * 启动设备列表页
     */
    public void startDevicePage(Activity mContext, Class<?> tclass, Bundle bundle, boolean isfinish) {
        // For a null activity, the toast uses the context saved by init, so it depends on init
        // having run.
        if (mContext == null) {
            ToastUtil.showToast(this.context, "activity context is null");
            return;
        }
        // A null tclass defaults to DeviceListActivity. The bundle is attached only when it is
        // non-null.
        Class<?> activity = tclass == null ? DeviceListActivity.class : tclass;
        Intent intent = new Intent(mContext, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
        // finish runs after startActivity, so the caller closes only once the new page has been
        // requested.
        if (isfinish) {
            mContext.finish();
        }

    }

    /**
     * 启动设备控制页
     *
     */

    public void startDeviceControlPage(Activity mContext, DeviceBean deviceBean) {

        if (mContext == null) {
            ToastUtil.showToast(this.context, "activity context is null");
            return;
        }
        // The device travels as a Serializable extra under the key "DeviceBean".
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceBean", deviceBean);
        Class<?> activity = BindDeviceManager.getInstance().getDeviceControl(deviceBean.getProductId());
        // No control class is registered for the product: nothing opens and no feedback is given.
        if (activity != null) {
            Intent intent = new Intent(mContext, activity);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

        }
    }

    public Context getContext() {
        return this.context;
    }
}
