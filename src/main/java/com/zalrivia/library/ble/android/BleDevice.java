/*
 * Models one BLE peripheral with its own HandlerThread and a BleGatt given that same thread, and
 * relays connection events to listeners registered by key. connect() posts onConnected at once and
 * then starts the gatt. When the gatt reports ready, the discovered services are wrapped as
 * BleService objects, initChannels runs for subclasses, and then listeners get onReady. Every
 * listener change and notification is posted to the handler, so they run one at a time in posting
 * order.
 */
package com.zalrivia.library.ble.android;

import static android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.callback.GattListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.android.util.BleGatt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleDevice {

    protected static final String TAG = "BleDevice";

    private BleDeviceModel model;

    private BleGatt gatt;

    private HandlerThread thread;
    private Handler handler;
    private List<BleService> services = new ArrayList<>();
    private Map<String, BleService> serviceMap = new HashMap<>();

    /**
     * Listener map, changed and read inside runnables on the device thread; getCallbacks hands out
     * this same map.
     */
    private Map<String, GattListener> callbacks = new HashMap<>();

    public BleDevice(@NonNull BleDeviceModel model) {
        this.model = model;
        // Each device starts its own thread, named with its hash code, before the handler and
        // BleGatt are built on its looper.
        thread = new HandlerThread("BleDevice" + hashCode());
        thread.start();
        handler = new Handler(thread.getLooper());

        gatt = new BleGatt(model.getDevice(), thread);
    }

    public void addCallback(final String callbackKey, final GattListener callback) {
        // Posting instead of putting keeps changes in order with queued notifications, so a
        // listener added before connect() is already in the map when the posted onConnected runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.put(callbackKey, callback);
            }
        });
    }

    public void removeCallback(final String callbackKey) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.remove(callbackKey);
            }
        });
    }

    /**
     * Once the looper is quitting, Handler.post refuses new messages, so callbacks added and
     * notifications posted after this are not run.
     */
    public void disconnect() {
        Log.i(TAG, "disConnect:" + model.getMac());
        gatt.disconnect();
        // A disconnected device is dropped (a new connection makes a new device), so its thread
        // ends here, once the messages already posted to it have run.
        thread.quitSafely();
    }

    public void connect(Context context) {
        Log.i(TAG, "start connect ble:" + model.getMac());
        // This post is queued before gatt.connect is called, so listeners hear onConnected without
        // waiting for the link.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattListener callback : callbacks.values()) {
                    callback.onConnected();
                }
            }
        });
        gatt.connect(context, new GattListener() {
            @Override
            public void onConnected() {

            }

            @TargetApi(JELLY_BEAN_MR2)
            @Override
            public void onReady() {
                Log.i(TAG, "onConnectSuc:" + model.getMac());
                // With no services both collections stay empty, yet initChannels and onReady still
                // run, so getService then returns null.
                if(gatt.getGatt().getServices() == null || gatt.getGatt().getServices().isEmpty()) {
                    Log.i(TAG, "getServices() null! ");
                }else {
                    for (BluetoothGattService gattService : gatt.getGatt().getServices()) {
                        BleService service = new BleService(gatt, gattService);
                        services.add(service);
                        serviceMap.put(gattService.getUuid().toString(), service);
                    }
                }

                // Listeners get onReady only after the services are wrapped and the channels set up.
                initChannels();
                notifyConnectSuccess();
            }

            @Override
            public void onDisconnected() {
                Log.i(TAG, "onDisConnect:" + model.getMac());
                notifyDisconnect();
            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onConnectFail:" + model.getMac());
                notifyConnectFail(code, message);
            }
        });
    }

    /**
     * Each notify method captures its arguments in a runnable on the device thread, so listeners
     * are called only there.
     */
    protected void notifyConnectFail(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattListener callback : callbacks.values()) {
                    callback.onError(code, message);
                }
            }
        });
    }

    protected void notifyConnectSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattListener callback : callbacks.values()) {
                    callback.onReady();
                }

            }
        });
    }

    /**
     * Called once the services are wrapped and before listeners get onReady; subclasses look up
     * their read/write characteristics here and call super last.
     */
    protected void initChannels() {
        Log.i(TAG, "channels ready:" + model.getMac() + ", services " + services.size());
    }

    protected void notifyDisconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattListener callback : callbacks.values()) {
                    callback.onDisconnected();
                }
            }
        });

    }

    /**
     * Returns the live map, not a copy.
     */
    protected Map<String, GattListener> getCallbacks() {
        return callbacks;
    }

    public BleDeviceModel getModel() {
        return model;
    }

    public BluetoothGatt getGatt() {
        return gatt != null ? gatt.getGatt() : null;
    }

    /**
     * Keys are lowercase UUID.toString(); for a repeated service UUID the map keeps the later
     * wrapper while getServices2 lists both.
     */
    public BleService getService(String uuid) {
        return serviceMap.get(uuid);
    }

    public List<BleService> getServices2() {
        return services;
    }
}
