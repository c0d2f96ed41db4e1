/*
 * Runs an H5 control page for a Clink BLE device, passing data between the page and the device.
 * initBleManagerCom gets the BLE manager from the product factory, sometimes inside an interceptor
 * callback. initControlData retries every second until that manager exists, then builds the
 * control delegate and waits for Bluetooth permissions. Once Bluetooth is ready, device config is
 * sent to the H5 side. Commands from H5 go through send. Results and device updates come back
 * through the shared iCtrlCallback and onUpdateInView, and run data can also be uploaded over
 * HTTP.
 */
package com.meltezo.common.ble.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.manager.ClinkBleLocalManager;
import com.meltezo.common.R;
import com.meltezo.common.ble.control.BleNsdControlDelegate;
import com.meltezo.common.ble.control.bean.BleNsdConfig;
import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.manager.BindProductManager;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.callback.ConnectStatusCallback;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5BaseBleControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.interceptor.InterceptorCallback;

import java.util.TreeMap;

import rx.functions.Action1;

/**
 * Clink 普通 BLE 设备的 H5 控制页，用于与H5通信交互。
 */
public class H5ComBleNon3AControlActivity extends H5BaseBleControlActivity {
    private final String TAG = HetH5SdkBaseManager.logTagPrefix + H5ComBleNon3AControlActivity.class.getSimpleName();
    /**
     * ble 数据管理类
     */
    private BaseBleNsdManager bleManager;
    /**
     * ble 设备管理类，用于处理连接、发现、数据传输等等
     */
    private BleNsdControlDelegate deviceControlDelegate;
    /**
     * ble 插件初始化配置文件
     */
    private BleNsdConfig bleConfig;
    private Handler handler;
    private IH5BleCallBack ih5BleCallBack;

    @Override
    protected void send(String jsonStr, IMethodCallBack iMethodCallBack) {
        // Only the most recent caller's callback is kept, so an earlier request's result is
        // reported to whichever callback was stored last. If the delegate is not yet built,
        // nothing is sent and the callback is never called.
        methodCallBack = iMethodCallBack;
        if (deviceControlDelegate != null) {
            deviceControlDelegate.send(jsonStr, iCtrlCallback);
        }
    }

    /**
     * 启动 ble 控制类
     */
    @Override
    public void initControlData() {
        // Polls once per second until initBleManagerCom sets bleManager, which may happen later
        // inside an interceptor callback. The pending runnables are cleared in onDestroy.
        if (null == bleManager) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initControlData();
                }
            },1000);
          return ;
        }

        deviceControlDelegate = new BleNsdControlDelegate(this);
        bleConfig = new BleNsdConfig();
        bleConfig.setDeviceBean(deviceBean);
        bleConfig.setBleManager(bleManager);
        bleConfig.setMac(deviceBean.getMacAddress());
        // The casts keep only the low bits, so for example a subtype id of 300 becomes 44 as a
        // byte.
        bleConfig.setDeviceType((short) deviceBean.getDeviceTypeId());
        bleConfig.setDeviceSubType((byte) deviceBean.getDeviceSubtypeId());
        bleConfig.setConnectTimeOut(5);
        // Each connection state reported by the BLE layer is passed straight to the H5 page
        // through sendBleState.
        bleConfig.setConnectStatusCallback(new ConnectStatusCallback() {
            @Override
            public void onStatus(int blueState) {
                Logc.debug(TAG + "connect_status", blueState + "");
                sendBleState(blueState);
            }
        });

        deviceControlDelegate.onCreate(bleConfig);
        deviceControlDelegate.setOnUpdateDataInView(onUpdateInView);

        //监听权限状态回调
        dealWithConnect();
    }

    /**
     * 处理连接
     */
    private void dealWithConnect() {

        // All four handlers are registered before check() is called, so they are in place when the
        // check reports its outcome.
        PermissionCheck.getInstance().register("bluetooth_deny", new Action1<Object>() {
            @Override
            public void call(Object o) {
                ToastUtil.showToast(H5ComBleNon3AControlActivity.this, getString(R.string.common_bluetooth_deny_permission));
            }
        });

        PermissionCheck.getInstance().register("defy_open_bluetooth", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Refusing to turn Bluetooth on shows the same message as denying the permission.
                ToastUtil.showToast(H5ComBleNon3AControlActivity.this, getString(R.string.common_bluetooth_deny_permission));
            }
        });

        PermissionCheck.getInstance().register("defy_open_gps", new Action1<Object>() {
            @Override
            public void call(Object o) {
                ToastUtil.showToast(H5ComBleNon3AControlActivity.this, getString(R.string.common_deny_gps_permission));
            }
        });

        PermissionCheck.getInstance().register("bluetooth_ready", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The delegate is null after destroyBleManagerCom, so a late ready event does
                // nothing.
                if (deviceControlDelegate == null) {
                    return;
                }
                deviceControlDelegate.getMac();
                //本地配网需要传协议，在线配网需要传设备对象
                if (bleManager instanceof ClinkBleLocalManager) {
                    onUpdateInView.updateConfig(bleManager.getConfigProtocol());
                } else {
                    onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(bleManager.getModule()));
                }
            }
        });

        PermissionCheck.getInstance().check();

    }

    @Override
    protected void initBleManagerCom() {
        // The activity cannot work without a registered factory, so it closes itself when none is
        // found.
        BaseClinkBleProductFactory factory = (BaseClinkBleProductFactory) BindProductManager.getInstance().getProduct(deviceBean.getProductId());
        if (factory == null) {
            Logc.error(TAG, "onCreate: can't find factory!");
            finish();
            return;
        }
        bleManager = factory.getBleManager();
        // An existing manager is reused and only gets the device bean and init at the bottom. A
        // null manager triggers a factory re-init first.
        if (bleManager == null) {
            DevArgsBean devArgsBean = new DevArgsBean();
            devArgsBean.setProductId(deviceBean.getProductId());
            devArgsBean.setContext(this);
            factory.init(devArgsBean, false);

            //重新初始化，因为可能是BLE库拦截器，所以在回调中获取
            if (factory.getInterceptor() != null) {
                WiFiInputParamBean wiFiInputParamBean = new WiFiInputParamBean();
                wiFiInputParamBean.setActivity(this);
                // The manager may only exist after the interceptor finishes, so the lookup is
                // repeated in the callback. There it is reset with onDestroy, then given the
                // device bean and initialised.
                factory.onInterceptor(wiFiInputParamBean, new InterceptorCallback() {
                    @Override
                    public void onResultCallback(Object o) {
                        Logc.error(TAG, "onInterceptor: result callback!");
                        bleManager = factory.getBleManager();
                        if (bleManager == null) {
                            Logc.error(TAG, "onCreate: can't find manager!");
                            finish();
                            return;
                        }
                        bleManager.onDestroy();
                         bleManager.setDeviceBean(deviceBean);
                        bleManager.init(H5ComBleNon3AControlActivity.this);
                    }
                });
                // This returns early because the callback above does the setDeviceBean and init
                // steps itself.
                return;
            } else {
                bleManager = factory.getBleManager();
                if (bleManager == null) {
                    Logc.error(TAG, "onCreate: can't find manager!");
                    finish();
                    return;
                }
                // The fresh manager is reset here and then falls through to the shared
                // setDeviceBean and init steps below.
                bleManager.onDestroy();
            }
        }
        bleManager.setDeviceBean(deviceBean);
        bleManager.init(H5ComBleNon3AControlActivity.this);
    }

    @Override
    protected void destroyBleManagerCom() {
        if (null != ih5BleCallBack) {
            ih5BleCallBack = null;
        }
        // Setting the field to null makes send and the bluetooth_ready handler no-ops after
        // teardown.
        if (deviceControlDelegate != null) {
            deviceControlDelegate.onDestroy();
            deviceControlDelegate = null;
        }
    }

    /**
     * This method and the other data hooks below only log, and the supplied callbacks are not
     * invoked.
     */
    @Override
    protected void setBLETimeDataCom(IH5BleCallBack ih5BleCallBack) {
        Logc.debug(TAG, "setBLETimeDataCom");
    }

    @Override
    protected void getBLERealTimeDataCom(IH5BleCallBack ih5BleCallBack) {
        Logc.debug(TAG, "getBLERealTimeData1111");
    }

    @Override
    protected void getBLETimeDataCom(IH5BleCallBack ih5BleCallBack) {
        Logc.debug(TAG, "getBLETimeData");
    }

    @Override
    protected void getBLEHistoryDataCom(IH5BleHistroyCallBack callback) {
        Logc.debug(TAG, "getBLEHistoryData");
    }

    @Override
    protected void clearBleHistroyDateCom() {
    }


    private IMethodCallBack methodCallBack;
    /**
     * Routes device events from the delegate to the H5 bridge. Empty config, alarm or run strings
     * are dropped, and every update is skipped while h5BridgeManager is null.
     */
    OnUpdateInView onUpdateInView = new OnUpdateInView() {

        @Override
        protected void onUpdateConfig(String configJson) {
            Logc.debug(TAG, "onUpdateConfig : json  " + configJson);
            if (!TextUtils.isEmpty(configJson)) {//配置信息
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(configJson);
                }
            }

        }

        @Override
        protected void onDeviceOnline() {
            Logc.debug(TAG, "device online");
            if (h5BridgeManager != null) {
                // The device state sent to H5 is 1 for online and 0 for offline.
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onDeviceOffline() {//设备不在线状态
            Logc.debug(TAG, "device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }

        }

        @Override
        protected void onDeviceError(String errorMsg) {//设备出错
            Logc.error(TAG, errorMsg);
        }

        @Override
        protected void onUpdateWarm(String warmJson) {
            if (!TextUtils.isEmpty(warmJson)) {//警报信息
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(warmJson);
                }
            }
        }

        @Override
        protected void onUpdateRun(String runJson) {
            Logc.debug(TAG, "onUpdateRun : json  " + runJson);
            if (!TextUtils.isEmpty(runJson)) {//运行信息
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(runJson);
                }
                // Non-empty run data is also offered for upload, which checks the manager's upload
                // flag itself.
                updataRealData(runJson);
            }
        }
    };


    /**
     * Success is reported to H5 as (0, 0), and both failure kinds are reported as -1 with the
     * exception's message.
     */
    private ICtrlCallback iCtrlCallback = new ICtrlCallback() {
        @Override
        public void onSucess() {
            Logc.debug(TAG, "success");
            if (methodCallBack != null) {
                methodCallBack.onSucess(0, 0);
            }
        }

        @Override
        public void onProtocolError(Throwable throwable) {
            Logc.debug(TAG + "onProtocolError", throwable.getMessage());
            String errorMsg = throwable.getMessage();
            // A failure is reported to the H5 caller even when its message is empty or null.
            if (methodCallBack != null) {
                methodCallBack.onFailed(-1, errorMsg);
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            Logc.debug(TAG + "onFailed:", throwable.getMessage());
            String errorMsg = throwable.getMessage();
            if (methodCallBack != null) {
                methodCallBack.onFailed(-1, errorMsg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // An "unbind" event closes the page. The subscription is removed in onDestroy.
        RxManage.getInstance().register("unbind", new Action1<Object>() {
            @Override
            public void call(Object o) {
                Logc.debug(TAG, "设备解绑");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes any pending initControlData retry so it cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        RxManage.getInstance().unregister("unbind");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightClick() {
        // A configured right-click class is opened if there is one. Otherwise the device detail
        // page is loaded by name through reflection, and either way the device bean is passed
        // along.
        if (null != clazzRightClick) {
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.logThrowable(TAG, e);
            }
        } else {
            try {
                Class<?> clazz = Class.forName("com.calsalio.device.ui.DeviceDetailActivity");
                Intent intent = new Intent(this, clazz);
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.logThrowable(TAG, e);
            }
        }
    }

    /**
     * This method is synchronized on the activity, so only one upload request is built at a time.
     * Because the TreeMap sorts its keys, the parameters are in the order dataType, deviceId,
     * json, protocolVersion.
     */
    private synchronized void updataRealData(String json) {
        if (deviceBean == null) return;
        // bleManager is dereferenced without a check. This is reached only from onUpdateRun, and
        // updates flow only after initControlData has seen a non-null manager.
        if (!bleManager.getUploadFlag()) return;
        String url = AppDelegate.getHttpVersion() + "/device/data/common/upload";
        String deviceId = deviceBean.getDeviceId();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        map.put("json", json);
        map.put("dataType", "2");
        map.put("protocolVersion", "");
        if (h5BridgeManager != null) {
            // The result is only logged, and a failed upload is not retried.
            h5BridgeManager.relNativeProxyHttp(url, map, 0, 1, new IMethodCallBack() {
                @Override
                public void onSucess(int code, Object obj) {
                    Logc.debug(TAG, code + ", upload success " + obj);
                }

                @Override
                public void onFailed(int code, Object obj) {
                    Logc.error(TAG, code + ", upload failed " + obj);

                }
            });
        }

    }

    /**
     * Requests the device's stored data through the same HTTP proxy, and the response is only
     * logged.
     */
    private synchronized void getRealData() {
        if (deviceBean == null) return;

        String url = AppDelegate.getHttpVersion() + "/device/data/get";
        String deviceId = deviceBean.getDeviceId();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        if (h5BridgeManager != null) {
            h5BridgeManager.relNativeProxyHttp(url, map, 1, 1, new IMethodCallBack() {
                @Override
                public void onSucess(int code, Object obj) {
                    Logc.debug(TAG, code + ", getRealData success " + obj);
                }

                @Override
                public void onFailed(int code, Object obj) {
                    Logc.error(TAG, code + ", getRealData failed " + obj);

                }
            });
        }

    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. The receiver must read
     * the extra using the exact key string, including its trailing "= ".
     */
    public static void startH5BleNon3AControlActivity(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComBleNon3AControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
