/*
 * Drives one locally configured BLE product. initConvert reads a ClinkBleLocalBean, loads a
 * product-specific ClinkBleLocalModule by reflection, parses the read, notify and write
 * characteristic UUIDs, and copies the name, scan and MAC settings. scan runs a ViseBle scan whose
 * callback matches devices by name or MAC and reports them to scanCallback, and connect goes
 * through BluetoothDeviceManager by name or by MAC. onConnectSuccess binds channels on the first
 * matching service, and notify data is then passed to the module. initConvert must run before
 * connecting, scanning or notify handling, because those read module and the copied settings.
 */
package com.meltezo.ble.base.manager;

import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.meltezo.ble.base.ClinkBleLocalModule;
import com.meltezo.ble.base.convert.ClinkBleConvert;
import com.meltezo.ble.base.event.NotifyDataEvent;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.model.ClinkBleLocalBean;
import com.meltezo.ble.base.util.Util;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.UUID;

public class ClinkBleLocalManager extends BaseBleNsdManager
{
    /**
     * Static, so the parsed UUIDs are shared by every instance of this class; each stays null
     * until an initConvert call parses a usable value for it.
     */
    private static UUID notifyUUID;
    private static UUID readUUID;
    private static UUID writeUUID;

    /**
     * onConnectSuccess looks for this substring, ignoring case, in GATT service UUIDs; an empty
     * string matches the first service.
     */
    private String services = "";

    private String deviceName;
    /**
     * 0 matches scanned devices by name and 3 by MAC against identifier; any other value matches
     * nothing.
     */
    private int scanType;
    /**
     * 0 connects by deviceName and 1 by MAC; any other value starts no connection.
     */
    private int macType;

    private ClinkBleLocalModule module;

    public ClinkBleLocalManager(ClinkBleLocalBean bean)
    {
        super(bean);
    }

    @Override
    public final void initConvert()
    {
        // Without a bean nothing is loaded, so module stays null.
        if (localBean == null)
        {
            return;
        }

        try
        {
            // The module class is found by name: a product name "X" must have a class
            // com.meltezo.ble.local.module.XModule with a constructor taking this manager, or no
            // module or convert is set and later calls on module fail.
            final Class<?> aClass = Class
                    .forName("com.meltezo.ble.local.module." + localBean.getProductName() + "Module");
            final Constructor<?> constructor = aClass.getDeclaredConstructor(ClinkBleLocalManager.class);
            // The constructor may be non-public; setAccessible lets newInstance call it.
            constructor.setAccessible(true);
            module = (ClinkBleLocalModule) constructor.newInstance(this);
            convert = new ClinkBleConvert(module, this);

            String readUUIDTmp = localBean.getReadChars();

            if (TextUtils.isEmpty(readUUIDTmp))
            {
                Logc.debug("ble local====: readUUID is null...");
            }
            else if (readUUIDTmp.length() == 4)
            {
                // A 4-character short UUID is expanded with the Bluetooth base UUID, e.g. "fff1"
                // becomes 0000fff1-0000-1000-8000-00805f9b34fb. A 36-character string is parsed as
                // a full UUID, and a malformed one makes fromString throw
                // IllegalArgumentException, which none of the catches below handle.
                readUUID = UUID.fromString("0000" + readUUIDTmp + "-0000-1000-8000-00805f9b34fb");
            }
            else if (readUUIDTmp.length() == 36)
            {
                readUUID = UUID.fromString(readUUIDTmp);
            }
            else
            {
                Logc.debug("ble local====: unknown readUUID...");
            }

            // Same short or full form rules as for readUUID.
            String notifyUUIDTmp = localBean.getNotifyChars();
            if (TextUtils.isEmpty(notifyUUIDTmp))
            {
                Logc.debug("ble local====: notifyUUID is null...");
            }
            else if (notifyUUIDTmp.length() == 4)
            {
                notifyUUID = UUID.fromString("0000" + notifyUUIDTmp + "-0000-1000-8000-00805f9b34fb");
            }
            else if (notifyUUIDTmp.length() == 36)
            {
                notifyUUID = UUID.fromString(notifyUUIDTmp);
            }
            else
            {
                Logc.debug("ble local====: unknown notifyUUID...");
            }

            // Same short or full form rules as for readUUID.
            String writeUUIDTmp = localBean.getWriteChars();

            if (TextUtils.isEmpty(writeUUIDTmp))
            {
                Logc.debug("ble local====: writeUUID is null...");
            }
            else if (writeUUIDTmp.length() == 4)
            {
                writeUUID = UUID.fromString("0000" + writeUUIDTmp + "-0000-1000-8000-00805f9b34fb");
            }
            else if (writeUUIDTmp.length() == 36)
            {
                writeUUID = UUID.fromString(writeUUIDTmp);
            }
            else
            {
                Logc.debug("ble local====: unknown writeUUID...");
            }

            deviceName = localBean.getDeviceName();
            scanType = localBean.getScanType();
            macType = localBean.getMacType();
            services = localBean.getServices();
        }
        catch (ClassNotFoundException e)
        {
            // A reflection failure lands in one of these catches after the stack trace is printed.
            // The UUID parsing and the deviceName, scanType, macType and services copies are then
            // skipped, so those fields keep their earlier values.
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void initData()
    {
        ViseLog.getLogConfig().configAllowLog(true);
        ViseLog.plant(new LogcatTree());
    }

    @Override
    public void connect(String mac)
    {
        super.connect(mac);

        // The base class sees mac first; if BLE is off, the method returns before any state
        // change.
        if (!this.isOpenBle())
        {
            return;
        }

        state = State.CONNECT_PROCESS;
        // Module state 2 marks a connection in progress; onConnectFailed later sets 3 or 0, and
        // onConnectSuccess sets 1.
        module.setState(2);

        if (macType == 0)
        {
            BluetoothDeviceManager.getInstance().connectByName(deviceName);
        }
        else if (macType == 1)
        {
            // formatMac turns a bare 12-hex-digit MAC into colon form and strips the colons from a
            // MAC that already has them.
            BluetoothDeviceManager.getInstance().connectByMac(Util.formatMac(mac));
        }
    }

    @Override
    protected void onConnectFailed(State state)
    {
        super.onConnectFailed(state);

        // Only CONNECT_FAILURE, DISCONNECT and TERMINATED get handling here; any other state goes
        // only to the base class.
        if (state == State.CONNECT_FAILURE)
        {
            module.setState(3);
        }
        else if (state == State.DISCONNECT)
        {
            module.setState(0);
        }
        else if (state == State.TERMINATED)
        {
            //连接被终止重连一次
            connect("");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the shared BluetoothDeviceManager singleton after the base teardown.
        BluetoothDeviceManager.getInstance().clear();
    }

    @Override
    protected void onNotifyData(NotifyDataEvent event)
    {
        byte[] data = event.getData();

        // A null payload is logged and dropped, so module never receives null.
        if (data == null)
        {
            Logc.error(TAG, "onNotifyData: data is null!");
            return;
        }

        module.onNotifyData(data);
    }

    @Override
    public void initBleCallback()
    {
    }

    /**
     * One long-lived callback is used by both scan and stopScan, so stopScan stops the scan that
     * scan started. hasFound records a match, so a later finish or timeout doesn't also report
     * failure.
     */
    private ScanCallback periodScanCallback = new ScanCallback(new IScanCallback()
    {
        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice)
        {
            boolean findFlag = false;

            final String scanName = bluetoothLeDevice.getName();
            final String scanMac = bluetoothLeDevice.getAddress();
            Logc.debug(TAG, "onDeviceFound: " + bluetoothLeDevice.getAddress() + ", " + bluetoothLeDevice.getName());


            if (scanType == 0)
            {
                // A comma means two accepted names, and only the first two parts are compared,
                // ignoring case; e.g. "A,B" matches a device named "b".
                if (deviceName.contains(","))
                {
                    String[] tmpArr = deviceName.split(",");
                    if (scanName!=null&&(scanName.equalsIgnoreCase(tmpArr[0]) || scanName.equalsIgnoreCase(tmpArr[1])))
                    {
                        findFlag = true;
                    }
                }
                else
                {
                    if (scanName!=null&&scanName.equalsIgnoreCase(deviceName))
                    {
                        findFlag = true;
                    }
                }
            }
            else if (scanType == 3)
            {
                // identifier is compared with the scanned address as a plain string, ignoring
                // case, so it must use the same colon layout as the scan result.
                if (scanMac!=null&&scanMac.equalsIgnoreCase(identifier))
                {
                    findFlag = true;
                }
            }

            if (findFlag)
            {
                Logc.debug(TAG, "onDeviceFound: " + bluetoothLeDevice.getAddress() + ", " + bluetoothLeDevice.getName());
                hasFound.set(true);
                if (scanCallback != null)
                {
                    // Android reports addresses with colons, so formatMac hands the callback a
                    // bare form, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
                    String deviceMac = Util.formatMac(bluetoothLeDevice.getAddress());
                    scanCallback.onDeviceFound(new BleScanDevice(bluetoothLeDevice.getName(), deviceMac));
                }
            }
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore)
        {
            Logc.error(TAG, "onScanFail: " + bluetoothLeDeviceStore.getDeviceList());
            if (scanCallback != null && !hasFound.get())
            {
                scanCallback.onScanFail("finish");
            }
        }

        @Override
        public void onScanTimeout()
        {
            Logc.error(TAG, "scanTimeout: ");
            if (scanCallback != null && !hasFound.get())
            {
                scanCallback.scanTimeout();
            }
        }
    });

    @Override
    public void scan(int timeout)
    {
        // -1 selects the 10-second default. Any other value goes to the ViseBle config as given,
        // in milliseconds, before the scan starts.
        if (timeout == -1)
        {
            timeout = 10 * 1000;
        }
        ViseBle.config().setScanTimeout(timeout);
        ViseBle.getInstance().startScan(periodScanCallback);
    }

    @Override
    public void stopScan()
    {
        ViseBle.getInstance().stopScan(periodScanCallback);
    }

    @Override
    public void onConnectSuccess(DeviceMirror mirror)
    {
        //连接成功后注册接收notify数据
        List<BluetoothGattService> serviceList = mirror.getBluetoothGatt().getServices();
        // Only the first service whose UUID string contains services, ignoring case, is used. If
        // none matches, no channel is bound and module state is not set to 1.
        for (BluetoothGattService service : serviceList)
        {
            if (!service.getUuid().toString().toLowerCase().contains(services.toLowerCase()))
            {
                continue;
            }

            //绑定通道
            if (writeUUID != null)
            {
                // Each characteristic gets a channel only if initConvert parsed a UUID for it.
                BluetoothDeviceManager.getInstance().bindChannel(mirror.getBluetoothLeDevice(), PropertyType.PROPERTY_WRITE, service.getUuid(), writeUUID, null);
            }

            if (notifyUUID != null)
            {
                BluetoothDeviceManager.getInstance().bindChannel(mirror.getBluetoothLeDevice(), PropertyType.PROPERTY_NOTIFY, service.getUuid(), notifyUUID, null);
                // Notification is registered right after its channel is bound.
                BluetoothDeviceManager.getInstance().registerNotify(mirror.getBluetoothLeDevice(), false);
            }

            if (readUUID != null)
            {
                BluetoothDeviceManager.getInstance().bindChannel(mirror.getBluetoothLeDevice(), PropertyType.PROPERTY_READ, service.getUuid(), readUUID, null);
            }

            // State 1 is set once a service matched, even if no UUID was available to bind.
            module.setState(1);

            break;
        }
    }
}
