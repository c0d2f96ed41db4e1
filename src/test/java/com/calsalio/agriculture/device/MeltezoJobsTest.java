/*
 * Robolectric tests of a device-list screen and its direct MAC/IMEI bind page, module binding
 * through ModuleConfigSDK, a search-answer decoder, and the BLE classes HetBleDevice and
 * HetBleDevice2. Each test logs in and sets an active Wi-Fi network first. The BLE tests use
 * connect to get a connected BluetoothGatt whose ff12 service Robolectric's GATT shadow serves.
 * They then act as the device: they set a notify characteristic's value, call the shadow's gatt
 * callback onCharacteristicChanged, and read what the library wrote back with
 * getLatestWrittenBytes. idle runs the main looper several times after each step, so callbacks
 * posted by earlier callbacks also run.
 */
package com.calsalio.agriculture.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.basic.dlg.HeTCustomNetWorkProgressDialog;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.sdk.ModuleConfigSDK;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.listener.ConnectCallback;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.device.HetBleDevice;
import com.calsalio.bluetoothoperate.device.HetBleDevice2;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;
import com.meltezo.common.ClinkSDK;
import com.meltezo.common.R;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.direct.interceptor.DirectBaseInterceptor;
import com.meltezo.common.direct.ui.BindMacImeiActivity;
import com.meltezo.common.ui.DeviceListActivity;
import com.meltezo.common.ui.adpter.AdapterDeviceList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import stub.backend.Backend;

/** Clink device list and direct bind page; BLE history sync of a HET BLE device. */
@RunWith(RobolectricTestRunner.class)
public class MeltezoJobsTest {

    private static final String PHONE = "13800000001";
    /**
     * The product id passed for both the direct module 160 and the module 159 bind.
     */
    private static final int CLINK_DIRECT_PRODUCT = 11600;
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    @Before
    public void login() {
        // Login comes before the network setup; both run before every test.
        TestApp.login(PHONE);
        Application app = RuntimeEnvironment.getApplication();
        // a phone on Wi-Fi (Robolectric's default mobile network has no subtype name, which no device reports)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network with subtype 0, so code that reads the network type
        // sees Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Lays the list out, then returns what DeviceJobsTest.texts reads from its rows.
     */
    private static List<String> listed(DeviceListActivity list) {
        RecyclerView rv = list.findViewById(R.id.device_list_recyclerview);
        DeviceJobsTest.layout(rv);
        return DeviceJobsTest.texts(rv);
    }

    // ---- Clink device list and the direct (MAC/IMEI) bind page ---------------------------

    @Test
    public void clinkListShowsBoundDevicesAndTheMacPageBindsANewOne() {
        Application app = RuntimeEnvironment.getApplication();
        // ClinkSDK is initialised before the list screen is built, in both tests that build it.
        ClinkSDK.getInstance().init(app);

        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> before = listed(list);
        // the devices of the device cloud (the user's business devices are not on it)
        assertTrue(before.toString(), before.contains("一号灌溉控制器"));

        // the bind flow hands the Clink direct module (160) its product and asks for the device id
        DirectBaseInterceptor interceptor = new DirectBaseInterceptor();
        // The interceptor is given the product's arguments before it is asked to intercept.
        interceptor.init(new DevArgsBean(CLINK_DIRECT_PRODUCT));
        final Object[] entered = new Object[1];
        // onInterceptor returns true and starts the bind page from the list; the lambda keeps what
        // the page hands back in entered[0].
        assertTrue(interceptor.onInterceptor(new WiFiInputParamBean(160, list, "", ""), obj -> entered[0] = obj));
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(BindMacImeiActivity.class.getName(), page.getComponent().getClassName());
        BindMacImeiActivity mac = Robolectric.buildActivity(BindMacImeiActivity.class, page).setup().get();

        // one mistake the page checks: 5 characters are neither a MAC (12), an IMEI (15) nor an SN (6 or more)
        EditText field = mac.findViewById(R.id.ct_activity_bind_macorimei);
        // Five characters fit none of the accepted lengths, so the page shows its tips2 toast and
        // the callback is never called.
        field.setText("12345");
        mac.bind(null);
        assertEquals(mac.getString(R.string.bind_macimei_tips2), ShadowToast.getTextOfLatestToast());
        assertNull(entered[0]);
        // A twelve-character MAC is accepted: the page finishes and hands back a DeviceTempBean
        // carrying it.
        field.setText("a4c1380000aa");
        mac.bind(null);
        assertTrue(mac.isFinishing());
        DeviceTempBean bean = (DeviceTempBean) entered[0];
        assertEquals("a4c1380000aa", bean.mac);

        // the bind flow registers the device through the module with what the page returned
        ModuleBean module = new ModuleBean();
        module.setModuleId(160);
        module.setProductId(CLINK_DIRECT_PRODUCT);
        module.setArgs(bean);
        // Slot 0 takes a success result and slot 1 an error, so the assertions can tell which
        // callback ran.
        final Object[] bound = new Object[2];
        int started = new ModuleConfigSDK().onModuleBind(module, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                bound[0] = result;
            }

            @Override
            public void onError(int retCode, Throwable throwable) {
                bound[1] = throwable;
            }

            @Override
            public void onMessage(int retCode, String retMsg) {
            }
        });
        // 0 means the bind was started; the result arrives only after the looper is idled.
        assertEquals(0, started);
        ShadowLooper.idleMainLooper();
        // The message shows the error, if any.
        assertNull(String.valueOf(bound[1]), bound[1]);
        DeviceBean device = (DeviceBean) bound[0];
        assertNotNull(device);
        assertNotNull(device.getDeviceId());

        // The list reloads, and the newly bound device's name must now be among its rows.
        list.onRefresh();
        List<String> after = listed(list);
        assertTrue(after.toString(), after.contains("Clink直连网关"));
    }

    @Test
    public void deletingADeviceWhoseUnbindDoesNotGetThroughTakesTheLoadingDownAgain() {
        ClinkSDK.getInstance().init(RuntimeEnvironment.getApplication());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The adapter is read by reflection through its field name, and the loop finds the index
        // of the named device's row.
        List<?> rows = ReflectionHelpers.<AdapterDeviceList>getField(list, "deviceListAdpter").getList();
        int row = 0;
        while (!"一号灌溉控制器".equals(((DeviceBean) rows.get(row)).getDeviceName())) {
            row++;
        }
        // The normal unbind handler is saved so finally can put it back for later tests.
        Backend.Handler unbind = backend.handler("/{v}/device/unbind");
        // Every unbind request now gets a 503 with an empty plain-text body.
        backend.on("/{v}/device/unbind", r -> new Backend.Raw(503, "text/plain", new byte[0]));
        try {
            list.delDevice(row);
            // delDevice asks for confirmation first; the positive button confirms.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // No progress dialog may still be showing once the failed unbind has been handled.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse("the loading is still up", d.isShowing() && d instanceof HeTCustomNetWorkProgressDialog);
            }
        } finally {
            backend.on("/{v}/device/unbind", unbind);
        }
    }

    @Test
    public void gsmDeviceGivenOnlyByItsIdentifierIsBound() {
        // A bare Activity to host the scan call.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleBean module = new ModuleBean();
        module.setModuleId(159);
        module.setProductId(CLINK_DIRECT_PRODUCT);
        DeviceTempBean args = new DeviceTempBean();
        // Only the identifier is set; the bind must succeed without a MAC.
        args.identifier = "a4c1380000bb";
        module.setArgs(args);
        ModuleConfigSDK sdk = new ModuleConfigSDK();
        final Object[] bound = new Object[2];
        // The scan runs first, with callbacks that do nothing, then the bind.
        sdk.onModuleScan(page, module, new StatusCallback() {
            @Override
            public void onProgress(int retCode, String retMsg) {
            }

            @Override
            public void onWarning(int retCode, String retMsg) {
            }

            @Override
            public void onDone(Object result) {
            }
        });
        sdk.onModuleBind(module, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                bound[0] = result;
            }

            @Override
            public void onError(int retCode, Throwable throwable) {
                bound[1] = throwable;
            }

            @Override
            public void onMessage(int retCode, String retMsg) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertNull(String.valueOf(bound[1]), bound[1]);
        assertNotNull(((DeviceBean) bound[0]).getDeviceId());
    }

    // ---- BLE history sync over the BLE stand-in (Robolectric's Bluetooth GATT shadows) -----

    private static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    /**
     * ff01 is the characteristic the library writes commands to; ff03 is the default notify
     * characteristic.
     */
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor; it is added to each
     * notify characteristic.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static byte[] frame(int cmd0, int cmd1, byte[] data) {
        // Builds a frame from a two-byte command and its data; used both for the device's answers
        // and for the writes the tests expect.
        return new HetCmdAssemble.Builder().commandFlag(new byte[]{(byte) cmd0, (byte) cmd1}).data(data).build();
    }

    private static void idle() {
        // Five idle passes, so work posted by callbacks that ran in an earlier pass runs too.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** ViseBluetooth connected to a stand-in peripheral whose ff12 service holds ff01 and the given notifying one. */
    private static BluetoothGatt connect(BluetoothGattCharacteristic notify) {
        Application app = RuntimeEnvironment.getApplication();
        // BLE permissions are granted before ViseBluetooth is initialised and connects.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        ViseBluetooth ble = ViseBluetooth.getInstance();
        ble.init(app);
        final boolean[] connected = new boolean[1];
        ble.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A4:C1:38:00:00:01"), false, new ConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                connected[0] = true;
            }

            @Override
            public void onConnectFailure(BleException exception) {
            }

            @Override
            public void onDisconnect(String devMac) {
            }
        });
        // The service is set up on the gatt after connect is called but before the connection is
        // reported, so discovery after connect finds it.
        BluetoothGatt gatt = ble.getBluetoothGatt();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Notification is enabled by writing this descriptor, so it must be present before
        // notification is allowed on the characteristic.
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // Reports the connection for the same address connect was given; idle then lets the
        // connect callback run.
        shadowOf(gatt).notifyConnection("A4:C1:38:00:00:01");
        idle();
        assertTrue(connected[0]);
        return gatt;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        // Notify and indicate properties, read permission only.
        return new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
    }

    @Test
    public void historySyncCollectsEveryPageTheDeviceSends() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothGattCharacteristic notify = notifying(NOTIFY);
        BluetoothGatt gatt = connect(notify);

        // Every parseByteToJson call is recorded, command and bytes, so the last one can be
        // checked for the whole history.
        final List<Object[]> parsed = new ArrayList<>();
        IBleModelParse model = new IBleModelParse() {
            @Override
            public byte[] parseJsonToByte(int cmd, String json) {
                return json.getBytes();
            }

            @Override
            public String parseByteToJson(int cmd, byte[] data) {
                parsed.add(new Object[]{cmd, data});
                return "{}";
            }
        };
        final List<String> failures = new ArrayList<>();
        HetBleDevice device = new HetBleDevice(app, model, "A4C138000001");
        device.enableNotify(new IReceiveCallback<String>() {
            @Override
            public void onReceive(String value, int cmd) {
            }

            @Override
            public void onReceiveFail(String msg, int code) {
                failures.add(msg);
            }
        });
        idle();

        // the device's side: two history pages, answered as the commands come in
        byte[][] pages = {{0x01, 0x11, 0x12}, {0x02, 0x21, 0x22, 0x23}};
        List<String> commands = new ArrayList<>();
        // syncHistory sends the first command; the loop answers each write as the device would.
        device.syncHistory();
        byte[] last = null;
        // At most six rounds; the loop ends early when nothing was written or the latest write
        // repeats the previous one.
        for (int round = 0; round < 6; round++) {
            idle();
            byte[] sent = shadowOf(gatt).getLatestWrittenBytes();
            if (sent == null || Arrays.equals(sent, last)) {
                break;
            }
            last = sent;
            // The command sits big-endian in bytes 4 and 5; the payload runs from byte 6 up to,
            // but not including, the last byte.
            int cmd = ((sent[4] & 0xFF) << 8) | (sent[5] & 0xFF);
            byte[] payload = Arrays.copyOfRange(sent, 6, sent.length - 1);
            commands.add(String.format("%04x", cmd));
            byte[] answer = null;
            // The count answer carries the number of pages, 2, in the sixth data byte.
            if (cmd == 0x0030) {
                answer = frame(0xA0, 0x30, new byte[]{0, 0, 0, 0, 0, (byte) pages.length});
            } else if (cmd == 0x0031 || cmd == 0x0032) {
                int index = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
                // 0x0031 asks for page index, and 0x0032 acknowledges page index so page index
                // plus 1 is sent: 0x0031 with 1 gets page 1, 0x0032 with 1 gets page 2, and 0x0032
                // with 2 gets no answer, since 3 > 2, so no new write follows and the loop ends.
                int next = cmd == 0x0031 ? index : index + 1;
                if (next <= pages.length) {
                    answer = frame(0xA0, 0x31, pages[next - 1]);
                }
            }
            if (answer != null) {
                notify.setValue(answer);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            }
        }
        device.release();

        // count, first page from index 1, then each page acknowledged until the last
        assertEquals(Arrays.asList("0030", "0031", "0032", "0032"), commands);
        // The last parse must be TYPE_6 with both pages' bytes joined in order.
        Object[] history = parsed.get(parsed.size() - 1);
        assertEquals(HetBleDevice.TYPE_6, history[0]);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(pages[0], 0, pages[0].length);
        all.write(pages[1], 0, pages[1].length);
        assertArrayEquals(all.toByteArray(), (byte[]) history[1]);
    }

    @Test
    public void aDeviceThatAsksForEncryptionIsSentAKey() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothGattCharacteristic notify = notifying(NOTIFY);
        BluetoothGatt gatt = connect(notify);
        HetBleDevice device = new HetBleDevice(app, new IBleModelParse() {
            @Override
            public byte[] parseJsonToByte(int cmd, String json) {
                return json.getBytes();
            }

            @Override
            public String parseByteToJson(int cmd, byte[] data) {
                return "{}";
            }
        }, "A4C138000001");
        device.enableNotify(new IReceiveCallback<String>() {
            @Override
            public void onReceive(String value, int cmd) {
            }

            @Override
            public void onReceiveFail(String msg, int code) {
            }
        });
        idle();

        // the device asks for a session key (first byte not zero); the answer carries the 16-byte key
        notify.setValue(frame(0xA0, 0x40, new byte[]{0x01}));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        idle();
        byte[] sent = shadowOf(gatt).getLatestWrittenBytes();
        assertNotNull(sent);
        // The answer is a 0x3A frame with command 0x0040 in bytes 4 and 5.
        assertEquals(0x3A, sent[0]);
        assertArrayEquals(new byte[]{0x00, 0x40}, Arrays.copyOfRange(sent, 4, 6));
        // the frame's length field: everything after it but the CRC, so a 16-byte key gives 16 + 4
        assertEquals(16 + 4, ((sent[1] & 0xFF) << 8) | (sent[2] & 0xFF));
        device.release();
    }

    // ---- HetBleDevice2: 0xF2 device frames in 20-byte packets, 0x3A answers -----------------

    /** A device frame as HetBleDevice2 reads it: 0xF2, command at 4..5, body length at 22..23, 0xF3 last. */
    private static byte[] deviceFrame(int cmd0, int cmd1, byte[] body) {
        // A 24-byte header, then the body, then a closing 0xF3: a 3-byte body gives 28 bytes, sent
        // as one 20-byte packet and one 8-byte packet.
        byte[] f = new byte[25 + body.length];
        f[0] = (byte) 0xF2;
        f[4] = (byte) cmd0;
        f[5] = (byte) cmd1;
        f[22] = (byte) (body.length >> 8);
        f[23] = (byte) body.length;
        System.arraycopy(body, 0, f, 24, body.length);
        f[f.length - 1] = (byte) 0xF3;
        return f;
    }

    private static void notifyPackets(BluetoothGatt gatt, BluetoothGattCharacteristic notify, byte[] frame) {
        // Each packet is at most 20 bytes, the last one shorter, with an idle after each so the
        // library handles them one at a time.
        for (int i = 0; i < frame.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            idle();
        }
    }

    @Test
    public void bleDevice2AnswersTheDeviceAndHandsReportsToItsParser() {
        // HetBleDevice2 listens on ff02, so that is the notify characteristic here.
        BluetoothGattCharacteristic notify = notifying(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
        BluetoothGatt gatt = connect(notify);
        final List<Object[]> parsed = new ArrayList<>();
        HetBleDevice2 device = new HetBleDevice2(new IBleModelParse() {
            @Override
            public byte[] parseJsonToByte(int cmd, String json) {
                return json.getBytes();
            }

            @Override
            public String parseByteToJson(int cmd, byte[] data) {
                parsed.add(new Object[]{cmd, data});
                return "{\"type\":" + cmd + "}";
            }
        });
        final List<String> received = new ArrayList<>();
        final List<String> sent = new ArrayList<>();
        device.setReceiveCallbackPlaceholder(collecting(received));
        idle();

        // a json command goes out as a 0x3A frame; the next device frame reports it sent
        device.sendJsonCommandJ(new ISendCallback<String>() {
            @Override
            public void onSendSuccess(String frame, int type) {
                sent.add(frame);
            }

            @Override
            public void onSendFail(String msg, int code) {
                sent.add("fail " + msg);
            }
        }, "{\"on\":1}");
        idle();
        // The JSON command is written as a frame with command 0x0004 and the JSON bytes as data.
        assertArrayEquals(frame(0x00, 0x04, "{\"on\":1}".getBytes()), shadowOf(gatt).getLatestWrittenBytes());

        // the authentication request is answered and goes no further
        byte[] auth = deviceFrame(0xA0, 0x40, new byte[0]);
        notifyPackets(gatt, notify, auth);
        // The authentication request is answered with an empty 0x0040 frame and reaches no receive
        // callback.
        assertArrayEquals(frame(0x00, 0x40, new byte[0]), shadowOf(gatt).getLatestWrittenBytes());
        assertTrue(received.isEmpty());
        // The send callback fires with the hex form of the device frame that followed the command.
        assertEquals(Arrays.asList(HexUtil.toHexString(auth)), sent);

        // a type 2 report is acknowledged, then parsed and passed on
        byte[] report = deviceFrame(0xA0, 0x02, new byte[]{0x11, 0x22, 0x33});
        notifyPackets(gatt, notify, report);
        // The report is acknowledged with an empty 0x0002 frame before it is parsed.
        assertArrayEquals(frame(0x00, 0x02, new byte[0]), shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(Arrays.asList("{\"type\":2}"), received);
        // The parser receives the bytes from byte 6 up to the closing 0xF3, so the rest of the
        // header comes before the body.
        assertArrayEquals(Arrays.copyOfRange(report, 6, report.length - 1), (byte[]) parsed.get(0)[1]);

        // without authentication the request is left unanswered
        device.setAuthRequired(false);
        device.sendRawData(new byte[]{0x7F});
        idle();
        notifyPackets(gatt, notify, auth);
        // With authentication off, the latest write is still the raw-data frame, so the request
        // got no answer.
        assertArrayEquals(frame(0x00, 0x02, new byte[]{0x7F}), shadowOf(gatt).getLatestWrittenBytes());

        // once a write to a chosen characteristic is sent, the device's own answers take the
        // command characteristic again
        BluetoothGattCharacteristic chosen = new BluetoothGattCharacteristic(UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The 0x05 write goes to the chosen ff03 characteristic rather than the command one.
        device.writeCharacteristic(chosen, new com.calsalio.bluetoothbase.callback.IBleCallback<Object>() {
            public void onSuccess(Object o, int code) { }
            public void onFailure(BleException exception) { }
        }, new byte[]{0x05});
        idle();
        device.setAuthRequired(true);
        notifyPackets(gatt, notify, auth);
        // The chosen characteristic still holds 0x05, and the gatt's latest write is the
        // authentication answer, so it did not go to ff03.
        assertArrayEquals(new byte[]{0x05}, chosen.getValue());
        assertArrayEquals(frame(0x00, 0x40, new byte[0]), shadowOf(gatt).getLatestWrittenBytes());
        device.release();
    }

    /** A receive callback that adds each report, or "fail " and the message, to the list. */
    private static IReceiveCallback<String> collecting(final List<String> received) {
        return new IReceiveCallback<String>() {
            @Override
            public void onReceive(String value, int cmd) {
                received.add(value);
            }

            @Override
            public void onReceiveFail(String msg, int code) {
                received.add("fail " + msg);
            }
        };
    }

    @Test
    public void bleDevice2ReadsAReportThatFollowsAStrayPacket() {
        BluetoothGattCharacteristic notify = notifying(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
        BluetoothGatt gatt = connect(notify);
        HetBleDevice2 device = new HetBleDevice2(new IBleModelParse() {
            @Override
            public byte[] parseJsonToByte(int cmd, String json) {
                return json.getBytes();
            }

            @Override
            public String parseByteToJson(int cmd, byte[] data) {
                return "{\"type\":" + cmd + "}";
            }
        });
        final List<String> received = new ArrayList<>();
        device.setReceiveCallbackPlaceholder(collecting(received));
        idle();

        // the last packet of a frame whose start was missed, then a whole type 2 report
        byte[] report = deviceFrame(0xA0, 0x02, new byte[]{0x11, 0x22, 0x33});
        // Bytes 20 to 27 of the report, its second packet, arrive with no frame start before them.
        notifyPackets(gatt, notify, Arrays.copyOfRange(report, 20, report.length));
        notifyPackets(gatt, notify, report);
        // Exactly one report comes through, parsed from the whole frame.
        assertEquals(Arrays.asList("{\"type\":2}"), received);
        device.release();
    }

    /** A pairing ikecin module's search answer gives its sn and type (the sn's sixth character); a stray one without that digit is dropped. */
    @Test
    public void ikecinSearchAnswerIsReadAndAStrayOneDropped() {
        // Byte 11 is set to 2; the 12 bytes from 12 to 23 hold the ASCII sn.
        byte[] answer = new byte[24];
        answer[11] = 0x02;
        System.arraycopy("85010300A1B2".getBytes(), 0, answer, 12, 12);
        com.meltezo.ikecin.bean.IkecinUdpDataBean bean = com.meltezo.ikecin.util.IkecinDecoder.decode(answer);
        assertEquals("85010300A1B2", bean.getSn());
        // The sn's sixth character is '3', giving type 3.
        assertEquals(3, bean.getStd_type());
        System.arraycopy("hello world!".getBytes(), 0, answer, 12, 12);
        // The sixth character of this text is a space, not a digit, so the answer is dropped and
        // decode returns null.
        assertNull(com.meltezo.ikecin.util.IkecinDecoder.decode(answer));
    }

    @Test
    public void bleDevice2ReadsTheBatteryLevelAsAPercentage() {
        BluetoothGattCharacteristic notify = notifying(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
        BluetoothGatt gatt = connect(notify);
        // the device's battery service: one byte, 85 %
        BluetoothGattService battery = new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        level.setValue(new byte[]{85});
        battery.addCharacteristic(level);
        shadowOf(gatt).addDiscoverableService(battery);
        gatt.discoverServices();
        idle();
        HetBleDevice2 device = new HetBleDevice2(new IBleModelParse() {
            @Override
            public byte[] parseJsonToByte(int cmd, String json) {
                return json.getBytes();
            }

            @Override
            public String parseByteToJson(int cmd, byte[] data) {
                return "{}";
            }
        });
        final List<String> read = new ArrayList<>();
        device.readBatteryLevel(new ISendCallback<String>() {
            @Override
            public void onSendSuccess(String value, int type) {
                read.add(value);
            }

            @Override
            public void onSendFail(String msg, int code) {
                read.add("fail " + msg);
            }
        });
        idle();
        // The one-byte level comes back as its decimal string.
        assertEquals(Arrays.asList("85"), read);
        device.release();
    }
}
