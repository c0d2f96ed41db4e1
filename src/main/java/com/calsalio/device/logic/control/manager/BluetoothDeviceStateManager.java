/*
 * Manages the Bluetooth link to one device for the DeviceObservable observers. startBleService
 * fills in the BleConfig address and type fields, and config builds the connection with standing
 * callbacks for the data, battery, 0xa057 and 0xa050 commands, then hands it to the
 * BluetoothDeviceManager singleton. send encodes JSON string parameters through the product's
 * physical model or ProtocolManager, registers a one-shot SendListener, and queues the command as
 * a read or a write. Replies reach writeCallback, which decodes them to JSON, passes them to
 * observers through dispatch, then completes and removes matching listeners. Connection callbacks
 * update isConnected, drop pending listeners and notify observers. bleConfig must be set by
 * startBleService before any send or reply, since both read it without a null check.
 */
package com.calsalio.device.logic.control.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.tortanex.sdk.blev5x.PhysicalModelManager;
import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;
import cn.tortanex.sdk.blev5x.utils.ByteUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bluetoothbase.callback.ConnectStatusListener;
import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.history.HistoryReceiveCallback;
import com.calsalio.bluetoothoperate.device.AbstractBleConnection;
import com.calsalio.bluetoothoperate.device.BleConnection;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.connection.DeviceConnection;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.callback.SendListenerEx;
import com.calsalio.device.logic.control.manager.ob.DeviceObservable;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

/**
 * @ 获取设备信息
 * <p>
 * 设备管理,包括设备数据,状态
 * <p>
 */

public class BluetoothDeviceStateManager extends DeviceObservable implements ConnectStatusListener {

    /**
     * Device address copied from bleConfig in config(); while it is empty, send reports
     * INITIATED_ERR through the command's callback.
     */
    private String mac = "";

    /**
     * Singleton that receives the built connection and the queued read and write commands.
     */
    private BluetoothDeviceManager bluetoothDeviceManager = BluetoothDeviceManager.getInstance();

    /**
     * 连接状态
     */
    private boolean isConnected;

    /**
     * 消息发送监听列表
     */
    private CopyOnWriteArrayList<SendListener> sendListeners = new CopyOnWriteArrayList<>();

    /**
     * Set only by startBleService; config, send, getPackDataBean(String, CmdInfo) and
     * writeCallback all dereference it.
     */
    private BleConfig bleConfig;

    /**
     * Optional listener told only of successful connections, after the observers.
     */
    private OnRefreshListener extraConnectCallback;

    /**
     * 每次响应只通知一个发送监听的产品
     */
    private static final List<Integer> oneByOneResponseProducts = new ArrayList<>();

    /**
     * 注册某些后续产品只响应一次由此发送的数据，那么调用此方式注册
     *
     * @param productId
     */
    public static void registerOneByOneResponseProduct(int productId) {
        // The list is static, so a registration applies to every manager instance; repeated
        // registrations of the same product are ignored.
        if (oneByOneResponseProducts.contains(productId) == false) {
            oneByOneResponseProducts.add(productId);
        }
    }

    /**
     * Null and already-present listeners are ignored. For one-by-one products a 5000 ms
     * main-thread timer clears the whole list, not just this listener, if this listener is still
     * pending when it fires.
     */
    private synchronized void addSendListener(SendListener listener) {
        if (listener == null || sendListeners.contains(listener)) return;
        Logc.debug("Add listener " + listener);
        sendListeners.add(listener);
        //单次响应产品：超时仍未响应则清空所有监听
        if (oneByOneResponseProducts.contains(bleConfig.getDeviceBean().getProductId())) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (sendListeners.contains(listener)) {
                    Logc.debug("WARNING!! Removing all listeners for timeout " + listener);
                    sendListeners.clear();
                }
            }, 5000);
        }
    }

    /**
     * Standing callback for the data channel, 0xa057, 0xa050 and every command queued through
     * send, so replies to all of them arrive here.
     */
    private OnDisplayChangeListener<CmdInfo> writeCallback = new OnDisplayChangeListener<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int type) {
            if (cmdInfo == null) {
                return;
            }
            //单次响应产品忽略主动推送
            if (type == 0 && oneByOneResponseProducts.contains(bleConfig.getDeviceBean().getProductId())) {
                Logc.debug("Ignore custom push " + cmdInfo);
                return;
            }

            try {
                // Decoding tries three sources in order: the product's physical model, then
                // ProtocolManager if it is initialised, then the config's data converter; the
                // first that applies stores a JSON string as the receive packet. A physical model
                // that decodes to null falls through to ProtocolManager. Exceptions are only
                // printed, and the command is still dispatched with whatever packet it had.
                Map<String, Object> reply = null;
//                blev5x协议模型
                PhysicalModel physicalModel = PhysicalModelManager.getInstance().getPhysicalModel(bleConfig.getDeviceBean().getProductId());
                if (physicalModel != null && cmdInfo.getRawData() != null) {
                    byte[] raw = cmdInfo.getRawData();
                    reply = physicalModel.decode(cmdInfo.getCmd(), raw);
                }
                if (reply != null) {
                    cmdInfo.setReceivePacket(new Gson().toJson(reply));
                    Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON(v5x physical model):" + cmdInfo.getReceivePacket());
                    //兼容旧的ascii协议
                } else if (ProtocolManager.getInstance().isInit() && cmdInfo.getRawData() != null) {
                    String jsonContent = ProtocolManager.getInstance().decode(getPackDataBean(mac, cmdInfo));
                    cmdInfo.setReceivePacket(jsonContent);
                    Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON:" + jsonContent);
                } else {
                    //转换
                    if (bleConfig.getDataConverter() != null) {
                        String jsonContent = bleConfig.getDataConverter().convertToJson(cmdInfo.getCmd(), cmdInfo.getRawData());
                        cmdInfo.setReceivePacket(jsonContent);
                        Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON:" + jsonContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Observers hear every reply before any listener, including replies no listener waits
            // for.
            dispatch(cmdInfo);
            // A listener matches when its command equals the reply's or differs from it by exactly
            // 0xa000, e.g. a listener for 0x0041 matches reply 0xa041 since |0x0041 - 0xa041| =
            // 0xa000. CopyOnWriteArrayList iterates a snapshot, so removing inside the loop is
            // allowed and every listener present at the start is visited.
            for (SendListener listener : sendListeners) {
                if (Math.abs(listener.getCmd() - cmdInfo.getCmd()) == 0xa000 || listener.getCmd() == cmdInfo.getCmd()) {
                    if (listener instanceof SendListenerEx) {
                        // A non-String packet is passed as String.valueOf, so a null packet
                        // arrives as the text "null".
                        if (cmdInfo.getReceivePacket() instanceof String) {
                            // For 0xa050 only, a JSON string containing "false" anywhere is
                            // reported as a failure whose message is the packet text; any other
                            // string is a success.
                            if (cmdInfo.getCmd() == 0xa050) {
                                if (((String) cmdInfo.getReceivePacket()).contains("false")) {
                                    ((SendListenerEx) listener).onSendFailed(listener.getCmd(), cmdInfo.getRawData(), new Throwable((String) cmdInfo.getReceivePacket()));
                                } else {
                                    ((SendListenerEx) listener).onSendSuccess(listener.getCmd(), cmdInfo.getRawData(), (String) cmdInfo.getReceivePacket());
                                }
                            } else {
                                ((SendListenerEx) listener).onSendSuccess(listener.getCmd(), cmdInfo.getRawData(), (String) cmdInfo.getReceivePacket());
                            }
                        } else {
                            ((SendListenerEx) listener).onSendSuccess(listener.getCmd(), cmdInfo.getRawData(), String.valueOf(cmdInfo.getReceivePacket()));
                        }
                    } else {
                        // Plain listeners get only the raw bytes, not the decoded JSON.
                        listener.onSendSuccess(listener.getCmd(), cmdInfo.getRawData());
                    }
                    // Each matched listener is one-shot. Without one-by-one registration, every
                    // matching listener is completed by the same reply.
                    sendListeners.remove(listener);

                    //单次响应产品：一次响应只通知一个监听
                    if (oneByOneResponseProducts.contains(bleConfig.getDeviceBean().getProductId())) {
                        Logc.debug("Already notify. ONE response for ONE listener. BREAK");
                        break;
                    }
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The exception's tag must be the CmdInfo, which is how send tags its own failures.
            // Only the first listener with exactly the same command (no 0xa000 offset) is failed
            // and removed.
            CmdInfo cmd = (CmdInfo) exception.getTag();
            for (SendListener listener : sendListeners) {
                if (listener.getCmd() == cmd.getCmd()) {
                    listener.onSendFailed(listener.getCmd(), cmd, new Throwable(exception.getDescription()));
                    sendListeners.remove(listener);
                    break;
                }
            }
        }
    };

    /**
     * Standing callback for battery commands 0x03F3 and 0x03F9: raw bytes go to battery observers,
     * and failures are only logged.
     */
    private OnDisplayChangeListener<CmdInfo> powerCallback = new OnDisplayChangeListener<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int type) {
            if (cmdInfo == null) {
                return;
            }
            notifyBlePowerObserver(mac, cmdInfo.getRawData());
        }

        @Override
        public void onFailure(BleException exception) {
            Logc.recordError(Logc.HetLogRecordTag.INFO_BLUETOOTH, "电量更新" + exception.getDescription());
        }
    };

    /**
     * Throws when bleConfig is missing or invalid; startBleService catches and prints that. The
     * five standing commands are attached to the device before it is handed to connect, and this
     * manager becomes its connect callback.
     */
    public void config() {

        if (bleConfig == null || !bleConfig.checkValidity()) {
            throw new IllegalArgumentException("try a invalid config !");
        }
        mac = bleConfig.getMac();

        //创建蓝牙连接对象
        AbstractBleConnection bleConnection = (new BleConnection(bleConfig.getMac())).setRetryCount(bleConfig.getMaxReconnect());

        bleConnection.setDataCallback(bleConfig.getOnDataCallback());

        //创建设备
        DeviceConnection blueToothDevice = (new DeviceConnection(bleConnection))
                .setConnectCallback(this)
                .setStatusCallback(bleConfig.getConnectStatusCallback());

        //打开蓝牙数据通道
        CmdInfo cmdInfo = (new CmdInfo()).setMac(bleConfig.getMac());
        cmdInfo.setCallback(writeCallback);
        cmdInfo.setCmd(0xa041);
        blueToothDevice.getDevice().addCmd(cmdInfo);

        //打开电量上报通道
        CmdInfo cmdInfoPower = (new CmdInfo()).setMac(bleConfig.getMac());
        cmdInfoPower.setCallback(powerCallback);
        cmdInfoPower.setCmd(0x03F3);
        blueToothDevice.getDevice().addCmd(cmdInfoPower);

        CmdInfo cmdInfoPower2 = (new CmdInfo()).setMac(bleConfig.getMac());
        cmdInfoPower2.setCallback(powerCallback);
        cmdInfoPower2.setCmd(0x03F9);
        blueToothDevice.getDevice().addCmd(cmdInfoPower2);

        // Replies to 0xa057 and 0xa050 also go through writeCallback; 0xa050 is the command that
        // writeCallback's "false" check applies to.
        CmdInfo cmdInfoHeartRate = (new CmdInfo()).setMac(bleConfig.getMac());
        cmdInfoHeartRate.setCallback(writeCallback);
        cmdInfoHeartRate.setCmd(0xa057);
        blueToothDevice.getDevice().addCmd(cmdInfoHeartRate);

        CmdInfo cmdClearList = (new CmdInfo()).setMac(bleConfig.getMac());
        cmdClearList.setCallback(writeCallback);
        cmdClearList.setCmd(0xa050);
        blueToothDevice.getDevice().addCmd(cmdClearList);

        //添加蓝牙连接
        bluetoothDeviceManager.connect(blueToothDevice);
    }


    /**
     * Pending listeners are dropped without being called, then the given address is disconnected.
     */
    public void disconnect(String mac) {
        sendListeners.clear();
        bluetoothDeviceManager.disconnect(mac);
    }


    /**
     * Turns a reply into a data-observer notification. For 0x03F3 the packet must be a byte[]; its
     * hex text is parsed as one base-16 int, e.g. bytes 0x00 0x5A give 90, passed on as "90". A
     * value above 0x7FFFFFFF throws NumberFormatException.
     */
    public void dispatch(CmdInfo cmdInfo) {

        if (cmdInfo == null) return;

        switch (cmdInfo.getCmd()) {
            case 0x03F3:
                //电量值为十六进制字符串
                notifyBleDataObserver(0x03F3, mac, cmdInfo.getRawData(),
                        String.valueOf(Integer.parseInt(HexUtil.encodeHex((byte[]) cmdInfo.getReceivePacket()), 16)));
                return;
            case 0x03F4:
            case 0x03F5:
            case 0x03F6:
            case 0x03F7:
            case 0x03F8:
            case 0x03F9:
            case 0x03fA:
            case 0x03FB:
            case 0x03FC:
                // 0x03F4 through 0x03FC pass null raw data plus ConvertUtil.convertHex of the
                // packet's hex text.
                notifyBleDataObserver(cmdInfo.getCmd(), mac, null, ConvertUtil.convertHex(HexUtil.encodeHex((byte[]) cmdInfo.getReceivePacket())));
                return;
        }
        // Other commands pass the decoded JSON string, or null when the packet is not a String.
        if (cmdInfo.getReceivePacket() instanceof String) {
            notifyBleDataObserver(cmdInfo.getCmd(), mac, cmdInfo.getRawData(), (String) cmdInfo.getReceivePacket());
        } else {
            notifyBleDataObserver(cmdInfo.getCmd(), mac, cmdInfo.getRawData(), null);
        }
    }


    public boolean getConnected() {
        return isConnected;
    }


    /**
     * Wraps a received frame for ProtocolManager.decode, taking type, subtype and data version
     * from bleConfig.
     */
    public PacketDataBean getPackDataBean(String deviceMac, CmdInfo cmdInfo) {
        PacketDataBean bean = new PacketDataBean();
        bean.setBody(cmdInfo.getRawData());
        bean.setCommand((short) cmdInfo.getCmd());
        bean.setDeviceMac(deviceMac);
        bean.setDeviceType(bleConfig.getDeviceType());
        bean.setDeviceSubType(bleConfig.getDeviceSubType());
        bean.setDataVersion(bleConfig.getDataVersion());
        return bean;
    }

    @Override
    public void onConnectFailure(BleException exception) {
        // The offline notice uses the configured address rather than anything from the exception.
        isConnected = false;
        disconnect(mac);
        notifyDeviceOnLineObserver(false, bleConfig.getMac());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        // extraConnectCallback runs only after observers have been told the device is online.
        isConnected = true;
        notifyDeviceOnLineObserver(true, gatt.getDevice().getAddress());
        if (extraConnectCallback != null) {
            extraConnectCallback.onConnectSuccess(gatt, status);
        }
    }

    @Override
    public void onDenied(String mac) {
        isConnected = false;
        disconnect(this.mac);
        // Error observers get both this manager's address and the address the callback reported.
        notifyBleDeviceErrorObserver(this.mac, mac);
    }

    /**
     * Clears the BluetoothDeviceManager queue; stopBleService calls it after disconnecting.
     */
    public void onDestroy() {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.clearQueue();
        }
    }

    @Override
    public void onDisconnect(String mac) {
        isConnected = false;
        disconnect(mac);
        notifyDeviceOnLineObserver(false, mac);
    }

    @Override
    public void onReady() {
        notifyDeviceReadyObserver(mac);
    }

    @Override
    public void onReconnect(String mac) {
        // Even while a reconnect is under way, pending listeners are dropped and the link
        // disconnected before observers hear of the reconnect.
        isConnected = false;
        disconnect(this.mac);
        notifyDeviceReconnectObserver(mac);
    }


    /**
     * Raw-byte send: only String parameters are encoded, so byte data goes out unchanged. Unlike
     * the generic overload, it does not set the listener's command, so sl must already carry cmd
     * to be matched. sl may be null, as uploadHistoryData passes, because addSendListener ignores
     * null. The mac argument is stored on the command, but the empty-address check and encoding
     * use this.mac.
     */
    public void send(String mac, int cmd, byte[] data, SendListener sl) throws Exception {
        addSendListener(sl);
        CmdInfo cmdInfo = new CmdInfo(writeCallback);
        cmdInfo.setCmd(cmd);
        cmdInfo.setSendParameter(data);
        cmdInfo.setMac(mac);
        send(cmdInfo);
    }


    public void setExtraConnectCallback(OnRefreshListener extraConnectCallback) {
        this.extraConnectCallback = extraConnectCallback;
    }


    /**
     * Product flag 1 selects the physical address and any other flag the MAC address. Type and
     * subtype are narrowed to short and byte, so out-of-range values wrap, e.g. subtype 300
     * becomes 44. Any exception, including from a null device bean or an invalid config, is only
     * printed.
     */
    public void startBleService(BleConfig bleConfig) {
        try {
            this.bleConfig = bleConfig;
            if (bleConfig.getDeviceBean().getProductFlag() == 1) {
                Logc.debug("New product, use physicalAddr " + bleConfig.getDeviceBean().getPhysicalAddr());
                this.bleConfig.setMac(bleConfig.getDeviceBean().getPhysicalAddr());
            } else {
                this.bleConfig.setMac(bleConfig.getDeviceBean().getMacAddress());
            }
            this.bleConfig.setDeviceType((short) bleConfig.getDeviceBean().getDeviceTypeId());
            this.bleConfig.setDeviceSubType((byte) bleConfig.getDeviceBean().getDeviceSubtypeId());
            config();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopBleService() {
        try {
            disconnect(mac);
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * sl must not be null, because its command is set to cmd so writeCallback can match the reply.
     * For 0x31, sendParam must be a HistoryReceiveCallback: it is kept as mHetHistoryListener, and
     * the wrapper hetHistoryListener becomes the receive packet, so history data passes through
     * the upload step first.
     */
    public <T> void send(int cmd, T sendParam, String mac, SendListener sl) throws Exception {
        addSendListener(sl);
        CmdInfo cmdInfo = new CmdInfo(writeCallback);
        cmdInfo.setCmd(cmd);
        sl.setCmd(cmd);
        if (cmd == 0x31) {
            this.mHetHistoryListener = (HistoryReceiveCallback) sendParam;
            cmdInfo.setReceivePacket(hetHistoryListener);
        }
        cmdInfo.setSendParameter(sendParam);
        cmdInfo.setMac(mac);
        send(cmdInfo);
    }

    /**
     * Wraps outgoing JSON for encoding; without a bleConfig it returns an empty bean.
     */
    public PacketDataBean getPackDataBean(String deviceMac, String json, short command) {
        PacketDataBean bean = new PacketDataBean();
        if (bleConfig == null) return bean;
        bean.setJson(json);
        bean.setCommand(command);
        bean.setDeviceMac(deviceMac);
        bean.setDeviceType(bleConfig.getDeviceType());
        bean.setDeviceSubType(bleConfig.getDeviceSubType());
        bean.setDataVersion(bleConfig.getDataVersion());
        return bean;
    }


    /**
     * Caller's history callback from the latest 0x31 send; each new 0x31 send replaces it.
     */
    HistoryReceiveCallback mHetHistoryListener;

    /**
     * Non-empty history data reaches the caller only after the upload succeeds; empty or null data
     * goes straight to the caller.
     */
    HistoryReceiveCallback hetHistoryListener = new HistoryReceiveCallback() {
        @Override
        public void onData(byte[] data) {
            if (data != null && data.length != 0) {
                uploadHistoryData(data);
            } else {
                if (mHetHistoryListener != null) {
                    mHetHistoryListener.onData(data);
                }
            }
        }

        @Override
        public void onError(final String message) {
            if (mHetHistoryListener != null) {
                mHetHistoryListener.onError(message);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (mHetHistoryListener != null) {
                mHetHistoryListener.onProgress(progress);
            }
        }
    };

    /**
     * Returns silently when there is no config or device bean, and then the caller hears nothing.
     * Any ApiResult counts as success, whatever its content. Success sends command 53 with no data
     * and no listener, then hands the data to the caller; an exception from that send, or an
     * upload error, goes to the caller's onError.
     */
    private void uploadHistoryData(final byte[] data) {

        if (bleConfig == null || bleConfig.getDeviceBean() == null) {
            return;
        }

        DeviceApi.getApi().uploadBleData(bleConfig.getDeviceBean().getDeviceId(), data, 1).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> baseResult) {
                try {
                    //平台上报过，才设置
                    send(bleConfig.getMac(), 53, null, null);
                    if (null != mHetHistoryListener) {
                        mHetHistoryListener.onData(data);
                    }
                } catch (Exception e) {
                    if (null != mHetHistoryListener) {
                        mHetHistoryListener.onError(e.getMessage());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                if (null != mHetHistoryListener && e != null) {
                    mHetHistoryListener.onError(e.getMessage());
                }
            }
        });

    }

    /**
     * Only String parameters are treated as JSON and encoded here; any other type, such as byte[],
     * is queued unchanged.
     */
    public void send(CmdInfo cmdInfo) throws Exception {

        if (cmdInfo == null) {
            throw new Exception("cmdInfo can't be null !");
        }

        // The failure is reported through the callback and processing continues, so the command
        // can still be encoded and queued.
        if (TextUtils.isEmpty(mac)) {
            cmdInfo.getCallback().onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "mac can`t be null!").setTag(cmdInfo));
        }

        if (cmdInfo.getSendParameter() instanceof String) {
            short cmd = (short) cmdInfo.getCmd();
            PacketDataBean packDataBean = getPackDataBean(mac, (String) cmdInfo.getSendParameter(), cmd);

            byte[] sendData = null;

            //新v5x模式，使用物模型
            PhysicalModel physicalModel = PhysicalModelManager.getInstance().getPhysicalModel(bleConfig.getDeviceBean().getProductId());
            if (physicalModel != null) {
                Type typeOfMap = new TypeToken<Map<String, Object>>() {
                }.getType();
                // Integral JSON numbers are parsed as Long and others as Double, e.g. 3 becomes 3L
                // and 2.5 stays 2.5, instead of Gson's default of Double for all numbers.
                Gson gs = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
                sendData = physicalModel.encode(cmd, gs.fromJson(packDataBean.getJson(), typeOfMap));
                Logc.debug(packDataBean.getJson() + " encoded to " + ByteUtils.toHexString(sendData, "0x", "_"));
            }
            //兼容老的ASCII协议
            if (sendData == null) {
                if (!ProtocolManager.getInstance().isInit()) {
                    cmdInfo.getCallback().onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "ProtocolManager is not init...").setTag(cmdInfo));
                }
                sendData = ProtocolManager.getInstance().encodeBytes(packDataBean);
            }
            // The encoded bytes replace the JSON string as the send parameter.
            cmdInfo.setSendParameter(sendData);
        }

        // Only a positive operation time overrides the command's time limit.
        if (bleConfig.getOperationTime() > 0) {
            cmdInfo.setLimitTime(bleConfig.getOperationTime());
        }

        // 0x03F3 through 0x03FC, the same range that dispatch special-cases, go to the read queue
        // and all other commands to the write queue, e.g. 0x03F9 is read and 0xa050 is written.
        switch (cmdInfo.getCmd()) {
            case 0x03F3:
            case 0x03F4:
            case 0x03F5:
            case 0x03F6:
            case 0x03F7:
            case 0x03F8:
            case 0x03F9:
            case 0x03fA:
            case 0x03FB:
            case 0x03FC:
                bluetoothDeviceManager.addReadCommand(cmdInfo);
                break;
            default:
                bluetoothDeviceManager.addWriteCommand(cmdInfo);
        }
    }
}
