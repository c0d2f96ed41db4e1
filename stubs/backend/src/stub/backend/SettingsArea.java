/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Me/settings paths of the setting library and the app: feedback (add, list, delete, replies,
 * reply count, question links, picture upload), the FAQ (help list and detail), the app version
 * check with its APK download, and the log library's log/statistic uploads.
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
            // FeedbackReplyBean.replyUser: who wrote the reply (the detail list places it by userId)
            reply.add("replyUser", AccountArea.userInfo(r.session().user));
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
        // the app's CommonProblemApi/CommonProblemBean name the id faqId
        b.open("/{v}/app/cms/help/getHelpList", r -> {
            JsonObject page = Pages.page(store.table("help"), r);
            page.getAsJsonArray("list").forEach(e -> e.getAsJsonObject().add("faqId", e.getAsJsonObject().get("helpId")));
            return page;
        });
        b.open("/{v}/app/cms/help/getHelp", r -> {
            JsonObject help = Store.view(store.need("help", "helpId", r.needAny("faqId", "helpId", "id"), "问题"));
            help.add("faqId", help.get("helpId"));
            return help;
        });
        // app version (version library's AppVersionModel, appType 1): the newest seeded version as
        // AppVersionBean (mainVersion = the version code the app compares with its own, externalVersion
        // = the name shown, appName = the app's registered name unless the record has its own); without a
        // seeded url the stand-in serves an APK of its own for the download.
        b.open("/{v}/app/cms/app/upgrade/get", r -> {
            JsonObject newest = null;
            for (JsonObject v : store.table("appVersions")) {
                if (newest == null || versionCode(v) > versionCode(newest)) {
                    newest = v;
                }
            }
            return newest == null ? null : appVersion(store, newest);
        });
        // log and statistic uploads of the log library (LogUploadService): the zip is kept and listed
        Backend.Handler logUpload = r -> {
            Req.Part p = r.file("log", "dataFile", "file");
            if (p == null || p.bytes.length == 0) {
                throw ApiError.missing("log");
            }
            String url = store.saveFile(p.fileName, p.contentType, p.bytes);
            store.table("logUploads").add(obj("logUploadId", store.nextId("logUploads", "logUploadId"),
                    "fileType", r.get("fileType", ""), "isOpenid", r.get("isOpenid", ""), "url", url,
                    "size", p.bytes.length, "uploadTime", System.currentTimeMillis(),
                    "userId", r.session == null ? "" : String.valueOf(r.session.userId())));
            return url;
        };
        b.on("/{v}/app/cms/app/upgrade/upload", Backend.Auth.OPTIONAL, logUpload);
        b.on("/{v}/app/collection/event_file/upload", Backend.Auth.OPTIONAL, logUpload);
    }

    private static long versionCode(JsonObject v) {
        String code = str(v, "versionCode");
        if (code == null) {
            code = str(v, "mainVersion");
        }
        try {
            return Long.parseLong(code.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject appVersion(Store store, JsonObject v) {
        String name = str(v, "externalVersion");
        if (name == null) {
            name = str(v, "mainVersion");
        }
        String note = str(v, "releaseNote");
        if (note == null) {
            note = str(v, "content");
        }
        long code = versionCode(v);
        String url = str(v, "url");
        String md5 = str(v, "fileMd5");
        if (url == null || url.isEmpty()) {
            JsonObject apk = store.find("_apks", "versionCode", String.valueOf(code));
            if (apk == null) {
                byte[] bytes = apk(str(v, "appPackage"), code, name);
                apk = obj("versionCode", String.valueOf(code), "md5", md5(bytes),
                        "url", store.saveFile("app-" + name + ".apk", "application/vnd.android.package-archive", bytes));
                store.table("_apks").add(apk);
            }
            url = str(apk, "url");
            md5 = str(apk, "md5");
        }
        String status = str(v, "status");
        return obj("appName", str(v, "appName") == null ? store.setting("appName", "") : str(v, "appName"),
                "appPackage", str(v, "appPackage") == null ? "" : str(v, "appPackage"),
                "appSign", str(v, "appSign") == null ? "" : str(v, "appSign"),
                "mainVersion", String.valueOf(code), "externalVersion", name, "releaseNote", note == null ? "" : note,
                "url", url, "fileMd5", md5 == null ? "" : md5, "status", status == null ? "1" : status);
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small APK-shaped archive (zip with a manifest entry) standing in for the release download. */
    private static byte[] apk(String appPackage, long code, String name) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nCreated-By: backend stand-in\nPackage: "
                        + (appPackage == null ? "" : appPackage) + "\nVersion-Code: " + code + "\nVersion-Name: " + name + "\n")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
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
