/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Devices: the caller's device list (/v5/app/digital/device/getDeviceList, paged
 * AgricultureDeviceBean; /{v}/device/getBind, DeviceBean list), the product catalogue for
 * binding (type list, product list, hot devices, product by id/code, bind config), binding and
 * its state, rename, unbind (cloud and business variants), and device sharing.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

public class DeviceArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        MqttBroker.start(store);
        stub.radio.SmartLinkDevice.start(); // the Wi-Fi device in pairing mode the bind screens find
        // The two lists are two platforms: the business backend's agriculture devices (lamps,
        // greenhouses, watches, panels: with an IMEI) and the device cloud's devices bound through
        // the bind SDK ("_cloud": true). DeviceListPresenter joins them, so a device is in one.
        b.on("/v5/app/digital/device/getDeviceList", r -> {
            JsonArray out = new JsonArray();
            List<JsonObject> mine = Crud.mine(store, "devices", r);
            List<JsonObject> shared = sharedWith(store, r);
            mine.addAll(shared); // the business devices shared with the caller, with their IMEI
            mine.removeIf(DeviceArea::cloud);
            for (JsonObject d : mine) {
                out.add(agriView(store, d));
            }
            JsonObject page = Pages.page(mine, r);
            // replace the raw records with the app's AgricultureDeviceBean view, same paging
            JsonArray paged = new JsonArray();
            int from = (Pages.pageIndex(r) - 1) * Pages.pageRows(r);
            for (int i = from; i < Math.min(out.size(), from + Pages.pageRows(r)); i++) {
                if (shared.contains(mine.get(i))) {
                    out.get(i).getAsJsonObject().getAsJsonObject("deviceBean").addProperty("share", 1);
                }
                paged.add(out.get(i));
            }
            page.add("list", paged);
            page.add("records", paged);
            return page;
        });
        b.on("/{v}/device/getBind", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : Crud.mine(store, "devices", r)) {
                if (cloud(d)) {
                    out.add(deviceView(store, d));
                }
            }
            for (JsonObject d : sharedWith(store, r)) {
                if (cloud(d)) {
                    JsonObject v = deviceView(store, d);
                    v.addProperty("share", 1);
                    out.add(v);
                }
            }
            return out;
        });
        // catalogue
        b.open("/{v}/device/type/list", r -> Store.views(store.table("deviceTypes")));
        b.open("/{v}/device/product/list", r -> {
            String type = r.get("deviceTypeId");
            return Store.views(store.where("products", p -> type == null || type.isEmpty() || type.equals(str(p, "deviceTypeId"))));
        });
        // the bind UI's whole catalogue (bind ApiBind.getDeviceAllData): each type with its products
        b.open("/{v}/device/getDeviceType", r -> {
            JsonArray types = new JsonArray();
            for (JsonObject t : store.table("deviceTypes")) {
                JsonObject v = Store.view(t);
                v.add("product", Store.views(store.where("products",
                        p -> str(t, "deviceTypeId").equals(str(p, "deviceTypeId")))));
                types.add(v);
            }
            return obj("dataVersion", 1, "deviceTypeVos", types);
        });
        // the bind screens check that the host answers (ModuleUtil.isUrlReachable: HTTP 200 on "/")
        b.open("/", r -> "ok");
        // the bind screens' catalogue: each device type with its products (DevAllBean)
        b.on("/{v}/device/getDeviceTypeAndHot", r -> {
            JsonArray types = new JsonArray();
            for (JsonObject t : store.table("deviceTypes")) {
                JsonObject v = Store.view(t);
                v.addProperty("deviceIcon", str(t, "icon"));
                v.addProperty("showType", 1);
                JsonArray products = new JsonArray();
                for (JsonObject p : store.where("products", p -> str(t, "deviceTypeId").equals(str(p, "deviceTypeId")))) {
                    JsonObject pv = Store.view(p);
                    pv.addProperty("radioCastName", str(p, "radiocastName"));
                    products.add(pv);
                }
                v.add("product", products);
                types.add(v);
            }
            return obj("dataVersion", 1, "deviceTypeVos", types);
        });
        b.open("/{v}/device/hotDevice", r -> Store.views(store.where("products", p -> Store.num(p, "_hot", 0) == 1)));
        b.open("/{v}/device/getProductByIdOrCode", r -> {
            String id = r.any("productId", "productCode", "code");
            if (id == null) {
                throw ApiError.missing("productId");
            }
            JsonObject p = store.find("products", "productId", id);
            if (p == null) {
                p = store.find("products", "productCode", id);
            }
            if (p == null) {
                throw ApiError.notFound("产品");
            }
            return Store.view(p);
        });
        // the EZviz open API (the ys7 host): a camera device (EZDeviceInfo) and its channels (EZCameraInfo), seed "ezCameras"
        b.open("/api/lapp/device/info", r -> Store.view(store.need("ezCameras", "deviceSerial", r.need("deviceSerial"), "设备")));
        b.open("/api/lapp/device/camera/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : store.where("ezCameras", x -> r.need("deviceSerial").equals(str(x, "deviceSerial")))) {
                out.add(Store.view(c));
            }
            return out;
        });
        b.open("/{v}/device/getParamValue", r -> { // "html5": the H5 host the bind help page is on
            if (!"html5".equals(r.need("name"))) {
                throw ApiError.notFound("参数");
            }
            return obj("name", "html5", "value", store.baseUrl);
        });
        b.open("/{v}/device/getBindConfig", r -> {
            if (r.get("productId") == null) { // the bind modules' ServerInfoBean: the cloud a device reports to
                java.net.URI cloud = java.net.URI.create(store.baseUrl);
                return obj("serverIp", cloud.getHost(), "serverPort", cloud.getPort());
            }
            JsonObject p = store.need("products", "productId", r.need("productId"), "产品");
            return obj("productId", Store.num(p, "productId", 0), "moduleId", Store.num(p, "moduleId", 0),
                    "bindType", Store.num(p, "bindType", 1), "radiocastName", str(p, "radiocastName"));
        });
        Backend.Handler bind = r -> {
            String productId = r.need("productId");
            JsonObject p = store.need("products", "productId", productId, "产品");
            String mac = r.any("mac", "macAddress", "deviceMac", "imei", "deviceIdentifier");
            if (mac == null) {
                throw ApiError.missing("mac");
            }
            JsonObject existing = store.find("devices", "macAddress", mac.toUpperCase());
            if (existing != null) {
                if (r.session().userId().equals(str(existing, "_userId"))) {
                    return withUserKey(deviceView(store, existing), existing);
                }
                throw new ApiError(100022100, "设备已被其他用户绑定");
            }
            JsonObject d = new JsonObject();
            d.addProperty("deviceId", "D" + store.nextId("_deviceSeq", "n") + mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase());
            store.table("_deviceSeq").add(obj("n", store.nextId("_deviceSeq", "n") - 1));
            d.addProperty("macAddress", mac.toUpperCase());
            d.addProperty("deviceName", r.get("deviceName", str(p, "productName")));
            d.addProperty("productId", Long.parseLong(productId));
            d.addProperty("bindTime", String.valueOf(System.currentTimeMillis()));
            d.addProperty("onlineStatus", 1);
            d.addProperty("_userId", r.session().userId());
            // bound by its IMEI (a watch) or a greenhouse (read by its IMEI, the MAC here, as 一号大棚's):
            // the business list's, else the device cloud's
            d.addProperty("_cloud", r.get("imei") == null && !"11368".equals(productId));
            d.addProperty("_userKey", java.util.UUID.randomUUID().toString().replace("-", ""));
            store.table("devices").add(d);
            return withUserKey(deviceView(store, d), d);
        };
        b.on("/{v}/device/bind", bind);
        b.on("/v5x/app/api/device/bind", bind);
        b.on("/{v}/device/getBindState", r -> {
            String mac = r.any("mac", "macAddress", "deviceId");
            JsonObject d = mac == null ? null : store.find("devices", "macAddress", mac.toUpperCase());
            if (d == null && mac != null) {
                d = store.find("devices", "deviceId", mac);
            }
            return obj("bindStatus", d != null && r.session().userId().equals(str(d, "_userId")) ? 1 : 0,
                    "deviceId", d == null ? null : str(d, "deviceId"));
        });
        b.on("/{v}/device/isBind", r -> {
            String mac = r.needAny("mac", "macAddress", "deviceId");
            JsonObject d = store.find("devices", "macAddress", mac.toUpperCase());
            return d == null ? 0 : 1;
        });
        b.on("/{v}/device/update", r -> {
            JsonObject d = own(store, r);
            String name = r.get("deviceName");
            if (name != null) {
                if (name.trim().isEmpty()) {
                    throw ApiError.missing("deviceName");
                }
                d.addProperty("deviceName", name);
            }
            if (r.get("roomId") != null) {
                d.addProperty("roomId", r.getInt("roomId", 0));
                JsonObject room = store.find("rooms", "roomId", r.get("roomId"));
                d.addProperty("roomName", room == null ? "" : str(room, "roomName"));
            }
            return null;
        });
        Backend.Handler unbind = r -> {
            JsonObject d = own(store, r);
            store.table("devices").remove(d);
            store.table("deviceShares").removeIf(s -> str(d, "deviceId").equals(str(s, "deviceId")));
            if (Store.num(d, "productId", 0) == 11491) {
                store.table("_watchLinks").add(d); // the watch's link to its user stays until watch/unbindUser
            }
            return ""; // no message of its own: the app shows its own
        };
        b.on("/{v}/device/unbind", unbind);
        b.on("/app/api/device/unbind", unbind);
        b.on("/v5x/app/api/device/unbind", unbind);
        b.on("/v4/app/agriculture/device/unbind", unbind);
        b.on("/v4/app/agriculture/device/unbindV5", unbind);
        b.on("/v5/app/digital/watch/unbindUser", r -> {
            String imei = r.needAny("imei", "deviceImei");
            JsonObject d = store.find("devices", "macAddress", imei.toUpperCase());
            if (d == null) {
                d = store.find("_watchLinks", "macAddress", imei.toUpperCase()); // the device already unbound
            }
            if (d == null || !r.session().userId().equals(str(d, "_userId"))) {
                throw ApiError.notFound("设备");
            }
            store.table("devices").remove(d);
            store.table("_watchLinks").remove(d);
            return "success";
        });
        b.on("/v4/app/agriculture/device/refreshDeviceInfo", r -> {
            if (r.any("deviceId", "mac", "imei", "deviceImei") != null) {
                return agriView(store, own(store, r));
            }
            JsonArray out = new JsonArray(); // no device given (the rename screen): all the caller's
            for (JsonObject d : Crud.mine(store, "devices", r)) {
                out.add(agriView(store, d));
            }
            return out;
        });
        b.on("/v4/app/agriculture/device/deviceInfo", r -> agriView(store, own(store, r)));
        // sharing
        b.on("/{v}/device/auth/getDeviceAuthUser", r -> {
            JsonObject d = own(store, r);
            JsonArray out = new JsonArray();
            for (JsonObject s : store.where("deviceShares", x -> str(d, "deviceId").equals(str(x, "deviceId")))) {
                JsonObject u = store.find("users", "userId", str(s, "_userId"));
                if (u != null) {
                    JsonObject v = AccountArea.userInfo(u);
                    v.addProperty("deviceId", str(d, "deviceId"));
                    v.addProperty("authTime", str(s, "authTime"));
                    out.add(v);
                }
            }
            return out;
        });
        b.on("/{v}/device/auth/invite", r -> {
            JsonObject d = own(store, r);
            JsonObject u = store.userByAccount(r.needAny("account", "userId", "friendId"));
            if (u == null) {
                throw new ApiError(ApiError.USER_NOT_FOUND, "用户不存在");
            }
            store.table("deviceShares").add(obj("deviceId", str(d, "deviceId"), "_userId", str(u, "userId"), "authTime", authTime()));
            return null;
        });
        b.on("/{v}/device/auth/del", r -> {
            JsonObject d = own(store, r);
            String uid = r.needAny("userId", "friendId");
            store.table("deviceShares").removeIf(s -> str(d, "deviceId").equals(str(s, "deviceId")) && uid.equals(str(s, "_userId")));
            return null;
        });
        b.on("/{v}/app/api/device/auth/del", b.handler("/{v}/device/auth/del"));
        b.on("/{v}/app/api/device/update", b.handler("/{v}/device/update"));
        b.on("/{v}/app/api/device/getDeviceInfo", r -> deviceInfo(store, r));
        b.on("/{v}/device/getDeviceInfo", r -> deviceInfo(store, r));
        // device settings and readings: the app sends settings as a JSON string ("json") and reads
        // them back; a reading is the device's last settings with the time it was taken
        Backend.Handler configGet = r -> {
            JsonObject d = own(store, r);
            JsonObject c = store.find("deviceConfigs", "deviceId", str(d, "deviceId"));
            return c == null ? new JsonObject() : c.get("config").deepCopy();
        };
        Backend.Handler configSet = r -> {
            JsonObject d = own(store, r);
            JsonObject posted = Crud.posted(r);
            com.google.gson.JsonElement sent = posted.has("json") ? posted.get("json") : posted;
            if (!sent.isJsonObject()) {
                throw new ApiError(ApiError.PARAM_ERROR, "json 应为对象");
            }
            JsonObject c = store.find("deviceConfigs", "deviceId", str(d, "deviceId"));
            if (c == null) {
                c = obj("deviceId", str(d, "deviceId"), "config", new JsonObject());
                store.table("deviceConfigs").add(c);
            }
            JsonObject config = c.getAsJsonObject("config");
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : sent.getAsJsonObject().entrySet()) {
                if (!"deviceId".equals(e.getKey())) {
                    config.add(e.getKey(), e.getValue());
                }
            }
            c.addProperty("source", r.getInt("source", 0));
            c.addProperty("updateTime", System.currentTimeMillis());
            MqttBroker broker = MqttBroker.get();
            if (broker != null) {
                broker.command(str(d, "deviceId"), sent.getAsJsonObject());
            }
            return null;
        };
        Backend.Handler dataGet = r -> {
            JsonObject d = own(store, r);
            JsonObject c = store.find("deviceConfigs", "deviceId", str(d, "deviceId"));
            JsonObject data = c == null ? new JsonObject() : c.getAsJsonObject("config").deepCopy();
            // what the device itself last reported over MQTT
            JsonObject reported = MqttBroker.get() == null ? null : MqttBroker.get().state(str(d, "deviceId"));
            if (reported != null) {
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : reported.entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            }
            data.addProperty("deviceId", str(d, "deviceId"));
            data.addProperty("onlineStatus", Store.num(d, "onlineStatus", 1));
            data.addProperty("updateTime", System.currentTimeMillis());
            return data;
        };
        b.on("/v4/app/agriculture/device/config/get", configGet);
        b.on("/{v}/app/api/device/config/get", configGet);
        b.on("/{v}/device/config/get", configGet);
        b.on("/v4/app/agriculture/device/config/set", configSet);
        b.on("/{v}/app/api/device/config/set", configSet);
        b.on("/{v}/device/config/set", configSet);
        b.on("/v4/app/agriculture/device/data/get", dataGet);
        b.on("/{v}/app/api/device/data/get", dataGet);
        b.on("/{v}/device/data/get", dataGet);
        b.on("/v4/app/agriculture/device/data/getErrorData", r -> {
            JsonObject d = own(store, r);
            JsonObject c = store.find("deviceConfigs", "deviceId", str(d, "deviceId"));
            JsonObject err = c != null && c.has("errors") ? c.getAsJsonObject("errors").deepCopy() : new JsonObject();
            err.addProperty("deviceId", str(d, "deviceId"));
            return err;
        });
        // firmware: each device runs the version its record names ("firmwareVersion", else 1.0.0);
        // a newer one is offered when the product has "_latestFirmware" (else newDeviceVersion is
        // empty: the app takes any non-empty value as an upgrade); confirming records it, and the
        // progress polls then count 50 a poll up to 100 (upgradeStatus 2: done)
        Backend.Handler firmwareCheck = r -> {
            JsonObject d = usable(store, r);
            JsonObject p = store.find("products", "productId", str(d, "productId"));
            String current = d.has("firmwareVersion") ? str(d, "firmwareVersion") : "1.0.0";
            String latest = p != null && p.has("_latestFirmware") ? str(p, "_latestFirmware") : current;
            boolean newer = !latest.equals(current);
            return obj("oldDeviceVersion", current, "newDeviceVersion", newer ? latest : "", "deviceVersionId", 1,
                    "newDeviceVersionId", newer ? 2 : 1, "status", newer ? 1 : 0, "releaseNote", newer ? "性能优化" : "",
                    "filePath", "", "pcbFilePath", "", "deviceBleFirmId", 0);
        };
        b.on("/{v}/app/api/firmware/upgrade/device/check", firmwareCheck);
        b.on("/{v}/device/upgrade/check", firmwareCheck);
        Backend.Handler firmwareConfirm = r -> {
            JsonObject d = own(store, r);
            JsonObject p = store.find("products", "productId", str(d, "productId"));
            if (p != null && p.has("_latestFirmware")) {
                d.addProperty("firmwareVersion", str(p, "_latestFirmware"));
            }
            d.addProperty("_upgradeProgress", 0);
            return null;
        };
        b.on("/{v}/app/api/firmware/upgrade/device/confirm", firmwareConfirm);
        b.on("/{v}/device/upgrade/confirm", firmwareConfirm);
        b.on("/{v}/device/upgrade/progress", r -> {
            JsonObject d = own(store, r);
            int progress = Math.min(100, (d.has("_upgradeProgress") ? d.get("_upgradeProgress").getAsInt() : 100) + 50);
            d.addProperty("_upgradeProgress", progress);
            return obj("deviceVersionId", 2, "upgradeStatus", progress == 100 ? 2 : 1, "progress", progress);
        });
        b.on("/{v}/device/upgrade/confirmSuccess", r -> {
            own(store, r);
            return null;
        });
        b.on("/{v}/app/api/firmware/upgrade/device/initFirmwareVersion", r -> {
            JsonObject d = own(store, r);
            String v = r.any("firmwareVersion", "deviceVersion", "version");
            if (v != null && !v.isEmpty()) {
                d.addProperty("firmwareVersion", v);
            }
            return null;
        });
        b.on("/{v}/app/api/firmware/upgrade/device/uploadProgress", r -> {
            JsonObject d = own(store, r);
            d.addProperty("_upgradeProgress", r.getInt("progress", 0));
            return null;
        });
        b.on("/{v}/app/api/product/physicalModel/get", r -> {
            JsonObject p = store.find("products", "productId", r.needAny("productId"));
            return p != null && p.has("_physicalModel") ? p.get("_physicalModel").deepCopy() : new JsonObject();
        });
        // MQTT: where the broker stand-in (MqttBroker) listens (-Dbackend.mqttHost / -Dbackend.mqttPort,
        // which the broker sets when it picks a free port)
        b.on("/{v}/mqtt/getConfig", r -> {
            String host = System.getProperty("backend.mqttHost", store.setting("mqttHost", "127.0.0.1"));
            int port = Integer.parseInt(System.getProperty("backend.mqttPort", store.setting("mqttPort", "1883")));
            String uid = r.session().userId();
            return obj("host", host, "port", port, "clientId", "app-" + uid + "-" + Long.toHexString(System.nanoTime()),
                    "userName", uid, "password", r.session().accessToken, "keepAlive", 60, "topicPrefix", MqttBroker.TOPIC_PREFIX);
        });
        // rooms of the SDK device page (DetailApi): one family with one house holding the user's rooms
        b.on("/{v}/user/room/list", r -> {
            String uid = r.session().userId();
            JsonArray rooms = new JsonArray();
            for (JsonObject room : store.table("rooms")) {
                if (uid.equals(str(room, "_userId"))) {
                    rooms.add(Store.view(room));
                }
            }
            JsonArray houses = new JsonArray();
            houses.add(obj("houseId", 1, "houseName", "我的家", "createUserId", uid, "rooms", rooms));
            JsonArray families = new JsonArray();
            families.add(obj("familyId", 1, "familyName", "我的家", "createUserId", uid, "houses", houses));
            return families;
        });
        b.on("/{v}/user/room/add", r -> {
            long id = store.nextId("rooms", "roomId");
            store.table("rooms").add(obj("roomId", id, "roomName", r.need("roomName"),
                    "createUserId", r.session().userId(), "_userId", r.session().userId()));
            return id;
        });
        b.on("/{v}/user/room/delete", r -> {
            JsonObject room = store.need("rooms", "roomId", r.need("roomId"), "房间");
            store.table("rooms").remove(room);
            return null;
        });
    }

    /** The caller's device named by deviceId (or mac / imei). */
    static JsonObject own(Store store, Req r) {
        String id = r.needAny("deviceId", "mac", "imei", "deviceImei");
        JsonObject d = store.find("devices", "deviceId", id);
        if (d == null) {
            d = store.find("devices", "macAddress", id.toUpperCase());
        }
        if (d == null || !r.session().userId().equals(str(d, "_userId"))) {
            throw ApiError.notFound("设备");
        }
        return d;
    }

    /** The devices shared with the caller (accepted shares). */
    static List<JsonObject> sharedWith(Store store, Req r) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject s : store.where("deviceShares", x -> r.session().userId().equals(str(x, "_userId")))) {
            JsonObject d = store.find("devices", "deviceId", str(s, "deviceId"));
            if (d != null) {
                out.add(d);
            }
        }
        return out;
    }

    /** The caller's device named by deviceId (or mac / imei), or one shared with the caller: its readings and controls. */
    static JsonObject usable(Store store, Req r) {
        String id = r.needAny("deviceId", "mac", "imei", "deviceImei");
        for (JsonObject d : sharedWith(store, r)) {
            if (id.equals(str(d, "deviceId")) || id.equalsIgnoreCase(str(d, "macAddress"))) {
                return d;
            }
        }
        return own(store, r);
    }

    /** DeviceBean of the caller's device, or of one shared with the caller (an accepted share: share 1). */
    static JsonObject deviceInfo(Store store, Req r) {
        JsonObject d = usable(store, r);
        JsonObject v = deviceView(store, d);
        if (!r.session().userId().equals(str(d, "_userId"))) {
            v.addProperty("share", 1);
        }
        return v;
    }

    /** com.calsalio.basic.model.DeviceBean: the device plus its product's fields. */
    static JsonObject deviceView(Store store, JsonObject d) {
        JsonObject v = Store.view(d);
        JsonObject p = store.find("products", "productId", str(d, "productId"));
        if (p != null) {
            for (String k : new String[]{"productName", "productIcon", "productCode", "deviceTypeId", "deviceTypeName",
                    "deviceSubtypeId", "moduleId", "moduleName", "moduleType", "bindType", "radiocastName"}) {
                if (p.has(k) && !v.has(k)) {
                    v.add(k, p.get(k).deepCopy());
                }
            }
        }
        if (!v.has("share")) {
            v.addProperty("share", 2); // the app's DeviceBean: 1 = shared with me, 2 = my own
        }
        return v;
    }

    /** The bind answer (BindSucessBean): the device and the user key the app hands the device. */
    static JsonObject withUserKey(JsonObject view, JsonObject d) {
        view.addProperty("userKey", str(d, "_userKey"));
        return view;
    }

    /** A share's time as the sharing list reads it: UTC, the app adds eight hours (Utils.addEightHour). */
    static String authTime() {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return utc.format(new java.util.Date());
    }

    /** Whether the device is on the device cloud (/device/getBind) rather than the business list. */
    static boolean cloud(JsonObject d) {
        return d.has("_cloud") && d.get("_cloud").getAsBoolean();
    }

    /** com.tortanex.arouter.bean.AgricultureDeviceBean view of a device. */
    static JsonObject agriView(Store store, JsonObject d) {
        JsonObject dv = deviceView(store, d);
        JsonObject v = new JsonObject();
        v.addProperty("deviceId", str(d, "deviceId"));
        v.addProperty("deviceName", str(d, "deviceName"));
        v.addProperty("name", str(d, "deviceName"));
        v.addProperty("deviceMac", str(d, "macAddress"));
        v.addProperty("mac", str(d, "macAddress"));
        v.addProperty("imei", str(d, "macAddress"));
        v.addProperty("deviceImei", str(d, "macAddress"));
        v.addProperty("productId", Store.num(d, "productId", 0));
        v.addProperty("agricultureProductName", str(dv, "productName"));
        v.addProperty("typeName", str(dv, "deviceTypeName"));
        v.addProperty("icon", str(dv, "productIcon"));
        v.addProperty("appIcon", str(dv, "productIcon"));
        v.addProperty("deviceIcon", str(dv, "productIcon"));
        v.addProperty("online", Store.num(d, "onlineStatus", 1));
        v.addProperty("lastUpdateTime", System.currentTimeMillis());
        v.addProperty("deviceSerialNumber", str(d, "deviceSerialNumber")); // its EZviz camera, if any
        v.add("deviceBean", dv);
        return v;
    }
}
