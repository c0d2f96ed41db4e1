/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Photo uploads: multipart upload (/v4/web/tencentcloud/upload, /v4/web/telecom/file/upload:
 * part "upfile" or "file") keeps the bytes and answers the URL they are served back from
 * (UploadImageResultBean {url}); /v4/web/tencentcloud/sign answers a signature suffix per
 * uploaded path ({"expiredTime":..., "<path>":"?sign=..."}).
 */
package stub.backend;

import com.google.gson.JsonObject;

import static stub.backend.Store.obj;

public class UploadArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        Backend.Handler upload = r -> {
            Req.Part p = r.file("upfile", "file", "image");
            if (p == null || p.bytes.length == 0) {
                throw ApiError.missing("upfile");
            }
            String url = store.saveFile(p.fileName, p.contentType, p.bytes);
            return obj("url", url);
        };
        b.on("/v4/web/tencentcloud/upload", upload);
        b.on("/v4/web/telecom/file/upload", upload);
        b.on("/v4/web/tencentcloud/sign", r -> {
            String paths = r.need("filePaths");
            long expires = System.currentTimeMillis() + 3600_000L;
            JsonObject out = new JsonObject();
            out.addProperty("expiredTime", expires);
            for (String p : paths.split(",")) {
                p = p.trim();
                if (!p.isEmpty()) {
                    out.addProperty(p, "?sign=" + Backend.md5(p + expires + r.session().accessToken) + "&t=" + expires);
                }
            }
            return out;
        });
    }
}
