/*
 * Wraps one BluetoothGatt connection and runs characteristic and descriptor writes strictly one at
 * a time. Callers connect first and then enqueue writes. enqueue posts to queueHandler, which
 * calls writeNext only when the queue was empty. Each onCharacteristicWrite or onDescriptorWrite
 * posts MSG_COMPLETE, which drops the head of the queue and starts the next item. Notification
 * values are dispatched through callbackHandler to the DataCallbacks registered per characteristic
 * and tag. Both handlers run on the looper of the supplied HandlerThread, so the queue and the
 * listener map are only touched on that one thread.
 */
package com.zalrivia.library.ble.android.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.BleDescriptor;
import com.zalrivia.library.ble.android.callback.DataCallback;
import com.zalrivia.library.ble.android.callback.GattListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleGatt {
    private static final String TAG = "BleGatt";
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    /**
     * Per characteristic, callbacks keyed by a caller-chosen tag; registering the same tag again
     * replaces the earlier callback.
     */
    private Map<BluetoothGattCharacteristic, Map<String, DataCallback>> listeners = new HashMap<>();
    /**
     * Pending write items in arrival order; the item at index 0 is the one currently handed to the
     * stack.
     */
    private List<Object> queue = new ArrayList<>();
    /**
     * Set once the link reaches STATE_CONNECTED, so a later disconnect can be told apart from a
     * connection attempt that failed.
     */
    private boolean connected = false;

    private Handler queueHandler;
    private Handler callbackHandler;

    private static final int MSG_ENQUEUE = 0;
    private static final int MSG_COMPLETE = 1;

    /**
     * Opens no connection; connect must run before enqueue or writeDescriptor, which use gatt.
     */
    public BleGatt(@NonNull BluetoothDevice device, HandlerThread handlerThread) {
        this.device = device;
        initHandlers(handlerThread);
    }

    private void initHandlers(HandlerThread handlerThread) {
        this.queueHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ENQUEUE:
                        queue.add(msg.obj);

                        // Only the item that makes the queue non-empty is written at once. For
                        // example, enqueue A then B: A is written at size 1, and B is stored at
                        // size 2 and sent when A's MSG_COMPLETE arrives.
                        if (queue.size() == 1) {
                            writeNext(msg.obj);
                        }
                        break;

                    case MSG_COMPLETE:
                        // The first operation is completed, remove it
                        if (queue.size() >= 1) {
                            // A completion that arrives after the queue was cleared on disconnect
                            // finds it empty, and the size check skips it.
                            queue.remove(0);
                        }

                        // More operations to write
                        if (queue.size() >= 1) {
                            writeNext(queue.get(0));
                        }
                        break;

                    default:
                        break;
                }
            }
        };

        // Shares the queue's looper, so listener updates and notification dispatch run in posting
        // order on one thread.
        this.callbackHandler = new Handler(handlerThread.getLooper());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void connect(Context context, @NonNull final GattListener listener) {
        Log.i(TAG, "connect to:" + device.getAddress());
        // Reset so that a disconnect arriving before STATE_CONNECTED is reported as a connection
        // failure.
        this.connected = false;

        // autoConnect is false, so this is a direct connection attempt; the returned gatt serves
        // every later write.
        this.gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                Log.i(TAG, String.format("status-%d, newState-%d", status, newState));
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    // discover the services
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Tells a dropped live link (onDisconnected) apart from an attempt that never
                    // connected (onError with code -1).
                    if (connected) {
                        connected = false;
                        Log.i(TAG, "已断开连接.");
                        listener.onDisconnected();
                    } else {
                        Log.i(TAG, "连接失败.");
                        listener.onError(-1, "连接失败.");
                    }
                    // Clearing is posted rather than done here because the queue is only touched
                    // on queueHandler's thread; gatt is then closed, so reusing this object needs
                    // a new connect.
                    queueHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            queue.clear();
                        }
                    });
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                Log.i(TAG, String.format("status-%d", status));
                // onReady is reported only after discovery succeeds, so it marks the point from
                // which services can be written.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onReady();
                } else {
                    listener.onError(-1, "连接失败[onServicesDiscovered fail].");
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Completion is signalled whatever the status, so a failed write still advances
                // the queue.
                queueHandler.sendEmptyMessage(MSG_COMPLETE);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                // Read before posting, so the runnable uses the value of this notification rather
                // than whatever the characteristic holds when it runs.
                final byte[] data = characteristic.getValue();
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, DataCallback> listenerMap = listeners.get(characteristic);
                        // Notifications for characteristics with no registered callbacks are
                        // dropped; every registered callback receives the same array.
                        if (listenerMap != null) {
                            for (DataCallback listener : listenerMap.values()) {
                                listener.onData(data);
                            }
                        }
                    }
                });

            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Descriptor writes complete the head of the queue in the same way as
                // characteristic writes.
                queueHandler.sendEmptyMessage(MSG_COMPLETE);
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            }

            @Override
            public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            }
        });
    }

    public void disconnect() {
        Log.i(TAG, "disConnect");
        // Only requests the disconnect; clearing the queue and closing happen when
        // onConnectionStateChange reports STATE_DISCONNECTED.
        if (gatt != null) gatt.disconnect();
    }

    /**
     * Starts the stack operation for the head of the queue; the queue advances only when the
     * matching write callback posts MSG_COMPLETE. Objects of neither type start no operation.
     */
    private void writeNext(Object pending) {
        if (pending instanceof BleCharacteristic) {
            BleCharacteristic bleData = (BleCharacteristic) pending;
            gatt.writeCharacteristic(bleData.getCharacteristic());
        } else if (pending instanceof BleDescriptor) {
            BleDescriptor bleDescriptor = (BleDescriptor) pending;
            gatt.writeDescriptor(bleDescriptor.getDescriptor());
        }
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public boolean writeDescriptor(BleDescriptor pending) {
        // Writes at once without going through the queue, and returns whether the stack accepted
        // the request.
        return gatt.writeDescriptor(pending.getDescriptor());
    }

    public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Returns false when connect has not been called. Enabling notifications on the remote
        // side is a separate descriptor write, for example through enqueue.
        return gatt == null ? false : gatt.setCharacteristicNotification(characteristic, enable);
    }

    /**
     * Can be called from any thread; the item is appended on queueHandler's thread, so enqueue
     * calls made from one thread keep their order.
     */
    public void enqueue(Object pending) {
        Message queueMsg = queueHandler.obtainMessage(MSG_ENQUEUE);
        queueMsg.obj = pending;
        queueHandler.sendMessage(queueMsg);
    }

    public void addListener(final BluetoothGattCharacteristic characteristic, final String tag, final DataCallback listener) {
        // Posted to callbackHandler, so the map changes on the thread that dispatches
        // notifications; a notification already posted before this runnable will not reach the new
        // listener.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, DataCallback> listenerMap = listeners.get(characteristic);
                if (listenerMap == null) {
                    listenerMap = new HashMap<>();
                    listeners.put(characteristic, listenerMap);
                }

                listenerMap.put(tag, listener);
            }
        });
    }

    public void removeListener(final BluetoothGattCharacteristic characteristic, final String tag) {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, DataCallback> listenerMap = listeners.get(characteristic);
                if (listenerMap != null) {
                    listenerMap.remove(tag);
                    // Empty inner maps are removed, so listeners only holds characteristics that
                    // still have callbacks.
                    if (listenerMap.isEmpty()) {
                        listeners.remove(characteristic);
                    }
                }
            }
        });
    }
}
