/*
 * Turns a command number into a runnable task and posts it to a per-device CmdsDispatch.
 * Subclasses supply the read and write BleCharacteristic for each command and a custom task for
 * command 3; every other command becomes a CommonProcessor built from a WriterImp and a ReaderImp
 * over those channels. Results reach the caller through a wrapped listener that first calls this
 * class's protected hooks, and the last received ProtocolHead is kept. A disconnect stops the
 * dispatcher before the superclass is notified.
 */
package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.BleDevice;
import com.zalrivia.library.ble.android.callback.GattListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.cmd.CmdsDispatch;
import com.zalrivia.library.ble.zalrivia.cmd.CommonProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.Reader;
import com.zalrivia.library.ble.zalrivia.cmd.ReaderImp;
import com.zalrivia.library.ble.zalrivia.cmd.Writer;
import com.zalrivia.library.ble.zalrivia.cmd.WriterImp;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;

import java.io.File;

/**
 * ZalriVia Ble Device
 *
 * 根据协议创建Reader、Writer，
 * 通过命令号获取到不同的传输通道读写器
 * 并且将命令传递给命令分发器进行处理
 *
 */
public abstract class BaseZalriViaDevice extends BleDevice implements ZalriViaDevice {

    /**
     * Holds what head.clone() returned for the most recent onHeadReceived; subclasses may also set
     * it directly through setProtocolHead.
     */
    private ProtocolHead protocolHead;
    /**
     * Only changed through setConnected; isConnected reports this flag.
     */
    private boolean connected;
    private CmdsDispatch cmdDispatch;
    private static final String logTag = "BaseZalriViaDevice";
    private int mtu;
    private int typeCode;
    private int subtypeCode;

    public static class UpgradeInfo {
        String version;
        File   file;
    }

    public BaseZalriViaDevice(@NonNull BleDeviceModel deviceModel, int typeCode, int subtypeCode) {
        super(deviceModel);
        this.typeCode = typeCode;
        this.subtypeCode = subtypeCode;
        // One dispatcher per device; sendCmd posts every task to it and notifyDisconnect stops it.
        cmdDispatch = new CmdsDispatch();
    }

    /**
     * Returns null when the command cannot be built, which sendCmd turns into an error callback.
     */
    private Runnable createTask(final int cmd, ICmdStateListener callback, Object data) {
        // 升级数据命令(3)由子类自定义任务处理
        if(cmd != 3) {
            return buildCmdTask(cmd, callback, data);
        } else {
            return createCustomTask(cmd, callback, data);
        }
    }

    private ICmdStateListener wrapListener(final int cmd, final ICmdStateListener callback) {
        // Each event goes to this device's protected hook first and then to the caller's callback,
        // which may be null.
        return new ICmdStateListener() {
            @Override
            public void onData(byte[] data) {
                BaseZalriViaDevice.this.onData(cmd, data);
                if(callback != null) {
                    callback.onData(data);
                }
            }

            @Override
            public void onProgress(int progress) {
                BaseZalriViaDevice.this.onProgress(cmd, progress);
                if(callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onError(int code, String err) {
                BaseZalriViaDevice.this.onFailure(cmd, code, err);
                if(callback != null) {
                    callback.onError(code, err);
                }
            }

            @Override
            public void onHeadReceived(ProtocolHead head) {
                // The clone is stored before any hook or callback receives head.
                BaseZalriViaDevice.this.protocolHead = head.clone();
                BaseZalriViaDevice.this.onHead(cmd, head);
                if(callback != null) {
                    callback.onHeadReceived(head);
                }
            }
        };
    }

    /**
     * Both channels must exist for cmd; if either factory returns null the command is unsupported
     * and null is returned.
     */
    protected Runnable buildCmdTask(final int cmd, ICmdStateListener callback, Object data) {
        Writer writer = createWriter(cmd);
        Reader reader = createReader(cmd);
        if(writer != null && reader != null) {
            return new CommonProcessor(cmd, wrapListener(cmd, callback), data, writer, reader);
        }
        return null;
    }

    protected Reader createReader(int cmd) {
        BleCharacteristic readChannel = createReadChannel(cmd);
        Log.e("dev", "getReader : "+ cmd);
        if(readChannel == null) {
            return null;
        } else {
            return new ReaderImp(readChannel);
        }
    }

    protected Writer createWriter(int cmd) {
        BleCharacteristic writeChannel = createWriteChannel(cmd);
        if(writeChannel == null) {
            return null;
        } else {
            return new WriterImp(writeChannel);
        }
    }

    protected void onProgress(int cmd, int progress) {

    }

    protected void onFailure(int cmd, int code, String message) {

    }

    protected void onData(int cmd, byte[] data) {

    }

    protected void onHead(int cmd, ProtocolHead head) {

    }

    /**
     * Return null for a cmd with no read channel; createReader then returns null and the command
     * is reported unsupported.
     */
    protected abstract BleCharacteristic createReadChannel(int cmd);

    protected abstract Runnable createCustomTask(int cmd, ICmdStateListener callback, Object data);

    protected abstract BleCharacteristic createWriteChannel(int cmd);

    /**
     * Example: a subclass with no write channel for cmd 55 makes buildCmdTask return null, so no
     * task is posted and the callback, if given, gets onError with code -1.
     */
    public void sendCmd(final int cmd, ICmdStateListener callback, Object data) {
        Log.e(logTag, "sendCmd："+ cmd);
        Runnable task = createTask(cmd, callback, data);
        if(task != null) {
            cmdDispatch.post(task);
        } else if(callback != null) {
            callback.onError(-1, "不支持该命令.");
        }
    }

    protected void setConnected(boolean on) {
        connected = on;
    }

    protected void setProtocolHead(ProtocolHead protocolHead) {
        this.protocolHead = protocolHead;
    }

    protected void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /**
     * Left empty so plain GattListener instances are not registered; only addStateListener passes
     * a BaseStateListener on to the superclass.
     */
    @Override
    public void addCallback(String key, GattListener listener) {
        // do nothing
    }

    public void addStateListener(final String key, final BaseStateListener listener) {
        super.addCallback(key, listener);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * The four public requests map to fixed command numbers through sendCmd: requestUpgrade sends
     * 57, clearHistory 53, getHistoryData 49 and getRealtimeData 55.
     */
    @Override
    public void requestUpgrade(ICmdStateListener callback) {
        sendCmd(57, callback, null);
    }

    @Override
    public void clearHistory(ICmdStateListener callback) {
        sendCmd(53, callback, null);
    }

    @Override
    public void getHistoryData(ICmdStateListener callback) {
        sendCmd(49, callback, null);
    }

    @Override
    public int getMtu() {
        return mtu;
    }

    @Override
    public void getRealtimeData(ICmdStateListener callback) {
        sendCmd(55, callback, null);
    }

    @Override
    protected void notifyDisconnect() {
        cmdDispatch.stop();
        super.notifyDisconnect();
    }
}
