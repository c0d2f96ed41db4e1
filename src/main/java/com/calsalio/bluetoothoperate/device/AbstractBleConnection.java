/*
 * Keeps one BLE link to a device identified by its MAC address: each connect attempt runs a
 * permission check first, failed or dropped links are retried from a retry budget, and once a link
 * is up the registered pipes are initialized one at a time before success is reported. Subclasses
 * supply writeCmd and readCmd and may hook onPrepareGatt. Connection events arrive through
 * OnRefreshListener from ViseBluetooth, and follow-up work such as pipe processing, reconnects and
 * many listener calls is pushed to a handler on the constructing thread's looper. The connect,
 * failure, disconnect and success paths share and reset the gatt, the state, the userDisconnected
 * flag and the retry counter.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.ExtendedConnectListener;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.bluetoothbase.callback.StatusListener;
import com.calsalio.bluetoothbase.callback.device.DeviceCallback;
import com.calsalio.bluetoothbase.common.ConnectState;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.R;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.BasePipe;
import com.calsalio.bluetoothoperate.pipe.callback.PipeListener;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import rx.functions.Action1;

/**
 * ble连接和命令维护
 */

public abstract class AbstractBleConnection implements OnRefreshListener, PipeListener {


    /**
     * Every registered pipe, in registration order; it is kept across connections and copied into
     * pendingPipes on each successful link.
     */
    public Queue<BasePipe> pipeQueue = new LinkedList<>();
    /**
     * Pipes still waiting to be initialized on the current link; processPipes polls one at a time,
     * so the queue empties as each pipe reports ready.
     */
    public Queue<BasePipe> pendingPipes = new LinkedList<>();
    protected String mac;
    /**
     * Set by disconnect and cleared by connect, connectWithTimeout and reconnect; while true,
     * MSG_CONNECT retries are dropped and a late onConnectSuccess disconnects at once.
     */
    protected boolean userDisconnected = false;
    private BluetoothGatt gatt;
    private static final int MSG_PROCESS_PIPE = 0x0b;
    private static final int MSG_CONNECT = 0x0c;
    private static final int MSG_START_CONNECT = 0x0d;
    private static final int MSG_RESET_PIPES = 0x0e;

    private Handler handler;
    private OnRefreshListener connectCallback;
    public HashMap<String, BasePipe> pipeMap = new HashMap<>();

    protected DeviceCallback deviceCallback;
    protected State state = State.DISCONNECT;
    private StatusListener statusCallback;
    public interface OnDataCallback {
        void onData(int what, byte[] data);
    }
    /**
     * Only reconnect checks this; the automatic retries in onConnectFailure and onDisconnect
     * ignore it.
     */
    public boolean noReconnect = false;
    private static int DEFAULT_RETRY_COUNT = 3;
    /**
     * defaultRetry is the budget restored on each connect and each connection success; retryCount
     * is the remaining budget that failures and drops spend.
     */
    private int defaultRetry = DEFAULT_RETRY_COUNT;
    private int retryCount = defaultRetry;

    protected ArrayList<CmdInfo> cmdList = new ArrayList<>();

    /**
     * Requested MTU; zero means no MTU request is made when a connection succeeds.
     */
    private int mtu;

    protected OnDataCallback dataCallback;

    //监听连接状态
    private void notifyStatus(ConnectState connectState) {
        if (statusCallback != null && connectState != null) {
            statusCallback.onStatus(connectState.getCode());
        }

    }

    //请求动态权限并连接
    private void checkPermissionsAndConnect() {
        // Four outcome handlers are registered under fixed keys before check() runs; the three
        // denial keys report a localized message through onDenied, and only bluetooth_ready starts
        // the actual connect, with this object as listener.
        PermissionCheck.getInstance().register("bluetooth_deny", new Action1<Object>() {
            @Override
            public void call(Object o) {
                onDenied(BluetoothDeviceManager.getInstance().getContext().getString(R.string.common_bluetooth_deny_permission));
            }
        });
        PermissionCheck.getInstance().register("defy_open_bluetooth", new Action1<Object>() {
            @Override
            public void call(Object o) {
                onDenied(BluetoothDeviceManager.getInstance().getContext().getString(R.string.common_bluetooth_deny_permission));
            }
        });
        PermissionCheck.getInstance().register("defy_open_gps", new Action1<Object>() {
            @Override
            public void call(Object o) {
                onDenied(BluetoothDeviceManager.getInstance().getContext().getString(R.string.common_deny_gps_permission));
            }
        });

        PermissionCheck.getInstance().register("bluetooth_ready", new Action1<Object>() {
            @Override
            public void call(Object o) {
                notifyStatus(ConnectState.CONNECTING);
                ViseBluetooth.getInstance().connect(mac, false, AbstractBleConnection.this);
            }
        });
        PermissionCheck.getInstance().check();
    }

    //权限被拒绝
    public void onDenied(final String message) {
        // Denials reach only listeners that implement ExtendedConnectListener; a plain
        // OnRefreshListener gets nothing.
        if (connectCallback == null || !(connectCallback instanceof ExtendedConnectListener)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                ((ExtendedConnectListener) connectCallback).onDenied(message);
            }
        });

    }

    //连接重试时调用
    private void notifyReconnect() {
        if (connectCallback == null || !(connectCallback instanceof ExtendedConnectListener)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                ((ExtendedConnectListener) connectCallback).onReconnect(mac);
            }
        });
    }

    public void setDataCallback(OnDataCallback callback) {
        dataCallback = callback;
    }

    //添加待办事项key-》指定cmd 动作队列
    public boolean addCmd(CmdInfo cmdInfo) {
        // Rejects a command already in the list (by equals) or one with no raw data, and returns
        // false so the caller knows it was not queued.
        if (cmdList.contains(cmdInfo) || null == cmdInfo.getRawData()) {
            return false;
        }

        cmdList.add(cmdInfo);
        return true;
    }

    @Override
    public void onError(final String message) {
        // Wraps the message in an InitiatedException and delivers it on the handler thread; with
        // no listener set it is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    connectCallback.onConnectFailure(new InitiatedException().setDescription(message));
                }
            }
        });
    }

    @Override
    public void onPipeReady(BasePipe pipe) {
        // Each pipe calls this when its init finishes, which drives processPipes to the next
        // pending pipe, so pipes are set up strictly one after another.
        handler.sendEmptyMessage(MSG_PROCESS_PIPE);
    }

    class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROCESS_PIPE:
                    processPipes(gatt);
                    break;
                // Retry requests from the failure and disconnect paths land here and are dropped
                // if the user has disconnected in the meantime; MSG_START_CONNECT below has no
                // such check.
                case MSG_CONNECT:
                    //用户手动断开
                    if (userDisconnected) {
                        return;
                    }
                    Logc.info("aaron:--------connect-------");
                    checkPermissionsAndConnect();

                    break;
                case MSG_START_CONNECT:
                    checkPermissionsAndConnect();
                    break;
                case MSG_RESET_PIPES:
                    // Runs after a link comes up: the subclass hook runs first, then pendingPipes
                    // is refilled with every registered pipe so each one is initialized again on
                    // the new gatt.
                    onPrepareGatt(gatt);
                    pendingPipes.clear();
                    pendingPipes.addAll(pipeQueue);
                    processPipes(gatt);
                    break;
            }
        }
    }

    public AbstractBleConnection(@NonNull String mac) {
        this.mac = mac;
        // The handler is bound to the constructing thread's looper, so that thread needs a Looper;
        // Looper.myLooper() returns null otherwise.
        handler = new MyHandler(Looper.myLooper());
    }

    /**
     * @param callback 连接监听
     */
    public void connect(OnRefreshListener callback) {
        // Resets the retry budget and the user flag so a fresh connect gets the full number of
        // retries, even after an earlier user disconnect.
        userDisconnected = false;
        retryCount = defaultRetry;
        connectCallback = callback;
        state = State.CONNECT_PROCESS;
        Logc.info("aaron:--------first connect-------");
        notifyStatus(ConnectState.UNCONNECTED);
        checkPermissionsAndConnect();
    }

    /**
     * 限制连接时间
     */
    public void connectWithTimeout(OnRefreshListener callback, int timeSec) {
        userDisconnected = false;
        retryCount = defaultRetry;
        connectCallback = callback;
        state = State.CONNECT_PROCESS;


        // A timeout of zero or less leaves ViseBluetooth's existing timeout unchanged.
        if (timeSec > 0) {
            ViseBluetooth.getInstance().setConnectTimeout(timeSec);
        }

        Logc.info("aaron:--------first connect-------");
        notifyStatus(ConnectState.UNCONNECTED);
        checkPermissionsAndConnect();
    }

    public void releaseDevice() {
        // Removes this MAC from the BluetoothDeviceManager; the terminal branches of
        // onConnectFailure and onDisconnect call it.
        BluetoothDeviceManager.getInstance().removeDevice(mac);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnect() {
        // Set before disconnecting so the callbacks this triggers take the user-disconnect path
        // and no retry is acted on.
        userDisconnected = true;
        if (gatt != null) {
            gatt.disconnect();
            Logc.debug("gatt not null, disconnected");
        } else {
            Logc.debug("gatt is null, no need to disconnect");
        }
        ViseBluetooth.getInstance().disconnect();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothDevice getDevice() {
        // Null until the first successful connection stores a gatt.
        if (gatt != null) {
            return gatt.getDevice();
        }

        return null;
    }

    @NonNull
    public String getMac() {
        return mac;
    }

    @Override
    public void onConnectFailure(BleException exception) {
        Logc.info("aaron:--------connect fail-------" + exception.getDescription());

        // With the default budget of 3, the first three failures each spend one retry (3, 2, 1,
        // then 0) and schedule MSG_CONNECT, and the fourth failure is reported. When no listener
        // is set and the budget is spent, the last branch releases the device and goes through
        // onError instead.
        state = State.DISCONNECT;

        //用户主动断开或重连次数已用完,且设置了connectCallback
        if ((userDisconnected || retryCount <= 0) && connectCallback != null) {
            releaseDevice();
            notifyStatus(ConnectState.CONNECT_FAILURE);
            connectCallback.onConnectFailure(exception);
        } else {
            if (retryCount > 0) {
                retryCount--;
                handler.sendEmptyMessage(MSG_CONNECT);
            } else {
                releaseDevice();
                notifyStatus(ConnectState.CONNECT_FAILURE);
                onError(exception.getDescription());
            }

        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        // A user disconnect that arrived while connecting wins: the new link is dropped at once
        // and gatt is not stored.
        if (userDisconnected) {
            gatt.disconnect();
            return;
        }
        // The MTU is requested only when one was set, and it is requested again on every
        // successful connection.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //android版本5.0之后的
            if (mtu > 0)
                gatt.requestMtu(mtu);
        }
        // Restoring the budget here gives a later drop the full number of reconnect attempts.
        retryCount = defaultRetry;
        this.gatt = gatt;
        // Pipe setup moves to the handler thread rather than running inside this callback.
        handler.sendEmptyMessage(MSG_RESET_PIPES);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onDisconnect(final String reason) {
        // For a user disconnect, the listener is told on the handler thread and the gatt is closed
        // here; the code below still runs afterwards.
        if (userDisconnected && connectCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectCallback.onDisconnect(reason);
                    releaseDevice();
                    notifyStatus(ConnectState.CONNECT_FAILURE);
                }
            });
            if (gatt != null) {
                gatt.close();
            }
            Logc.info("aaron:--------gatt close-------" + retryCount);
        }

        Logc.info("aaron:--------disconnect-------" + retryCount);

        // Pipes are reset so they can be initialized again on the next link.
        for (BasePipe pipe : pipeQueue) {
            pipe.reset();
        }

        state = State.DISCONNECT;

        // Pre-decrement: right after a success the budget is 3, so a drop leaves 2 and schedules a
        // reconnect. Once a drop takes it to 0 or below, the listener gets onDisconnect instead.
        if (--retryCount > 0) {
            handler.sendEmptyMessage(MSG_CONNECT);
        } else {
            if (connectCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectCallback.onDisconnect(reason);
                        releaseDevice();
                        notifyStatus(ConnectState.CONNECT_FAILURE);
                    }
                });
            }
        }
    }


    public void onReady() {
        if (connectCallback != null && connectCallback instanceof ExtendedConnectListener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((ExtendedConnectListener) connectCallback).onReady();
                }
            });
        }
        // The status listener gets READY whatever the listener type is.
        notifyStatus(ConnectState.READY);

    }

    public State getState() {
        return state;
    }

    protected void processPipes(final BluetoothGatt gatt) {
        // An empty queue means every pipe is set up, and only then does the state become
        // CONNECT_SUCCESS. The listener's onConnectSuccess follows one second later on the
        // handler, after ViseBluetooth is told the connect is complete.
        if (pendingPipes.isEmpty()) {
            state = State.CONNECT_SUCCESS;
            notifyStatus(ConnectState.CONNECTED);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connectCallback != null) {
                        ViseBluetooth.getInstance().onConnectComplete();
                        connectCallback.onConnectSuccess(gatt, 0);
                    }
                }
            }, 1000);
        } else {
            // Only one pipe is started per call; the next step comes from onPipeReady.
            BasePipe pipe = pendingPipes.poll();
            pipe.init(gatt, this);
        }
    }

    public boolean isConnected() {
        // Returns false while pipes are still initializing, since CONNECT_SUCCESS is set only once
        // pendingPipes is empty.
        return state == State.CONNECT_SUCCESS;
    }

    public abstract void writeCmd(CmdInfo cmdInfo);

    public abstract void readCmd(CmdInfo cmdInfo);

    /**
     * Hook that runs before pipes are reinitialized on each new link; it does nothing by default.
     */
    protected void onPrepareGatt(BluetoothGatt gatt) {

    }

    protected void reconnect() {
        // Unlike the retry paths, this neither resets nor spends retryCount, and it is skipped
        // while a connect is in progress or has already succeeded.
        if (noReconnect) {
            Logc.debug("No reconnect since the flag noReconnect has been set to true");
            return;
        }

        if (state == State.CONNECT_PROCESS || state == State.CONNECT_SUCCESS) {
            return;
        } else {
            state = State.CONNECT_PROCESS;
            Logc.info("aaron:--------reconnect----------");
            notifyStatus(ConnectState.UNCONNECTED);
            userDisconnected = false;
            checkPermissionsAndConnect();
        }
    }

    public boolean addPipe(String name, BasePipe pipe) {
        // Both the name and the pipe must be new; containsValue compares pipes with equals. The
        // order in which pipes are added is the order they are initialized.
        if (pipeMap.containsKey(name) || pipeMap.containsValue(pipe)) {
            return false;
        } else {
            pipeQueue.add(pipe);
            pipeMap.put(name, pipe);
            return true;
        }
    }

    public AbstractBleConnection setStatusCallback(StatusListener statusCallback) {
        this.statusCallback = statusCallback;
        return this;
    }

    public AbstractBleConnection setRetryCount(int retryCount) {
        // A negative count falls back to 3, while zero means the first failure is reported without
        // a retry. The new budget takes effect at the next connect or connection success.
        this.defaultRetry = retryCount < 0 ? DEFAULT_RETRY_COUNT : retryCount;
        return this;
    }

    public void setMtu(int mtu) {
        // The check is strictly above LOLLIPOP, so on API 21 the value is neither stored nor
        // requested; when a gatt already exists, the MTU is also requested right away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //android版本5.0之后的
            if (gatt != null)
                gatt.requestMtu(mtu);
            this.mtu = mtu;
        }

    }
}
