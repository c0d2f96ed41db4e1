/*
 * Robolectric tests that start library activities directly with the intent extras they need, drive
 * them with clicks, synthetic touches and looper idling, and check what they show, which activity
 * they start next and what they change in the store of the backend TestApp provides. Before each
 * test a fresh session is logged in with permissions already granted. Panels that keep working
 * after setup are recorded in the shared static panels list, and closePanels tears them down after
 * each test. A few view-tree helpers read and drive the screens, and rxMainThread swaps
 * RxAndroid's main-thread scheduler for the firmware upgrade. One test runs CommonProcessor
 * against in-memory Reader and Writer objects.
 */
package com.calsalio.agriculture.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.calsalio.agriculture.clientb.farmland.page.FarmlandInfoComfirmActivity;
import com.calsalio.agriculture.clientb.farmland.page.FarmlandMapActivity;
import com.calsalio.agriculture.clientb.homestead.page.HomesteadComfirmActivity;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.bind.ui.ui.DeviceTypeActivity;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.device.ui.DeviceFirewareUpgradeActivity;
import com.calsalio.device.ui.DeviceRoomListActivity;
import com.calsalio.device.ui.DeviceRoomManagerActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.ui.BleControlActivityV5x;
import com.calsalio.h5.sdk.ui.BleControlActivityV5xNew;
import com.calsalio.h5.sdk.ui.BleWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivityV5X;
import com.calsalio.h5.sdk.ui.H5ComGatewayActivity;
import com.calsalio.h5.sdk.ui.H5ComMsgActivity;
import com.calsalio.h5.sdk.ui.H5ComPollWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivityV5X;
import com.calsalio.h5.sdk.ui.pay.H5InfoBean;
import com.calsalio.h5.sdk.ui.pay.H5PayActivity;
import com.calsalio.h5.sdk.ui.pay.PrePayOrderReqBean;
import com.calsalio.hetloginuisdk.ui.activity.privacy.HetH5PrivacyActivity;
import com.calsalio.hetloginuisdk.ui.activity.privacy.HetPrivacyActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.mattressh5devs.MattressOldH5Activity;
import com.google.gson.JsonObject;
import com.zalrivia.library.ble.zalrivia.cmd.CommonProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.Reader;
import com.zalrivia.library.ble.zalrivia.cmd.Writer;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/**
 * The library screens nothing in the app opens, each started with the extras
 * its callers would pass, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    /**
     * The account every test logs in as.
     */
    private static final String PHONE = "13800000001";
    /**
     * Set once for the whole class; tests that change rows in its store put them back in finally
     * blocks.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    @Before
    public void login() {
        // Signing out first gives each test a new session, not the previous test's.
        TestApp.signedOut();
        // what the user grants when the screens ask
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions are granted before login, so screens that check them on start find them
        // held.
        TestApp.login(PHONE);
    }

    /** The device panels opened by a test: they poll their device until their screens close. */
    private static final List<ActivityController<? extends Activity>> panels = new ArrayList<>();

    /**
     * Runs after every test, so a panel a failed test left open is still torn down.
     */
    @After
    public void closePanels() {
        for (ActivityController<? extends Activity> panel : panels) {
            // The lifecycle is walked in order, pause, stop, then destroy, so each panel gets its
            // normal shutdown callbacks.
            panel.pause().stop().destroy();
        }
        // The list is static and shared by all tests, so it is emptied for the next one.
        panels.clear();
    }

    // ---- the alternative farmland-drawing screens ------------------------------------------------

    @Test
    public void drawAFieldShowsItsAreaThenTheConfirmationScreens() {
        // visible() on top of setup() shows the window before the test dispatches touches to its
        // views.
        FarmlandMapActivity map = Robolectric.buildActivity(FarmlandMapActivity.class).setup().visible().get();
        // Runs what the screen posted while starting, before the draw control is clicked.
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.ll_activity_base_land_draw).performClick();
        MapView mapView = find(map.getWindow().getDecorView(), MapView.class);
        View nodeLayer = map.findViewById(R.id.lfv_activity_base_land_map); // takes taps on drawn nodes
        TextView area = map.findViewById(R.id.tv_activity_base_land_area);
        // Two taps only make a line, so the area text read after them is the baseline the third
        // point must change.
        tap(mapView, 60, 60);
        tap(mapView, 200, 60);
        String twoPoints = area.getText().toString();
        tap(mapView, 130, 200);
        String threePoints = area.getText().toString();
        assertNotEquals("a third point encloses an area", twoPoints, threePoints);
        // Same coordinates as the first map tap, dispatched to the node layer rather than the map.
        tap(nodeLayer, 60, 60); // the first node closes the outline
        assertEquals(View.VISIBLE, map.findViewById(R.id.tv_activity_base_land_sure).getVisibility());

        // The confirm button starts the info screen; its intent is replayed at the next build, so
        // the screen gets exactly the extras the map put in.
        map.findViewById(R.id.comfirm_btn).performClick();
        Intent confirm = shadowOf(map).getNextStartedActivity();
        assertNotNull(confirm);
        assertEquals(FarmlandInfoComfirmActivity.class.getName(), confirm.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(FarmlandInfoComfirmActivity.class, confirm).setup().get();
        assertTrue(texts(info).contains("信息确认"));
        // Built with no intent at all, checking only that it shows the same title as the info
        // screen.
        Activity homestead = Robolectric.buildActivity(HomesteadComfirmActivity.class).setup().get();
        assertTrue(texts(homestead).contains("信息确认"));
    }

    // ---- SDK device page, rooms, firmware upgrade ------------------------------------------------

    @Test
    public void devicePageShowsTheDeviceMovesItToARoomAndUpgradesTheFirmware() throws InterruptedException {
        // The live store row: the screens below change its roomId and firmwareVersion, and finally
        // restores them.
        JsonObject device = backend.store().find("devices", "deviceId", "D3C1C2C3C4C5C6");
        // Kept as a string and parsed back to a number when the row is restored.
        String roomBefore = device.get("roomId").getAsString();
        try {
            // deviceBean builds the extra from the store row and its product's module fields.
            Intent start = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                    .putExtra("DeviceBean", deviceBean(device));
            DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, start).setup().get();
            ShadowLooper.idleMainLooper();
            String shown = texts(detail);
            assertTrue(shown, shown.contains("一号灌溉控制器"));
            // The shown text must include the last twelve characters of the device id.
            assertTrue(shown, shown.contains("C1C2C3C4C5C6"));

            // Clicking the room row starts the room list rather than changing anything.
            detail.findViewById(R.id.device_detail_room_rl).performClick();
            Intent rooms = shadowOf(detail).getNextStartedActivity();
            assertNotNull(rooms);
            assertEquals(DeviceRoomListActivity.class.getName(), rooms.getComponent().getClassName());
            DeviceRoomListActivity list = Robolectric.buildActivity(DeviceRoomListActivity.class, rooms).setup().get();
            ShadowLooper.idleMainLooper();
            // room management lists both rooms
            ((View) org.robolectric.util.ReflectionHelpers.getField(list.findViewById(R.id.tophead), "rightTextView")).performClick();
            Activity manager = Robolectric.buildActivity(DeviceRoomManagerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            View managed = manager.findViewById(R.id.room_list_recyclerview);
            // Without an explicit measure and layout the RecyclerView creates no rows, and texts
            // would find no room names.
            layout(managed);
            assertTrue(texts(managed), texts(managed).contains("客厅") && texts(managed).contains("一号大棚区"));
            androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.room_list_recyclerview);
            layout(rv);
            View greenhouse = null;
            // The last row whose text contains the greenhouse room's name is the one clicked.
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (texts(rv.getChildAt(i)).contains("一号大棚区")) {
                    greenhouse = rv.getChildAt(i);
                }
            }
            assertNotNull(texts(rv), greenhouse);
            greenhouse.performClick();
            ShadowLooper.idleMainLooper();
            // The store row must now point at room 2, and the list must close itself after the
            // move.
            assertEquals("2", device.get("roomId").getAsString());
            assertTrue(list.isFinishing());

            // firmware: the row opens the upgrade screen with the newer version the check returned
            View romRow = rowWithText(detail.getWindow().getDecorView(), detail.getString(R.string.device_detail_rom_version));
            assertNotNull("firmware row: " + texts(detail), romRow);
            romRow.findViewById(R.id.device_detail_use_count).performClick();
            Intent upgrade = shadowOf(detail).getNextStartedActivity();
            // The latest toast goes into the message, so a failure shows why nothing was started.
            assertNotNull("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), upgrade);
            assertEquals(DeviceFirewareUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
            Activity fw = Robolectric.buildActivity(DeviceFirewareUpgradeActivity.class, upgrade).setup().get();
            assertTrue(texts(fw), texts(fw).contains("C1C2C3C4C5C6") && texts(fw).contains("1.1.0"));
            // the progress polls run on their own thread and the wall clock: what they observe on the main
            // thread reaches the main looper, as on a device; frames only when the test moves the app's
            // clock, so the upgrade animation does not run it on to the screen's time-out
            rxMainThread(true);
            // With the Choreographer paused, frames advance only when the loop below moves the
            // looper clock.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            fw.findViewById(R.id.device_upgrade_btn).performClick();
            String done = fw.getString(R.string.device_fireware_upgrade_sucess);
            // Waits up to ten seconds of wall time; each pass sleeps 100 ms so the polling thread
            // can progress, then runs due main-looper tasks and advances its clock by the same 100
            // ms.
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end && !texts(fw).contains(done); ) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            assertTrue(texts(fw), texts(fw).contains(done));
            // The store row carries the new version once the screen reports success.
            assertEquals("1.1.0", device.get("firmwareVersion").getAsString());
        } finally {
            // Both scheduler changes are undone even when an assertion failed, so later tests run
            // with the immediate scheduler again.
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
            rxMainThread(false);
            device.remove("firmwareVersion");
            // Restores the room as the number it was read as, and drops the version the upgrade
            // wrote.
            device.addProperty("roomId", Integer.parseInt(roomBefore));
            device.addProperty("roomName", "");
        }
    }

    // ---- the alternative binding UI --------------------------------------------------------------

    @Test
    public void deviceTypeScreenListsTheHotProductsAndBindsThroughTheScan() throws InterruptedException {
        // Shared setup from DeviceJobs2Test, called before the type screen is built.
        DeviceJobs2Test.onFarmWifi();
        Activity types = Robolectric.buildActivity(DeviceTypeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String shown = texts(types);
        // the hot products of the catalogue, with their product codes
        assertTrue(shown, shown.contains("CQD01") && shown.contains("虫情测报灯"));
        // the greenhouse: its Wi-Fi page, Next, and the scan screen finds the device in pairing mode and binds it
        assertTrue(shown, DeviceJobs2Test.clickText(types.findViewById(android.R.id.content), "智慧大棚"));
        // The Wi-Fi screen is built from the intent the type screen started.
        Activity wifi = Robolectric.buildActivity(DeviceInputWiFiActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // a password of its own: the device stand-in, bound already by the binding test in this run, joins again on a new one
        ((EditText) wifi.findViewById(R.id.pass)).setText("farm-p1-key");
        wifi.findViewById(R.id.bind_next).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(wifi).getNextStartedActivity();
        // The loop stops at the first intent with a component, or at null once no started intents
        // remain.
        while (next != null && next.getComponent() == null) { // the location settings the screen offers
            next = shadowOf(wifi).getNextStartedActivity();
        }
        assertNotNull(next);
        Activity scan = Robolectric.buildActivity(DeviceScanActivity.class, next).setup().get();
        // The MAC of the running SmartLinkDevice, looked up in the store to tell when binding
        // finished.
        String mac = stub.radio.SmartLinkDevice.running().mac();
        // Polls up to thirty seconds, letting background binding work run between main-looper
        // passes.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end
                && backend.store().find("devices", "macAddress", mac) == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        JsonObject bound = backend.store().find("devices", "macAddress", mac);
        // Removed from the devices table before the assertions, so later tests don't see the new
        // row.
        backend.store().table("devices").remove(bound);
        assertNotNull(texts(scan), bound);
        assertEquals("第1步：连接设备", ((android.widget.TextView) scan.findViewById(R.id.timeline_id).findViewById(R.id.one_text)).getText().toString()); // the step views, where the screen builds them
    }

    @Test
    public void aShopsCodeTypedIntoTheQrScannerClosesItWithoutACrash() {
        Activity types = Robolectric.buildActivity(DeviceTypeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the scan banner of the type screen opens the QR scanner
        assertTrue(types.findViewById(R.id.iv_bind_qrcode_scan).performClick());
        ShadowLooper.idleMainLooper();
        Intent qr = shadowOf(types).getNextStartedActivity();
        assertEquals(com.calsalio.bind.ui.qr.QrScanActivity.class.getName(), qr.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(com.calsalio.bind.ui.qr.QrScanActivity.class, qr).setup().get();
        // a shop's code, a link whose param is no device data, typed in and confirmed
        View content = scanner.findViewById(android.R.id.content);
        // find returns the first EditText in depth-first order; the confirm button is found the
        // same way.
        find(content, EditText.class).setText("https://mall.example.com/goods?param=summer-sale");
        find(content, android.widget.Button.class).performClick();
        ShadowLooper.idleMainLooper();
        // no device code: the scanner closes and no binding screen opens
        assertTrue(scanner.isFinishing());
        // null means the type screen started no further activity after the scanner.
        assertEquals(null, shadowOf(types).getNextStartedActivity());
    }

    // ---- other H5 device panels and the H5 payment -----------------------------------------------

    @Test
    public void h5PaymentPlacesTheOrderAndPanelsOpenWithTheirPackage() {
        // Later checks count from here, so rows earlier tests added don't matter.
        int before = backend.store().table("h5PayOrders").size();
        // A complete order: every builder field is set, body and total fee included.
        PrePayOrderReqBean order = new PrePayOrderReqBean.Builder().setAccountId("10001").setAppId("YOUR_APP_ID")
                .setAppUrlScheme("agriculture").setBody("滴灌套餐").setOutOrderId("OUT-1").setTotalFee("1200")
                .setSuccessInfo(new H5InfoBean("paid")).setFailInfo(new H5InfoBean("failed")).build();
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class).putExtra("prePayOrderReqBean", order);
        H5PayActivity payScreen = Robolectric.buildActivity(H5PayActivity.class, pay).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(payScreen.isFinishing());
        // Exactly one row added; the row at the old count is taken as the newly placed order.
        assertEquals(before + 1, backend.store().table("h5PayOrders").size());
        JsonObject placed = backend.store().table("h5PayOrders").get(before);
        assertEquals("1200", placed.get("totalFee").getAsString());

        // an order without its body is refused before anything is sent
        PrePayOrderReqBean incomplete = new PrePayOrderReqBean.Builder().setAccountId("10001").setAppId("YOUR_APP_ID")
                .setAppUrlScheme("agriculture").setOutOrderId("OUT-2").setTotalFee("100")
                .setSuccessInfo(new H5InfoBean("paid")).setFailInfo(new H5InfoBean("failed")).build();
        H5PayActivity refused = Robolectric.buildActivity(H5PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class).putExtra("prePayOrderReqBean", incomplete)).setup().get();
        // It closes on start with the order-error toast, and the table still holds only the first
        // order.
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.common_order_req_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, backend.store().table("h5PayOrders").size());

        // One parameter pack, for the Wi-Fi device D1AABBCCDDEEFF and the backend's H5 page, is
        // shared by every panel below.
        H5PackParamBean pack = new H5PackParamBean();
        pack.setDeviceBean(deviceBean(backend.store().find("devices", "deviceId", "D1AABBCCDDEEFF")));
        pack.setH5OpenUrl(backend.url() + "/platformAdmin/digitalVillage-h5");
        // Failures are collected rather than thrown, so one run reports every panel that closed or
        // threw.
        List<String> failed = new ArrayList<>();
        for (Class<? extends Activity> panel : List.of(H5ComGatewayActivity.class, H5ComMsgActivity.class,
                H5ComPollWifiControlActivity.class, H5ComWifiControlActivityV5X.class, H5ComBle3AControlActivityV5X.class,
                BleControlActivityV5x.class, BleControlActivityV5xNew.class, BleWifiControlActivity.class,
                MattressOldH5Activity.class)) {
            try {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), panel).putExtra("HH5_PACK_PARAM_BEAN= ", pack);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(panel, i).setup();
                // Registered right after setup, so closePanels tears the panel down even if a
                // later step throws.
                panels.add(screen);
                Activity a = screen.get();
                ShadowLooper.idleMainLooper();
                // A panel that finishes during start counts as a failure, just like a thrown
                // exception.
                if (a.isFinishing()) {
                    failed.add(panel.getSimpleName() + " closed");
                }
            } catch (Throwable t) {
                failed.add(panel.getSimpleName() + ": " + t);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void aMattressCommandWhoseReplyBodyNeverComesReportsAFailure() {
        // the device acknowledges each frame of the request and sends its reply header, and then nothing
        byte[] head = ProtocolHead.createHead(0x21).toBytes();
        // One-element arrays let the anonymous Writer and Reader share and change these counters.
        int[] unanswered = {0};
        boolean[] headSent = {false};
        Writer writer = new Writer() {
            // Every write leaves one acknowledgement owed by the reader.
            public void write(byte[] data) { unanswered[0]++; }
            public void release() { }
        };
        Reader reader = new Reader() {
            public byte[] read(int timeout) {
                // Reads return a one-byte acknowledgement for each pending write, then the reply
                // header once, then null on every later read.
                if (unanswered[0] > 0) {
                    unanswered[0]--;
                    return new byte[]{0};
                }
                if (!headSent[0]) {
                    headSent[0] = true;
                    return head;
                }
                return null;
            }
            public void release() { }
        };
        List<String> heard = new ArrayList<>();
        new CommonProcessor(0x21, new ICmdStateListener() {
            public void onData(byte[] data) { heard.add("data"); }
            public void onError(int errcode, String errmsg) { heard.add("error"); }
        }, null, writer, reader).run();
        // Exactly one callback, an error, and no data.
        assertEquals(List.of("error"), heard);
    }

    /** A panel screen opened on the Wi-Fi device D1AABBCCDDEEFF with the backend's H5 page. */
    private static <T extends Activity> T panel(Class<T> screen) {
        // Builds the same pack as the panel loop above and registers the controller in panels, so
        // closePanels tears it down.
        H5PackParamBean pack = new H5PackParamBean();
        pack.setDeviceBean(deviceBean(backend.store().find("devices", "deviceId", "D1AABBCCDDEEFF")));
        pack.setH5OpenUrl(backend.url() + "/platformAdmin/digitalVillage-h5");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("HH5_PACK_PARAM_BEAN= ", pack);
        ActivityController<T> opened = Robolectric.buildActivity(screen, i).setup();
        panels.add(opened);
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    @Test
    public void aBleWifiPanelAnswersACommandThatIsNoJsonWithAFailure() {
        BleWifiControlActivity panel = panel(BleWifiControlActivity.class);
        // the page sends a command that is no JSON; the device is not connected over BLE
        Object bridge = ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "h5BridgeManager"), "h5NativeBridge");
        ((com.calsalio.h5.sdk.biz.H5NativeBridge) bridge).send("switch=1", "ok7", "fail7");
        ShadowLooper.idleMainLooper();
        // the page is handed its failure callback, and the panel stays open
        String handed = shadowOf(find(panel.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(handed, handed.startsWith("javascript:") && handed.contains("fail7"));
        assertFalse(panel.isFinishing());
    }

    @Test
    public void aPanelWhosePageFailedToLoadStartsOnceTheRetryLoadsIt() {
        H5ComPollWifiControlActivity panel = panel(H5ComPollWifiControlActivity.class);
        // The web view manager, its web view and its current URL, all read by reflection; that URL
        // is passed as the failing one so the error matches the loaded page.
        Object web = ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "h5BridgeManager"), "h5WebviewManager");
        Object view = ReflectionHelpers.getField(web, "webView");
        String page = ReflectionHelpers.getField(web, "currentUrl");
        // the page fails to load (no network): the screen offers to load it again, and the user taps it
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(web, "webViewClient"), "onReceivedError",
                ReflectionHelpers.ClassParameter.from(com.tencent.smtt.sdk.WebView.class, view),
                ReflectionHelpers.ClassParameter.from(int.class, -2),
                ReflectionHelpers.ClassParameter.from(String.class, "net::ERR_INTERNET_DISCONNECTED"),
                ReflectionHelpers.ClassParameter.from(String.class, page));
        // The confirm view of the latest dialog is the retry the user taps.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // this time the page loads
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(web, "chromeClient"), "onProgressChanged",
                ReflectionHelpers.ClassParameter.from(com.tencent.smtt.sdk.WebView.class, view),
                ReflectionHelpers.ClassParameter.from(int.class, 100));
        ShadowLooper.idleMainLooper();
        // the panel starts: the shown page is handed its bar heights and the device control runs
        String handed = shadowOf(find(panel.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(handed, handed.startsWith("javascript:"));
        // The device control is created only once the panel starts.
        assertNotNull(ReflectionHelpers.getField(panel, "controlDelegate"));
    }

    // ---- login-SDK privacy and agreement pages ---------------------------------------------------

    @Test
    public void privacyPagesCarryTheCompanyAndTitle() {
        // The requestCode extra becomes the screen's result code when the user agrees.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HetPrivacyActivity.class)
                .putExtra("cmpnameUrl", "平山农业合作社").putExtra("titleurl", "数字乡村").putExtra("requestCode", 7);
        HetPrivacyActivity privacy = Robolectric.buildActivity(HetPrivacyActivity.class, start).setup().get();
        TextView policy = privacy.findViewById(R.id.tv_privacy_policy);
        // Exactly one clickable span in the policy text.
        ClickableSpan[] link = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        assertEquals(1, link.length);
        Spanned text = (Spanned) policy.getText(); // the link is the whole 《…》 title
        // The span must run from the 《 character through the closing 》, both included.
        assertEquals(text.toString().substring(text.toString().indexOf('《'), text.toString().indexOf('》') + 1),
                text.subSequence(text.getSpanStart(link[0]), text.getSpanEnd(link[0])).toString());
        // The span is clicked directly, with no touch at all.
        link[0].onClick(policy);
        Intent page = shadowOf(privacy).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(HetH5PrivacyActivity.class.getName(), page.getComponent().getClassName());
        HetH5PrivacyActivity h5 = Robolectric.buildActivity(HetH5PrivacyActivity.class, page).setup().get();
        String url = shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url() + "/app/privacypolicy.html?"));
        // The company name appears in the URL Base64-encoded by the app's own Base64 utility.
        assertTrue(url, url.contains("cmpnameUrl=" + com.calsalio.basic.utils.Base64.encode("平山农业合作社".getBytes())));

        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(privacy.isFinishing());
        // Agreeing finishes the screen with result code 7, the requestCode passed in.
        assertEquals(7, shadowOf(privacy).getResultCode());

        // Built with no extras; it loads the bundled agreement asset.
        UserWebViewActivity agreement = Robolectric.buildActivity(UserWebViewActivity.class).setup().get();
        WebView web = find(agreement.getWindow().getDecorView(), WebView.class);
        String agreementUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(agreementUrl, agreementUrl.startsWith("file:///android_asset/HETAgreement"));
        // The expected title is the app name, encoded with Android's Base64 and DEFAULT flags.
        String app = Base64.encodeToString(agreement.getString(R.string.app_name).getBytes(), Base64.DEFAULT);
        assertTrue(agreementUrl, agreementUrl.contains("titleurl=" + app));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static DeviceBean deviceBean(JsonObject d) {
        // Copies id, MAC, name and product id from the device row; the module id and type come
        // from the product row found by that product id.
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(d.get("deviceId").getAsString());
        bean.setMacAddress(d.get("macAddress").getAsString());
        bean.setDeviceName(d.get("deviceName").getAsString());
        bean.setProductId(d.get("productId").getAsInt());
        // module as the device list gives it (the product's)
        JsonObject p = backend.store().find("products", "productId", d.get("productId").getAsString());
        bean.setModuleId(p.get("moduleId").getAsInt());
        bean.setModuleType(p.get("moduleType").getAsInt());
        return bean;
    }

    /** Rx's main-thread scheduler: the main looper for calls from other threads, or immediate (as TestApp sets it). */
    private static void rxMainThread(boolean looper) {
        // The handler is made once per call and captured by the hook below.
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        // RxAndroidPlugins takes one schedulers hook at a time, so the old one is cleared before
        // this one is registered.
        rx.android.plugins.RxAndroidPlugins.getInstance().reset();
        rx.android.plugins.RxAndroidPlugins.getInstance().registerSchedulersHook(new rx.android.plugins.RxAndroidSchedulersHook() {
            @Override
            public rx.Scheduler getMainThreadScheduler() {
                // With looper false, work runs right away on the calling thread; with looper true,
                // it runs inline on the main thread and is posted to the main looper from any
                // other thread.
                return !looper ? rx.schedulers.Schedulers.immediate() : rx.schedulers.Schedulers.from(r -> {
                    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                        r.run();
                    } else {
                        main.post(r);
                    }
                });
            }
        });
        rx.android.schedulers.AndroidSchedulers.reset(); // it keeps the scheduler it made first
    }

    private static void tap(View v, float x, float y) {
        // Down and up share one down time; the up event is stamped 50 ms later so it reads as a
        // tap, not a long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted, such as click handlers and area updates.
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View v) {
        // A fixed 1080 by 1920 exact size, so lists lay out and create rows with no window.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first, preorder: the view itself is returned if it matches, otherwise the first match
     * among its descendants, or null if none.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Descends into the first child group that holds a use-count view (not being one itself),
     * holds an item-name view and shows the text, returning the deepest such group, or null.
     */
    private static View rowWithText(View v, String text) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.findViewById(R.id.device_detail_use_count) != null && c.getId() != R.id.device_detail_use_count
                        && texts(c).contains(text) && c.findViewById(R.id.device_detail_item_name) != null
                        && !(c.findViewById(R.id.device_detail_item_name) == null)) {
                    View inner = rowWithText(c, text);
                    return inner != null ? inner : c;
                }
            }
        }
        return null;
    }

    private static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Joins the text of each visible TextView with one space after each, in depth-first order;
     * buttons and edit fields are included, as they are TextViews.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
