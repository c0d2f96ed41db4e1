/*
 * Adapts the BleClient interface onto the shared ViseBluetooth scanner and the
 * BluetoothDeviceManager singleton. Each startScan or connectDevice call stores the caller's
 * listeners in fields. Three fixed internal listeners, handed to the lower layer, forward events
 * to whatever is stored at that moment, so only the most recent caller is notified and a null
 * field silently drops the event. Device calls are keyed by MAC address, and command info is
 * passed straight to the manager as a read or write command.
 */
package com.calsalio.bluetoothoperate;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.ConnectStatusListener;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.listener.ConnectCallback;
import com.calsalio.bluetoothbase.listener.StatusCallback;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothoperate.device.HetPubBleDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.connection.DeviceConnection;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.library.connect.BleClient;
import com.calsalio.library.connect.listener.ConnectListener;
import com.calsalio.library.connect.listener.ScanCallback2;
import com.calsalio.library.connect.listener.StatusListener;

public class BluetoothSDK implements BleClient<BluetoothLeDevice, CmdInfo> {

   private ScanCallback2 bleScanCallback;
   private ConnectListener bleConnectCallback;
   /**
    * This stays the same object across scans, so isScanning and close refer to the scan started by
    * startScan.
    */
   private PeriodScanCallback scanCallback = new PeriodScanCallback() {
      @Override
      public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
         if (bleScanCallback != null) {
            bleScanCallback.onDeviceFound(bluetoothLeDevice);
         }
      }

      @Override
      public void onScanFail(String errorMsg) {
         if (bleScanCallback != null) {
            bleScanCallback.onScanFail(errorMsg);
         }
      }

      @Override
      public void scanTimeout() {
         if (bleScanCallback != null) {
            bleScanCallback.scanTimeout();
         }
      }
   };
   private StatusListener connectStatusCallback;
   private final OnRefreshListener connectCallback = new OnRefreshListener() {
      @Override
      public void onConnectFailure(final BleException exception) {
         if (bleConnectCallback != null) {
            // A connection failure is reported through onConnecting with the exception
            // description, or with an empty string when no exception is given.
            bleConnectCallback.onConnecting(exception != null ? exception.getDescription() : "");
         }
      }

      @Override
      public void onConnectSuccess(BluetoothGatt gatt, int status) {
         if (bleConnectCallback != null) {
            bleConnectCallback.onConnectSuccess(gatt, status);
         }
      }

      @Override
      public void onDisconnect(String deviceMac) {
         if (bleConnectCallback != null) {
            bleConnectCallback.onDisconnect(deviceMac);
         }
      }

   };
   private ConnectStatusListener statusCallback = new ConnectStatusListener() {

      @Override
      public void onStatus(int status) {
         if (connectStatusCallback != null) {
            connectStatusCallback.onStatus(status);
         }
      }
   };

   @Override
   public boolean isConnected(String devMac) {
      return BluetoothDeviceManager.getInstance().isConnected(devMac);
   }

   @Override
   public void close() {
      ViseBluetooth.getInstance().stopScan(scanCallback);
   }

   @Override
   public void disconnect(String devMac) {
      BluetoothDeviceManager.getInstance().disconnect(devMac);
   }

   @Override
   public boolean isScanning() {
      return scanCallback.isScanning();
   }

   @Override
   public void stopScan() {
      // This clears the whole shared ViseBluetooth instance, whereas close stops only the scan
      // tied to scanCallback.
      ViseBluetooth.getInstance().clear();
   }

   @Override
   public void startScan(int period, ScanCallback2 callback) {
      bleScanCallback = callback;
      // The period becomes the shared scan timeout before scanning starts, so it stays in effect
      // until another call changes it.
      ViseBluetooth.getInstance().setScanTimeout(period).startScan(scanCallback);
   }

   @Override
   public void connectDevice(BluetoothLeDevice bluetoothLeDevice, ConnectListener connectCallback, StatusListener statusCallback) {
      // Listeners are stored before the connection is created so the first events already reach
      // them. A later connectDevice call replaces them, and events from any connection then go to
      // the new ones.
      bleConnectCallback = connectCallback;
      connectStatusCallback = statusCallback;
      HetPubBleDevice hetBleDevice = new HetPubBleDevice(bluetoothLeDevice.getAddress());
      DeviceConnection connection = new DeviceConnection(hetBleDevice)
              .setConnectCallback(this.connectCallback)
              .setStatusCallback(this.statusCallback);
      // No automatic reconnects and a connect timeout of 20000. The shared scan timeout is also
      // reset to 5*1000 = 5000, which later scans keep until startScan sets a new period.
      connection.setMaxReconnectTimes(0);
      connection.setConnectTimeout(20000);
      ViseBluetooth.getInstance().setScanTimeout(5*1000);
      BluetoothDeviceManager.getInstance().connect(connection);
   }

   @Override
   public void disconnectDevice(BluetoothLeDevice bluetoothLeDevice) {
      BluetoothDeviceManager.getInstance().disconnect(bluetoothLeDevice.getAddress());
   }

   @Override
   public boolean isDeviceConnected(BluetoothLeDevice bluetoothLeDevice) {
      return BluetoothDeviceManager.getInstance().isConnected(bluetoothLeDevice.getAddress());
   }

   @Override
   public void addDevice(CmdInfo cmdInfo) {
      if (cmdInfo != null) {
         // Non-null command info is handed to the manager as a read command; null is ignored.
         BluetoothDeviceManager.getInstance().addReadCommand(cmdInfo);
      }
   }

   @Override
   public void removeDevice(CmdInfo cmdInfo) {
      if (cmdInfo != null) {
         // Non-null command info is handed to the manager as a write command; null is ignored.
         BluetoothDeviceManager.getInstance().addWriteCommand(cmdInfo);
      }
   }
}
