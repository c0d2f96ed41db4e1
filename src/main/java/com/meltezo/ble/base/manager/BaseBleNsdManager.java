/*
 * Base class for a Bluetooth LE device manager that turns bus events into a connection state and
 * hands JSON commands to a converter. init stores the context and a main-looper Handler, then
 * calls the subclass hooks initBleCallback, initConvert and initData in that order, and last
 * subscribes to four RxBus event types. Connection events set the shared state field and keep the
 * DeviceMirror that sendCmd and disconnect use. Subclasses react through onConnectSuccess,
 * onConnectFailed and onNotifyData. onDestroy undoes init: it drops queued handler messages, stops
 * scanning, disconnects, cleans the converter module and unsubscribes from the bus.
 */
package com.meltezo.ble.base.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meltezo.ble.base.BaseModule;
import com.meltezo.ble.base.callback.IBleDataCallback;
import com.meltezo.ble.base.callback.IBleManager;
import com.meltezo.ble.base.callback.IBleReadListener;
import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.callback.SendListener;
import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.ble.base.event.CallbackDataEvent;
import com.meltezo.ble.base.event.ConnectEvent;
import com.meltezo.ble.base.event.NotifyDataEvent;
import com.meltezo.ble.base.event.ScanEvent;
import com.meltezo.ble.base.model.ClinkBleLocalBean;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;
import com.vise.baseble.core.DeviceMirror;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * <p>
 * ble通用管理类
 * </p>
 */
public abstract class BaseBleNsdManager<T extends IBleDataCallback, K extends IBleSendCmd> implements IBleManager {

    /**
     * Built from the runtime class, so log tags show the concrete subclass name rather than this
     * base class.
     */
    public final String TAG = this.getClass().getSimpleName();
    /**
     * 重连次数
     */
    public static final int RECONNECT_COUNT = 3;

    //region fields and consts
    protected static int reconnectCount;
    public T dataCallback;
    public IScanCallback scanCallback;
    public IConnectionCallback connectionCallback;
    protected Context context;
    public BaseConvert convert;
    public K sendCmd;
    protected Handler handler;
    protected String identifier;
    protected DeviceBean deviceBean;
    protected int productId;

    public IBleReadListener readListener;
    /**
     * 本地蓝牙设备
     */
    protected ClinkBleLocalBean localBean;

    /**
     * 扫描时间
     */
    protected int timeout = -1;

    /**
     * Starts as DISCONNECT and is overwritten by onConnectEvent, scan, both sendConnectState
     * overloads and setState.
     */
    protected State state = State.DISCONNECT;

    /**
     * 是否手动断开连接
     */
    public AtomicBoolean isManualDisconn = new AtomicBoolean(false);


    /**
     * 是否找到当前设备
     */

    protected AtomicBoolean hasFound = new AtomicBoolean(false);
    /**
     * 是否重连设备中 --true重连，false未重连
     */
    protected AtomicBoolean reConnect = new AtomicBoolean(false);
    /**
     * 是否调用release
     */
    protected AtomicBoolean isRelease = new AtomicBoolean(false);
    /**
     * 是否回调连接成功
     */
    protected volatile boolean uploadFlag = false;


    /**
     * Set only by a successful ConnectEvent and cleared at the start of every ConnectEvent; while
     * it is null, sendCmd only logs and disconnect does nothing.
     */
    private DeviceMirror deviceMirror;

    public BaseBleNsdManager(ClinkBleLocalBean localBean){
        this.localBean = localBean;
    }

    public BaseBleNsdManager() {
    }

    /**
     * 初始化ble回调
     */
    public abstract void initBleCallback();

    public abstract void initConvert();

    /**
     * 数据初始化
     */
    public abstract void initData();

    /**
     * 扫描
     *
     * @param millisecond
     */
    @Override
    public abstract void scan(int millisecond);


    @Override
    public abstract void stopScan();
    //endregion

    //region RxBus
    public void onScanEvent(ScanEvent event) {

    }

    /**
     * Maps a bus event to a state: a null event gives CONNECT_FAILURE; success gives
     * CONNECT_SUCCESS; a disconnect with status 62 gives TERMINATED; any other disconnect gives
     * DISCONNECT; any other failure gives CONNECT_FAILURE. Each non-success branch passes the new
     * state to onConnectFailed.
     */
    private void onConnectEvent(ConnectEvent event) {
        // Cleared before the event is examined, so after a failure or disconnect no stale mirror
        // is left for sendCmd or disconnect to use.
        deviceMirror = null;
        if (event == null) {
            state = State.CONNECT_FAILURE;
            onConnectFailed(state);
            Logc.debug("ble====: ConnectEvent is null!");
            Logc.recordThrowable(new Throwable("ble====: connect failed"));
            return;
        }

        if (event.isSuccess()) {
            //连接成功
            state = State.CONNECT_SUCCESS;
            deviceMirror = event.getDeviceMirror();
            Logc.v("ble====: Connect Success!");
            Logc.recordThrowable(new Throwable("ble====: connect success"));
            // The state is already CONNECT_SUCCESS here, but onConnectSuccess runs only when both
            // the mirror and its GATT handle are present; otherwise subclasses get no callback at
            // all.
            if (deviceMirror != null && deviceMirror.getBluetoothGatt() != null) {
                onConnectSuccess(deviceMirror);
            }
        } else {
            if (event.isDisconnected()) {
                if (event.getStatus() == 62) {
                    state = State.TERMINATED;
                    Logc.error(TAG, "ble====: reconnect...");
                } else {
                    state = State.DISCONNECT;
                    Logc.debug("ble====: Disconnect!");
                    Logc.recordThrowable(new Throwable("ble====: disconnect"));
                }

            } else {
                state = State.CONNECT_FAILURE;
                Logc.debug("ble====: Connect Failure!");
                Logc.recordThrowable(new Throwable("ble====: connect failed"));
            }
            onConnectFailed(state);
        }

    }

    protected void onConnectFailed(State state) {

    }

    /**
     * 连接成功回调，子类具体操作
     *
     * @param deviceMirror
     */
    protected void onConnectSuccess(DeviceMirror deviceMirror) {

    }

    public void onCallbackDataEvent(CallbackDataEvent event) {

    }

    /**
     * Plain forwarder so that the bus subscription can reach the overridable onNotifyData hook.
     */
    private void onNotifyDataEvent(NotifyDataEvent event) {
        onNotifyData(event);
    }

    /**
     * notify数据回调，子类具体操作
     *
     * @param event
     */
    protected void onNotifyData(NotifyDataEvent event) {

    }

    //endregion

    //region implement methods
    @TargetApi(18)
    private boolean openSysBle() {
        Context context = getContext();
        // Throws NullPointerException with this message when init has not yet stored a context.
        Objects.requireNonNull(context, "Please init bluetooth sdk");
        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return false;
        }
        BluetoothAdapter adapter = manager.getAdapter();
        // Only reports the adapter state; it returns false when the device has no adapter and
        // never asks to switch Bluetooth on.
        return adapter != null && adapter.isEnabled();
    }


    /**
     * RxBus注册
     */
    private void register() {
        // Every subscription is keyed by the event class name and tagged with getClass(), which is
        // the tag onDestroy passes to unregister to remove all four subscriptions together.
        RxBus.getInstance().register(ScanEvent.class.getName(), new Action1<ScanEvent>() {
            @Override
            public void call(ScanEvent scanEvent) {
                onScanEvent(scanEvent);
            }
        }, getClass());

        RxBus.getInstance().register(ConnectEvent.class.getName(), new Action1<ConnectEvent>() {
            @Override
            public void call(ConnectEvent connectEvent) {
                onConnectEvent(connectEvent);
            }
        }, getClass());

        RxBus.getInstance().register(CallbackDataEvent.class.getName(), new Action1<CallbackDataEvent>() {
            @Override
            public void call(CallbackDataEvent callbackDataEvent) {
                onCallbackDataEvent(callbackDataEvent);
            }
        }, getClass());

        RxBus.getInstance().register(NotifyDataEvent.class.getName(), new Action1<NotifyDataEvent>() {
            @Override
            public void call(NotifyDataEvent notifyDataEvent) {
                onNotifyDataEvent(notifyDataEvent);

            }
        }, getClass());
    }


    @Override
    public void init(Context context) {
        // The context must be set before the hooks run, and register comes last so that bus events
        // only arrive after subclass setup is done.
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        isRelease.set(false);
        // 初始化连接状态回调与数据回调
        initBleCallback();
        initConvert();
        initData();
        register();
    }

    @Override
    public void onDestroy() {
        Logc.v("ble====: onDestroy: release");
        // A null token removes every pending callback and message posted to this handler.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        isRelease.set(true);
        reconnectCount = 0;
        reConnect.set(false);
        // A null context means init never ran, so there is no scan to stop, no connection and no
        // bus subscription to undo.
        if (context != null) {
            stopScan();
            if (identifier != null) {
                disconnect(identifier);
            }
            if (convert != null) {
                convert.cleanModule();
            }
            RxBus.getInstance().unregister(getClass());
        }
        isManualDisconn.set(false);
    }

    @Override
    public void scan(int timeout, IScanCallback scanCallback) {
        Logc.v("ble====: start scan...");
        if (scanCallback != null)
            this.scanCallback = scanCallback;
        this.state = State.DISCONNECT;
        hasFound.set(false);
        isRelease.set(false);
        reConnect.set(false);
        // 启动扫描
        scan(timeout);
    }

    public void reScan() {

    }

    @Override
    public void connect(String identifier) {
        Logc.v("ble====: start connect : " + identifier);
        if (identifier != null)
            this.identifier = identifier;
        hasFound.set(false);
        isRelease.set(false);
        reConnect.set(false);
        isManualDisconn.set(false);
    }

    @Override
    public void connect(String identifier, IConnectionCallback connectionCallback) {
        Logc.v("ble====: start connect & callback : " + identifier);
        if (connectionCallback != null)
            this.connectionCallback = connectionCallback;
        connect(identifier);
    }

    @Override
    public <T> void send(final T value, SendListener listener) {
        if (convert == null) {
            listener.onSendFailed(0, value, new Throwable("convert is null"));
            return;
        }

        JSONObject json;
        try {
            // When the text is not valid JSON, the catch block reports the failure with a null
            // value instead of the original input.
            json = new JSONObject((String) value);
            if (convert.baseToThirdProtocol(json)) {
                listener.onSendSuccess(0, value);
            } else {
                listener.onSendFailed(0, value, new Throwable("send failed"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onSendFailed(0, null, e);
        }
    }


    public void reConnect() {

    }


    @Override
    public void disconnect(String identifier) {
        // The identifier argument is not used; this disconnects whichever device the current
        // mirror holds.
        if (deviceMirror != null && deviceMirror.getBluetoothLeDevice() != null) {
            BluetoothDeviceManager.getInstance().disconnect(deviceMirror.getBluetoothLeDevice());
        }
    }


    /**
     * When Bluetooth is off, this shows a toast and sends status 3 through the JSON path, which
     * sets the state to CONNECT_FAILURE, then returns false.
     */
    protected boolean isOpenBle() {
        // 判断蓝牙状态
        if (!openSysBle()) {
            ToastUtil.showToast(context, "系统蓝牙未打开");
            sendConnectState(3, true);
            return false;
        }
        return true;
    }

    public void sendCmd(byte[] value) {
        // Writes the raw bytes through the shared device manager to the device held by the current
        // mirror.
        if (deviceMirror != null && deviceMirror.getBluetoothLeDevice() != null) {
            BluetoothDeviceManager.getInstance().write(deviceMirror.getBluetoothLeDevice(), value);
        } else {
            Logc.error(TAG, "deviceMirror is null or bleDevice is null!");
        }
    }

    //endregion

    //region get
    @Override
    public Context getContext() {
        if (context == null)
            return null;
        return context;
    }

    public String getIdentifier() {
        return identifier;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    /**
     * The bean must be non-null, because its product id is read at once and cached in productId.
     */
    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
        productId = deviceBean.getProductId();
    }

    @Override
    public void setReadListener(DeviceBean deviceBean, IBleReadListener listener) {
        this.deviceBean = deviceBean;
        productId = deviceBean.getProductId();
        readListener = listener;
    }

    /**
     * Returns an empty string when there is no converter or no module.
     */
    public String getConfigProtocol() {
        if (convert != null && convert.getModule() != null) {
            return convert.getModule().getConfigProtocol();
        }
        return "";
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public BaseModule getModule() {
        // Returns null when initConvert has not set a converter.
        if(convert != null)
            return convert.getModule();
        return null;
    }
    // endregion

    protected void sendConnectState(int status) {
        // Codes map as 0 to DISCONNECT, 1 to CONNECT_SUCCESS and 2 to CONNECT_PROCESS; any other
        // value, for example 5, gives CONNECT_FAILURE.
        if (status == 0) {
            state = State.DISCONNECT;
        } else if (status == 1) {
            state = State.CONNECT_SUCCESS;
        } else if (status == 2) {
            state = State.CONNECT_PROCESS;
        } else {
            state = State.CONNECT_FAILURE;
        }
        uploadFlag = false;
        // Without a converter only the state and uploadFlag change. With one, the code is stored
        // on the module and to3AProtocol is called with no arguments.
        if (convert != null) {
            convert.getModule().setBase_Null_Status_Connect(status);
            setUploadFlag(false);
            convert.to3AProtocol();
        }
    }

    /**
     * With isJson false this defers to the one-argument version. Otherwise it uses the same code
     * mapping and sends only the status as JSON; for example, status 3 gives CONNECT_FAILURE and
     * the text {"Base_Null_Status_Connect":3}.
     */
    public void sendConnectState(int status, boolean isJson) {
        if (!isJson) {
            sendConnectState(status);
            return;
        }
        if (status == 0) {
            state = State.DISCONNECT;
        } else if (status == 1) {
            state = State.CONNECT_SUCCESS;
        } else if (status == 2) {
            state = State.CONNECT_PROCESS;
        } else {
            state = State.CONNECT_FAILURE;
        }
        // The module field is set as well as the JSON being sent, so getModule reflects the same
        // status that was sent.
        convert.getModule().setBase_Null_Status_Connect(status);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Base_Null_Status_Connect", status);
            setUploadFlag(false);
            convert.to3AProtocol(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
