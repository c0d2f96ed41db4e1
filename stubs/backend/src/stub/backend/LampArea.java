/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Insect-monitoring lamp (product 11285, "plant light"): status, run data and its
 * history, the lamp's configuration (business path and the plant-light host's /cbd_mqtt_configure,
 * /cbd_mqtt_read and /single_sim), the pest photos it took, their recognition results (add, edit,
 * delete, search pest names) and the pest statistics built from those results.
 * A configuration saved reads back; a result added is listed and counted in the statistics.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

/**
 * Keeps lamp configurations, photos and recognition results in the Store, seeding a factory
 * configuration and three photos the first time a lamp is seen. Status and run readings are
 * computed from the clock rather than reported by a lamp, and the statistics sum insectNumber of
 * the stored results per pest code or per day.
 */
public class LampArea implements Backend.Area {

    private static final long DAY = 86_400_000L;

    /** Pests a lamp recognises: insectCode and insectName (PestInsectBean). */
    private static final Object[][] INSECTS = {
            {1001, "稻飞虱"}, {1002, "二化螟"}, {1003, "稻纵卷叶螟"}, {1004, "玉米螟"},
            {1005, "斜纹夜蛾"}, {1006, "小地老虎"}, {1007, "棉铃虫"}, {1008, "草地贪夜蛾"}
    };

    private Backend backend;

    @Override
    public void register(Backend b) {
        this.backend = b;
        Store store = b.store();
        // dashboard
        b.on("/v4/app/agriculture/insectlamp/getLatestStatusData", r -> status(store, DeviceArea.usable(store, r)));
        b.on("/v4/app/agriculture/insectlamp/getLatestRunData", r -> run(DeviceArea.usable(store, r), System.currentTimeMillis()));
        b.on("/v4/app/agriculture/insectlamp/getRunDataList", r -> {
            JsonObject d = DeviceArea.usable(store, r);
            long end = time(r.any("endDate", "endTime", "end"), System.currentTimeMillis()) + DAY - 1;
            long start = time(r.any("startDate", "startTime", "beginDate", "begin"), end - 7 * DAY);
            JsonArray out = new JsonArray();
            for (long t = dayStart(start); t <= end; t += DAY) {
                // One computed reading at 12:00 of each day in the range, not a recorded history.
                out.add(run(d, t + 12 * 3_600_000L));
            }
            return out;
        });
        // configuration
        b.on("/v4/app/agriculture/insectlamp/getLatestConfData", r -> config(store, DeviceArea.usable(store, r)));
        Backend.Handler configure = r -> {
            JsonObject d = lamp(store, r);
            JsonObject c = config(store, d);
            String[][] fields = {{"ts", "ts"}, {"tt", "timingLength"}, {"st", "begin"}, {"et", "end"},
                    {"collt", "dropTime"}, {"htim", "calefactionTime"}, {"hst", "calefactionTemperature"},
                    {"tph", "highLimit"}, {"tpl", "lowLimit"}, {"datt", "dataUpTime"}, {"imgres", "imgres"}};
            for (String[] f : fields) {
                String v = r.any(f[1], f[0]);
                if (v != null && !v.isEmpty()) {
                    try {
                        c.addProperty(f[0], Integer.parseInt(v.trim()));
                    } catch (NumberFormatException e) {
                        throw new ApiError(ApiError.PARAM_ERROR, f[1] + " 应为整数");
                    }
                }
            }
            if (Store.num(c, "tph", 0) < Store.num(c, "tpl", 0)) {
                throw new ApiError(ApiError.PARAM_ERROR, "温度上限不能低于下限");
            }
            long now = System.currentTimeMillis();
            // Saving only changes the stored record, which getLatestConfData and status then read
            // back; nothing is passed on to a lamp.
            c.addProperty("stamp", now / 1000);
            c.addProperty("dataTime", now);
            return "success";
        };
        b.on("/v4/app/agriculture/insectlamp/setConfigure", configure);
        // the plant-light host is called without an access token
        b.open("/cbd_mqtt_configure", configure);
        b.open("/cbd_mqtt_read", r -> {
            // Only checks that the lamp exists and echoes kind back with code 200; no read is
            // requested from a device.
            lamp(store, r);
            String kind = r.get("kind", "");
            return obj("code", 200, "type", kind, "msg", "success");
        });
        b.open("/single_sim", r -> {
            String iccid = r.any("iccid", "imei");
            if (iccid == null || iccid.isEmpty()) {
                throw ApiError.missing("iccid");
            }
            // Every SIM answer carries the same fixed balances and carrier, with dates set
            // relative to now and imsi and msisdn built from the iccid by digits rather than
            // looked up.
            long now = System.currentTimeMillis() / 1000, day = DAY / 1000; // the SIM platform's dates are in seconds
            return obj("account_status", 1, "active", 1, "active_date", now - 200 * day, "carrier", "中国电信",
                    "data_balance", 812.5, "data_plan", 1024, "data_usage", 211.5, "expiry_date", now + 165 * day,
                    "iccid", iccid, "imsi", "46011" + digits(iccid, 10), "msisdn", "1410" + digits(iccid, 9),
                    "outbound_date", now - 210 * day, "silent_valid_date", now - 200 * day, "sp_code", "CTCC",
                    "support_sms", 1, "test_used_data_usage", 0, "test_valid_date", 0);
        });
        // pest photos and their recognition results
        b.on("/v4/app/pest/insectlamp/getImageList", r -> {
            JsonObject d = DeviceArea.usable(store, r);
            List<JsonObject> images = new ArrayList<>(images(store, d));
            images.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "createTime", 0)).reversed());
            return Pages.page(images, r);
        });
        b.on("/v4/app/pest/insectlamp/deleteImage", r -> {
            JsonObject img = ownImage(store, r, r.need("imageId"));
            store.table("lampImages").remove(img);
            store.table("lampResults").removeIf(x -> str(img, "imageId").equals(str(x, "imageId")));
            return "success";
        });
        b.on("/v4/app/pest/insectlamp/getImageResultList", r -> {
            JsonObject img = ownImage(store, r, r.need("imageId"));
            return Store.views(store.where("lampResults", x -> str(img, "imageId").equals(str(x, "imageId"))));
        });
        b.on("/v4/app/pest/insectlamp/addImageResult", r -> {
            JsonObject img = ownImage(store, r, r.need("imageId"));
            JsonObject res = new JsonObject();
            res.addProperty("resultId", store.nextId("lampResults", "resultId"));
            res.addProperty("imageId", Store.num(img, "imageId", 0));
            res.addProperty("createTime", System.currentTimeMillis());
            res.addProperty("_deviceId", str(img, "_deviceId"));
            fillResult(r, res);
            store.table("lampResults").add(res);
            return "success";
        });
        b.on("/v4/app/pest/insectlamp/updateImageResult", r -> {
            JsonObject res = store.find("lampResults", "resultId", r.need("resultId"));
            if (res == null) {
                throw ApiError.notFound("识别结果");
            }
            ownImage(store, r, str(res, "imageId"));
            fillResult(r, res);
            return "success";
        });
        b.on("/v4/app/pest/insectlamp/deleteImageResult", r -> {
            JsonObject res = store.find("lampResults", "resultId", r.need("resultId"));
            if (res == null) {
                throw ApiError.notFound("识别结果");
            }
            ownImage(store, r, str(res, "imageId"));
            store.table("lampResults").remove(res);
            return "success";
        });
        b.on("/v4/app/pest/insectlamp/getInsectList", r -> {
            String name = r.get("insectName", "").trim();
            List<JsonObject> out = new ArrayList<>();
            for (Object[] i : INSECTS) {
                if (name.isEmpty() || ((String) i[1]).contains(name)) {
                    out.add(obj("insectCode", i[0], "insectName", i[1]));
                }
            }
            return Pages.page(out, r);
        });
        // statistics
        b.on("/v4/app/pest/insectlamp/getDiscernInsectTypeList", r -> {
            JsonObject d = DeviceArea.usable(store, r);
            long[] range = range(r);
            Map<Long, long[]> counts = new LinkedHashMap<>();
            for (JsonObject res : results(store, d, range)) {
                counts.computeIfAbsent(Store.num(res, "insectCode", 0), k -> new long[1])[0] += Store.num(res, "insectNumber", 0);
            }
            long total = 0;
            for (long[] c : counts.values()) {
                total += c[0];
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<Long, long[]> e : counts.entrySet()) {
                float percent = total == 0 ? 0 : e.getValue()[0] * 100f / total;
                out.add(obj("insectCode", e.getKey(), "insectName", insectName(e.getKey().intValue()),
                        "insectNumber", e.getValue()[0], "percentage", String.format(Locale.ROOT, "%.1f%%", percent),
                        "percent", percent));
            }
            return out;
        });
        b.on("/v4/app/pest/insectlamp/getDiscernInsectNumCurveList", r -> {
            JsonObject d = DeviceArea.usable(store, r);
            long[] range = range(r);
            long code = r.getLong("insectCode", -1);
            Map<String, long[]> perDay = new LinkedHashMap<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            for (long t = dayStart(range[0]); t <= range[1]; t += DAY) {
                perDay.put(day.format(t), new long[1]);
            }
            for (JsonObject res : results(store, d, range)) {
                if (code < 0 || Store.num(res, "insectCode", 0) == code) {
                    long[] c = perDay.get(day.format(Store.num(res, "createTime", 0)));
                    if (c != null) {
                        c[0] += Store.num(res, "insectNumber", 0);
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, long[]> e : perDay.entrySet()) {
                out.add(obj("statDate", e.getKey(), "insectNumber", e.getValue()[0]));
            }
            return out;
        });
    }

    /** The lamp named by the request: the caller's own when signed in, else found by its IMEI. */
    private static JsonObject lamp(Store store, Req r) {
        if (r.session != null) {
            return DeviceArea.usable(store, r);
        }
        String id = r.needAny("imei", "deviceId", "uid");
        JsonObject d = store.find("devices", "macAddress", id.toUpperCase());
        if (d == null) {
            d = store.find("devices", "deviceId", id);
        }
        if (d == null) {
            throw ApiError.notFound("设备");
        }
        return d;
    }

    /** PlantLightStatusDataBean of the lamp now; ts is the configured timer mode (0 light-operated, 1 timed). */
    private static JsonObject status(Store store, JsonObject d) {
        long now = System.currentTimeMillis();
        // Readings are made from the clock, not from a lamp: the hour is taken as UTC+8, and
        // before 06:00 or from 19:00 the lamp is on with lux 2, otherwise off with lux 18000;
        // position, signal and firmware are fixed.
        double hour = ((now / 3_600_000L) + 8) % 24;
        boolean night = hour < 6 || hour >= 19;
        return obj("dataId", now / 60_000L, "imei", str(d, "macAddress"), "deviceId", str(d, "deviceId"),
                "macAddress", str(d, "macAddress"), "iccid", "8986" + digits(str(d, "macAddress"), 16),
                "csq", 24, "dver", "CQD-V2.1", "rps", 0, "lps", night ? 1 : 0, "tps", 0, "gs", 0, "upds", 1,
                "dnds", 0, "hs", 0, "ts", Store.num(config(store, d), "ts", 0), "lat", "30.2741", "lng", "120.1551", "lamp", night ? 1 : 0,
                "lux", night ? 2 : 18000, "vs", 1, "ws", 0, "stamp", String.valueOf(now / 1000),
                "dataTime", now, "createTime", now);
    }

    /** PlantLightRunDataBean of the lamp at time t (temperature and humidity follow the day). */
    private static JsonObject run(JsonObject d, long t) {
        double hour = ((t / 3_600_000L) + 8) % 24;
        // Temperature follows a sine of the hour plus the day number: at 14:00 warm is sin(π/2) =
        // 1, so at is 28 plus dayNo mod 5, and ah is 56 minus dayNo mod 3.
        double warm = Math.sin((hour - 8) / 24.0 * 2 * Math.PI);
        long dayNo = t / DAY;
        return obj("dataId", t / 60_000L, "imei", str(d, "macAddress"), "deviceId", str(d, "deviceId"),
                "macAddress", str(d, "macAddress"),
                "at", (float) Math.round((21 + 7 * warm + (dayNo % 5)) * 10) / 10f,
                "ah", (float) Math.round((68 - 12 * warm - (dayNo % 3)) * 10) / 10f,
                "hrt", 85f, "rps", 0, "lps", hour < 6 || hour >= 19 ? 1 : 0, "tps", 0,
                "lat", "30.2741", "lng", "120.1551", "lux", (int) Math.max(0, 30000 * warm), "ws", 0,
                "stamp", String.valueOf(t / 1000), "dataTime", t, "createTime", t);
    }

    /** The lamp's stored configuration (PlantLightConfigDataBean), made with factory values once. */
    private static JsonObject config(Store store, JsonObject d) {
        JsonObject c = store.find("lampConfigs", "deviceId", str(d, "deviceId"));
        if (c == null) {
            long now = System.currentTimeMillis();
            c = obj("dataId", store.nextId("lampConfigs", "dataId"), "imei", str(d, "macAddress"),
                    "deviceId", str(d, "deviceId"), "macAddress", str(d, "macAddress"),
                    "ts", 0, "tt", 4, "st", 19, "et", 6, "collt", 10, "htim", 5, "hst", 85, "tph", 35, "tpl", 5,
                    "datt", 30, "imgres", 1, "stamp", now / 1000, "dataTime", now, "createTime", now);
            store.table("lampConfigs").add(c);
        }
        return c;
    }

    /** The lamp's photos; a lamp first seen has taken three, the newest with two results. */
    private List<JsonObject> images(Store store, JsonObject d) {
        String id = str(d, "deviceId");
        List<JsonObject> mine = store.where("lampImages", x -> id.equals(str(x, "_deviceId")));
        // A lamp with no photos gets three made up here, one per day ending today, whose image
        // addresses point at this host's /files path; only today's has results, 12 of code 1001
        // and 3 of 1002.
        if (mine.isEmpty()) {
            long now = System.currentTimeMillis();
            for (int i = 2; i >= 0; i--) {
                long imageId = store.nextId("lampImages", "imageId");
                long t = now - i * DAY;
                String url = backend.url() + "/files/lamp-" + imageId + "/photo.jpg";
                store.table("lampImages").add(obj("imageId", imageId, "imei", str(d, "macAddress"), "deviceId", id,
                        "mac", str(d, "macAddress"), "image", url, "resultImage", url, "createTime", t, "updateTime", t,
                        "_deviceId", id));
                if (i == 0) {
                    addSeedResult(store, imageId, id, 1001, 12, t);
                    addSeedResult(store, imageId, id, 1002, 3, t);
                }
            }
            mine = store.where("lampImages", x -> id.equals(str(x, "_deviceId")));
        }
        return mine;
    }

    private static void addSeedResult(Store store, long imageId, String deviceId, int code, int number, long t) {
        store.table("lampResults").add(obj("resultId", store.nextId("lampResults", "resultId"), "imageId", imageId,
                "insectCode", code, "insectName", insectName(code), "insectNumber", number, "corpType", "水稻",
                "insectStage", "成虫", "createTime", t, "_deviceId", deviceId));
    }

    /** The caller's photo with this id. */
    private static JsonObject ownImage(Store store, Req r, String imageId) {
        JsonObject img = store.find("lampImages", "imageId", imageId);
        if (img == null) {
            throw ApiError.notFound("图片");
        }
        JsonObject d = store.find("devices", "deviceId", str(img, "_deviceId"));
        if (d == null || !r.session().userId().equals(str(d, "_userId"))) {
            throw ApiError.notFound("图片");
        }
        return img;
    }

    /** Copies the posted fields of a recognition result (PlantLightPestDescBean). */
    private static void fillResult(Req r, JsonObject res) {
        int code = r.getInt("insectCode", -1);
        if (code < 0) {
            throw ApiError.missing("insectCode");
        }
        int number;
        try {
            number = Integer.parseInt(r.need("insectNumber").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "数量应为整数");
        }
        if (number < 0) {
            throw new ApiError(ApiError.PARAM_ERROR, "数量不能为负");
        }
        res.addProperty("insectCode", code);
        res.addProperty("insectName", insectName(code));
        res.addProperty("insectNumber", number);
        res.addProperty("corpType", r.get("corpType", ""));
        res.addProperty("insectStage", r.get("insectStage", ""));
    }

    /** Results of the lamp's photos taken within range (inclusive millis). */
    private List<JsonObject> results(Store store, JsonObject d, long[] range) {
        images(store, d);
        String id = str(d, "deviceId");
        return store.where("lampResults", x -> id.equals(str(x, "_deviceId"))
                && Store.num(x, "createTime", 0) >= range[0] && Store.num(x, "createTime", 0) <= range[1]);
    }

    /** startTime..endTime of a statistics request, whole days; the last 7 days when absent. */
    private static long[] range(Req r) {
        long now = System.currentTimeMillis();
        long end = dayStart(time(r.get("endTime"), now)) + DAY - 1;
        long start = dayStart(time(r.get("startTime"), end - 7 * DAY + 1));
        return new long[]{start, end};
    }

    private static String insectName(int code) {
        for (Object[] i : INSECTS) {
            if ((Integer) i[0] == code) {
                return (String) i[1];
            }
        }
        return "未知害虫";
    }

    /** Millis of "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss" or a number (seconds or millis). */
    private static long time(String v, long def) {
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        String s = v.trim();
        if (s.matches("\\d+")) {
            long n = Long.parseLong(s);
            return n < 10_000_000_000L ? n * 1000 : n;
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f, Locale.ROOT).parse(s).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        throw new ApiError(ApiError.PARAM_ERROR, "时间格式错误: " + v);
    }

    /** Local midnight of the day holding t. */
    private static long dayStart(long t) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        try {
            return day.parse(day.format(t)).getTime();
        } catch (ParseException e) {
            return t - t % DAY;
        }
    }

    /** n digits taken from the hex/decimal characters of s (for SIM numbers derived from an id). */
    private static String digits(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) {
            b.append(Character.isDigit(c) ? c : (char) ('0' + (Character.toUpperCase(c) - 'A') % 10));
        }
        while (b.length() < n) {
            b.append('0');
        }
        return b.substring(0, n);
    }
}
