/*
 * Bridges an H5 control page to a Bluetooth device. initBleManagerCom builds a BleControlDelegate
 * with a BleConfig and listeners, and the page's get and set requests become numbered delegate
 * commands. Each command reports its send outcome through an ICtrlCallback, while device data
 * comes back through bleDataListener or historyListener. Each request first stores the page
 * callback in a field that the shared listeners read later, so a newer request of the same kind
 * takes over delivery. Connection codes are kept in bleState and replayed to the page, and
 * protocol JSON is pushed to the page as config data both on the ready code and when the delegate
 * reports it.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.ConnectStatusCallback;
import com.calsalio.bluetoothbase.common.ConnectState;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.history.HistoryReceiveCallback;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.utils.HetModelUtil;
import com.calsalio.device.logic.control.BleControlDelegate;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInViewImpl;
import com.calsalio.device.logic.control.callback.SendListenerEx;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.ble.BleMultiplierRomsUpgradeModule;
import com.calsalio.h5.sdk.base.H5BaseBleControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau.Csr1024a06Manager;
import com.calsalio.log.Logc;
import com.calsalio.mcuota.manager.McuOtaManager;
import com.calsalio.nordicupgrade.Nordic52840Manager;
import com.calsalio.xml.protocol.ProtocolManager;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

public class H5ComBle3AControlActivityV5X extends H5BaseBleControlActivity {

    /**
     * Created in initBleManagerCom and set to null in destroyBleManagerCom; the get and set
     * request methods check it for null, so after destroy they still store the page callback but
     * send nothing.
     */
    protected BleControlDelegate bleControlDelegate;

    private final String logTag = HetH5SdkBaseManager.logTagPrefix + H5ComBle3AControlActivityV5X.class.getSimpleName();
    /**
     * Each of these four fields keeps the page callback of the latest request of its kind; the
     * ctrl callbacks and listeners below read them when results arrive, so a later request of the
     * same kind replaces the earlier receiver.
     */
    protected IH5BleCallBack realTimeCallBack;
    protected IH5BleCallBack getTimeCallBack;
    protected IH5BleCallBack setTimeCallBack;
    protected IH5BleHistroyCallBack historyCallBack;
    /**
     * Built in initBleManagerCom and reused by restartBleManager, which therefore must not run
     * before it.
     */
    protected BleConfig bleConfig;
    /**
     * Last non-null protocol JSON received in onProtocolReady while a bridge existed.
     */
    protected String controlJson;

    /**
     * 当前蓝牙连接状态
     */
    protected int bleState = 0;

    /**
     * 返回控制数据地方
     */
    protected OnUpdateBleDataInView bleDataListener = new OnUpdateBleDataInViewImpl() {

        // Only levels 0 to 100 reach the page: for example -1 or 101 is logged and dropped, while
        // 0 and 100 are sent.
        @Override
        protected void onPowerChange(int power) {
            super.onPowerChange(power);
            Logc.info(logTag, ":----power " + power);
            if (power > -1 && power <= 100) sendBLEPower(power);
        }

        // Pushes the protocol JSON to the page and keeps it in controlJson; when no bridge exists
        // the JSON is neither sent nor stored, and a null JSON is only logged.
        @Override
        public void onProtocolReady(String json) {
            super.onProtocolReady(json);
            Logc.debug("onProtocolReady:" + json);
            if (h5BridgeManager != null) {
                if (json != null) {
                    Logc.debug("Send config data to H5: " + json);
                    h5BridgeManager.updateConfigData(json);
                    controlJson = json;
                } else {
                    Logc.warn("ERROR: Empty protocol");
                }
            }
        }

        // Only type 0x22 is handled: its bytes are read as UTF-8 text and handed to the last
        // get-time callback; other types are only logged.
        @Override
        protected void onUpdateData(int type, byte[] value) {
            Logc.info(logTag, "xml:----type " + type + "xml :=== data  " + HexUtil.toHexString(value));
            if (type == 0x22) {//只解析时间
                String date = null;
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run; if it did, the callback would receive null.
                try {
                    date = new String(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logc.error(logTag, e.toString());
                }
                if (getTimeCallBack != null) {
                    getTimeCallBack.onSucess(date);
                }

            }

        }

        // Type 41015 goes to the real-time callback and is also uploaded through uploadJsonData
        // even when no page callback is set; type 41025 goes to the page as status data; other
        // types are only logged.
        @Override
        protected void onUpdateJson(int type, String data) {
            Logc.info(logTag, ":----type " + type + "xml :=== json  " + data);
            if (type == 41015) {//实时数据
                if (realTimeCallBack != null) {
                    realTimeCallBack.onSucess(data);
                }
                uploadJsonData(data);
            } else if (type == 41025) {//设备状态数据
                sendBLEStatusData(data);
            }
        }

    };

    /**
     * Send outcome of command 55; failures and protocol errors go to realTimeCallBack, while the
     * page receives data only from onUpdateJson type 41015.
     */
    private ICtrlCallback realTimeCtrlCallback = new ICtrlCallback() {
        @Override
        public void onFailed(Throwable throwable) {
            Logc.info(logTag + "iBleRealTimeDataonFailed:", throwable.getMessage());
            if (realTimeCallBack != null) {
                realTimeCallBack.onFailed(throwable.getMessage());
            }
        }

        @Override
        public void onProtocolError(Throwable t) {
            Logc.info(logTag + "iBleRealTimeDataonProtocolError", t.getMessage());
            if (realTimeCallBack != null) {
                realTimeCallBack.onFailed(t.getMessage());
            }
        }

        @Override
        public void onSucess() {
            Logc.info(logTag, "iBleRealTimeDatasuccess");
            if (realTimeCallBack != null) {

            }
        }
    };

    /**
     * Send outcome of command 34; only failures and protocol errors are forwarded to the page from
     * here.
     */
    private ICtrlCallback getTimeCtrlCallback = new ICtrlCallback() {
        @Override
        public void onFailed(Throwable throwable) {
            Logc.info(logTag + "iBleGetTimeDataonFailed:", throwable.getMessage());
            if (getTimeCallBack != null) {
                getTimeCallBack.onFailed(throwable.getMessage());
            }
        }

        @Override
        public void onProtocolError(Throwable t) {
            Logc.info(logTag + "iBleGetTimeDataonProtocolError", t.getMessage());
            if (getTimeCallBack != null) {
                getTimeCallBack.onFailed(t.getMessage());
            }

        }

        @Override
        public void onSucess() {
            Logc.info(logTag, "iBleGetTimeDatasuccess");
            // The request is only sent here; the device's time reaches the page through
            // onUpdateData (type 0x22).
        }
    };

    /**
     * Send outcome of command 35; here success itself is the result, so the page gets an empty
     * string.
     */
    private ICtrlCallback setTimeCtrlCallback = new ICtrlCallback() {
        @Override
        public void onFailed(Throwable throwable) {
            Logc.info(logTag + "iBleSetTimeDataonFailed:", throwable.getMessage());
            if (setTimeCallBack != null) {
                setTimeCallBack.onFailed(throwable.getMessage());
            }
        }

        @Override
        public void onProtocolError(Throwable t) {
            Logc.info(logTag + "iBleSetTimeDataonProtocolError", t.getMessage());
            if (setTimeCallBack != null) {
                setTimeCallBack.onFailed(t.getMessage());
            }

        }

        @Override
        public void onSucess() {
            Logc.info(logTag, "iBleSetTimeDatasuccess");
            if (setTimeCallBack != null) {
                setTimeCallBack.onSucess("");
            }
        }
    };

    /**
     * Send outcome of command 49; success is reported to the page as progress 0, and the data then
     * follows through historyListener.
     */
    private ICtrlCallback historyCtrlCallback = new ICtrlCallback() {
        @Override
        public void onFailed(Throwable throwable) {
            Logc.info(logTag + "onFailed:", throwable.getMessage());
            if (historyCallBack != null) {
                historyCallBack.onFailed(throwable.getMessage());
            }
        }

        @Override
        public void onProtocolError(Throwable t) {
            Logc.info(logTag + "onProtocolError", t.getMessage());
            if (historyCallBack != null) {
                historyCallBack.onFailed(t.getMessage());
            }

        }

        @Override
        public void onSucess() {
            Logc.info(logTag, "getBLEHistoryDataCom success");
            if (historyCallBack != null) {
                historyCallBack.onProgess(0);
            }
        }
    };

    protected SendListenerEx sendListener;

    /**
     * Receives the transfer started by requestHistoryData: the finished byte array goes to
     * onSucess, errors go to onFailed and progress goes to onProgess of the last history callback.
     */
    HistoryReceiveCallback historyListener = new HistoryReceiveCallback() {
        @Override
        public void onData(byte[] value) {
            Logc.info(logTag, "getBLEHistoryDatareceiveFinish");
            if (historyCallBack != null) {
                historyCallBack.onSucess(value);
            }
        }

        @Override
        public void onError(String message) {
            Logc.info(logTag, "getBLEHistoryDataonFail");
            if (historyCallBack != null) {
                historyCallBack.onFailed(message);
            }
        }

        @Override
        public void onProgress(int num) {
            Logc.info(logTag, "getBLEHistoryDataProgress" + num);
            // Progress outside 0 to 100 is dropped; for example 150 or -1 never reaches the page.
            if (num < 0 || num > 100) {
                return;
            }
            if (historyCallBack != null) {
                historyCallBack.onProgess(num);
            }
        }

    };

    /**
     * Empty: a clear request from the page sends nothing to the device.
     */
    @Override
    protected void clearBleHistroyDateCom() {

    }

    /**
     * 获取历史数据
     */
    private void requestHistoryData() {
        Logc.info(logTag, "getHistroyData");
        // Sends command 49 with historyListener as the data receiver and historyCtrlCallback for
        // the send outcome; callers reach it only when the delegate exists.
        bleControlDelegate.send(49, historyListener, historyCtrlCallback, false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; Intent extras are
     * looked up by exact key, so the reader must use this same string including its trailing
     * characters.
     */
    public static void start6(Context context, H5PackParamBean h5PackParamBean) {
        Intent starter = new Intent(context, H5ComBle3AControlActivityV5X.class);
        starter.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Tears down and recreates the connection with the same bleConfig, so initBleManagerCom must
     * have run and the delegate must still be set.
     */
    protected void restartBleManager() {
        bleControlDelegate.onDestroy();
        bleControlDelegate.onCreate(bleConfig);
    }

    /**
     * 上传数据
     *
     * @param data 数据
     */
    protected synchronized void uploadJsonData(final String data) {
        // Without a device there is no deviceId to upload against, so nothing is sent.
        if (deviceBean == null) {
            return;
        }
        // For example, if getHttpVersionV5x returned v1, the path would be
        // /v1/device/data/common/upload.
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/device/data/common/upload";
        final String deviceId = deviceBean.getDeviceId();
        // A TreeMap iterates its keys sorted, so these come out as dataType, deviceId, json,
        // protocolVersion.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("deviceId", deviceId);
        params.put("json", data);
        params.put("dataType", "2");
        params.put("protocolVersion", "");
        if (h5BridgeManager != null) {
            // The upload goes only through the page bridge; its result is only logged, not retried
            // or reported to the page.
            h5BridgeManager.relNativeProxyHttp(path, params, 0, 1, new IMethodCallBack() {
                @Override
                public void onFailed(int failedCode, Object extra) {
                    Logc.error(logTag, "" + failedCode);
                }

                @Override
                public void onSucess(int successCode, Object extra) {
                    Logc.info(logTag, "" + successCode);
                }
            });
        }
    }

    /**
     * 释放蓝牙
     */
    @Override
    protected void destroyBleManagerCom() {
        // Setting the field to null makes the get and set request methods skip sending instead of
        // using a destroyed delegate.
        if (bleControlDelegate != null) {
            bleControlDelegate.onDestroy();
            bleControlDelegate = null;
        }
    }

    /**
     * The callback is stored even when no delegate exists; then no command is sent and the
     * callback is never called.
     */
    @Override
    protected void getBLEHistoryDataCom(IH5BleHistroyCallBack ih5CallBack) {
        Logc.info(logTag, "getBLEHistoryData");
        historyCallBack = ih5CallBack;
        if (bleControlDelegate != null) {
            requestHistoryData();
        }
    }

    /**
     * Sends command 55 with no payload; results reach realTimeCallBack from onUpdateJson type
     * 41015.
     */
    @Override
    protected void getBLERealTimeDataCom(IH5BleCallBack ih5CallBack) {
        Logc.info(logTag, "getBLERealTimeData1111");
        realTimeCallBack = ih5CallBack;
        if (bleControlDelegate != null) {
            bleControlDelegate.send(55, null, realTimeCtrlCallback, false);
        }
    }

    /**
     * Sends command 34 with no payload; the time itself comes back through onUpdateData type 0x22
     * as UTF-8 text.
     */
    @Override
    protected void getBLETimeDataCom(IH5BleCallBack ih5CallBack) {
        Logc.info(logTag, "getBLETimeData");
        getTimeCallBack = ih5CallBack;
        if (bleControlDelegate != null) {
            bleControlDelegate.send(34, null, getTimeCtrlCallback, false);
        }

    }

    /**
     * 初始化蓝牙
     */
    @Override
    protected void initBleManagerCom() {
        //init
        BluetoothDeviceManager.getInstance().init(this);
        // This global timeout and the connect timeout below are both 5000, and the maximum
        // reconnect count is set to 0.
        ViseBluetooth.getInstance().setTimeout(5000);
        // Send listener, config and data listener are all attached before onCreate(bleConfig),
        // which runs last, so the delegate starts with every callback in place.
        bleControlDelegate = new BleControlDelegate();
        //蓝牙发送监听
        bleControlDelegate.setSendListenerEx(sendListener);
        //蓝牙配置
        bleConfig = new BleConfig();
        bleConfig.setDeviceBean(deviceBean);
        //超时时间
        bleConfig.setConnectTimeOut(5000);
        //重连
        bleConfig.setMaxReconnect(0);
        //蓝牙连接状态监听
        bleConfig.setConnectStatusCallback(new ConnectStatusCallback() {
            @Override
            public void onStatus(int code) {
                Logc.info(logTag + "connect_status", "" + code);
                // Kept in bleState so initControlData can replay the last code to the page.
                bleState = code;
                sendBleState(bleState);
            }
        });
        //数据解析
        bleControlDelegate.setOnUpdateBleDataInView(bleDataListener);
        bleControlDelegate.onCreate(bleConfig);
    }

    /**
     * Replays the stored connection code after the base setup, so the page learns the current
     * state; before any status has arrived it receives 0.
     */
    @Override
    public void initControlData() {
        super.initControlData();
        sendBleState(bleState);
    }

    @Override
    public void onRightClick() {

        // A page class set in clazzRightClick takes priority; otherwise an upgrade module is
        // registered and the default detail screen is opened.
        if (clazzRightClick != null) {
            Intent statisticsActivityIntent = new Intent(this, clazzRightClick);
            statisticsActivityIntent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(statisticsActivityIntent);
            } catch (ActivityNotFoundException e) {
                Logc.exception(logTag, e);
            }
        } else {
            try {

                // Both branches register a module with an enabled McuOtaManager for OtaType.MCU;
                // they differ only in the OtaType.OTHER manager, Nordic52840Manager for TYPE_ALT
                // models and Csr1024a06Manager for all others.
                if (HetModelUtil.getModelType(deviceBean.getModuleId()) == HetModelUtil.TYPE_ALT)
                {
                    BleMultiplierRomsUpgradeModule module = new BleMultiplierRomsUpgradeModule();
                    McuOtaManager mcuOtaManager = new McuOtaManager();
                    mcuOtaManager.setEnabled(true);
                    module.registerUpgradeModel(OtaType.MCU, mcuOtaManager);
                    module.registerUpgradeModel(OtaType.OTHER,new Nordic52840Manager());
                    DeviceUpgradeManager.getInstance().register(deviceBean.getModuleId(), module);
                }else
                {
                    BleMultiplierRomsUpgradeModule module = new BleMultiplierRomsUpgradeModule();
                    McuOtaManager mcuOtaManager = new McuOtaManager();
                    mcuOtaManager.setEnabled(true);
                    module.registerUpgradeModel(OtaType.MCU, mcuOtaManager);
                    module.registerUpgradeModel(OtaType.OTHER, new Csr1024a06Manager());
                    DeviceUpgradeManager.getInstance().register(deviceBean.getModuleId(), module);
                }
                // The detail screen is looked up by name at run time; the registration above has
                // already happened even if this lookup throws ClassNotFoundException, which is
                // only logged.
                Intent statisticsActivityIntent = new Intent(this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
                statisticsActivityIntent.putExtra("DeviceBean", deviceBean);
                startActivity(statisticsActivityIntent);
            } catch (ClassNotFoundException e) {
                Logc.exception(logTag, e);
            }
        }

    }

    /**
     * Passes page config data to the base class unchanged and only adds a log line.
     */
    @Override
    protected void send(String json, final IMethodCallBack callBack) {
        super.send(json, callBack);
        Logc.debug("Config data from H5=" + json);
    }

    @Override
    public void sendBleState(int stateCode) {
        super.sendBleState(stateCode);

        // Only the ready code triggers a push: the protocol JSON for the product is fetched and
        // sent as config data, the same kind of data onProtocolReady sends; a null JSON is only
        // logged.
        if (h5BridgeManager != null && ConnectState.READY.getCode() == stateCode) {
            String json = ProtocolManager.getInstance().getProtocolJson(deviceBean.getProductId(), (short) 64);
            if (json != null){
                h5BridgeManager.updateConfigData(json);
                Logc.debug("updateConfigData to H5:" + json);
            }else{
                Logc.warn("Protocol not ready yet");
            }
        }
    }

    /**
     * Sends command 35 with a one-byte payload; on success setTimeCtrlCallback answers the page
     * with an empty string.
     */
    @Override
    protected void setBLETimeDataCom(IH5BleCallBack ih5CallBack) {
        Logc.info(logTag, "setBLETimeDataCom");
        setTimeCallBack = ih5CallBack;
        if (bleControlDelegate != null) {
            bleControlDelegate.send(35, new byte[]{0x00}, setTimeCtrlCallback, false);
        }
    }
}
