/*
 * Queues read and write commands for BLE devices and sends them one at a time from an Android
 * Handler, connecting devices on demand through a static map of DeviceConnection entries keyed by
 * MAC. addReadCommand and addWriteCommand validate a CmdInfo, append it and post a message. When
 * the current connection is up, the handler takes the queue head and passes it to the device its
 * MAC names. When the connection is down, the handler calls connect and records the head as
 * currentCmd. Connection results arrive through the OnRefreshListener methods, which forward them
 * to the connection's own callback, fail or drop the pending command and post the next step.
 */
package com.calsalio.bluetoothoperate.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.history.HistoryReceiveCallback;
import com.calsalio.bluetoothoperate.device.AbstractBleConnection;
import com.calsalio.bluetoothoperate.manager.connection.DeviceConnection;
import com.calsalio.bluetoothoperate.mode.CmdIndexConstant.OpenPlatformCmd;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.log.Logc;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.calsalio.bluetoothoperate.mode.CmdIndexConstant.DEVICE_TIME_CMD;
import static com.calsalio.bluetoothoperate.mode.CmdIndexConstant.HISTORY_CMD;
import static com.calsalio.bluetoothoperate.mode.CmdIndexConstant.REAL_DATA_CMD;

public class BluetoothDeviceManager implements OnRefreshListener {

    /**
     * Commands waiting for the handler, oldest first; only index 0 is ever sent or dropped, and
     * clearQueue empties the whole list.
     */
    protected CopyOnWriteArrayList<CmdInfo> cmdQueue = new CopyOnWriteArrayList<>();
    /**
     * The head command recorded when the handler starts a reconnect; onConnectFailure fails it and
     * drops the queue head, while onDisconnect and clearQueue set it to null.
     */
    public CmdInfo currentCmd;

    /**
     * Bound to the looper of the thread that first calls getInstance, so handleMessage runs on
     * that thread.
     */
    Handler handler;

    /**
     * Message what-code for a single queue step; clearQueue removes pending ones, delayed posts
     * included.
     */
    private final int sendMessageCode = 1;

    private Context context;

    /**
     * The connection most recently passed to connect; the handler checks only this MAC's link
     * before sending any queued command, and the listener methods report to its callback.
     */
    DeviceConnection currentConnection;

    private AbstractBleConnection connectedDevice;
    /**
     * Static and keyed by MAC, so entries outlive the manager's current connection; an entry is
     * added before the connect attempt and removed by disconnect or a failed attempt.
     */
    private static HashMap<String, DeviceConnection> connections = new HashMap<>();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager,
     * handler included.
     */
    private static volatile BluetoothDeviceManager instance;

    public static BluetoothDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (instance == null) {
                    instance = new BluetoothDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Marks each connection not already in State.DISCONNECT as disconnected and reports
     * onDisconnect with its MAC to that connection's callback; it closes no link and removes no
     * entry from connections, so isConnected still follows the device's own state.
     */
    public static void disconnectAll() {
        Collection<DeviceConnection> values = connections.values();
        Iterator<DeviceConnection> iterator = values.iterator();
        while (iterator.hasNext()) {
            DeviceConnection next = iterator.next();
            if (next.getState()!=State.DISCONNECT){
                next.setState(State.DISCONNECT);
                next.getConnectCallback().onDisconnect(next.getDevice().getMac());
            }
        }
    }

    private BluetoothDeviceManager() {
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == sendMessageCode) {
                    if (cmdQueue.size() == 0) {
                        return;
                    }
                    // While a connect is in progress the message is ignored; onConnectSuccess and
                    // onConnectFailure clear connecting and post a fresh step to resume.
                    if (!connecting) {
                        if (isConnected(currentConnection.getDevice().getMac())) {
                            // The head is taken off before sending, so a command is attempted at
                            // most once from here. It goes to the device its MAC names, which need
                            // not be the current connection.
                            CmdInfo remove = cmdQueue.remove(0);
                            AbstractBleConnection target = getDevice(remove.getMac());
                            if (remove.isWrite()) {
                                // A head whose MAC has no entry in connections is removed without
                                // any callback being told.
                                if (target != null) {
                                    target.writeCmd(remove);
                                }
                            } else {
                                if (target != null) {
                                    target.readCmd(remove);
                                }
                            }
                        } else {
                            // not connected yet: reconnect and remember the pending command
                            if (retryPending) {
                                // connect starts a new attempt only when this MAC is missing from
                                // connections, that is, after a failure or disconnect removed it;
                                // otherwise it just logs.
                                connect(currentConnection);
                                // The head stays queued; recording it lets onConnectFailure report
                                // to this exact command and then drop it from index 0.
                                currentCmd = cmdQueue.get(0);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Must run before getContext; only the application context is kept, so the manager holds no
     * reference to an Activity.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        PermissionCheck.init(context);
        ViseBluetooth.getInstance().init(context.getApplicationContext());
    }

    public Context getContext() {
        return Objects.requireNonNull(this.context, "Please init bluetooth sdk");
    }

    /**
     * Returns null for an unknown MAC, including one removed by disconnect, removeDevice or a
     * failed connect.
     */
    public AbstractBleConnection getDevice(String mac) {
        if (connections.get(mac) != null) {
            return connections.get(mac).getDevice();
        }
        return null;
    }

    /**
     * True only when the MAC has an entry, that entry has a device and the device itself reports
     * connected; an entry registered at the start of a connect attempt is not enough.
     */
    public boolean isConnected(String mac) {
        DeviceConnection deviceConnection = connections.get(mac);
        if (deviceConnection != null && deviceConnection.getDevice() != null && deviceConnection.getDevice().isConnected()) {
            return true;
        }
        return false;
    }
    boolean connecting = false;
    boolean retryPending = false;
    /**
     * Registers the connection under its MAC before connecting, so a second call for the same MAC
     * while the attempt runs only logs. validate throws NullPointerException for a missing device
     * or connect callback, after currentConnection has already been replaced.
     */
    public synchronized void connect(DeviceConnection deviceConnection) {
        if (deviceConnection == null) {
            return;
        }
        this.currentConnection = deviceConnection;
        deviceConnection.validate();

        if (!connections.containsKey(deviceConnection.getDevice().getMac())) {
            connecting = true;
            retryPending = true;
            connections.put(deviceConnection.getDevice().getMac(), deviceConnection);
            // A timeout of 0 means unset and falls back to 20000; any other value, e.g. 8000, is
            // passed to ViseBluetooth unchanged.
            int connectTimeout = deviceConnection.getConnectTimeout();
            if (connectTimeout != 0) {
                ViseBluetooth.getInstance().setConnectTimeout(connectTimeout);
            }else {
                ViseBluetooth.getInstance().setConnectTimeout(20000);
            }
            // The connection's max reconnect count becomes the device's retry count, and this
            // manager is the listener, so the outcome arrives in onConnectSuccess,
            // onConnectFailure or onDisconnect.
            deviceConnection.getDevice().setRetryCount(deviceConnection.getMaxReconnectTimes()).setStatusCallback(deviceConnection
                    .getStatusCallback()).connect(this);
        } else {
            Logc.log("device connected already");
        }
    }

    /**
     * The only helper queued as a read; checkRead demands a nonzero cmd, which BATTERY_CMD is.
     */
    public void readBattery(String mac, OnDisplayChangeListener<HetOpenPlatformCmdInfo> bleTaskCallback) {
        CmdInfo setCmd = new HetOpenPlatformCmdInfo(bleTaskCallback).setMac(mac).setCmd(OpenPlatformCmd.BATTERY_CMD);
        addReadCommand(setCmd);
    }

    /**
     * Queued as a write, so checkWrite only demands a mac and a callback.
     */
    public void readRealData(String mac, OnDisplayChangeListener<HetOpenPlatformCmdInfo> bleTaskCallback) {
        CmdInfo setCmd = new HetOpenPlatformCmdInfo(bleTaskCallback).setMac(mac).setCmd(REAL_DATA_CMD);
        addWriteCommand(setCmd);
    }

    /**
     * The history callback is stored as the receive packet so that onConnectFailure can report a
     * connect error to it as well.
     */
    public void readHistory(String mac, OnDisplayChangeListener<HetOpenPlatformCmdInfo> bleTaskCallback, HistoryReceiveCallback listener) {
        CmdInfo setCmd = new HetOpenPlatformCmdInfo(bleTaskCallback).setMac(mac).setCmd(HISTORY_CMD).setReceivePacket(listener);
        addWriteCommand(setCmd);
    }

    public void readDeviceTime(String mac, OnDisplayChangeListener<HetOpenPlatformCmdInfo> bleTaskCallback) {
        CmdInfo setCmd = new HetOpenPlatformCmdInfo(bleTaskCallback).setMac(mac).setCmd(DEVICE_TIME_CMD);
        addWriteCommand(setCmd);
    }

    /** Forgets the connection of a device that released itself; unknown MACs are ignored. */
    public void removeDevice(String mac) {
        if (mac != null) {
            connections.remove(mac);
        }
    }

    /**
     * Closes the device link and forgets the entry; an unknown MAC does nothing, and commands
     * already queued for that MAC stay in the queue.
     */
    public void disconnect(String mac) {
        AbstractBleConnection abstractBleConnection = getDevice(mac);
        if (abstractBleConnection != null) {
            abstractBleConnection.disconnect();
            connections.remove(mac);
        }
    }

    /**
     * Drops every queued command and every pending handler message, delayed ones included, without
     * calling any of their callbacks.
     */
    public void clearQueue() {
        currentCmd = null;
        if (cmdQueue != null) {
            cmdQueue.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts one queue step at once; scheduleNextCmd posts the same step after 2000 ms.
     */
    public void sendNextCmd() {
        handler.sendEmptyMessage(sendMessageCode);
    }

    @Override
    public void onConnectFailure(BleException exception) {
        // First the connect callback hears the failure, then the pending command gets CONNECT_ERR
        // tagged with itself, then the entry is removed so the next step can start a fresh
        // connect. Example: with queue [A, B] and currentCmd A, A is failed and removed, and the
        // posted step finds no link, reconnects and records B.
        if (currentConnection != null && currentConnection.getConnectCallback() != null) {
            currentConnection.getConnectCallback().onConnectFailure(exception);
        }
        if (currentCmd != null) {
            if (currentCmd.getCallback() != null) {
                currentCmd.getCallback().onFailure(new BleException(BleExceptionCode.CONNECT_ERR, "connect_error,"+currentCmd.getCmd()).setTag(currentCmd));
            }
            if (currentCmd.getReceivePacket() != null && currentCmd.getReceivePacket() instanceof HistoryReceiveCallback) {
                ((HistoryReceiveCallback) currentCmd.getReceivePacket()).onError("connect_error,"+currentCmd.getCmd());
            }
            currentCmd = null;
            // currentCmd was read from index 0 without removal, so dropping index 0 takes it out
            // of the queue.
            if (cmdQueue.size() > 0) {
                cmdQueue.remove(0);
            }
        }
        if (currentConnection != null) {
            connections.remove(currentConnection.getDevice().getMac());
        }
        connecting = false;
        handler.sendEmptyMessage(sendMessageCode);
    }

    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        if (currentConnection != null && currentConnection.getConnectCallback() != null) {
            currentConnection.getConnectCallback().onConnectSuccess(gatt, status);
        }
        // The first queued command goes out 2000 ms after the link comes up, not at once.
        connectedDevice = currentConnection.getDevice();
        connecting = false;
        handler.sendEmptyMessageDelayed(sendMessageCode, 2000);
    }

    @Override
    public void onDisconnect(String mac) {
        // Clears currentCmd but leaves the queue and the connections entry alone and posts no
        // step; the mac is forwarded even if it is not the current connection's.
        connecting = false;
        if (currentConnection != null && currentConnection.getConnectCallback() != null) {
            currentConnection.getConnectCallback().onDisconnect(mac);
        }
        this.currentCmd=null;
    }

    /**
     * Synchronized with addWriteCommand and connect on this instance; a failing checkRead throws
     * before anything is queued or posted.
     */
    public synchronized void addReadCommand(CmdInfo cmdInfo) {
        cmdInfo.checkRead();
        cmdInfo.setWrite(false);
        cmdQueue.add(cmdInfo);
        handler.sendEmptyMessage(sendMessageCode);
    }

    public void scheduleNextCmd() {
        handler.sendEmptyMessageDelayed(sendMessageCode, 2000);
    }

    /**
     * Bypasses the manager queue and hands the command to the device's own addCmd; a null or
     * unknown MAC is dropped silently.
     */
    public void sendToDevice( CmdInfo cmdInfo) {
        if (cmdInfo.getMac() != null) {
            DeviceConnection deviceConnection = connections.get(cmdInfo.getMac());
            if (deviceConnection != null) {
                deviceConnection.getDevice().addCmd(cmdInfo);
            }
        }
    }

    /**
     * Same as addReadCommand except that checkWrite lets cmd stay 0.
     */
    public synchronized void addWriteCommand(CmdInfo cmdInfo) {
        cmdInfo.checkWrite();
        cmdInfo.setWrite(true);
        cmdQueue.add(cmdInfo);
        handler.sendEmptyMessage(sendMessageCode);
    }
}
