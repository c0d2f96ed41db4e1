/*
 * Robolectric tests that drive the device screens end to end against the local Backend, whose
 * Store tables the tests read and change directly. A test launches an activity through the helpers
 * shared with DeviceJobsTest, follows each screen it starts with next, and asserts on shown text,
 * toasts, dialogs or the Backend's rows. The Backend is fetched once for the class, and every test
 * starts logged in as the first account. Tests that bind or unbind devices put the device rows
 * back in finally blocks, so later tests still find the seeded data. Work that runs off the main
 * thread (MQTT, the H5 package, smartlink pairing) is awaited by polling with real sleeps while
 * idling the main looper.
 */
package com.calsalio.agriculture.device;

import static com.calsalio.agriculture.device.DeviceJobsTest.launch;
import static com.calsalio.agriculture.device.DeviceJobsTest.layout;
import static com.calsalio.agriculture.device.DeviceJobsTest.open;
import static com.calsalio.agriculture.device.DeviceJobsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.farm.ui.activity.CaptureRecordActivity;
import com.calsalio.agriculture.farm.ui.activity.ReplayActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.tortanex.arouter.service.IDeviceService;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.ble.ui.BlePermissionListener;
import com.calsalio.bind.ble.ui.ShadowBleActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.ui.DevicePermissionListActivity;
import com.calsalio.device.ui.DeviceShareActivity;
import com.calsalio.device.ui.DeviceShareUserInfoActivity;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.BleModuleConfigFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdaro.device.R;
import com.ixdaro.device.activity.DeviceDetailActivity;
import com.ixdaro.device.bean.PlantLightImageBean;
import com.ixdaro.device.greenhouse.GreenHouseTaskActivity;
import com.ixdaro.device.greenhouse.GreenhouseActivity;
import com.ixdaro.device.greenhouse2.GreenHouseTaskAdapter;
import com.ixdaro.device.greenhouse2.PlantLightImageAdapter;
import com.ixdaro.device.plantlight.DeviceConfigActivity;
import com.ixdaro.device.plantlight.ImageListActivity;
import com.ixdaro.device.plantlight.PestDescListActivity;
import com.ixdaro.device.plantlight.PestStatisticsActivity;
import com.ixdaro.device.plantlight.PlantLightActivity;

import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.backend.Backend;
import stub.backend.Store;

/** Devices, automatic tasks and the insect lamp's screens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobs2Test {

    /**
     * One Backend reference for the whole class; tests query its store and swap its route
     * handlers, so a handler they replace must be put back before the test ends.
     */
    private static Backend backend;

    /**
     * Runs once before any test, so every test shares the Backend instance that TestApp returns.
     */
    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    /**
     * Each test begins as this account; the sharing test relies on it and logs back in as it
     * before touching the owner's screens again.
     */
    @Before
    public void login() {
        login("13800000001");
    }

    /**
     * Static and package-visible so a test can change account part way through, as the sharing
     * test does with the second number.
     */
    static void login(String phone) {
        TestApp.login(phone);
    }

    /**
     * Pops the oldest intent the activity has started from Robolectric's queue, so two calls in a
     * row expect two started screens; a null fails with the name of the screen that should have
     * navigated.
     */
    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("a screen was started from " + a.getClass().getSimpleName(), i);
        return i;
    }

    /**
     * Lays the content view out before collecting its texts, so RecyclerViews bind their rows and
     * row text is included in the result.
     */
    private static List<String> shown(Activity a) {
        View root = a.findViewById(android.R.id.content);
        layout(root);
        return texts(root);
    }

    /** A device of the device cloud's list, as the app reads it. */
    private static DeviceBean cloudDevice(String deviceId) {
        // Loads the bound devices through the app's own DeviceModel and blocks on the first
        // emission, so the result depends on which account is logged in; a missing id, for
        // instance after an unbind, fails the test.
        for (DeviceBean d : new com.calsalio.agriculture.device.model.DeviceModel().getBoundDevices().toBlocking().first()) {
            if (deviceId.equals(d.getDeviceId())) {
                return d;
            }
        }
        throw new AssertionError("no cloud device " + deviceId);
    }

    // ---- the lamp's dashboard and the screens it opens -------------------------------------

    @Test
    public void lampDashboardOpensConfigImagesPestDescriptionsAndStatistics() {
        // open finds the named row in the device list and returns the intent it starts; launch
        // brings that screen up.
        PlantLightActivity lamp = launch(PlantLightActivity.class, open(DeviceJobsTest.deviceList(), "一号虫情灯"));
        assertFalse(lamp.isFinishing());
        List<String> dash = shown(lamp);
        assertTrue(dash.toString(), dash.contains("CQD-V2.1"));
        // The status view must show the lamp's configured light-control mode, as read from the
        // device's seeded state.
        assertEquals("光控", DeviceJobsTest.text(lamp, R.id.tv_activity_plant_light_status_light_control)); // the configured mode

        lamp.findViewById(R.id.tv_activity_plant_light_device_config).performClick();
        // Runs whatever the click posted to the main looper before the started intent is read.
        ShadowLooper.idleMainLooper();
        DeviceConfigActivity config = launch(DeviceConfigActivity.class, next(lamp));
        assertFalse(config.isFinishing());
        // shown is called twice: once for the failure message and once for the check, each laying
        // out the screen afresh.
        assertTrue(shown(config).toString(), shown(config).containsAll(List.of("光控", "时控", "高分辨率", "节能模式")));

        lamp.findViewById(R.id.tv_activity_plant_light_image_query).performClick();
        ImageListActivity images = launch(ImageListActivity.class, next(lamp));
        // The adapter is private, so it is read by reflection; three entries come from the seeded
        // image records.
        PlantLightImageAdapter adapter = ReflectionHelpers.getField(images, "adapter");
        assertEquals(3, adapter.getList().size());
        PlantLightImageBean newest = adapter.getList().get(0);
        // Calls the adapter's item listener directly with the list view, the first item and
        // position 0, instead of tapping a row, which needs no row to be bound.
        adapter.getListener().invoke(images.findViewById(R.id.rcv_activity_image_list), newest, 0, 1);
        PestDescListActivity descs = launch(PestDescListActivity.class, next(images));
        RecyclerView rv = descs.findViewById(R.id.rcv_activity_plant_light_pest_desc_list);
        layout(rv);
        // Joining the row texts and testing the joined string finds the pest name even when it is
        // only part of a longer label.
        assertTrue(texts(rv).toString(), String.join(",", texts(rv)).contains("稻飞虱"));

        lamp.findViewById(R.id.tv_activity_plant_light_pests_statistics).performClick();
        PestStatisticsActivity stats = launch(PestStatisticsActivity.class, next(lamp));
        assertTrue(shown(stats).toString(), String.join(",", shown(stats)).contains("稻飞虱"));
        // drawn again (a scroll, a new frame), the chart keeps its date labels
        View chart = stats.findViewById(R.id.cv_activity_pest_statistics_chart);
        // Measures and lays the chart out at exactly 1080 by 800 so its draw has a size; without
        // this it would draw into a zero-sized area.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 800);
        List<String> labels = drawnTexts(chart);
        assertTrue(labels.toString(), labels.size() > 2);
        // A second draw must produce the same label list as the first, so drawing does not consume
        // or shift the chart's date labels.
        assertEquals(labels, drawnTexts(chart));
    }

    /**
     * Draws the view onto a Canvas backed by a 1080 by 800 bitmap whose drawText records each
     * string instead of painting it; only this String overload is captured, so text drawn through
     * other overloads is not collected.
     */
    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 800, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    // ---- seeded automatic tasks -----------------------------------------------------------

    @Test
    public void greenhouseShowsItsSeededAutomaticTasks() {
        // Opens the greenhouse dashboard from its device-list row, then taps its automatic-task
        // entry.
        GreenhouseActivity g = launch(GreenhouseActivity.class, open(DeviceJobsTest.deviceList(), "一号大棚"));
        g.findViewById(R.id.v_activity_greenhouse_automatic_task).performClick();
        GreenHouseTaskActivity tasks = launch(GreenHouseTaskActivity.class, next(g));
        GreenHouseTaskAdapter adapter = ReflectionHelpers.getField(tasks, "adapter");
        // Two tasks come from the seeded data; the adapter is read by reflection because the field
        // is private.
        assertEquals(2, adapter.getList().size());
        RecyclerView rv = tasks.findViewById(R.id.rcv_greenhouse_list_swipe);
        layout(rv);
        // The task rows must name the fan device in their text; joined texts match it inside
        // longer labels.
        assertTrue(texts(rv).toString(), String.join(",", texts(rv)).contains("风机"));
    }

    // ---- the care watch --------------------------------------------------------------------

    @Test
    public void watchOpensItsCarePageWithItsImei() {
        // For this watch, open returns an intent to the common web page rather than a device
        // screen.
        Intent page = open(DeviceJobsTest.deviceList(), "爷爷的手表");
        assertEquals(com.calsalio.agriculture.page.WebCommonActivity.class.getName(), page.getComponent().getClassName());
        String url = ((com.calsalio.agriculture.bean.WebParamsBean) page.getSerializableExtra("key_params")).getUrl();
        // The page URL is the host given by the app.host system property, a fixed path, and the
        // watch's IMEI and device id as query parameters.
        assertEquals(System.getProperty("app.host") + "/platformAdmin/digital/lovecarewatchx1?deviceImei=860000000011491&deviceId=D4860000000011", url);
        Activity web = launch(com.calsalio.agriculture.page.WebCommonActivity.class, page);
        // The web page must stay open with that intent, which shows it read its parameters.
        assertFalse(web.isFinishing());
    }

    // ---- sharing a device ------------------------------------------------------------------

    @Test
    public void ownerSharesA7130DeviceWithAnotherAccount() {
        // The owner's view of the device, read from the cloud list as the first account.
        DeviceBean d = cloudDevice("D3C1C2C3C4C5C6");
        DeviceDetailActivity detail = launch(DeviceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("DeviceBean", d));
        View permission = detail.findViewById(R.id.itemview_permission);
        // The permission entry shows for the owner; the second account later sees it hidden for
        // the same device.
        assertEquals(View.VISIBLE, permission.getVisibility());
        permission.performClick();
        // The intent is kept so the owner can reopen the same permission list at the end of the
        // test.
        Intent listScreen = next(detail);
        DevicePermissionListActivity perms = launch(DevicePermissionListActivity.class, listScreen);
        ((View) ReflectionHelpers.getField(perms.findViewById(R.id.tophead), "rightImageView")).performClick();
        DeviceShareActivity share = launch(DeviceShareActivity.class, next(perms));
        EditText account = share.findViewById(R.id.device_share_edittext);
        // Seven digits: the app rejects the account locally with the validation toast, without a
        // backend call, so no looper idle is needed before the assertion.
        account.setText("1380000");
        share.findViewById(R.id.device_share_invite).performClick();
        assertEquals(share.getString(R.string.device_permission_shared_validate_account2), ShadowToast.getTextOfLatestToast());
        account.setText("13800000009");
        share.findViewById(R.id.device_share_invite).performClick();
        // This number passes local validation, so the registration check goes to the backend and
        // its toast arrives only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("13800000009未注册", ShadowToast.getTextOfLatestToast());
        account.setText("13800000002");
        share.findViewById(R.id.device_share_invite).performClick();
        ShadowLooper.idleMainLooper();
        // A registered number opens the user-info screen for that account.
        DeviceShareUserInfoActivity user = launch(DeviceShareUserInfoActivity.class, next(share));
        assertTrue(shown(user).toString(), shown(user).contains("王五"));
        // Authorizing writes the share; idling the looper lets the request and its result run.
        user.findViewById(R.id.button_authorization).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one deviceShares row must link this device to user 10002, so a second tap or a
        // retry would show up here as two rows.
        assertEquals(1, backend.store().where("deviceShares", s -> "D3C1C2C3C4C5C6".equals(Store.str(s, "deviceId"))
                && "10002".equals(Store.str(s, "_userId"))).size());
        // the other account now sees it as shared with them: no sharing row there
        login("13800000002");
        // Now logged in as the second account, the cloud list and the device-info call must both
        // report share 1 for this device.
        DeviceBean theirs = cloudDevice("D3C1C2C3C4C5C6");
        assertEquals(1, theirs.getShare());
        assertEquals(1, com.calsalio.device.logic.detail.DetailApi.getApi().getDeviceInfo("D3C1C2C3C4C5C6").toBlocking().first().getShare());
        DeviceDetailActivity theirDetail = launch(DeviceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("DeviceBean", theirs));
        // With share 1 the detail screen hides the permission entry, unlike the owner's view
        // above.
        assertEquals(View.GONE, theirDetail.findViewById(R.id.itemview_permission).getVisibility());
        // and its device page reads them the firmware version
        Activity page = launch(com.calsalio.device.ui.DeviceDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.calsalio.device.ui.DeviceDetailActivity.class).putExtra("DeviceBean", theirs));
        // A second detail screen, from another package, must show the firmware version 1.0.0
        // somewhere in its window.
        assertTrue(texts(page.getWindow().getDecorView()).toString(), texts(page.getWindow().getDecorView()).contains("1.0.0"));
        // the owner reopens the list: 王五 is on it, and 删除 takes his access away
        login("13800000001");
        // Relaunched from the saved intent as the owner, so the list is loaded fresh from the
        // backend.
        perms = launch(DevicePermissionListActivity.class, listScreen);
        RecyclerView rows = perms.findViewById(R.id.permission_recyclerview);
        layout(rows);
        assertTrue(texts(rows).toString(), texts(rows).contains("王五"));
        // clickText taps the row element whose text matches; the confirm dialog it raises is then
        // confirmed.
        assertTrue(clickText(rows, "删除"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // No share rows are left for the device at all, not only the one for user 10002.
        assertEquals(0, backend.store().where("deviceShares", s -> "D3C1C2C3C4C5C6".equals(Store.str(s, "deviceId"))).size());
        // Laid out again after the deletion so the rows rebind from the updated data.
        layout(rows);
        assertFalse(texts(rows).toString(), texts(rows).contains("王五"));
    }

    // ---- rename and unbind -----------------------------------------------------------------

    @Test
    public void deviceIsRenamedAndUnboundFromItsDetailScreen() {
        // A deep copy of the seeded row is taken before the unbind deletes it, so the finally
        // block can restore the exact record.
        JsonObject record = backend.store().find("devices", "deviceId", "D5E1E2E3E4E5E6").deepCopy();
        // The DeviceBean is built by hand with the fields the detail screen reads, rather than
        // loaded from the cloud list.
        DeviceBean d = new DeviceBean();
        d.setDeviceId("D5E1E2E3E4E5E6");
        d.setDeviceName("一号水肥机");
        d.setProductId(11812);
        d.setShare(2);
        DeviceDetailActivity detail = launch(DeviceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("DeviceBean", d));
        // Calls the activity's click handler directly with the name row as the clicked view.
        detail.onClick(detail.findViewById(R.id.device_detail_name_lay));
        com.ixdaro.device.activity.DeviceNameActivity name = launch(com.ixdaro.device.activity.DeviceNameActivity.class, next(detail));
        EditText edit = name.findViewById(R.id.device_detail_setting_name);
        assertEquals("一号水肥机", edit.getText().toString());
        // An empty name must be refused with the prompt toast, and nothing is saved.
        edit.setText("");
        // The save button is the title bar's private right-hand text view.
        View save = ReflectionHelpers.getField(name.findViewById(R.id.tophead), "rightTextView");
        save.performClick();
        assertEquals(name.getString(R.string.device_detail_name_please), ShadowToast.getTextOfLatestToast());
        edit.setText("东田水肥机");
        save.performClick();
        ShadowLooper.idleMainLooper();
        // The backend row holds the new name only after the looper idle lets the rename request
        // finish.
        assertEquals("东田水肥机", Store.str(backend.store().find("devices", "deviceId", "D5E1E2E3E4E5E6"), "deviceName"));
        assertEquals("名称修改成功", ShadowToast.getTextOfLatestToast());

        // Calls the unbind handler directly; the argument is not a view here, so null is passed.
        detail.onUnbind(null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        try {
            // After confirming, the row is gone from the store and the detail screen has finished.
            assertEquals(null, backend.store().find("devices", "deviceId", "D5E1E2E3E4E5E6"));
            assertTrue(detail.isFinishing());
        } finally {
            // Removes any row with this id first, so a failed unbind cannot leave two copies, then
            // appends the saved copy at the end of the table.
            backend.store().table("devices").removeIf(x -> "D5E1E2E3E4E5E6".equals(Store.str(x, "deviceId")));
            backend.store().table("devices").add(record);
        }
    }

    @Test
    public void greenhouseDashboardClosesWhenItsDeviceIsUnbound() {
        // The row's position is saved too, so the restored copy goes back to its seeded index
        // rather than the end of the table.
        JsonObject seeded = backend.store().find("devices", "deviceId", "D2A1B2C3D4E5F6");
        int at = backend.store().table("devices").indexOf(seeded);
        JsonObject record = seeded.deepCopy();
        GreenhouseActivity g = launch(GreenhouseActivity.class, open(DeviceJobsTest.deviceList(), "一号大棚"));
        // The dashboard's more button opens the device's detail screen, from which the unbind
        // runs.
        g.findViewById(R.id.iv_activity_greenhouse_more).performClick();
        DeviceDetailActivity detail = launch(DeviceDetailActivity.class, next(g));
        detail.onUnbind(null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        try {
            assertEquals(null, backend.store().find("devices", "deviceId", "D2A1B2C3D4E5F6"));
            assertTrue(detail.isFinishing());
            // Unbinding from the detail screen must also finish the dashboard that opened it, not
            // only the detail screen.
            assertTrue("the unbound greenhouse's dashboard closes", g.isFinishing());
        } finally {
            backend.store().table("devices").removeIf(x -> "D2A1B2C3D4E5F6".equals(Store.str(x, "deviceId")));
            // Re-inserted at the saved index, keeping the seeded table order for later tests.
            backend.store().table("devices").add(at, record);
        }
    }

    // ---- a farm camera's replay and capture ------------------------------------------------

    @Test
    public void cameraInfoHandedToTheDeviceServiceOpensReplayAndCapture() {
        // Camera and device info are built as the camera SDK's own beans and travel in the bundle
        // as parcelables under the SDK's extra keys.
        EZCameraInfo camera = new EZCameraInfo();
        camera.setDeviceSerial("E71234567");
        camera.setCameraNo(1);
        camera.setCameraName("一号棚摄像头");
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceSerial("E71234567");
        info.setDeviceName("一号棚摄像头");
        info.setStatus(1);
        // The DeviceBean names the greenhouse; its id later returns in the capture intent.
        DeviceBean d = new DeviceBean();
        d.setDeviceId("D2A1B2C3D4E5F6");
        d.setDeviceName("一号大棚");
        d.setShare(2);
        Bundle extra = new Bundle();
        extra.putSerializable("DeviceBean", d);
        extra.putParcelable("com.videogo.EXTRA_CAMERA_INFO", camera);
        extra.putParcelable("com.videogo.EXTRA_DEVICE_INFO", info);
        Activity host = DeviceJobsTest.deviceList();
        // The device service is looked up by its ARouter path and opens the detail screen from the
        // device-list activity.
        IDeviceService service = (IDeviceService) ARouter.getInstance().build("/device/detail").navigation();
        service.openDeviceDetail(host, extra);
        DeviceDetailActivity detail = launch(DeviceDetailActivity.class, next(host));
        View replay = detail.findViewById(R.id.ll_replay);
        // The replay entry shows because camera info came with the bundle.
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        Activity replayScreen = launch(ReplayActivity.class, next(detail));
        // The replay screen must show the camera's name from the camera info.
        assertTrue(shown(replayScreen).toString(), shown(replayScreen).contains("一号棚摄像头"));
        detail.findViewById(R.id.ll_capture).performClick();
        Intent capture = next(detail);
        // The capture screen is started with the DeviceBean's id, not the camera serial.
        assertEquals("D2A1B2C3D4E5F6", capture.getStringExtra("deviceId"));
        // There is no assertion after this launch: creating the capture screen from that intent
        // must not throw.
        launch(CaptureRecordActivity.class, capture);
    }

    // ---- an H5 control panel: package, command, the device's answer over MQTT ---------------

    @Test
    public void panelCommandReachesTheDeviceWhichAnswersOverMqtt() throws Exception {
        // Taps the water-fertilizer machine's row; clicking starts the H5 package download before
        // the control page can open.
        DeviceListActivity list = DeviceJobsTest.deviceList();
        Intent started = null;
        RecyclerView rv = list.findViewById(com.calsalio.agriculture.R.id.device_list);
        layout(rv);
        // Each child whose texts contain the name is clicked; the loop does not stop after the
        // first match.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("一号水肥机")) {
                rv.getChildAt(i).performClick();
            }
        }
        // the H5 package is fetched, unpacked and then the control page opens
        long until = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds: idling the looper runs posted work, any started service is
        // run by hand because Robolectric does not run services itself, and the sleep gives
        // background threads time to progress.
        while (started == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                runService(service);
            }
            // The panel may be started from the list activity or from the application context, so
            // both queues are checked.
            started = shadowOf(list).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            Thread.sleep(50);
        }
        assertNotNull("the panel opens: " + ShadowToast.getTextOfLatestToast(), started);
        // The opened screen must be the Wi-Fi H5 control panel.
        assertEquals(com.calsalio.agriculture.h5.DVH5ComWifiControlActivity.class.getName(), started.getComponent().getClassName());
        com.calsalio.agriculture.h5.DVH5ComWifiControlActivity panel =
                launch(com.calsalio.agriculture.h5.DVH5ComWifiControlActivity.class, started);
        // the panel's page has loaded (what the web view reports when its package page is shown)
        Object web = ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "h5BridgeManager"), "h5WebviewManager");
        // Reports 100 percent progress for the web view, as a finished page load would, so the
        // panel treats its page as ready.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(web, "chromeClient"), "onProgressChanged",
                ReflectionHelpers.ClassParameter.from(com.tencent.smtt.sdk.WebView.class, ReflectionHelpers.getField(web, "webView")),
                ReflectionHelpers.ClassParameter.from(int.class, 100));
        // the channel the app's MqttLifeCycle starts (again here: the test JVM outlives each app)
        com.calsalio.mqtt.sdk.manager.HetMqttManager.getInstance().start(RuntimeEnvironment.getApplication());
        until = System.currentTimeMillis() + 20000;
        // Retries reconnect every 100 ms until the MQTT manager reports a connection, giving up
        // after 20 seconds.
        while (!com.calsalio.mqtt.sdk.manager.HetMqttManager.getInstance().isConnected() && System.currentTimeMillis() < until) {
            com.calsalio.mqtt.sdk.biz.DeviceIotMqttManager.getInstance().reconnect(); // as when the network comes back
            Thread.sleep(100);
        }
        assertTrue("the app is on the broker", com.calsalio.mqtt.sdk.manager.HetMqttManager.getInstance().isConnected());
        Thread.sleep(300); // subscription
        ShadowLooper.idleMainLooper();
        // A one-slot array so the lambda and the callback can write the result; either the
        // device's JSON or a failure message ends the wait.
        final String[] answer = new String[1];
        // Each data message from the device over MQTT replaces the slot with its JSON text.
        com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK.getInstance().addDataListener(bean -> answer[0] = bean.getJsonData());
        com.calsalio.h5.sdk.callback.IMethodCallBack callBack = new com.calsalio.h5.sdk.callback.IMethodCallBack() {
            @Override
            public void onSucess(int code, Object result) {
            }

            @Override
            public void onFailed(int code, Object message) {
                // A send failure fills the slot, so the wait ends at once and the assertion
                // message shows why.
                answer[0] = "failed " + message;
            }
        };
        for (int flow : new int[] {30, 35}) { // a second command is answered too
            // Cleared before each command, so the answer to flow 30 cannot satisfy the wait for
            // flow 35.
            answer[0] = null;
            // Calls the panel's private send method with the command JSON, as the page's bridge
            // would: switch on, the flow value, and updateFlag 0.
            ReflectionHelpers.callInstanceMethod(panel, "send",
                    ReflectionHelpers.ClassParameter.from(String.class, "{\"switch\":1,\"flow\":" + flow + ",\"updateFlag\":0}"),
                    ReflectionHelpers.ClassParameter.from(com.calsalio.h5.sdk.callback.IMethodCallBack.class, callBack));
            until = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds for the answer, advancing the looper 100 ms of time on each
            // pass.
            while (answer[0] == null && System.currentTimeMillis() < until) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the send strategy waits a moment
            }
            assertNotNull("the device answered", answer[0]);
            // The answer must echo both the switch state and this round's flow value; a failure
            // message fails here and shows its text.
            assertTrue(answer[0], answer[0].contains("\"switch\":1") && answer[0].contains("\"flow\":" + flow));
        }
        // read back over HTTP, the device's state
        ApiResult<Object> run = com.calsalio.device.logic.control.DeviceApi.getApi().getRun("D5E1E2E3E4E5E6").toBlocking().first();
        // The state's string form must contain the second command's flow of 35, so the last
        // command is the one that stuck.
        assertTrue(String.valueOf(run.getData()), String.valueOf(run.getData()).contains("flow=35"));
    }

    /**
     * Runs a started service synchronously on the test thread, since Robolectric only records the
     * start.
     */
    private static void runService(Intent service) {
        try {
            Class<?> c = Class.forName(service.getComponent().getClassName());
            // Builds the service through Robolectric from its class name and calls create before
            // any start.
            android.app.Service s = (android.app.Service) org.robolectric.Robolectric.buildService((Class) c, service).create().get();
            if (s instanceof android.app.IntentService) {
                // An IntentService gets its protected onHandleIntent called directly by
                // reflection, so its work runs here rather than on its worker thread.
                ReflectionHelpers.callInstanceMethod(s, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, service));
            } else {
                // Other services get onStartCommand with flags 0 and start id 1.
                s.onStartCommand(service, 0, 1);
            }
        } catch (ClassNotFoundException e) {
            // A started service whose class cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    // ---- MCU firmware upgrade ------------------------------------------------------------------

    @Test
    public void mcuFirmwareTransferSendsEachBlockAndEndsOnce() throws Exception {
        // A temporary 300-byte image of zeros; only its size affects the block count here.
        java.io.File image = java.io.File.createTempFile("mcu", ".bin");
        java.nio.file.Files.write(image.toPath(), new byte[300]);
        List<Integer> blocks = new ArrayList<>();
        List<String> heard = new ArrayList<>();
        transfer(image, blocks, Integer.MAX_VALUE, heard);
        // Three blocks are sent, in order, each once when every block is acknowledged.
        assertEquals(List.of(1, 2, 3), blocks);
        // Progress comes once per block: 1 of 3 and 2 of 3 rounded down give 33 and 66 percent,
        // then 100, then one completion.
        assertEquals(List.of("33%", "66%", "100%", "done"), heard);

        // a device that stops answering after block 1: block 2 is sent with its retries, then the
        // transfer fails, without starting again from block 1
        blocks.clear();
        heard.clear();
        transfer(image, blocks, 1, heard);
        // Block 1 is acknowledged; block 2 is sent four times in all, the first send and three
        // retries, and block 1 is never sent again.
        assertEquals(List.of(1, 2, 2, 2, 2), blocks);
        assertEquals("33%", heard.get(0));
        // The failure is reported and no completion follows it.
        assertTrue(heard.toString(), heard.contains("failed") && !heard.contains("done"));
    }

    /** Sends the image to an MCU that notes each block number and acknowledges the first acks blocks it gets. */
    private static void transfer(java.io.File image, List<Integer> blocks, int acks, List<String> heard) {
        // An overridden link that never talks to a radio: readCmd receives each outgoing command
        // instead.
        com.calsalio.mcuota.manager.HetOpenPlatformDevice link = new com.calsalio.mcuota.manager.HetOpenPlatformDevice("AA:BB:CC:DD:EE:01", false, false) {
            @Override
            public void readCmd(com.calsalio.bluetoothoperate.mode.CmdInfo info) {
                byte[] sent = (byte[]) info.getSendParameter();
                // The block number is read from the first two bytes of the sent data, high byte
                // first: bytes 0x00 and 0x02 give block 2.
                blocks.add(((sent[0] & 0xFF) << 8) | (sent[1] & 0xFF));
                // Only the first acks commands get a reply; after that the callback is never
                // called, so the command's own retry handling takes over.
                if (blocks.size() <= acks) {
                    // A 10-byte reply with two bytes set, passed back through the command's
                    // callback on the same thread.
                    byte[] ack = new byte[10];
                    ack[4] = (byte) 0xA0;
                    ack[5] = 0x44;
                    info.getCallback().onSuccess(new com.calsalio.bluetoothoperate.mode.CmdInfo().setReceivePacket(ack), 0);
                }
            }
        };
        // run() is called directly on the test thread, so the assertions that follow read the two
        // lists as soon as it returns.
        new com.calsalio.mcuota.command.DataTransferCommand(new com.calsalio.mcuota.manager.McuBluetoothDevice(link), new com.calsalio.mcuota.callback.McuCallback() {
            // Progress is recorded as the number with a percent sign, in the order the callbacks
            // arrive.
            public void onProgress(com.calsalio.mcuota.bean.McuMessage msg) { heard.add(msg.getProgress() + "%"); }
            public void onCompleted(com.calsalio.mcuota.bean.McuMessage msg) { heard.add("done"); }
            public void onFailed(com.calsalio.mcuota.bean.McuMessage msg) { heard.add("failed"); }
        }, image.getPath()).run();
    }

    // ---- binding: catalogue, Wi-Fi credentials, guide, pairing, bound device in the list -------

    @Test
    public void aRefusedQrCodeLeavesTheScannerOpenToScanAgain() {
        // the search screen's scanner: the page closes once a code is taken, and a code the bind SDK
        // can't read is refused
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The camera permission is granted first, so the scanner can open without a permission
        // prompt.
        Activity search = launch(com.dev.bind.ui.activity.SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dev.bind.ui.activity.SearchActivity.class));
        ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(search, "topBar"), "rightImageView")).performClick();
        ShadowLooper.idleMainLooper();
        com.dev.bind.ui.activity.QrCodeScanActivity scanner = launch(com.dev.bind.ui.activity.QrCodeScanActivity.class, next(search));
        // Feeds the scan view a decoded text directly, as if the camera had read a QR code.
        scanner.getScanView().onDecoded("hello");
        ShadowLooper.idleMainLooper();
        assertFalse("the scanner stays for another try", scanner.isFinishing());
        // The refusal is shown in a dialog while the scanner stays open behind it.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addingADeviceGoesFromTheCatalogueThroughWifiPairingToTheList() throws Exception {
        // Every permission the bind flow asks for is granted, so no prompt interrupts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        onFarmWifi();
        android.content.Context app = RuntimeEnvironment.getApplication();
        DeviceListActivity list = DeviceJobsTest.deviceList();
        list.findViewById(com.calsalio.agriculture.R.id.add_device_btn).performClick();
        Activity bind = launch(com.dev.bind.ui.activity.MainBindActivity.class, next(list));
        // back from another category, the grid shows every product of 农业设备 again
        assertTrue(clickText(bind.findViewById(android.R.id.content), "智能穿戴"));
        assertTrue(clickText(bind.findViewById(android.R.id.content), "农业设备"));
        assertTrue(shown(bind).toString(), shown(bind).containsAll(List.of("虫情测报灯", "智慧大棚", "智能灌溉控制器", "水肥一体机", "Clink直连网关")));
        // The reload button stays hidden while the catalogue is loaded.
        assertFalse("no reload beside a loaded catalogue", bind.findViewById(com.dev.bind.ui.R.id.reload_btn).isShown());
        RecyclerView grid = bind.findViewById(com.dev.bind.ui.R.id.lv_home);
        // Two tiles with the same top edge sit on the same grid row.
        assertEquals("three to a row", tileTop(grid, "虫情测报灯"), tileTop(grid, "智能灌溉控制器"));
        // the catalogue lists the products; the greenhouse pairs over Wi-Fi (HF smartlink)
        assertTrue(shown(bind).toString(), clickText(bind.findViewById(android.R.id.content), "智慧大棚"));
        com.dev.bind.ui.activity.WiFiInfoActivity wifi = launch(com.dev.bind.ui.activity.WiFiInfoActivity.class, next(bind));
        // the system's (sticky) connectivity broadcast a receiver gets on registering
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The screen shows the SSID in the quoted form WifiInfo reports, as set by onFarmWifi.
        assertTrue(shown(wifi).toString(), shown(wifi).contains("\"farm-wifi\""));
        ((EditText) wifi.findViewById(com.dev.bind.ui.R.id.pass)).setText("farm12345");
        wifi.findViewById(com.dev.bind.ui.R.id.bind_next).performClick();
        ShadowLooper.idleMainLooper();
        Intent guide = shadowOf(wifi).getNextStartedActivity();
        // Intents with no component are implicit ones; they are skipped until the intent for the
        // guide screen.
        while (guide != null && guide.getComponent() == null) { // the location settings the screen offers
            guide = shadowOf(wifi).getNextStartedActivity();
        }
        assertNotNull("the guide opens: " + ShadowToast.getTextOfLatestToast(), guide);
        Activity instruction = launch(com.dev.bind.ui.activity.InstructionActivity.class, guide);
        assertTrue(shown(instruction).toString(), shown(instruction).containsAll(List.of("添加设备", "已完成上述操作")));
        instruction.findViewById(com.dev.bind.ui.R.id.sureabove).performClick(); // "the device is in pairing mode"
        // Confirming the device is in pairing mode enables the start-scan button.
        assertTrue(instruction.findViewById(com.dev.bind.ui.R.id.start_scan).isEnabled());
        assertTrue(clickText(instruction.findViewById(android.R.id.content), "开始扫描"));
        // pairing: the smartlink sender carries the password to the device in pairing mode, which
        // joins and announces itself; the app binds it with the cloud and hands it the user key
        stub.radio.SmartLinkDevice device = stub.radio.SmartLinkDevice.running();
        assertNotNull("the radio device stand-in runs", device);
        // frames only when the test moves the clock: the screen's endless animations would run it on to the scan timeout
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Activity scan = launch(com.dev.bind.ui.activity.ScanAndBindActivity.class, next(instruction));
        // Waits up to 40 seconds for the success dialog, advancing the looper 20 ms per pass with
        // a real sleep for the pairing threads.
        for (long end = System.currentTimeMillis() + 40_000; System.currentTimeMillis() < end
                && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dev.bind.ui.activity.dialog.SuccessDialog); ) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame: lets the layout pass and what waits behind it run
            Thread.sleep(100);
        }
        // A screen started by the scan is read only to name it in the failure message.
        Intent failed = shadowOf(scan).getNextStartedActivity();
        assertTrue("bound, not " + (failed == null ? "a timeout" : failed.getComponent()),
                org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dev.bind.ui.activity.dialog.SuccessDialog);
        // The device received the password typed on the Wi-Fi screen.
        assertEquals("farm12345", device.password());
        // The bound row is found by the device's MAC address.
        JsonObject bound = backend.store().find("devices", "macAddress", device.mac());
        assertNotNull("the backend knows the device", bound);
        try {
            // The device was handed the same user key the backend stored for the bind.
            assertEquals(Store.str(bound, "_userKey"), device.userKey());
            // The server the device was given is the Backend's host and port: its URL ends with
            // two slashes and that address.
            assertTrue(device.server(), backend.url().endsWith("//" + device.server()));
            // the success dialog closes by itself, the list reloads with the bound device
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(scan.isFinishing());
            RecyclerView rv = list.findViewById(com.calsalio.agriculture.R.id.device_list);
            layout(rv);
            assertTrue(texts(rv).toString(), texts(rv).contains("智慧大棚"));
            // The newly bound greenhouse opens with the soil pH reading the backend serves for it.
            assertEquals("the bound greenhouse opens with its reading", "6.8",
                    DeviceJobsTest.text(launch(GreenhouseActivity.class, open(list, "智慧大棚")), R.id.tv_activity_greenhouse_soil_ph_value));
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
            // The bound row is removed so the catalogue binding does not leave an extra device for
            // other tests.
            backend.store().table("devices").remove(bound);
        }
    }

    // ---- a bind-server lookup that fails once: asked again, the device still gets its bind frame

    @Test
    public void pairingHandsTheDeviceItsUserKeyWhenTheFirstBindServerLookupFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        onFarmWifi();
        // The original handler is saved so the wrapper can delegate to it and the finally block
        // can put it back.
        Backend.Handler config = backend.handler("/{v}/device/getBindConfig");
        final int[] lookups = new int[1];
        // Fails only the first lookup without a productId: the post-increment reads 0 and then
        // stores 1, so the next such lookup reads 1 and passes; lookups with a productId skip the
        // count through the && and always reach the saved handler.
        backend.open("/{v}/device/getBindConfig", r -> {
            if (r.get("productId") == null && lookups[0]++ == 0) {
                throw new stub.backend.ApiError(100010999, "服务繁忙");
            }
            return config.handle(r);
        });
        // Null until found, so the finally block removes nothing when the binding never reached
        // the backend.
        JsonObject bound = null;
        try {
            DeviceListActivity list = DeviceJobsTest.deviceList();
            list.findViewById(com.calsalio.agriculture.R.id.add_device_btn).performClick();
            Activity bind = launch(com.dev.bind.ui.activity.MainBindActivity.class, next(list));
            assertTrue(clickText(bind.findViewById(android.R.id.content), "智能穿戴"));
            assertTrue(clickText(bind.findViewById(android.R.id.content), "农业设备"));
            assertTrue(shown(bind).toString(), clickText(bind.findViewById(android.R.id.content), "智慧大棚"));
            com.dev.bind.ui.activity.WiFiInfoActivity wifi = launch(com.dev.bind.ui.activity.WiFiInfoActivity.class, next(bind));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            ((EditText) wifi.findViewById(com.dev.bind.ui.R.id.pass)).setText("farm67890");
            wifi.findViewById(com.dev.bind.ui.R.id.bind_next).performClick();
            ShadowLooper.idleMainLooper();
            Intent guide = shadowOf(wifi).getNextStartedActivity();
            while (guide != null && guide.getComponent() == null) {
                guide = shadowOf(wifi).getNextStartedActivity();
            }
            assertNotNull("the guide opens: " + ShadowToast.getTextOfLatestToast(), guide);
            Activity instruction = launch(com.dev.bind.ui.activity.InstructionActivity.class, guide);
            instruction.findViewById(com.dev.bind.ui.R.id.sureabove).performClick();
            assertTrue(clickText(instruction.findViewById(android.R.id.content), "开始扫描"));
            stub.radio.SmartLinkDevice device = stub.radio.SmartLinkDevice.running();
            assertNotNull("the radio device stand-in runs", device);
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            launch(com.dev.bind.ui.activity.ScanAndBindActivity.class, next(instruction));
            for (long end = System.currentTimeMillis() + 40_000; System.currentTimeMillis() < end
                    && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dev.bind.ui.activity.dialog.SuccessDialog); ) {
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            // The row exists only if the bind succeeded after the retried lookup.
            bound = backend.store().find("devices", "macAddress", device.mac());
            assertNotNull("the backend knows the device", bound);
            // the device got the bind frame: the user key and the server it reports to
            assertEquals(Store.str(bound, "_userKey"), device.userKey());
            assertTrue(device.server(), backend.url().endsWith("//" + device.server()));
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dev.bind.ui.activity.dialog.SuccessDialog);
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
            // Restores the original handler so later tests see the normal lookup.
            backend.open("/{v}/device/getBindConfig", config);
            if (bound != null) {
                backend.store().table("devices").remove(bound);
            }
        }
    }

    // ---- the care watch binds by the IMEI typed in -------------------------------------------

    @Test
    public void careWatchBindsByItsImeiAndIsListed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceListActivity list = DeviceJobsTest.deviceList();
        list.findViewById(com.calsalio.agriculture.R.id.add_device_btn).performClick();
        Activity bind = launch(com.dev.bind.ui.activity.MainBindActivity.class, next(list));
        assertTrue(clickText(bind.findViewById(android.R.id.content), "智能穿戴"));
        // Tapping the watch in the catalogue opens a dialog that asks for the IMEI.
        assertTrue(shown(bind).toString(), clickText(bind.findViewById(android.R.id.content), "关爱手表X1"));
        android.app.Dialog imei = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) imei.findViewById(com.dev.bind.ui.R.id.common_dialog_edit_text)).setText("860000000022222");
        imei.findViewById(com.dev.bind.ui.R.id.tv_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        JsonObject bound = backend.store().find("devices", "macAddress", "860000000022222");
        try {
            assertNotNull("bound: " + ShadowToast.getTextOfLatestToast(), bound);
            RecyclerView rv = list.findViewById(com.calsalio.agriculture.R.id.device_list);
            layout(rv);
            // After binding, the device list shows the watch's name.
            assertTrue(texts(rv).toString(), texts(rv).contains("关爱手表X1"));
        } finally {
            // Removes the watch's row so later tests see only the seeded devices.
            backend.store().table("devices").remove(bound);
        }
    }

    @Test
    public void careWatchBindWhoseDeviceLookupFailsDoesNotLeaveTheLoadingUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saved so the finally block can restore the state lookup.
        Backend.Handler bindState = backend.handler("/{v}/device/getBindState");
        // the bind answers, the look-up of the bound device that follows does not get through
        backend.on("/{v}/device/getBindState", r -> new Backend.Raw(503, "text/plain", new byte[0]));
        DeviceListActivity list = DeviceJobsTest.deviceList();
        list.findViewById(com.calsalio.agriculture.R.id.add_device_btn).performClick();
        Activity bind = launch(com.dev.bind.ui.activity.MainBindActivity.class, next(list));
        assertTrue(clickText(bind.findViewById(android.R.id.content), "智能穿戴"));
        assertTrue(shown(bind).toString(), clickText(bind.findViewById(android.R.id.content), "关爱手表X1"));
        android.app.Dialog imei = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) imei.findViewById(com.dev.bind.ui.R.id.common_dialog_edit_text)).setText("860000000033333");
        imei.findViewById(com.dev.bind.ui.R.id.tv_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        JsonObject bound = backend.store().find("devices", "macAddress", "860000000033333");
        try {
            assertNotNull("bound: " + ShadowToast.getTextOfLatestToast(), bound);
            // Every dialog shown during the test is checked; neither loading dialog type may still
            // be showing.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                assertFalse("the loading is still up", d.isShowing() && (d instanceof com.tortanex.core.ui.loading.LoadingDialog
                        || d instanceof com.calsalio.ui.sdk.ProgressLoadingDialog));
            }
        } finally {
            // Restores the lookup handler and removes the watch's row.
            backend.on("/{v}/device/getBindState", bindState);
            backend.store().table("devices").remove(bound);
        }
    }

    /** Where the grid's tile that shows name starts. */
    private static int tileTop(RecyclerView grid, String name) {
        // Only the grid's current children are searched, so the tile must be on screen; its top is
        // relative to the grid.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i).getTop();
            }
        }
        // A missing tile fails with every text the grid shows, to make the failure readable.
        throw new AssertionError("no " + name + " in " + texts(grid));
    }

    /** The phone is on a 2.4 GHz Wi-Fi network (farm-wifi), with location on. */
    static void onFarmWifi() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Wi-Fi is switched on and given a connection whose SSID is quoted as Android reports
        // UTF-8 names, on 2437 MHz, a 2.4 GHz channel.
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"farm-wifi\"");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi network, as the bind screens check.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is reported on, so the bind screens do not ask for location settings first.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    /** Taps the row that shows text, as a finger on the text would. */
    static boolean clickText(View v, String text) {
        // contentEquals compares the text's characters, so styled text matches too.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            // Climbs from the matching text to the first view with click listeners and clicks it;
            // a match with no clickable ancestor returns false.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p.performClick();
                }
            }
            return false;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Depth first: a false from one child, including a match that could not be
                // clicked, lets the search go on to later children, and the first click performed
                // stops it.
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A BLE (v5x) command carries each property as its data point, 0, its width and then the value, once. */
    @Test
    public void bleCommandCarriesEachValueOnce() {
        // A model with one read-write U16 property, data point 3.
        PhysicalModel model = new Gson().fromJson("{\"properties\":[{\"identifier\":\"speed\",\"dataPointId\":3,"
                + "\"accessMode\":\"rw\",\"dataType\":{\"type\":\"U16\"}}]}", PhysicalModel.class);
        // Encodes 300 as data point 3, a 0, width 2 for a U16, then 300 high byte first: 1 times
        // 256 plus 44.
        assertArrayEquals(new byte[] {3, 0, 2, 1, 44}, model.encode(80, Collections.singletonMap("speed", 300L)));
    }

    /**
     * The phone turned while Bluetooth's enable prompt shows: the refusal still reaches the pairing
     * module that asked and the listener waiting on it.
     */
    @Test
    public void bluetoothPromptAnswerSurvivesRecreation() {
        List<Integer> answers = new ArrayList<>();
        // Registers a module under id 4711 that records each permission-result code; its other
        // members do nothing.
        BindModuleManager.getInstance().putModule(4711, new BleModuleConfigFactory() {
            @Override
            public int getModuleId() {
                return 4711;
            }

            @Override
            public int getInterval() {
                return 0;
            }

            @Override
            protected int connect(ModuleBean bean) {
                return 0;
            }

            @Override
            public void onBlePermissionResult(int code, String message) {
                answers.add(code);
            }

            @Override
            public int startConfig(Activity activity, Object bean) {
                return 0;
            }

            @Override
            public void stopConfig() {
            }

            @Override
            public void release() {
            }
        });
        // The listener is a static field, so the recreated activity still reaches it.
        ShadowBleActivity.permissionListener = new BlePermissionListener() {
            @Override
            public void onPermissionGranted() {
                answers.add(1);
            }

            @Override
            public void onPermissionRefused() {
                answers.add(-1);
            }
        };
        // setup runs the activity through creation and resume, during which it starts the
        // Bluetooth enable prompt for a result.
        ActivityController<ShadowBleActivity> prompt =
                Robolectric.buildActivity(ShadowBleActivity.class, new Intent().putExtra("moduleId", 4711)).setup();
        // The prompt's intent is kept so the result can be delivered for it after recreation.
        Intent enable = shadowOf(prompt.get()).getNextStartedActivityForResult().intent;
        // Recreation replaces the activity instance as a rotation would, so the result reaches a
        // new instance.
        prompt.recreate();
        shadowOf(prompt.get()).receiveResult(enable, Activity.RESULT_CANCELED, null);
        // The listener hears the refusal first, as -1, then the module gets code 15, both from the
        // new instance.
        assertEquals(Arrays.asList(-1, 15), answers);
    }
}
