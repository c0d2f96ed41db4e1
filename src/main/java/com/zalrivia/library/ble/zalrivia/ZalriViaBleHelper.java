/*
 * Serializes all work for one device key on a dedicated HandlerThread. Connection events from the
 * DeviceConnector are turned into messages and fanned out to the registered BaseStateListeners on
 * that thread, and each command request is queued as a MSG_COMMAND that connects the device on
 * demand before calling sendCmd. The listener map is only changed from posted runnables, so it is
 * read and written on the same thread. init must run before the first getInstance, because the
 * constructor hands the stored application context to DeviceConnector.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZalriViaBleHelper {

    private static final String TAG            = "ZalriViaBleHelper";
    /**
     * Message codes handled by the handler created in initHandler.
     */
    private static final int MSG_CONNECTED     = 5;
    private static final int MSG_ERROR         = 6;
    private static final int MSG_DISCONNECTED  = 7;
    private static final int MSG_RELEASE       = 8;
    private static final int MSG_STATE         = 9;
    private static final int MSG_COMMAND       = 10;

    /**
     * Set by init and shared by every helper.
     */
    private static Context appContext;

    private Handler handler;
    private HandlerThread handlerThread;
    private String deviceKey;
    private Map<String,BaseStateListener> listeners = new HashMap<>();
    // 是否已释放
    private boolean released;
    private static Map<String, ZalriViaBleHelper> instances = new HashMap<String, ZalriViaBleHelper>();
    private DeviceConnector device;

    private ZalriViaBleHelper(String deviceKey) {
        this.deviceKey = deviceKey;
        initHandler();
        // Each state callback becomes a message, so the listeners run on the handler thread;
        // onConnected is left empty and MSG_CONNECTED is sent from onReady.
        device = new DeviceConnector(appContext, deviceKey, new BaseStateListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onReady() {
                handler.sendEmptyMessage(MSG_CONNECTED);
            }

            @Override
            public void onError(int code, String errorMsg) {
                Message message = handler.obtainMessage(MSG_ERROR);
                message.arg1 = code;
                message.obj = errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void onDisconnected() {
                handler.sendEmptyMessage(MSG_DISCONNECTED);
            }

            @Override
            public void onStateChanged(boolean success, int stateCode) {
                Message message = handler.obtainMessage(MSG_STATE);
                // Success is packed as arg1 0 or -1 and decoded again as arg1 == 0 in MSG_STATE.
                message.arg1 = success ? 0 : -1;
                message.arg2 = stateCode;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Called on the handler thread by MSG_RELEASE, and from the reboot upgrade callback.
     */
    private void disconnect(){
        Log.e(TAG,"断开设备连接");
        device.disconnect();
    }

    /**
     * Creates at most one helper per key, re-checking the map under the class lock before
     * constructing.
     */
    public static ZalriViaBleHelper getInstance(String serial) {
        ZalriViaBleHelper instance = instances.get(serial);
        if(instance == null) {
            synchronized (ZalriViaBleHelper.class) {
                instance = instances.get(serial);
                if(instance == null) {
                    instance = new ZalriViaBleHelper(serial);
                    instances.put(serial, instance);
                }
            }
        }
        return instance;
    }

    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    /**
     * Called from the constructor before the DeviceConnector is created, so handler exists before
     * any device callback can send to it.
     */
    private void initHandler() {
        handlerThread = new HandlerThread("ZalriViaBleHelper");
        handlerThread.start();
        handler =  new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CONNECTED:
                        if(!released) {
                            for (BaseStateListener listener:listeners.values()) {
                                listener.onReady();
                            }
                        }
                        break;
                    case MSG_ERROR:
                        if(!released) {
                            for (BaseStateListener listener:listeners.values()) {
                                listener.onError(msg.arg1, (String) msg.obj);
                            }
                        }
                        break;
                    case MSG_DISCONNECTED:
                        if(!released) {
                            for (BaseStateListener listener:listeners.values()) {
                                listener.onDisconnected();
                            }
                        }
                        break;
                    case MSG_STATE:
                        if(!released) {
                            for (BaseStateListener listener:listeners.values()) {
                                listener.onStateChanged(msg.arg1 == 0, msg.arg2);
                            }
                        }
                        break;
                    // Example: with the device not connected, every listener first gets
                    // onConnected, then device.connect() runs on this thread; on true the command
                    // is sent if getDevice() is non-null, on false each listener gets onError(-1)
                    // and the request's own listener gets the connector's error code and message.
                    case MSG_COMMAND:
                        if(!released) {
                            CmdRequest cmdRequest = (CmdRequest) msg.obj;
                            ICmdStateListener listener = cmdRequest.listener;
                            if(!device.isConnected()) {
                                for (BaseStateListener baseStateListener:listeners.values()) {
                                    baseStateListener.onConnected();
                                }
                                //连接设备
                                if(device.connect()) {
                                    if(device.getDevice() != null) {
                                        device.getDevice().sendCmd(msg.arg1, listener, cmdRequest.data);
                                    }
                                } else {
                                    for (BaseStateListener baseStateListener:listeners.values()) {
                                        baseStateListener.onError(-1, "连接失败");
                                    }
                                    Log.e(TAG,"连接失败："+ device.getErrorCode() + "," + device.getErrorMessage());
                                    if(listener != null) {
                                        listener.onError(device.getErrorCode(), device.getErrorMessage());
                                    }
                                }
                            } else {
                                if(device.getDevice() != null) {
                                    device.getDevice().sendCmd(msg.arg1, listener, cmdRequest.data);
                                }
                            }
                        }
                        break;
                    case MSG_RELEASE:
                        // Disconnects and quits the looper, so messages still queued behind this
                        // one are not handled.
                        disconnect();
                        handler.getLooper().quit();
                        break;
                }
            }
        };
    }

    private void postCommand(int cmd, Object data, ICmdStateListener listener, int extra) {
        postCommandDelayed(cmd, data, listener, extra, 0);
    }

    /**
     * arg1 carries the command number and arg2 the extra value; data and listener travel together
     * in a CmdRequest because Message holds only two int arguments.
     */
    private void postCommandDelayed(int cmd, Object data, ICmdStateListener listener, int extra, int delay) {
        Message message = handler.obtainMessage(MSG_COMMAND);
        message.arg1 = cmd;
        message.arg2 = extra;
        message.obj = new CmdRequest(data, listener);
        if(delay == 0) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Posted to the handler rather than changed directly so the map is only touched on the handler
     * thread; a listener added with an existing key replaces the old one.
     */
    public void addListener(final String key,final BaseStateListener listener){
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.put(key,listener);
            }
        });
    }
    public void removeListener(final String key){
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(key);
            }
        });
    }


    /**
     * 回收资源
     */
    public void release() {
        // The null check makes release run once: a second call finds handlerThread null and posts
        // nothing. Removing the key lets getInstance create a new helper for it.
        released = true;
        if(handlerThread != null) {
            instances.remove(deviceKey);
            handlerThread=null;
            handler.sendEmptyMessage(MSG_RELEASE);
        }
    }

    public void clearHistory(ICmdStateListener listener, int mtu) {
        Log.e(TAG, "发送清除历史数据命令");
        postCommand(53, null, listener, mtu);
    }

    public void requestUpgrade(String versionName, ICmdStateListener listener, int mtu) {
        Log.e(TAG, "发送升级握手命令");
        postCommand(57, versionName, listener, mtu);
    }

    public void getRealtimeData(ICmdStateListener listener, int mtu) {
        Log.e(TAG, "发送获取实时数据命令");
        postCommand(55, null, listener, mtu);
    }

    public void getHistoryData(ICmdStateListener listener, int mtu) {
        Log.e(TAG, "发送获取历史数据命令");
        postCommand(49, null, listener, mtu);
    }
    /**
     * Two steps: command 57 with the file name runs first, and only when it delivers data is
     * command 3 with the file posted 100 ms later with the caller's listener; errors from the
     * first step go to lis.
     */
    public void upgradeFirmware(final String filename, final File upgradeFile, final ICmdStateListener lis, final int mtu) {
        Log.e(TAG, "发送升级命令_step1");
        postCommand(57, filename, new ICmdStateListener() {
            @Override
            public void onData(byte[] entireData) {
                Log.e(TAG, "发送升级命令_step2");
                postCommandDelayed(3, upgradeFile, lis, mtu, 100);
            }

            @Override
            public void onError(int code, String message) {
                if(lis != null) {
                    lis.onError(code, message);
                }
            }
        }, mtu);

    }
    /**
     * Same as upgradeFirmware, but after the handshake data it disconnects the device and waits
     * 25000 ms before posting command 3, so that command's MSG_COMMAND reconnects if the device
     * then reports not connected.
     */
    public void upgradeFirmwareWithReboot(final String filename, final File upgradeFile, final ICmdStateListener lis, final int mtu) {
        Log.e(TAG, "发送升级命令_step1");
        postCommand(57, filename, new ICmdStateListener() {
            @Override
            public void onData(byte[] entireData) {
                Log.e(TAG, "发送升级命令_step2");
                disconnect();
                postCommandDelayed(3, upgradeFile, lis, mtu, 25000);
            }

            @Override
            public void onError(int code, String message) {
                if(lis != null) {
                    lis.onError(code, message);
                }
            }
        }, mtu);

    }
    /**
     * Holds the payload and callback for one MSG_COMMAND.
     */
    private class CmdRequest {

        public ICmdStateListener listener;
        public Object data;

        public CmdRequest(Object data, ICmdStateListener listener) {
            this.data = data;
            this.listener = listener;
        }

    }
}
