/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Me/settings paths of the setting library and the app: feedback (add, list, delete, replies,
 * reply count, question links, picture upload) and the FAQ (help list and detail).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

public class SettingsArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        Backend.Handler add = r -> {
            // The manage path's client URL-encodes content and picture URLs before sending them.
            String content = decode(r.need("content"));
            if (content.trim().isEmpty()) {
                throw ApiError.missing("content");
            }
            JsonObject f = new JsonObject();
            f.addProperty("feedbackId", store.nextId("feedback", "feedbackId"));
            f.addProperty("content", content);
            f.addProperty("contact", r.get("contact", ""));
            f.addProperty("feedbackType", r.getInt("feedbackType", 0));
            f.addProperty("source", r.getInt("source", 2));
            f.addProperty("sourceId", 0);
            f.addProperty("status", 0);
            f.addProperty("readState", 1);
            f.addProperty("feedbackTime", System.currentTimeMillis());
            f.addProperty("feedbackPicUrls", decode(r.get("feedbackPicUrls", "")));
            f.addProperty("feedbackPicId", r.get("feedbackPicId", ""));
            f.addProperty("questionLink", r.get("questionLink", ""));
            String productId = r.get("productId");
            if (productId != null && !productId.isEmpty()) {
                JsonObject p = store.find("products", "productId", productId);
                f.add("product", obj("productId", Long.parseLong(productId),
                        "productName", p == null ? "" : str(p, "productName")));
            }
            f.add("user", AccountArea.userInfo(r.session().user));
            f.add("feedbackReplies", new JsonArray());
            f.addProperty("_userId", r.session().userId());
            store.table("feedback").add(f);
            return null;
        };
        b.on("/{v}/app/cms/feedback/addFeedback", add);
        b.on("/{v}/app/manage/feedback/addFeedback", add);
        b.on("/{v}/app/manage/feedback/getList", r -> {
            List<JsonObject> mine = Crud.mine(store, "feedback", r);
            mine.sort((x, y) -> Long.compare(Store.num(y, "feedbackTime", 0), Store.num(x, "feedbackTime", 0)));
            return Pages.page(mine, r);
        });
        b.on("/{v}/app/cms/feedback/del", r -> {
            JsonObject f = ownFeedback(store, r);
            store.table("feedback").remove(f);
            return null;
        });
        b.on("/{v}/app/manage/feedback/getReplyCount", r -> {
            int n = 0;
            for (JsonObject f : Crud.mine(store, "feedback", r)) {
                if (Store.num(f, "readState", 1) == 0) {
                    n++;
                }
            }
            return n;
        });
        b.on("/{v}/app/cms/feedback/reply", r -> {
            JsonObject f = ownFeedback(store, r);
            JsonObject reply = obj("replyId", store.nextId("_replies", "replyId"), "feedbackId", Store.num(f, "feedbackId", 0),
                    "replyContent", r.need("replyContent"), "replyTime", System.currentTimeMillis(), "replyType", 1,
                    "userName", str(r.session().user, "userName"));
            store.table("_replies").add(obj("replyId", Store.num(reply, "replyId", 0)));
            f.getAsJsonArray("feedbackReplies").add(reply);
            return null;
        });
        b.on("/{v}/app/manage/feedback/replylist", r -> {
            JsonObject f = ownFeedback(store, r);
            f.addProperty("readState", 1);
            JsonArray replies = f.getAsJsonArray("feedbackReplies");
            List<JsonObject> list = new java.util.ArrayList<>();
            replies.forEach(e -> list.add(e.getAsJsonObject()));
            return Pages.page(list, r);
        });
        b.on("/{v}/app/manage/feedback/getQuestionLink", r -> {
            String type = r.get("questionType");
            return Store.views(store.where("questionLinks", q -> type == null || type.equals(str(q, "_questionType"))));
        });
        b.on("/{v}/app/cms/feedback/file/upload/add", r -> {
            Req.Part p = r.file("file", "upfile");
            if (p == null) {
                throw ApiError.missing("file");
            }
            String url = store.saveFile(p.fileName, p.contentType, p.bytes);
            long id = store.nextId("feedbackPics", "feedbackPicId");
            store.table("feedbackPics").add(obj("feedbackPicId", id, "picUrl", url));
            return obj("feedbackPicId", id, "picUrl", url);
        });
        // Pictures of one feedback: its picture URLs (comma-separated, as sent with addFeedback) or,
        // for the older upload path, the uploaded picture whose id the feedback carries.
        b.on("/{v}/app/cms/feedback/file/upload/getUploads", r -> {
            JsonObject f = ownFeedback(store, r);
            JsonArray pictures = new JsonArray();
            String urls = str(f, "feedbackPicUrls");
            for (String url : (urls == null ? "" : urls).split(",")) {
                if (!url.trim().isEmpty()) {
                    pictures.add(picture(pictures.size() + 1, url.trim()));
                }
            }
            String picId = str(f, "feedbackPicId");
            if (pictures.size() == 0 && picId != null && !picId.isEmpty()) {
                JsonObject p = store.find("feedbackPics", "feedbackPicId", picId);
                if (p != null) {
                    pictures.add(picture(1, str(p, "picUrl")));
                }
            }
            JsonObject result = obj("uploadId", str(f, "feedbackId"));
            result.add("pictures", pictures);
            return result;
        });
        // FAQ (CommonProblemApi)
        b.open("/{v}/app/cms/help/getHelpList", r -> Pages.page(store.table("help"), r));
        b.open("/{v}/app/cms/help/getHelp", r ->
                Store.view(store.need("help", "helpId", r.needAny("helpId", "id"), "问题")));
        // app version (version library)
        b.open("/{v}/app/cms/app/upgrade/get", r -> {
            List<JsonObject> v = store.table("appVersions");
            return v.isEmpty() ? null : Store.view(v.get(v.size() - 1));
        });
    }

    private static JsonObject picture(int id, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return obj("pictureId", String.valueOf(id), "url", url, "fileName", url, "originalUrl", url, "thumbUrl", url,
                "suffix", dot < 0 ? "" : name.substring(dot + 1), "status", "1");
    }

    private static String decode(String value) {
        if (value == null || value.indexOf('%') < 0) {
            return value;
        }
        try {
            return java.net.URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static JsonObject ownFeedback(Store store, Req r) {
        String id = r.need("feedbackId");
        for (JsonObject f : Crud.mine(store, "feedback", r)) {
            if (id.equals(str(f, "feedbackId"))) {
                return f;
            }
        }
        throw ApiError.notFound("反馈");
    }
}
