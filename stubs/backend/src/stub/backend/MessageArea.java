/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * The message centre (/v12/app/nursing/userClient/homeScene): unread count (MessageCountBean
 * {allMsgCount}), the paged warning list (PagerListBean<WarningBean> with unreadMsgCount), mark
 * one or all read; and the message library's list/read/delete (/{v}/app/cms/message).
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.List;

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
            List<JsonObject> list = Crud.mine(store, "sdkMessages", r);
            list.removeIf(m -> type != null && !type.isEmpty() && !type.equals(str(m, "messageType")));
            return Pages.page(list, r);
        });
        b.on("/{v}/app/cms/message/getMsgTypeList", r -> Store.views(store.table("sdkMessageTypes")));
        b.on("/{v}/app/cms/message/get", r -> Store.view(own(store, r, r.need("messageId"))));
        b.on("/{v}/app/cms/message/msgReaded", r -> {
            for (String id : r.need("messageId").split(",")) {
                own(store, r, id.trim()).addProperty("readed", 1);
            }
            return null;
        });
        b.on("/{v}/app/cms/message/update", r -> {
            own(store, r, r.need("messageId")).addProperty("status", r.getInt("status", 1));
            return null;
        });
        b.on("/{v}/app/cms/message/delete", r -> {
            for (String id : r.need("messageId").split(",")) {
                store.table("sdkMessages").remove(own(store, r, id.trim()));
            }
            return null;
        });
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
