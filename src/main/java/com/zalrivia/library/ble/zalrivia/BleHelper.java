/*
 * Keeps one connection manager per device address and runs all of its work on a private
 * HandlerThread. Public calls and device callbacks become Messages, and handleMessage updates the
 * connected and connecting flags, scans, builds the device through ZalriViaDeviceFactory, attaches
 * deviceListener and passes each event to every entry in the listeners map. Commands travel as
 * MSG_COMMAND with a CommandHolder and reach the device only while connected; otherwise they are
 * re-posted every 2000 ms until their retry count runs out, and an idle helper also starts a scan.
 * init must run before a scan or connect so that appContext is set, and release ends the thread
 * after notifying listeners.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BleHelper {
    private static final String logTag = "ZalriViaBleHelper";

    /**
     * Static, so every helper shares it; it stays null until init is called, and both the scanner
     * and device.connect receive it.
     */
    private static Context appContext;

    private static final int MSG_SCAN = 1;
    private static final int MSG_SCAN_FAILED = 2;
    private static final int MSG_DEVICE_FOUND = 3;
    private static final int MSG_CONNECTED = 5;
    private static final int MSG_CONNECT_FAILED = 6;
    private static final int MSG_DISCONNECTED = 7;
    private static final int MSG_RELEASE = 8;
    private static final int MSG_ENCRYPT_STATE = 9;
    private static final int MSG_COMMAND = 10;

    /**
     * Read and written only on the handler thread, because addListener and removeListener post
     * their changes there; reusing a key replaces the earlier listener.
     */
    private Map<String, BaseStateListener> listeners = new HashMap<>();
    private HandlerThread handlerThread;
    private Handler handler;
    private String address;
    private BaseZalriViaDevice device;

    /**
     * Both flags are written only inside handleMessage, and MSG_COMMAND reads them to choose
     * between sending, retrying or starting a scan.
     */
    private boolean connected;
    private boolean connecting;

    /**
     * 每一台设备一个实例
     */
    private static Map<String, BleHelper> instances = new HashMap<>();

    /**
     * Turns device callbacks into messages, so state changes and fan-out run on the handler thread
     * whatever thread the device calls from.
     */
    private BaseStateListener deviceListener = new BaseStateListener() {
        @Override
        public void onReady() {
            handler.sendEmptyMessage(MSG_CONNECTED);
        }

        @Override
        public void onError(int code, String msg) {
            Message msgObj = handler.obtainMessage(MSG_CONNECT_FAILED);
            msgObj.arg1 = code;
            msgObj.obj = msg;
            handler.sendMessage(msgObj);
        }

        @Override
        public void onDisconnected() {
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }

        @Override
        public void onStateChanged(boolean encrypt, int encryptType) {
            Message msg = handler.obtainMessage(MSG_ENCRYPT_STATE);
            // The flag is packed into arg1 as 0 for true and -1 for false, and MSG_ENCRYPT_STATE
            // turns arg1 == 0 back into the boolean: encrypt=true gives arg1 0, which gives true
            // again.
            msg.arg1 = (encrypt ? 0 : -1);
            msg.arg2 = encryptType;
            handler.sendMessage(msg);
        }

        @Override
        public void onConnected() {

        }
    };

    /**
     * Private, so instances come only from getInstance; the handler thread starts as soon as the
     * helper is built.
     */
    private BleHelper(String address) {
        this.address = address;
        ensureHandlerThread();
    }

    private void attachDevice() {
        // The key must match the one releaseDevice removes, or the old device would keep posting
        // into this helper.
        device.addStateListener("ZalriViaBleHelper", deviceListener);
        device.connect(appContext);
    }

    /**
     * Detaches deviceListener before disconnecting, so a replaced or released device posts no more
     * messages; does nothing when no device exists yet.
     */
    private void releaseDevice() {
        if (this.device != null) {
            this.device.removeCallback("ZalriViaBleHelper");
            this.device.disconnect();
        }
    }

    /**
     * Returns the cached helper for an address; a new one is created only on the first call or
     * after release has removed the old one.
     */
    public static BleHelper getInstance(String address) {
        BleHelper helper = instances.get(address);
        if (helper == null) {
            helper = new BleHelper(address);
            instances.put(address, helper);
        }
        return helper;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Does nothing while a thread exists; after release clears handlerThread, the next call builds
     * a new thread and handler.
     */
    private void ensureHandlerThread() {
        if (handlerThread != null) {
            return;
        }

        handlerThread = new HandlerThread("ZalriViaBleHelper");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SCAN:
                        // connected is cleared when a scan starts, so commands that arrive during
                        // the scan take the connecting retry branch.
                        connecting = true;
                        connected = false;
                        startScan();
                        break;
                    case MSG_SCAN_FAILED:
                        connecting = false;
                        for (BaseStateListener listener : listeners.values()) {
                            listener.onError(msg.arg1, (String) msg.obj);
                        }
                        break;
                    case MSG_DEVICE_FOUND:
                        // A model the factory does not recognise yields null and is reported to
                        // the listeners as an error.
                        releaseDevice();
                        device = ZalriViaDeviceFactory.create((BleDeviceModel) msg.obj);
                        if (device == null) {
                            connecting = false;
                            for (BaseStateListener listener : listeners.values()) {
                                listener.onError(-1, "不支持的设备");
                            }
                            break;
                        }
                        // Listeners hear onConnected as soon as a device object exists, before the
                        // link is ready; onReady follows later through MSG_CONNECTED.
                        for (BaseStateListener listener : listeners.values()) {
                            listener.onConnected();
                        }
                        attachDevice();
                        break;
                    case MSG_CONNECTED:
                        connected = true;
                        connecting = false;
                        for (BaseStateListener listener : listeners.values()) {
                            listener.onReady();
                        }
                        break;
                    case MSG_CONNECT_FAILED:
                        connecting = false;
                        for (BaseStateListener listener : listeners.values()) {
                            listener.onError(msg.arg1, (String) msg.obj);
                        }
                        break;
                    case MSG_DISCONNECTED:
                        connected = false;
                        connecting = false;
                        for (BaseStateListener listener : listeners.values()) {
                            listener.onDisconnected();
                        }
                        break;
                    case MSG_RELEASE:
                        releaseDevice();
                        for (BaseStateListener listener : listeners.values()) {
                            listener.onReady2();
                        }
                        // Quitting the looper drops messages still queued, so pending command
                        // retries are neither sent nor reported.
                        handler.getLooper().quit();
                        break;
                    case MSG_ENCRYPT_STATE:
                        for (BaseStateListener listener : listeners.values()) {
                            listener.onStateChanged((msg.arg1 == 0), msg.arg2);
                        }
                        break;
                    case MSG_COMMAND:
                        CommandHolder holder = (CommandHolder) msg.obj;
                        final ICmdStateListener cb = holder.listener;
                        // connecting is tested first, so a scan or connect in progress always
                        // defers the command, even if connected is also set.
                        if (connecting) {
                            deliverOrRetry(msg, cb, -1, "设备连接中，请稍后再试.");
                        } else if (connected) {
                            if (device != null) {
                                device.sendCmd(msg.arg1, cb, holder.payload);
                            } else {
                                deliverOrRetry(msg, cb, -1, "未知错误1028.");
                            }
                        } else {
                            // An idle helper starts a scan by itself; when retries remain, the
                            // command checks the state again 2000 ms later.
                            sendEmptyMessage(MSG_SCAN);
                            deliverOrRetry(msg, cb, -1, "设备未连接，请稍后再试.");
                        }
                        break;
                    default:
                }
            }

            // The remaining retry count rides in arg2, and each retry re-posts the same cmd and
            // holder after 2000 ms with one fewer: retry 2 gives checks at 0, 2000 and 4000 ms,
            // and only then does cb get onError.
            private void deliverOrRetry(Message msg, final ICmdStateListener cb, int code, String reason) {
                if (msg.arg2 > 0) {
                    Message nextMsg = handler.obtainMessage(msg.what);
                    nextMsg.arg1 = msg.arg1;
                    nextMsg.arg2 = msg.arg2 - 1;
                    nextMsg.obj = msg.obj;
                    handler.sendMessageDelayed(nextMsg, 2000);
                } else {
                    // A command with no listener is dropped silently once its retries run out.
                    if (cb != null) {
                        cb.onError(code, reason);
                    }
                }
            }

            // A new scanner is made on each call, and each callback cancels the scan before
            // posting its result; a scan error is sent with code -1 and a timeout with code -2.
            private void startScan() {
                final ZalriViaScanner scanner = new ZalriViaScanner();
                scanner.startScan(appContext, address, 20000, new ZalriViaScanner.ScanCallback2() {
                    @Override
                    public void onError(int code, String reason) {
                        scanner.cancelScan();
                        Message msg = handler.obtainMessage(MSG_SCAN_FAILED);
                        msg.arg1 = -1;
                        msg.obj = "扫描失败：" + reason;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onDeviceFound(BleDeviceModel model) {
                        scanner.cancelScan();
                        Message msg = handler.obtainMessage(MSG_DEVICE_FOUND);
                        msg.obj = model;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onTimeOut() {
                        scanner.cancelScan();
                        Message msg = handler.obtainMessage(MSG_SCAN_FAILED);
                        msg.arg1 = -2;
                        msg.obj = "扫描不到该设备";
                        handler.sendMessage(msg);
                    }
                });
            }
        };
    }

    /**
     * A Message carries only one obj, so the payload and the listener travel together, and the
     * same holder is reused on every retry.
     */
    private class CommandHolder {
        public Object payload;
        public ICmdStateListener listener;

        public CommandHolder(Object payload, ICmdStateListener listener) {
            this.payload = payload;
            this.listener = listener;
        }
    }

    private void sendCommand(int cmd, Object payload, ICmdStateListener listener, int retry) {
        postCommand(cmd, payload, listener, retry, 0);
    }

    /**
     * A delay of 0 sends the message at once, otherwise after delay ms; ensureHandlerThread runs
     * first, so a command after release gets a new thread.
     */
    private void postCommand(int cmd, Object payload, ICmdStateListener listener, int retry, int delay) {
        ensureHandlerThread();

        Message msg = handler.obtainMessage(MSG_COMMAND);
        msg.arg1 = cmd;
        msg.arg2 = retry;
        msg.obj = new CommandHolder(payload, listener);
        if (delay == 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public void startConnecting() {
        handler.sendEmptyMessage(MSG_SCAN);
    }

    /**
     * The command numbers here (57, 55, 49, 53) are passed unchanged to device.sendCmd as arg1.
     */
    public void sendStringCommand(String cmd, ICmdStateListener listener, int retry) {
        sendCommand(57, cmd, listener, retry);
    }

    public void queryEncryptState(ICmdStateListener listener, int retry) {
        sendCommand(55, null, listener, retry);
    }

    public void queryVersion(ICmdStateListener listener, int retry) {
        sendCommand(49, null, listener, retry);
    }

    /**
     * Runs in two steps: cmd 57 is sent with the password, and only when that step calls onData is
     * cmd 3 posted with the file 100 ms later, using the same retry count and the caller's
     * listener. Errors from the first step are passed on, but the caller gets no onData for it.
     */
    public void upgradeFirmware(String password, final File file, final ICmdStateListener listener, final int retry) {
        sendCommand(57, password, new ICmdStateListener() {
            @Override
            public void onData(byte[] data) {
                // 延时100ms后发送升级命令
                postCommand(3, file, listener, retry, 100);
            }

            @Override
            public void onError(int code, String reason) {
                if (listener != null) {
                    listener.onError(code, reason);
                }
            }
        }, retry);
    }

    public void addListener(final String key, final BaseStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.put(key, listener);
            }
        });
    }

    public void removeListener(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(key);
            }
        });
    }

    /**
     * A second call does nothing because handlerThread is already null; MSG_RELEASE runs after any
     * messages already queued, and getInstance will build a new helper for this address.
     */
    public void release() {
        if (handlerThread == null) {
            return;
        }

        instances.remove(address);
        handlerThread = null;
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    public void queryInfo(ICmdStateListener cb, int retry) {
        sendCommand(53, null, cb, retry);
    }
}
