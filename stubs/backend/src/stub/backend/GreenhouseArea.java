/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Greenhouse (product 11368): the latest environment reading of a greenhouse
 * (GreenHouseRunDataBean), its relays (GreenHouseRelayBean) switched by hand, and its automatic
 * tasks (GreenHouseTaskBean, paged as GreenHouseTaskListBean): list, add/update, delete.
 * State lives in the store: a relay switched on reads back on, a task added is listed.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

/**
 * Registers the greenhouse request handlers on the Backend and keeps their state in the Store
 * tables "greenhouseRelays" and "greenhouseTasks", each row tagged with its device in "_deviceId".
 * The relay list gives a device with no relays four new ones, all switched off, and the switch and
 * task calls look relays up by the repayId it hands out. Switching a relay or deleting a task
 * needs the record's device to belong to the caller or be shared with the caller, while adding a
 * task needs the relay to sit on the device named in the request. A task id that is missing,
 * empty, "0" or unknown adds a new task, and a known one is updated in place. The task list copies
 * each task newest first, adds its relay's names and pages the result, and the latest reading is
 * computed from the clock's hour, shifted eight hours from UTC.
 */
public class GreenhouseArea implements Backend.Area {

    /** The relays a greenhouse controller has when first seen: name and relay type. */
    private static final String[][] RELAYS = {
            {"卷帘", "1"}, {"风机", "2"}, {"水泵", "3"}, {"补光灯", "7"}
    };

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.on("/v4/app/agriculture/greenhouse/getLatestRunData", r -> runData(DeviceArea.usable(store, r)));
        b.on("/v4/app/agriculture/greenhouse/getRepayList", r -> {
            JsonObject d = DeviceArea.usable(store, r);
            List<JsonObject> relays = relays(store, d);
            return Store.views(relays);
        });
        b.on("/v4/app/agriculture/greenhouse/operateRepay", r -> {
            String repayId = r.need("repayId");
            JsonObject relay = store.find("greenhouseRelays", "repayId", repayId);
            if (relay == null || !ownsDevice(store, r, str(relay, "_deviceId"))) {
                throw ApiError.notFound("继电器");
            }
            int status = r.getInt("switchStatus", -1);
            if (status != 0 && status != 1) {
                throw new ApiError(ApiError.PARAM_ERROR, "switchStatus 只能为 0 或 1");
            }
            relay.addProperty("switchStatus", status);
            relay.addProperty("updateTime", System.currentTimeMillis());
            return "success";
        });
        b.on("/v4/app/agriculture/greenhouse/getTaskList", r -> {
            JsonObject d = DeviceArea.usable(store, r);
            List<JsonObject> tasks = new ArrayList<>(store.where("greenhouseTasks",
                    t -> str(d, "deviceId").equals(str(t, "_deviceId"))));
            tasks.sort(Comparator.comparingLong((JsonObject t) -> Store.num(t, "createTime", 0)).reversed());
            List<JsonObject> named = new ArrayList<>();
            for (JsonObject t : tasks) {
                named.add(withRelayName(store, t));
            }
            return Pages.page(named, r);
        });
        b.on("/v4/app/agriculture/greenhouse/delTaskById", r -> {
            String taskId = r.need("taskId");
            JsonObject t = store.find("greenhouseTasks", "taskId", taskId);
            if (t == null || !ownsDevice(store, r, str(t, "_deviceId"))) {
                throw ApiError.notFound("任务");
            }
            store.table("greenhouseTasks").remove(t);
            return "success";
        });
        b.on("/v4/app/agriculture/greenhouse/addAutoTask", r -> {
            JsonObject d = DeviceArea.usable(store, r);
            String start = r.need("startTime");
            String end = r.need("endTime");
            if (minutes(end) <= minutes(start)) {
                throw new ApiError(ApiError.PARAM_ERROR, "结束时间必须晚于开始时间");
            }
            String repayId = r.need("repayId");
            JsonObject relay = store.find("greenhouseRelays", "repayId", repayId);
            if (relay == null || !str(d, "deviceId").equals(str(relay, "_deviceId"))) {
                throw ApiError.notFound("继电器");
            }
            String taskId = r.get("taskId");
            JsonObject t = taskId == null || taskId.isEmpty() || "0".equals(taskId)
                    ? null : store.find("greenhouseTasks", "taskId", taskId);
            long now = System.currentTimeMillis();
            if (t == null) {
                t = new JsonObject();
                t.addProperty("taskId", store.nextId("greenhouseTasks", "taskId"));
                t.addProperty("_deviceId", str(d, "deviceId"));
                t.addProperty("createTime", now);
                t.addProperty("status", 1);
                store.table("greenhouseTasks").add(t);
            } else if (!str(d, "deviceId").equals(str(t, "_deviceId"))) {
                throw ApiError.notFound("任务");
            }
            t.addProperty("startTime", start);
            t.addProperty("endTime", end);
            t.addProperty("sensorType", r.get("sensorType", ""));
            t.addProperty("criteria", r.getInt("criteria", 0));
            t.addProperty("valves", Double.parseDouble(r.get("valves", "0")));
            t.addProperty("operate", r.getInt("operate", 1));
            t.addProperty("repayId", Integer.parseInt(repayId));
            t.addProperty("duration", r.getInt("duration", 0));
            t.addProperty("extStatus", r.getInt("extStatus", 0));
            t.addProperty("updateTime", now);
            return "success";
        });
    }

    /** Whether the device with this id belongs to the caller or is shared with the caller. */
    private static boolean ownsDevice(Store store, Req r, String deviceId) {
        JsonObject d = deviceId == null ? null : store.find("devices", "deviceId", deviceId);
        return d != null && (r.session().userId().equals(str(d, "_userId")) || DeviceArea.sharedWith(store, r).contains(d));
    }

    /** The device's relays, created (all off) the first time the greenhouse is asked about. */
    static List<JsonObject> relays(Store store, JsonObject device) {
        String id = str(device, "deviceId");
        List<JsonObject> mine = store.where("greenhouseRelays", x -> id.equals(str(x, "_deviceId")));
        if (mine.isEmpty()) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < RELAYS.length; i++) {
                JsonObject relay = obj("repayId", store.nextId("greenhouseRelays", "repayId"),
                        "name", RELAYS[i][0], "relayName", RELAYS[i][0], "relayType", Integer.parseInt(RELAYS[i][1]),
                        "switchStatus", 0, "order", i + 1, "status", 1, "createTime", now, "updateTime", now,
                        "taskOpen", 0, "_deviceId", id);
                store.table("greenhouseRelays").add(relay);
            }
            mine = store.where("greenhouseRelays", x -> id.equals(str(x, "_deviceId")));
        }
        return mine;
    }

    /** A task with the name of the relay it drives. */
    private static JsonObject withRelayName(Store store, JsonObject task) {
        JsonObject t = task.deepCopy();
        JsonObject relay = store.find("greenhouseRelays", "repayId", str(task, "repayId"));
        if (relay != null) {
            t.addProperty("name", str(relay, "name"));
            t.addProperty("relayName", str(relay, "relayName"));
        }
        return t;
    }

    /**
     * The latest reading: a stored "greenhouseRunData" record of the device when the seed has one,
     * else values derived from the time of day, so the dashboard has figures to show.
     */
    private static JsonObject runData(JsonObject device) {
        long now = System.currentTimeMillis();
        double hour = ((now / 3_600_000L) + 8) % 24;
        double warm = Math.sin((hour - 8) / 24.0 * 2 * Math.PI);
        JsonObject v = new JsonObject();
        v.addProperty("imei", str(device, "macAddress"));
        v.addProperty("airTemperature", String.format("%.1f", 22 + 6 * warm));
        v.addProperty("airHumidity", String.format("%.1f", 65 - 10 * warm));
        v.addProperty("soilTemperature", String.format("%.1f", 18 + 3 * warm));
        v.addProperty("soilHumidity", "41.5");
        v.addProperty("ph", "6.8");
        v.addProperty("soilFertility", "320");
        v.addProperty("lux", String.valueOf((int) Math.max(0, 30000 * warm)));
        v.addProperty("airPressure", "101.3");
        v.addProperty("coo", "420");
        v.addProperty("windDirection", "135"); // degrees: the dashboard parses an int
        v.addProperty("windSpeed", "2"); // the dashboard parses an int
        v.addProperty("dataType", "1");
        v.addProperty("createTime", now);
        v.addProperty("dataTime", now);
        v.addProperty("dataNo", now / 60_000L);
        return v;
    }

    /** "HH:mm" or "HH:mm:ss" as minutes of the day. */
    private static int minutes(String time) {
        String[] p = time.trim().split(":");
        try {
            return Integer.parseInt(p[0]) * 60 + (p.length > 1 ? Integer.parseInt(p[1]) : 0);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "时间格式应为 HH:mm: " + time);
        }
    }
}
