/*
 * Robolectric tests that drive the device screens end to end against one shared backend. Each test
 * starts the device list, taps an entry to get the Intent it fires, and launches that activity
 * with it. The tests then tap views, call dialog handlers and read private fields, and check what
 * the backend's store holds or what the screen and latest toast show. The backend is fetched once
 * for the class and every test logs in as the same phone number first, so seeded rows and any
 * changes a test leaves behind are visible to later tests. The helpers chain: deviceList and open
 * feed launch, greenhouse joins them, and fillTask and saveTask build on time and choose.
 */
package com.calsalio.agriculture.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.agriculture.testing.TestApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixdaro.device.R;
import com.ixdaro.device.bean.GreenHouseTaskBean;
import com.ixdaro.device.greenhouse.EditAutomaticTaskActivity;
import com.ixdaro.device.greenhouse.GreenHouseTaskActivity;
import com.ixdaro.device.greenhouse.GreenhouseActivity;
import com.ixdaro.device.greenhouse.ManualControlActivity;
import com.ixdaro.device.greenhouse2.GreenHouseTaskAdapter;
import com.ixdaro.device.plantlight.PlantLightActivity;
import com.tortanex.core.ui.picker.TimePickerDialog;
import com.tortanex.core.ui.picker.WheelPickerDialog;
import com.tortanex.core.view.widget.TitleView;

import org.robolectric.util.ReflectionHelpers;
import stub.backend.Store;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/** Devices, greenhouse and insect lamp, from the device list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private static final String PHONE = "13800000001";
    /**
     * Static, so every test in the class works on the same store; changes such as a switched relay
     * are not reset between tests.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    /** Logs in as the SMS login screen does. */
    @Before
    public void login() {
        TestApp.login(PHONE);
    }

    /**
     * Collects the text of every visible TextView under v, v included, depth-first with parents
     * before children; EditText contents count too.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only the view's own visibility flag is checked, and recursion into groups ignores
        // visibility, so a visible TextView inside a hidden parent is still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Measures at exactly 1080 px wide and at most 4000 px high, then lays out, so a RecyclerView
     * binds item views as children; rows below that height get no child view and are invisible to
     * texts and open.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static DeviceListActivity deviceList() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Runs work posted to the main thread during setup, such as delivering loaded devices,
        // before the list is read.
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** Taps the device named name in the list and returns the screen it starts. */
    static Intent open(DeviceListActivity list, String name) {
        RecyclerView rv = list.findViewById(com.calsalio.agriculture.R.id.device_list);
        layout(rv);
        // business-list entries come last; they carry the imei the dashboards ask with
        for (int i = rv.getChildCount() - 1; i >= 0; i--) {
            View item = rv.getChildAt(i);
            if (texts(item).contains(name)) {
                item.performClick();
                // Pops the Intent the tap started from the shadow's queue, so calling open twice
                // on one list returns each tap's own Intent.
                Intent next = shadowOf(list).getNextStartedActivity();
                assertNotNull("tapping " + name + " opens a screen", next);
                return next;
            }
        }
        // Lists every text found, to show what the list did hold.
        throw new AssertionError("no device " + name + " in " + texts(rv));
    }

    static <T extends Activity> T launch(Class<T> c, Intent i) {
        // Fails here if the tap opened a different screen, rather than later with a cast error.
        assertEquals(c.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static GreenhouseActivity greenhouse() {
        // Later tests look up rows under device id D2A1B2C3D4E5F6, the id this greenhouse's
        // screens send, as the task test's store query shows.
        return launch(GreenhouseActivity.class, open(deviceList(), "一号大棚"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast, wrapped in a list for assertion messages; it holds null if no toast
     * was shown.
     */
    static List<String> toasts() {
        List<String> out = new ArrayList<>();
        out.add(ShadowToast.getTextOfLatestToast());
        return out;
    }

    /**
     * Reads a private field by name, so renaming that field breaks these tests at run time rather
     * than at compile time.
     */
    static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    static void confirm(Object dialog) {
        // Calls the dialog's confirm handler directly instead of tapping its button, so the
        // dialog's own layout is not involved.
        ReflectionHelpers.callInstanceMethod(dialog, "onConfirmClick");
    }

    /** Picks entry index in the wheel the task form opened for the field view id. */
    static void choose(EditAutomaticTaskActivity edit, int id, int index) {
        edit.findViewById(id).performClick();
        // The click must come first: the form stores the wheel it opened in selectDialog, which is
        // only then read here.
        WheelPickerDialog<?> wheel = (WheelPickerDialog<?>) field(edit, "selectDialog");
        wheel.setSelectedIndex(index);
        confirm(wheel);
    }

    static void time(EditAutomaticTaskActivity edit, int id, int hour, int minute) {
        edit.findViewById(id).performClick();
        // The same pattern as choose, reading timePicker after the click; confirming can itself
        // raise a toast, as the refused-task test relies on.
        TimePickerDialog picker = (TimePickerDialog) field(edit, "timePicker");
        picker.setHour(hour);
        picker.setMinute(minute);
        confirm(picker);
    }

    // ---- my devices ----------------------------------------------------------------------

    @Test
    public void deviceListShowsMyDevicesAndOpensEachOnesScreen() {
        DeviceListActivity list = deviceList();
        RecyclerView rv = list.findViewById(com.calsalio.agriculture.R.id.device_list);
        layout(rv);
        List<String> shown = texts(rv);
        assertTrue(shown.toString(), shown.contains("一号虫情灯"));
        assertTrue(shown.toString(), shown.contains("一号大棚"));
        // Both taps use the same list; each open pops only its own started Intent.
        assertEquals(PlantLightActivity.class.getName(), open(list, "一号虫情灯").getComponent().getClassName());
        assertEquals(GreenhouseActivity.class.getName(), open(list, "一号大棚").getComponent().getClassName());
    }

    @Test
    public void loadingTheNextPageOfDevicesShowsEachBoundDeviceOnce() {
        Store store = backend.store();
        List<JsonObject> added = new ArrayList<>();
        // Marked _cloud, this row must appear once across both pages, not once per page.
        JsonObject bound = new JsonObject(); // a greenhouse bound through the device cloud
        bound.addProperty("deviceId", "DTESTCLOUD0001");
        bound.addProperty("macAddress", "0A0B0C0D0E01");
        bound.addProperty("deviceName", "二号大棚");
        bound.addProperty("productId", 11368);
        bound.addProperty("onlineStatus", 1);
        bound.addProperty("_userId", "10001");
        bound.addProperty("_cloud", true);
        added.add(bound);
        for (int i = 1; i <= 20; i++) { // 4 seeded business devices + 20: a full first page and a second one
            JsonObject lamp = new JsonObject();
            lamp.addProperty("deviceId", "DTESTLAMP" + i);
            lamp.addProperty("macAddress", "0A0B0C0D0F" + (10 + i));
            lamp.addProperty("deviceName", "虫情灯" + i);
            lamp.addProperty("productId", 11285);
            lamp.addProperty("onlineStatus", 1);
            lamp.addProperty("_userId", "10001");
            added.add(lamp);
        }
        // Changes to the devices table are made while holding the store's monitor, so they do not
        // interleave with other code locking the same store.
        synchronized (store) {
            store.table("devices").addAll(added);
        }
        try {
            DeviceListActivity list = deviceList();
            RecyclerView rv = list.findViewById(com.calsalio.agriculture.R.id.device_list);
            assertEquals(21, rv.getAdapter().getItemCount());
            list.getPresenter().loadMore();
            ShadowLooper.idleMainLooper();
            // 25 is the 4 seeded devices plus the 21 added rows, so a repeated 二号大棚 would both
            // raise the count and fail the single-occurrence check below.
            assertEquals(25, rv.getAdapter().getItemCount());
            layout(rv);
            List<String> shown = texts(rv);
            // Only rows laid out within the 4000-pixel height are searched.
            assertEquals(shown.toString(), 1, shown.stream().filter("二号大棚"::equals).count());
        } finally {
            // Runs even when an assertion fails, so later tests see only the seeded devices;
            // removeAll matches the same JsonObject instances that were added.
            synchronized (store) {
                store.table("devices").removeAll(added);
            }
        }
    }

    // ---- greenhouse dashboard ------------------------------------------------------------

    @Test
    public void greenhouseDashboardShowsTheLatestReading() {
        GreenhouseActivity g = greenhouse();
        assertEquals("一号大棚", text(g, R.id.tv_activity_greenhouse_title));
        assertEquals("6.8", text(g, R.id.tv_activity_greenhouse_soil_ph_value));
        assertEquals("320", text(g, R.id.tv_activity_greenhouse_soil_ec_value));
        assertEquals("420", text(g, R.id.tv_activity_greenhouse_indoor_co2_concentration_value));
        assertEquals("东南风", text(g, R.id.tv_activity_greenhouse_outside_wind_value));
        // Only the shape yyyy-MM-dd HH:mm:ss is checked, not the value.
        assertTrue(text(g, R.id.tv_activity_greenhouse_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    // ---- relays by hand ------------------------------------------------------------------

    @Test
    public void switchingARelayOnReadsBackOn() {
        GreenhouseActivity g = greenhouse();
        g.findViewById(R.id.v_activity_greenhouse_manual_control).performClick();
        ManualControlActivity m = launch(ManualControlActivity.class, shadowOf(g).getNextStartedActivity());
        RecyclerView rv = m.findViewById(R.id.rcv_activity_manual_control);
        layout(rv);
        CompoundButton fan = null;
        // Keeps the last row showing 风机; fan stays null if no laid-out row does.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (texts(row).contains("风机")) {
                fan = row.findViewById(R.id.sw_item_greenhouse_relay);
            }
        }
        assertNotNull("the fan relay is listed: " + texts(rv), fan);
        // The fan must start off so that the click turns it on.
        assertFalse(fan.isChecked());
        fan.performClick();
        // Lets the switch request and its result run before the store is read; the row matching
        // both name and device id must then hold switchStatus "1".
        ShadowLooper.idleMainLooper();
        JsonObject relay = backend.store().where("greenhouseRelays",
                r -> "风机".equals(Store.str(r, "name")) && "D2A1B2C3D4E5F6".equals(Store.str(r, "_deviceId"))).get(0);
        assertEquals("1", Store.str(relay, "switchStatus"));
        // opened again, the relay shows on
        ManualControlActivity again = launch(ManualControlActivity.class,
                new Intent(g, ManualControlActivity.class).putExtra("key_greenhouse_deviceid", "D2A1B2C3D4E5F6"));
        // This second screen was built from an Intent carrying only the device id extra, so a
        // checked switch must come from reloaded data, not from the first screen's views.
        RecyclerView rv2 = again.findViewById(R.id.rcv_activity_manual_control);
        layout(rv2);
        boolean on = false;
        for (int i = 0; i < rv2.getChildCount(); i++) {
            View row = rv2.getChildAt(i);
            if (texts(row).contains("风机")) {
                on = ((CompoundButton) row.findViewById(R.id.sw_item_greenhouse_relay)).isChecked();
            }
        }
        assertTrue("the fan reads back on", on);
    }

    // ---- automatic tasks -----------------------------------------------------------------

    @Test
    public void automaticTaskIsAddedListedAndDeleted() {
        GreenhouseActivity g = greenhouse();
        g.findViewById(R.id.v_activity_greenhouse_automatic_task).performClick();
        GreenHouseTaskActivity tasks = launch(GreenHouseTaskActivity.class, shadowOf(g).getNextStartedActivity());
        tasks.findViewById(R.id.iv_activity_greenhouse_tasklist_add).performClick();
        EditAutomaticTaskActivity edit = launch(EditAutomaticTaskActivity.class, shadowOf(tasks).getNextStartedActivity());
        fillTask(edit, 8, 0, 18, 0);
        // Duration entry 2 shows as "20min"; the suffix is stripped before comparing.
        assertEquals("20", text(edit, R.id.tv_activity_edit_automatic_task_duration).replace("min", ""));
        saveTask(edit);
        // A finished form means the save went through; the latest toast is in the message to
        // explain a failure.
        assertTrue("saved, the form closes; toasts: " + toasts(), edit.isFinishing());
        // The stored start time is "8:00:00": hour without a leading zero, seconds appended, and
        // the first sensor entry is stored as "lux".
        List<JsonObject> saved = backend.store().where("greenhouseTasks", t -> "D2A1B2C3D4E5F6".equals(Store.str(t, "_deviceId"))
                && "8:00:00".equals(Store.str(t, "startTime")));
        assertEquals(1, saved.size());
        assertEquals("8:00:00", Store.str(saved.get(0), "startTime"));
        assertEquals("lux", Store.str(saved.get(0), "sensorType"));

        // back on the list (onResume reloads), the task is there; delete it through the dialog.
        // The list comes back in a recreated process (start() never ran): adding still names the device
        ReflectionHelpers.setStaticField(GreenHouseTaskActivity.class, "deviceId", null);
        GreenHouseTaskActivity list = launch(GreenHouseTaskActivity.class,
                new Intent(g, GreenHouseTaskActivity.class).putExtra("key_greenhouse_deviceid", "D2A1B2C3D4E5F6"));
        list.findViewById(R.id.iv_activity_greenhouse_tasklist_add).performClick();
        // With the static deviceId cleared, the id on the add screen's Intent can only come from
        // this list's own extra.
        assertEquals("D2A1B2C3D4E5F6", shadowOf(list).getNextStartedActivity().getStringExtra("key_greenhouse_deviceid"));
        RecyclerView rv = list.findViewById(R.id.rcv_greenhouse_list_swipe);
        layout(rv);
        GreenHouseTaskAdapter adapter = (GreenHouseTaskAdapter) field(list, "adapter");
        assertEquals(3, adapter.getList().size()); // the two seeded tasks and the new one, newest first
        // Calls the delete handler directly with a null view for row 0, the newest task, which is
        // the one just saved.
        list.onTaskDeleteClick(null, 0, adapter.getList().get(0));
        android.app.Dialog dialog = (android.app.Dialog) field(list, "deleteDialog");
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        // Lets the delete request run before the store is checked for the 8:00:00 task.
        ShadowLooper.idleMainLooper();
        assertTrue(backend.store().where("greenhouseTasks", t -> "D2A1B2C3D4E5F6".equals(Store.str(t, "_deviceId"))
                && "8:00:00".equals(Store.str(t, "startTime"))).isEmpty());
    }

    @Test
    public void taskWhoseEndIsNotAfterItsStartIsRefusedWithTheServersMessage() {
        GreenhouseActivity g = greenhouse();
        g.findViewById(R.id.v_activity_greenhouse_automatic_task).performClick();
        GreenHouseTaskActivity tasks = launch(GreenHouseTaskActivity.class, shadowOf(g).getNextStartedActivity());
        tasks.findViewById(R.id.iv_activity_greenhouse_tasklist_add).performClick();
        EditAutomaticTaskActivity edit = launch(EditAutomaticTaskActivity.class, shadowOf(tasks).getNextStartedActivity());
        EditText threshold = edit.findViewById(R.id.tv_activity_edit_automatic_task_threshold);
        threshold.getText().append("-5-"); // a minus sign is taken in front only (temperatures go down to -50)
        // The second minus is dropped because a minus is accepted only in front.
        assertEquals("-5", threshold.getText().toString());
        // Cleared so fillTask's typed "abc30" leaves just "30".
        threshold.setText("");
        // the form keeps the minutes when checking but sends whole hours: 8:30 .. 8:45 goes as 8:00 .. 8:00
        fillTask(edit, 8, 30, 8, 45);
        saveTask(edit);
        // Still open because the backend refused the 8:00 to 8:00 times; the toast checked next is
        // its message.
        assertFalse(edit.isFinishing());
        assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
        // a start after the end is refused by the form itself
        time(edit, R.id.tv_activity_edit_automatic_task_start_time, 10, 0);
        // Moving the start to 10:00, after the 8:45 end, makes the form toast str_task_time_tip
        // without a request.
        assertEquals(edit.getString(R.string.str_task_time_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thresholdHoldingOnlyAMinusSignIsAskedForAgainOnSave() {
        GreenhouseActivity g = greenhouse();
        g.findViewById(R.id.v_activity_greenhouse_automatic_task).performClick();
        GreenHouseTaskActivity tasks = launch(GreenHouseTaskActivity.class, shadowOf(g).getNextStartedActivity());
        tasks.findViewById(R.id.iv_activity_greenhouse_tasklist_add).performClick();
        EditAutomaticTaskActivity edit = launch(EditAutomaticTaskActivity.class, shadowOf(tasks).getNextStartedActivity());
        fillTask(edit, 9, 0, 17, 0);
        EditText threshold = edit.findViewById(R.id.tv_activity_edit_automatic_task_threshold);
        // Clears the "30" that fillTask typed, so the field holds only the minus sign below.
        threshold.setText("");
        threshold.getText().append("-"); // the start of a temperature below zero
        saveTask(edit);
        assertFalse(edit.isFinishing());
        // Refused by the form with str_task_no_value, and no 9:00:00 task reaches the store.
        assertEquals(edit.getString(R.string.str_task_no_value), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().where("greenhouseTasks", t -> "D2A1B2C3D4E5F6".equals(Store.str(t, "_deviceId"))
                && "9:00:00".equals(Store.str(t, "startTime"))).isEmpty());
    }

    /**
     * Times are set first, then each wheel; the threshold gets "abc30", which the field reduces to
     * "30".
     */
    private static void fillTask(EditAutomaticTaskActivity edit, int sh, int sm, int eh, int em) {
        time(edit, R.id.tv_activity_edit_automatic_task_start_time, sh, sm);
        time(edit, R.id.tv_activity_edit_automatic_task_end_time, eh, em);
        choose(edit, R.id.tv_activity_edit_automatic_task_sensors, 0);      // 室内光照强度
        choose(edit, R.id.tv_activity_edit_automatic_task_condition, 0);    // 大于或等于
        ((EditText) edit.findViewById(R.id.tv_activity_edit_automatic_task_threshold)).getText().append("abc30"); // typed: letters are refused
        choose(edit, R.id.tv_activity_edit_automatic_task_operation, 1);    // 开启
        choose(edit, R.id.tv_activity_edit_automatic_task_device, 0);       // 补光灯 (relay type 7)
        choose(edit, R.id.tv_activity_edit_automatic_task_duration, 2);     // 20min
        choose(edit, R.id.tv_activity_edit_automatic_task_status, 1);       // 启用
        // Checks the device wheel's label, confirming entry 0 was picked.
        assertEquals("补光灯", text(edit, R.id.tv_activity_edit_automatic_task_device));
    }

    private static void saveTask(EditAutomaticTaskActivity edit) {
        // Save is the right-hand element of the title bar, reached through getTitleView by
        // reflection.
        TitleView title = (TitleView) ReflectionHelpers.callInstanceMethod(edit, "getTitleView");
        View save = title.findViewById(com.tortanex.core.R.id.rl_right);
        save.performClick();
        // Runs the save request and its result before the caller checks isFinishing or the latest
        // toast.
        ShadowLooper.idleMainLooper();
    }
}
