/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Friends and device sharing between friends (the friend library, com.calsalio.hetfriendlibrary,
 * and the message library's friend/device messages):
 *   /{v}/friend/list, add, agree, delete, invite;
 *   /{v}/device/auth/getAuthFriendDevice, getNotAuthFriendDevice, multiInvite, agree.
 * A friend request and a device-share invitation each leave a message in the receiver's
 * sdkMessages (messageType 1 friend / 2 device, status 1 waiting, businessParam = the requester's
 * userId / the deviceId); agreeing makes the friendship / the share (deviceShares, as DeviceArea
 * keeps them). Friendships are kept in "friends" as {_userId, friendId} rows in both directions.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

/**
 * Registers friend and device-sharing routes on the Backend, all reading and writing the shared
 * Store tables "friends", "users", "devices", "deviceShares" and "sdkMessages". A friend request
 * or device invitation only adds a waiting message for the receiver. The matching agree route then
 * adds the friendship rows or the share row, and skips the add when it already exists. Shared
 * devices are found by filtering the owner's devices against deviceShares, so the not-shared list
 * is the owner's devices minus that set. friend/delete removes both friendship rows and the shares
 * each side had granted the other.
 */
public class FriendArea implements Backend.Area {
    /** Code the friend library reads as "you cannot add yourself". */
    static final int ADD_YOURSELF = 100022100;
    /** Code the friend library reads as "already invited". */
    static final int ALREADY_INVITED = 100021007;

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.on("/{v}/friend/list", r -> {
            String me = r.session().userId();
            JsonArray out = new JsonArray();
            for (JsonObject f : store.where("friends", x -> me.equals(str(x, "_userId")))) {
                JsonObject u = store.find("users", "userId", str(f, "friendId"));
                if (u == null) {
                    continue;
                }
                JsonObject v = new JsonObject();
                v.addProperty("friendId", str(u, "userId"));
                v.addProperty("friendName", str(u, "userName"));
                v.addProperty("avatar", str(u, "avatar") == null ? "" : str(u, "avatar"));
                v.addProperty("account", str(u, "phone"));
                v.addProperty("authDeviceCount", String.valueOf(shared(store, me, str(u, "userId")).size()));
                out.add(v);
            }
            return out;
        });
        b.on("/{v}/friend/add", r -> {
            String me = r.session().userId();
            JsonObject u = store.userByAccount(r.needAny("friendId", "account"));
            if (u == null) {
                throw new ApiError(ApiError.USER_NOT_FOUND, "用户不存在");
            }
            String other = str(u, "userId");
            if (me.equals(other)) {
                throw new ApiError(ADD_YOURSELF, "不能添加自己为好友");
            }
            if (isFriend(store, me, other) || !store.where("sdkMessages", m -> other.equals(str(m, "_userId"))
                    && Store.num(m, "messageType", -1) == 1 && me.equals(str(m, "businessParam"))
                    && Store.num(m, "status", 0) == 1).isEmpty()) {
                throw new ApiError(ALREADY_INVITED, "已邀请过该好友");
            }
            JsonObject requester = r.session().user;
            message(store, other, 1, "好友请求", str(requester, "userName") + " 请求添加您为好友", me);
            return null;
        });
        b.on("/{v}/friend/agree", r -> {
            String me = r.session().userId();
            String other = r.need("friendId");
            if (store.find("users", "userId", other) == null) {
                throw new ApiError(ApiError.USER_NOT_FOUND, "用户不存在");
            }
            if (!isFriend(store, me, other)) {
                store.table("friends").add(obj("_userId", me, "friendId", other));
                store.table("friends").add(obj("_userId", other, "friendId", me));
            }
            return null;
        });
        b.on("/{v}/friend/delete", r -> {
            String me = r.session().userId();
            String other = r.need("friendId");
            store.table("friends").removeIf(f -> (me.equals(str(f, "_userId")) && other.equals(str(f, "friendId")))
                    || (other.equals(str(f, "_userId")) && me.equals(str(f, "friendId"))));
            // shares between the two end with the friendship
            for (JsonObject d : shared(store, me, other)) {
                store.table("deviceShares").removeIf(s -> str(d, "deviceId").equals(str(s, "deviceId")) && other.equals(str(s, "_userId")));
            }
            for (JsonObject d : shared(store, other, me)) {
                store.table("deviceShares").removeIf(s -> str(d, "deviceId").equals(str(s, "deviceId")) && me.equals(str(s, "_userId")));
            }
            return null;
        });
        // an invitation to someone without an account: nothing to keep, the SMS is not sent here
        b.on("/{v}/friend/invite", r -> {
            r.need("account");
            return null;
        });
        b.on("/{v}/device/auth/getAuthFriendDevice", r ->
                devices(shared(store, r.session().userId(), r.need("friendId"))));
        b.on("/{v}/device/auth/getNotAuthFriendDevice", r -> {
            String me = r.session().userId();
            List<JsonObject> mine = store.where("devices", d -> me.equals(str(d, "_userId")));
            mine.removeAll(shared(store, me, r.need("friendId")));
            return devices(mine);
        });
        b.on("/{v}/device/auth/multiInvite", r -> {
            String me = r.session().userId();
            JsonObject u = store.userByAccount(r.need("account"));
            if (u == null) {
                throw new ApiError(ApiError.USER_NOT_FOUND, "用户不存在");
            }
            String other = str(u, "userId");
            for (String id : r.need("deviceIds").split(",")) {
                String deviceId = id.trim();
                JsonObject d = store.find("devices", "deviceId", deviceId);
                if (d == null || !me.equals(str(d, "_userId"))) {
                    throw ApiError.notFound("设备");
                }
                message(store, other, 2, str(r.session().user, "userName"), str(r.session().user, "userName") + " 邀请您控制设备 " + str(d, "deviceName"), deviceId);
            }
            return null;
        });
        b.on("/{v}/device/auth/agree", r -> {
            String me = r.session().userId();
            String deviceId = r.need("deviceId");
            JsonObject d = store.find("devices", "deviceId", deviceId);
            if (d == null) {
                throw ApiError.notFound("设备");
            }
            boolean invited = !store.where("sdkMessages", m -> me.equals(str(m, "_userId"))
                    && Store.num(m, "messageType", -1) == 2 && deviceId.equals(str(m, "businessParam"))).isEmpty();
            if (!invited) {
                throw new ApiError(ApiError.FORBIDDEN, "没有该设备的分享邀请");
            }
            if (store.where("deviceShares", s -> deviceId.equals(str(s, "deviceId")) && me.equals(str(s, "_userId"))).isEmpty()) {
                store.table("deviceShares").add(obj("deviceId", deviceId, "_userId", me, "authTime", DeviceArea.authTime()));
            }
            return null;
        });
    }

    private static boolean isFriend(Store store, String a, String b) {
        return !store.where("friends", f -> a.equals(str(f, "_userId")) && b.equals(str(f, "friendId"))).isEmpty();
    }

    /** Devices of owner shared with user. */
    private static List<JsonObject> shared(Store store, String owner, String user) {
        return store.where("devices", d -> owner.equals(str(d, "_userId"))
                && !store.where("deviceShares", s -> str(d, "deviceId").equals(str(s, "deviceId")) && user.equals(str(s, "_userId"))).isEmpty());
    }

    /** com.calsalio.hetfriendlibrary.bean.AuthDeviceBean views. */
    private static JsonArray devices(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject d : list) {
            JsonObject v = new JsonObject();
            v.addProperty("deviceId", str(d, "deviceId"));
            v.addProperty("deviceName", str(d, "deviceName"));
            v.addProperty("deviceIcon", d.has("deviceIcon") ? str(d, "deviceIcon") : "");
            v.addProperty("macAddress", str(d, "macAddress"));
            out.add(v);
        }
        return out;
    }

    /** A waiting (status 1) message of the message library for userId. */
    private static void message(Store store, String userId, int type, String title, String text, String businessParam) {
        long now = System.currentTimeMillis();
        JsonObject m = obj("messageId", store.nextId("sdkMessages", "messageId"), "_userId", userId,
                "title", title, "description", text, "content", text, "messageType", type,
                "readed", 0, "status", 1, "createTime", now, "sender", "", "icon", "", "pictureUrl", "",
                "summary", text, "businessParam", businessParam, "contentType", 0, "level2", 0,
                // readonly 1: a request that waits for an answer (the friend list shows its accept button)
                "readonly", 1, "createTimeString", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now)));
        store.table("sdkMessages").add(m);
    }
}
