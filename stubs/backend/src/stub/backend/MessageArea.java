/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * The message centre (/v12/app/nursing/userClient/homeScene): unread count (MessageCountBean
 * {allMsgCount}), the paged warning list (PagerListBean<WarningBean> with unreadMsgCount), mark
 * one or all read; the message library's type list with unread counts, list (paged by the last
 * message id), read/update/delete (/{v}/app/cms/message) and the product of a device named in a
 * message; the school (edu) message reminders (with unreadMsgCount); and, through FriendArea, friends and device-share
 * invitations.
 *
 * Warning messages store readStatus 0 (unread) / 1 (read); the app reads 1 as unread and 2 as
 * read, so the list answers in the app's codes.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

public class MessageArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.on("/v12/app/nursing/userClient/homeScene/getAllMsgCount", r ->
                obj("allMsgCount", unread(mine(store, r))));
        b.on("/v12/app/nursing/userClient/homeScene/getAllMsg", r -> {
            String type = r.get("type");
            List<JsonObject> list = mine(store, r);
            list.removeIf(m -> type != null && !type.isEmpty() && !type.equals(str(m, "type")));
            list.sort((x, y) -> String.valueOf(str(y, "createTime")).compareTo(String.valueOf(str(x, "createTime"))));
            JsonObject page = Pages.page(list, r);
            for (com.google.gson.JsonElement e : page.getAsJsonArray("list")) {
                JsonObject v = e.getAsJsonObject();
                v.addProperty("readStatus", Store.num(v, "readStatus", 0) == 0 ? 1 : 2);
            }
            page.addProperty("unreadMsgCount", unread(list));
            return page;
        });
        b.on("/v12/app/nursing/userClient/homeScene/readMsg", r -> {
            String id = r.need("msgId");
            for (JsonObject m : mine(store, r)) {
                if (id.equals(str(m, "msgId"))) {
                    m.addProperty("readStatus", 1);
                    return "success";
                }
            }
            throw ApiError.notFound("消息");
        });
        b.on("/v12/app/nursing/userClient/homeScene/readAllMsg", r -> {
            for (JsonObject m : mine(store, r)) {
                m.addProperty("readStatus", 1);
            }
            return "success";
        });
        // message library (MsgSDK)
        b.on("/{v}/app/cms/message/getListByPage", r -> {
            String type = r.get("messageType");
            String after = r.get("messageId");
            List<JsonObject> list = Crud.mine(store, "sdkMessages", r);
            list.removeIf(m -> type != null && !type.isEmpty() && !type.equals(str(m, "messageType")));
            // newest first; a messageId is the last one the list already shows (load more)
            list.sort((x, y) -> Long.compare(Store.num(y, "messageId", 0), Store.num(x, "messageId", 0)));
            if (after != null && !after.isEmpty()) {
                long last = Long.parseLong(after.trim());
                list.removeIf(m -> Store.num(m, "messageId", 0) >= last);
            }
            int rows = Pages.pageRows(r);
            JsonArray items = new JsonArray();
            for (int i = 0; i < Math.min(rows, list.size()); i++) {
                items.add(Store.view(list.get(i)));
            }
            JsonObject page = Pages.wrap(items, list.size(), 1, rows);
            page.getAsJsonObject("pager").addProperty("hasNextPage", list.size() > rows);
            return page;
        });
        b.on("/{v}/app/cms/message/getMsgTypeList", r -> typeList(store, r));
        b.on("/{v}/device/product/getBydeviceId", r -> {
            JsonObject d = store.find("devices", "deviceId", r.need("deviceId"));
            if (d == null) {
                throw ApiError.notFound("设备");
            }
            JsonObject p = store.find("products", "productId", str(d, "productId"));
            JsonObject v = p == null ? new JsonObject() : Store.view(p);
            v.addProperty("productId", str(d, "productId"));
            if (!v.has("productName")) {
                v.addProperty("productName", str(d, "deviceName"));
            }
            return v;
        });
        // school message reminders (edu platform): newest first, readStatus 1 unread / 2 read
        b.on("/{v}/web/edumessage/msg/index/list", r -> {
            List<JsonObject> list = edu(store, r);
            list.sort((x, y) -> String.valueOf(str(y, "createTime")).compareTo(String.valueOf(str(x, "createTime"))));
            JsonObject page = Pages.page(list, r);
            page.addProperty("unreadMsgCount", list.stream().filter(m -> Store.num(m, "readStatus", 2) == 1).count());
            return page;
        });
        b.on("/{v}/web/edumessage/msg/readAll", r -> {
            for (JsonObject m : edu(store, r)) {
                m.addProperty("readStatus", 2);
            }
            return "success";
        });
        new FriendArea().register(b);
        b.on("/{v}/app/cms/message/get", r -> Store.view(own(store, r, r.need("messageId"))));
        // the library marks a message read without a token (MsgListModel.markRead): its id names it
        b.open("/{v}/app/cms/message/msgReaded", r -> {
            for (String id : r.need("messageId").split(",")) {
                store.need("sdkMessages", "messageId", id.trim(), "消息").addProperty("readed", 1);
            }
            return null;
        });
        b.on("/{v}/app/cms/message/update", r -> {
            // 1 = waiting for an answer, 2 = handled (friend request / share invitation accepted)
            own(store, r, r.need("messageId")).addProperty("status", r.getInt("status", 2));
            return null;
        });
        b.on("/{v}/app/cms/message/delete", r -> {
            for (String id : r.need("messageId").split(",")) {
                store.table("sdkMessages").remove(own(store, r, id.trim()));
            }
            return null;
        });
    }

    /**
     * One row per message type (com.calsalio.message.sdk.bean.MessageTypeBean): the newest message's
     * text and time, and how many of the type are unread.
     */
    private static JsonArray typeList(Store store, Req r) {
        Map<String, JsonObject> types = new LinkedHashMap<>();
        for (JsonObject t : store.table("sdkMessageTypes")) {
            JsonObject v = new JsonObject();
            v.addProperty("messageType", Store.num(t, "messageType", 0));
            v.addProperty("title", str(t, "messageTypeName"));
            v.addProperty("icon", t.has("icon") ? str(t, "icon") : "");
            v.addProperty("description", "");
            v.addProperty("createTime", "");
            v.addProperty("unreadCount", 0);
            types.put(String.valueOf(Store.num(t, "messageType", 0)), v);
        }
        List<JsonObject> mine = new ArrayList<>(Crud.mine(store, "sdkMessages", r));
        mine.sort((x, y) -> Long.compare(Store.num(y, "createTime", 0), Store.num(x, "createTime", 0)));
        for (JsonObject m : mine) {
            String key = String.valueOf(Store.num(m, "messageType", 0));
            JsonObject v = types.get(key);
            if (v == null) {
                v = new JsonObject();
                v.addProperty("messageType", Store.num(m, "messageType", 0));
                v.addProperty("title", str(m, "title"));
                v.addProperty("icon", "");
                v.addProperty("description", "");
                v.addProperty("createTime", "");
                v.addProperty("unreadCount", 0);
                types.put(key, v);
            }
            if ("".equals(str(v, "createTime"))) {
                v.addProperty("description", str(m, "description"));
                v.addProperty("createTime", String.valueOf(Store.num(m, "createTime", 0)));
            }
            if (Store.num(m, "readed", 0) == 0) {
                v.addProperty("unreadCount", Store.num(v, "unreadCount", 0) + 1);
            }
        }
        JsonArray out = new JsonArray();
        types.values().forEach(out::add);
        return out;
    }

    /** School messages of the caller; a studentId narrows them to one child. */
    private static List<JsonObject> edu(Store store, Req r) {
        String student = r.get("studentId");
        List<JsonObject> list = Crud.mine(store, "eduMessages", r);
        list.removeIf(m -> student != null && !student.isEmpty() && m.has("_studentId") && !student.equals(str(m, "_studentId")));
        return list;
    }

    private static JsonObject own(Store store, Req r, String id) {
        for (JsonObject m : Crud.mine(store, "sdkMessages", r)) {
            if (id.equals(str(m, "messageId"))) {
                return m;
            }
        }
        throw ApiError.notFound("消息");
    }

    /** Warning messages received by the caller's phone. */
    private static List<JsonObject> mine(Store store, Req r) {
        String phone = str(r.session().user, "phone");
        return store.where("messages", m -> phone != null && phone.equals(str(m, "receverPhone")));
    }

    private static int unread(List<JsonObject> list) {
        int n = 0;
        for (JsonObject m : list) {
            if (Store.num(m, "readStatus", 0) == 0) {
                n++;
            }
        }
        return n;
    }
}
