/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Photo uploads: multipart upload (/v4/web/tencentcloud/upload, /v4/web/telecom/file/upload:
 * part "upfile" or "file") keeps the bytes and answers the URL they are served back from
 * (UploadImageResultBean {url}); the tencentcloud one takes the appId instead of a token, as
 * UploadImageModel.uploadImage2 sends it; /v4/web/tencentcloud/sign answers a signature suffix per
 * uploaded path ({"expiredTime":..., "<path>":"?sign=..."}).
 * Tencent COS (tencentsdk's TencentManager with the COS stand-in of stubs/lib): getCredential issues
 * temporary keys ({credentials:{tmpSecretId,tmpSecretKey,sessionToken}, expiredTime (s), requestId});
 * PUT /cos/{bucket}{key} with their COS v5 HMAC-SHA1 Authorization stores the object, GET /cos/{bucket}{key}
 * serves it back; getXmlApiSignature answers a signature suffix per object URL (expiredTime as text).
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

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
        b.on("/v4/web/tencentcloud/upload", Backend.Auth.OPTIONAL, r -> {
            r.need("appId");
            return upload.handle(r);
        });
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
        registerCos(b, store);
    }

    /** Lifetime of issued COS keys, in seconds. */
    static final long COS_KEY_TTL = 1800;

    private static void registerCos(Backend b, Store store) {
        // Logged in: the access token identifies the caller; signed variant: the request sign (checked by Backend).
        Backend.Handler credential = r -> {
            long now = System.currentTimeMillis() / 1000;
            String id = "AKID" + store.token().substring(0, 24);
            String key = store.token().substring(0, 32);
            String sessionToken = store.token();
            store.table("_cosKeys").add(obj("tmpSecretId", id, "tmpSecretKey", key, "sessionToken", sessionToken,
                    "expiredTime", now + COS_KEY_TTL));
            JsonObject data = new JsonObject();
            data.add("credentials", obj("tmpSecretId", id, "tmpSecretKey", key, "sessionToken", sessionToken));
            data.addProperty("expiredTime", now + COS_KEY_TTL);
            data.addProperty("startTime", now);
            data.addProperty("requestId", UUID.randomUUID().toString());
            return data;
        };
        b.on("/apigateway/tencentSecretApi/appdata/getCredential", credential);
        b.open("/apigateway/tencentSecretApiWithSign/appdata/getCredential", credential);
        Backend.Handler signature = r -> {
            String paths = r.need("filePaths");
            long expires = System.currentTimeMillis() / 1000 + COS_KEY_TTL;
            JsonObject out = new JsonObject();
            out.addProperty("expiredTime", String.valueOf(expires));
            for (String p : paths.split(",")) {
                p = p.trim();
                if (p.isEmpty()) {
                    continue;
                }
                String suffix = "?sign=" + Backend.md5(p + expires) + "&t=" + expires;
                out.addProperty(p, suffix);
                // The client signs the http form and looks the answer up under the URL as it holds it.
                if (p.startsWith("http://")) {
                    out.addProperty("https://" + p.substring("http://".length()), suffix);
                }
            }
            return out;
        };
        b.on("/apigateway/tencentSecretApi/appdata/getXmlApiSignature", signature);
        b.open("/apigateway/tencentSecretApiWithSign/appdata/getXmlApiSignature", signature);
        // The object store: PUT needs a valid signature of issued keys; GET serves what was stored.
        b.onPrefix("/cos/", Backend.Auth.NONE, r -> {
            String rest = r.path.substring("/cos/".length());
            int slash = rest.indexOf('/');
            if (slash <= 0 || slash == rest.length() - 1) {
                return cosError(400, "InvalidURI", "no bucket or key in " + r.path);
            }
            String bucket = rest.substring(0, slash);
            String cosPath = rest.substring(slash);
            String object = bucket + cosPath;
            if ("PUT".equals(r.method)) {
                String denied = checkAuthorization(store, r, cosPath);
                if (denied != null) {
                    return cosError(403, "SignatureDoesNotMatch", denied);
                }
                String type = r.headers.getOrDefault("content-type", "application/octet-stream");
                String url = store.saveFile(cosPath.substring(cosPath.lastIndexOf('/') + 1), type, r.body);
                store.table("_cosObjects").removeIf(o -> object.equals(str(o, "object")));
                store.table("_cosObjects").add(obj("object", object, "fileId", fileId(url), "size", r.body.length));
                return new Backend.Raw(200, "text/plain", new byte[0]);
            }
            if ("GET".equals(r.method) || "HEAD".equals(r.method)) {
                JsonObject o = store.find("_cosObjects", "object", object);
                Store.StoredFile f = o == null ? null : store.file(str(o, "fileId"));
                if (f == null) {
                    return cosError(404, "NoSuchKey", "no object " + object);
                }
                return new Backend.Raw(200, f.contentType == null ? "application/octet-stream" : f.contentType, f.bytes);
            }
            return cosError(405, "MethodNotAllowed", r.method + " " + r.path);
        });
    }

    private static String fileId(String fileUrl) {
        String tail = fileUrl.substring(fileUrl.indexOf("/files/") + "/files/".length());
        return tail.substring(0, tail.indexOf('/'));
    }

    private static Backend.Raw cosError(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message></Error>";
        return new Backend.Raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks a COS v5 Authorization value (q-sign-algorithm=sha1&q-ak=..&q-key-time=..&q-signature=..,
     * x-cos-security-token) against the keys issued by getCredential; null when it holds, else why not.
     */
    private static String checkAuthorization(Store store, Req r, String cosPath) {
        String auth = r.headers.get("authorization");
        if (auth == null || auth.isEmpty()) {
            return "no Authorization";
        }
        Map<String, String> f = new HashMap<>();
        for (String pair : auth.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                f.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        if (!"sha1".equals(f.get("q-sign-algorithm"))) {
            return "unsupported q-sign-algorithm";
        }
        JsonObject key = store.find("_cosKeys", "tmpSecretId", f.get("q-ak"));
        if (key == null) {
            return "unknown q-ak";
        }
        long now = System.currentTimeMillis() / 1000;
        if (Store.num(key, "expiredTime", 0) <= now) {
            return "key expired";
        }
        String keyTime = f.get("q-key-time");
        String[] span = keyTime == null ? new String[0] : keyTime.split(";");
        if (span.length != 2) {
            return "bad q-key-time";
        }
        try {
            // Only q-key-time is checked, with 60 seconds of leeway for a start time in the
            // future. Tencent COS also checks the validity of q-sign-time, which this stub
            // ignores.
            if (Long.parseLong(span[0]) > now + 60 || Long.parseLong(span[1]) <= now) {
                return "q-key-time not current";
            }
        } catch (NumberFormatException e) {
            return "bad q-key-time";
        }
        String token = f.get("x-cos-security-token");
        if (token == null) {
            token = r.headers.get("x-cos-security-token");
        }
        if (token != null) {
            try {
                token = java.net.URLDecoder.decode(token, "UTF-8");
            } catch (Exception ignored) {
                // compared as sent
            }
        }
        if (!str(key, "sessionToken").equals(token)) {
            return "bad security token";
        }
        try {
            String signKey = hex(hmacSha1(str(key, "tmpSecretKey"), keyTime));
            // Unlike Tencent COS, which builds the HTTP string from the headers and query
            // parameters named in q-header-list and q-url-param-list, this stub always leaves both
            // parts empty. A client that signs any header or parameter is therefore refused here
            // with "signature does not match", although COS would accept it.
            String httpString = r.method.toLowerCase(Locale.ROOT) + "\n" + cosPath + "\n\n\n";
            // Tencent COS puts q-sign-time on the second line of the string to sign. This stub
            // uses q-key-time there instead and never reads q-sign-time, so a signature matches
            // here only when the client set both to the same span.
            String stringToSign = "sha1\n" + keyTime + "\n" + hex(MessageDigest.getInstance("SHA-1")
                    .digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
            String expected = hex(hmacSha1(signKey, stringToSign));
            return expected.equalsIgnoreCase(f.get("q-signature")) ? null : "signature does not match";
        } catch (Exception e) {
            return "cannot check signature: " + e;
        }
    }

    private static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        }
        return sb.toString();
    }
}
